/*
 * Holds one reply to a comment (its id, text, time, favorite and reply counts, whether it is
 * favorited, and its publisher) and moves it between Android components as a Parcel. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so the two must change
 * together.
 */
package com.milazo.scapp.model.APIV2;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltelix.network.annotation.parse.ParseAnnotation;

public class SCReply implements Parcelable {
    /**
     * Used by Parcel.readParcelable and similar calls to rebuild replies; newArray only allocates
     * an array of nulls.
     */
    public static final Creator<SCReply> CREATOR = new Creator<SCReply>() {
        @Override
        public SCReply createFromParcel(Parcel source) {
            return new SCReply(source);
        }

        @Override
        public SCReply[] newArray(int size) {
            return new SCReply[size];
        }
    };
    private String content;

    public SCReply() {
    }

    /**
     * Reads commentId, content, commentTime, the two counts, isFavorites and publisherUser in the
     * order writeToParcel wrote them; a field added to one method but not the other shifts every
     * later read.
     */
    protected SCReply(Parcel in) {
        commentId = in.readLong();
        content = in.readString();
        commentTime = in.readLong();
        amountOfFavorites = in.readLong();
        amountOfReplies = in.readLong();
        // readValue returns the boxed value or null, so a reply whose favorite flag was never set
        // comes back with null rather than false.
        isFavorites = (Boolean) in.readValue(Boolean.class.getClassLoader());
        publisherUser = in.readParcelable(SCJierInfo.class.getClassLoader());
    }

    /**
     * The annotation pairs this field with the key "id" and commentTime with "createdAt"; the
     * other fields carry no such key.
     */
    @ParseAnnotation.ParseField(key = "id")
    private long commentId;
    @ParseAnnotation.ParseField(key = "createdAt")
    private long commentTime;
    private long amountOfFavorites;
    private long amountOfReplies;
    private Boolean isFavorites;
    private SCJierInfo publisherUser;

    public long getAmountOfFavorites() {
        return amountOfFavorites;
    }

    public long getAmountOfReplies() {
        return amountOfReplies;
    }

    public long getCommentId() {
        return commentId;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public String getContent() {
        return content;
    }

    public Boolean getFavorites() {
        return isFavorites;
    }

    public SCJierInfo getPublisherUser() {
        return publisherUser;
    }

    public void setAmountOfFavorites(long amountOfFavorites) {
        this.amountOfFavorites = amountOfFavorites;
    }

    public void setAmountOfReplies(long amountOfReplies) {
        this.amountOfReplies = amountOfReplies;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFavorites(Boolean favorites) {
        isFavorites = favorites;
    }

    public void setPublisherUser(SCJierInfo publisherUser) {
        this.publisherUser = publisherUser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.commentId);
        dest.writeString(this.content);
        dest.writeLong(this.commentTime);
        dest.writeLong(this.amountOfFavorites);
        dest.writeLong(this.amountOfReplies);
        dest.writeValue(this.isFavorites);
        dest.writeParcelable(this.publisherUser, flags);
    }
}
