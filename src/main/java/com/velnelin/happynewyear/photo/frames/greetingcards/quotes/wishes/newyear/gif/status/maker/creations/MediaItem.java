/*
 * Carries one media entry (a numeric id, a content URI string and a display name) and can travel
 * in a Parcel. writeToParcel and the Parcel constructor must keep the same field order: uri, name,
 * then a presence byte for the id.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaItem implements Parcelable{
    private Long id;
    private String uri;
    private String name;

    /**
     * Used by Android to rebuild items through the Parcel constructor and to create typed arrays.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    public MediaItem() {

    }

    protected MediaItem(Parcel in) {

        try {
            uri = in.readString();
            name = in.readString();
            // A 0 flag means no id was written, which keeps a null Long null across the parcel.
            if (in.readByte() == 0) {
                id = null;
            } else {
                id = in.readLong();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Long getId() {
        return id;
    }

    public String getUri() {
        return uri;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setUri(String uri ) {
        this.uri = uri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        try {
            dest.writeString(uri);
            dest.writeString(name);
            // This order must match the Parcel constructor; a null id writes only the 0 flag and
            // no long.
            if (id == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
