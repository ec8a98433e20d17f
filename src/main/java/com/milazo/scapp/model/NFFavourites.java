/*
 * Groups an unread count with a list of NFFavourite entries so a whole batch of favourite
 * notifications can be passed between components in one Parcel; each entry is written and rebuilt
 * by NFFavourite's own parcel code.
 */
package com.milazo.scapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Unread count plus a list of favourites, both carried through a Parcel.
 */
public class NFFavourites implements Parcelable {

    public static final Creator<NFFavourites> CREATOR = new Creator<NFFavourites>() {
        @Override
        public NFFavourites createFromParcel(Parcel in) {
            return new NFFavourites(in);
        }

        @Override
        public NFFavourites[] newArray(int size) {
            return new NFFavourites[size];
        }
    };

    private long unreadCount;
    private ArrayList<NFFavourite> favouriteList;

    public NFFavourites() {
    }

    /**
     * Must read exactly what writeToParcel writes: the long unreadCount, then the favourites.
     */
    protected NFFavourites(Parcel in) {
        unreadCount = in.readLong();
        // Each element comes from NFFavourite.CREATOR; a null list written by writeTypedList is
        // read back as null, not as an empty list.
        favouriteList = in.createTypedArrayList(NFFavourite.CREATOR);
    }

    public ArrayList<NFFavourite> getFavouriteList() {
        return favouriteList;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public void setFavouriteList(ArrayList<NFFavourite> favouriteList) {
        this.favouriteList = favouriteList;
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
        // An element's id_zan is not written, so unparcelled entries lose any value set through
        // setId_zan.
        dest.writeTypedList(favouriteList);
    }
}
