/*
 * A Parcelable holder for a user's id, name and self flag. It is filled by setters and rebuilt
 * from a Parcel through CREATOR.
 */
package com.milazo.scapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 打开关注、粉丝列表时传入的用户：id、名称、是否本人。
 */
public class AccountFollowsOfFans implements Parcelable {

    private String id;
    private String name;
    private boolean self;

    public AccountFollowsOfFans() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later field.
     */
    protected AccountFollowsOfFans(Parcel in) {
        id = in.readString();
        name = in.readString();
        // The flag is stored as one byte written as 1 or 0; any non-zero byte reads back as true.
        self = in.readByte() != 0;
    }

    public static final Creator<AccountFollowsOfFans> CREATOR = new Creator<AccountFollowsOfFans>() {
        @Override
        public AccountFollowsOfFans createFromParcel(Parcel in) {
            return new AccountFollowsOfFans(in);
        }

        @Override
        public AccountFollowsOfFans[] newArray(int size) {
            return new AccountFollowsOfFans[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelf() {
        return self;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeByte((byte) (self ? 1 : 0));
    }
}
