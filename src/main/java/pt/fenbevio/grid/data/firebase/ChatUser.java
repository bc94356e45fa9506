/*
 * Firebase value object for a user node. The bean accessors map each field to the key of the same
 * name, and isOnline and setOnline map to online, the key that ChatManager.changeOnlineStatus
 * writes.
 */
package pt.fenbevio.grid.data.firebase;

/**
 * A chat user, stored under users/&lt;md5Normalized(email)&gt;. Photo and thumb are paths on the portal.
 */
public class ChatUser {

    private String email;
    private String name;
    private String photo;
    private String thumb;
    private String userType;
    private boolean online;

    /**
     * Needed by Firebase to build instances; any field absent from the node stays null, or false
     * for online.
     */
    public ChatUser() {
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
