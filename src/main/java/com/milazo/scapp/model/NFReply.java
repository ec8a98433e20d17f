/*
 * Holds one reply notification: its id, an object type, a read status, text content, a timestamp,
 * and up to four linked objects for the comment, publisher, article and post it concerns. Parcel
 * support writes the plain fields first and the nested Parcelables last, and the Parcel
 * constructor reads them back in that same order. NFComments stores lists of these and rebuilds
 * each one through CREATOR.
 */
package com.milazo.scapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.milazo.scapp.model.APIV2.SCJierInfo;
import com.milazo.scapp.model.APIV2.SCJierStatus;
import com.milazo.scapp.model.APIV2.SCNewsV2;
import com.milazo.scapp.model.APIV2.SCReply;

public class NFReply implements Parcelable {

    public static final Creator<NFReply> CREATOR = new Creator<NFReply>() {
        @Override
        public NFReply createFromParcel(Parcel in) {
            return new NFReply(in);
        }

        @Override
        public NFReply[] newArray(int size) {
            return new NFReply[size];
        }
    };

    private long id;
    private int objectType;
    private int readStatus;
    private String content;
    private long createdAt;
    private SCReply sourceCommentView;
    private SCJierInfo publisherUser;
    private SCNewsV2 article;
    private SCJierStatus posts;

    /**
     * The no-arg constructor lets code build an empty instance and fill it through the setters.
     */
    public NFReply() {

    }

    /**
     * The order must match writeToParcel field by field: id, objectType, readStatus, content,
     * createdAt, then sourceCommentView, publisherUser, article, posts; a mismatch misreads every
     * later value. Each nested read passes the target class's loader so that class's CREATOR
     * rebuilds the object, and a null written there comes back null.
     */
    protected NFReply(Parcel in) {
        id = in.readLong();
        objectType = in.readInt();
        readStatus = in.readInt();
        content = in.readString();
        createdAt = in.readLong();
        sourceCommentView = in.readParcelable(SCReply.class.getClassLoader());
        publisherUser = in.readParcelable(SCJierInfo.class.getClassLoader());
        article = in.readParcelable(SCNewsV2.class.getClassLoader());
        posts = in.readParcelable(SCJierStatus.class.getClassLoader());
    }

    public SCNewsV2 getArticle() {
        return article;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getId() {
        return id;
    }

    public int getObjectType() {
        return objectType;
    }

    public SCJierStatus getPosts() {
        return posts;
    }

    public SCJierInfo getPublisherUser() {
        return publisherUser;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public SCReply getSourceCommentView() {
        return sourceCommentView;
    }

    public void setArticle(SCNewsV2 article) {
        this.article = article;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public void setPosts(SCJierStatus posts) {
        this.posts = posts;
    }

    public void setPublisherUser(SCJierInfo publisherUser) {
        this.publisherUser = publisherUser;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setSourceCommentView(SCReply sourceCommentView) {
        this.sourceCommentView = sourceCommentView;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(objectType);
        dest.writeInt(readStatus);
        dest.writeString(content);
        dest.writeLong(createdAt);
        // writeParcelable records the class name with each object, so a null reference is allowed
        // and any of the four links may be absent.
        dest.writeParcelable(sourceCommentView, flags);
        dest.writeParcelable(publisherUser, flags);
        dest.writeParcelable(article, flags);
        dest.writeParcelable(posts, flags);
    }
}
