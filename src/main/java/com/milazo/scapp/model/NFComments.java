/*
 * Holds an unread count and a list of NFReply entries and carries both through a Parcel.
 */
package com.milazo.scapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NFComments implements Parcelable {

    public static final Creator<NFComments> CREATOR = new Creator<NFComments>() {
        @Override
        public NFComments createFromParcel(Parcel in) {
            return new NFComments(in);
        }

        @Override
        public NFComments[] newArray(int size) {
            return new NFComments[size];
        }
    };

    private long unreadCount;
    private ArrayList<NFReply> replys;

    public NFComments() {
    }

    protected NFComments(Parcel in) {
        unreadCount = in.readLong();
        // Follows writeToParcel's order, the long first and then the typed list. Each element is
        // rebuilt through NFReply.CREATOR, and a null list written there comes back null here.
        replys = in.createTypedArrayList(NFReply.CREATOR);
    }

    public ArrayList<NFReply> getReplys() {
        return replys;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public void setReplys(ArrayList<NFReply> replys) {
        this.replys = replys;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(unreadCount);
        // writeTypedList stores a length first, so an empty list and a null list read back
        // differently.
        dest.writeTypedList(replys);
    }
}
