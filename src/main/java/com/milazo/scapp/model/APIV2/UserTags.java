/*
 * Holds one user tag, a string id and a name, and passes it through a Parcel for Android
 * components.
 */
package com.milazo.scapp.model.APIV2;

import android.os.Parcel;
import android.os.Parcelable;

public class UserTags implements Parcelable {

    private String id;
    private String tagName;

    public UserTags() {
    }

    /**
     * Reads id then tagName, the order writeToParcel writes them; both are strings, so swapping
     * the order would not fail but would swap the values.
     */
    protected UserTags(Parcel in) {
        id = in.readString();
        tagName = in.readString();
    }

    public static final Creator<UserTags> CREATOR = new Creator<UserTags>() {
        @Override
        public UserTags createFromParcel(Parcel in) {
            return new UserTags(in);
        }

        @Override
        public UserTags[] newArray(int size) {
            return new UserTags[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTagName() {
        return tagName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(tagName);
    }
}
