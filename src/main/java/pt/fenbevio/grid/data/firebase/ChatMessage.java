/*
 * Plain Firebase value object. The database maps from, message, time and seen through the getters
 * and setters, and needs the public no-arg constructor to build instances. The caller fills in key
 * after a read, and key drives equality, so a list can find a message by its node key.
 */
package pt.fenbevio.grid.data.firebase;

import com.google.firebase.database.Exclude;

/**
 * One chat message, stored under messages/&lt;owner&gt;/&lt;counterpart&gt;/&lt;key&gt; for both users. The key is
 * the node's key and is not stored as a field; two messages are equal when their keys are.
 */
public class ChatMessage {

    private String from;
    private String message;
    private long time;
    private boolean seen;
    private String key;

    public ChatMessage() {
    }

    public ChatMessage(String from, String message, long time, boolean seen) {
        this.from = from;
        this.message = message;
        this.time = time;
        this.seen = seen;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    @Exclude
    public String getKey() {
        return key;
    }

    @Exclude
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Without a key a message equals only itself; for example, two new unkeyed messages with
        // the same text are unequal.
        if (!(o instanceof ChatMessage) || key == null) {
            return false;
        }
        return key.equals(((ChatMessage) o).key);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: every unkeyed message hashes to 0.
        return key != null ? key.hashCode() : 0;
    }
}
