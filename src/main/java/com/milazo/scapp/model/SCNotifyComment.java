/*
 * Holds one comment notification: its type, ids, author icon and name, time, content, read flag,
 * and optionally the related reply, news item or status. The Parcel constructor and writeToParcel
 * move the same fields in the same order; isRead is not written, so an unparceled copy always
 * reads false.
 */
package com.milazo.scapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.milazo.scapp.model.APIV2.SCJierStatus;
import com.milazo.scapp.model.APIV2.SCNewsV2;
import com.milazo.scapp.model.APIV2.SCReply;

public class SCNotifyComment implements Parcelable{
    /**
     * Values for `type`; COMMENT_TYPE_COUNT equals the number of types defined above it.
     */
    public static final int COMMENT_TYPE_NEWS = 0;
    public static final int COMMENT_TYPE_STATUS = 1;
    public static final int COMMENT_TYPE_COUNT = 2;

    private int type;

    private long id_comments;
    private String id;
    private String icon;
    private String name;
    private long time;
    private String content;

    private SCReply reply;
    private SCNewsV2 news;
    private SCJierStatus jierStatus;

    /**
     * Set only through setRead(int) and left out of the parcel.
     */
    private boolean isRead = false;

    public int getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public long getId_comments() {
        return id_comments;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public SCReply getReply() {
        return reply;
    }

    public String getContent() {
        return content;
    }

    public boolean isRead() {
        return isRead;
    }

    public SCNewsV2 getNews() {
        return news;
    }

    public SCJierStatus getJierStatus() {
        return jierStatus;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setId_comments(long id_comments) {
        this.id_comments = id_comments;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setReply(SCReply reply) {
        this.reply = reply;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Only a status of exactly 2 counts as read; for example, 1 or 3 gives false.
     */
    public void setRead(int status) {
        this.isRead = status == 2;
    }

    public void setNews(SCNewsV2 news) {
        this.news = news;
    }

    public void setJierStatus(SCJierStatus jierStatus) {
        this.jierStatus = jierStatus;
    }

    public SCNotifyComment() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change in one must be
     * mirrored in the other. Nested objects are read with their own class loaders, and a null
     * written by writeParcelable comes back as null.
     */
    protected SCNotifyComment(Parcel in) {
        type = in.readInt();
        id_comments = in.readLong();
        id = in.readString();
        icon = in.readString();
        name = in.readString();
        time = in.readLong();
        content = in.readString();
        reply = in.readParcelable(SCReply.class.getClassLoader());
        news = in.readParcelable(SCNewsV2.class.getClassLoader());
        jierStatus = in.readParcelable(SCJierStatus.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay in step with the Parcel constructor.
        dest.writeInt(this.type);
        dest.writeLong(this.id_comments);
        dest.writeString(this.id);
        dest.writeString(this.icon);
        dest.writeString(this.name);
        dest.writeLong(this.time);
        dest.writeString(this.content);
        dest.writeParcelable(this.reply, flags);
        dest.writeParcelable(this.news, flags);
        dest.writeParcelable(this.jierStatus, flags);
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<SCNotifyComment> CREATOR = new Creator<SCNotifyComment>() {
        @Override
        public SCNotifyComment createFromParcel(Parcel source) {
            return new SCNotifyComment(source);
        }

        @Override
        public SCNotifyComment[] newArray(int size) {
            return new SCNotifyComment[size];
        }
    };
}
