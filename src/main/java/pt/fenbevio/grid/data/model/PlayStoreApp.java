/*
 * Value object built in code rather than by Gson, holding a name, an icon URL and a link that are
 * fixed at construction. The Parcel order is appName, iconUrl, link, and the Parcel constructor
 * reads in that same order.
 */
package pt.fenbevio.grid.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Play Store app suggested to open a file type; Parcelable so a list can go in fragment
 * arguments.
 */
public class PlayStoreApp implements Parcelable {

    private String appName;
    private String iconUrl;
    private String link;

    public PlayStoreApp(String appName, String iconUrl, String link) {
        this.appName = appName;
        this.iconUrl = iconUrl;
        this.link = link;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLink() {
        return link;
    }

    /**
     * Must read in the order writeToParcel writes; a new field has to go at the same place in both
     * methods.
     */
    protected PlayStoreApp(Parcel in) {
        appName = in.readString();
        iconUrl = in.readString();
        link = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(iconUrl);
        dest.writeString(link);
    }

    /**
     * Static CREATOR that Android finds by name to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<PlayStoreApp> CREATOR = new Creator<PlayStoreApp>() {
        @Override
        public PlayStoreApp createFromParcel(Parcel in) {
            return new PlayStoreApp(in);
        }

        @Override
        public PlayStoreApp[] newArray(int size) {
            return new PlayStoreApp[size];
        }
    };
}
