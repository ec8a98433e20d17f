/*
 * Holds one comment with its id, text, creation time, publisher, favorite and reply counts, and
 * the comment it answers (an SCReply), and passes it between Android components as a Parcelable.
 * The favorite flag is stored as a nullable Boolean, but readers always see a definite true or
 * false.
 */
package com.milazo.scapp.model.APIV2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述:  评论信息
 */
public class SCComment implements Parcelable {
    private long        id;
    private String      content;
    private long        createdAt;
    private SCJierInfo  publisherUser;

    private long                amountOfFavorites;
    private long                amountOfReplies;
    /**
     * The reply target. It can be null and is parceled as a nullable Parcelable.
     */
    private SCReply             sourceComment;

    /**
     * Null means the favorite state is unknown. getFavorites reports it as false.
     */
    private Boolean             isFavorites;

    public SCComment() {
    }

    public long getAmountOfFavorites() {
        return amountOfFavorites;
    }

    public long getAmountOfReplies() {
        return amountOfReplies;
    }

    /**
     * The accessors for id and createdAt use the names CommentId and CommentTime, so JSON or
     * reflection keys would differ from these method names.
     */
    public long getCommentId() {
        return this.id;
    }

    public long getCommentTime() {
        return this.createdAt;
    }

    public String getContent() {
        return this.content;
    }

    public Boolean getFavorites() {
        // Maps null to false, so callers can unbox the result without a null check.
        return isFavorites == null? false:isFavorites;
    }

    public SCJierInfo getPublisherUser() {
        return this.publisherUser;
    }

    public SCReply getSourceComment() {
        return sourceComment;
    }

    public void setAmountOfFavorites(long amountOfFavorites) {
        this.amountOfFavorites = amountOfFavorites;
    }

    public void setAmountOfReplies(long amountOfReplies) {
        this.amountOfReplies = amountOfReplies;
    }

    public void setCommentId(long id) {
        this.id = id;
    }

    public void setCommentTime(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFavorites(Boolean isFavorites) {
        this.isFavorites = isFavorites;
    }

    public void setPublisherUser(SCJierInfo publisherUser) {
        this.publisherUser = publisherUser;
    }

    public void setSourceComment(SCReply sourceComment) {
        this.sourceComment = sourceComment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor.
        dest.writeLong(this.id);
        dest.writeString(this.content);
        dest.writeLong(this.createdAt);
        dest.writeLong(this.amountOfFavorites);
        dest.writeLong(this.amountOfReplies);
        // writeValue keeps a null flag null after unparceling. getFavorites still reports it as
        // false.
        dest.writeValue(this.isFavorites);
        dest.writeParcelable(this.publisherUser, flags);
        dest.writeParcelable(this.sourceComment, flags);
    }

    protected SCComment(Parcel in) {
        this.id = in.readLong();
        this.content = in.readString();
        this.createdAt = in.readLong();
        this.amountOfFavorites = in.readLong();
        this.amountOfReplies = in.readLong();
        this.isFavorites = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.publisherUser = in.readParcelable(SCJierInfo.class.getClassLoader());
        this.sourceComment = in.readParcelable(SCReply.class.getClassLoader());
    }

    public static final Creator<SCComment> CREATOR = new Creator<SCComment>() {
        @Override
        public SCComment createFromParcel(Parcel source) {
            return new SCComment(source);
        }

        @Override
        public SCComment[] newArray(int size) {
            return new SCComment[size];
        }
    };
}
