/*
 * Holds one like-notification entry: a type code, two ids, an icon, a name, a time, display
 * content and up to three optional nested objects (a reply, a news item, a status). It travels
 * between Android components as a Parcelable. The parcel constructor reads fields in exactly the
 * order writeToParcel writes them. getContent derives its text from the type rather than only
 * returning the stored field.
 */
package com.milazo.scapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.milazo.scapp.model.APIV2.SCJierStatus;
import com.milazo.scapp.model.APIV2.SCNewsV2;
import com.milazo.scapp.model.APIV2.SCReply;

public class SCNotifyZan implements Parcelable {
    /**
     * Type codes that getContent maps to fixed phrases; ZAN_TYPE_COUNT has no case in that switch,
     * so a type of 4 keeps whatever content was set or unparcelled.
     */
    public static final int ZAN_TYPE_NEWS = 1;
    public static final int ZAN_TYPE_STATUS = 2;
    public static final int ZAN_TYPE_NEWS_COMMENT = 3;
    public static final int ZAN_TYPE_COUNT = 4;
    private int type;
    private String id_zans;
    private String id;
    private String icon;
    private String name;
    private long time;
    private String content;
    private SCReply reply; // 评论的回复
    private SCNewsV2 news;
    private SCJierStatus jierStatus;

    public SCNotifyZan() {
    }

    /**
     * Each read must match the position and kind of the matching write in writeToParcel; swapping
     * two reads shifts every later field. Nested objects are rebuilt with their own class loaders.
     */
    protected SCNotifyZan(Parcel in) {
        type = in.readInt();
        id_zans = in.readString();
        id = in.readString();
        icon = in.readString();
        name = in.readString();
        time = in.readLong();
        content = in.readString();
        reply = in.readParcelable(SCReply.class.getClassLoader());
        news = in.readParcelable(SCNewsV2.class.getClassLoader());
        jierStatus = in.readParcelable(SCJierStatus.class.getClassLoader());
    }

    public static final Creator<SCNotifyZan> CREATOR = new Creator<SCNotifyZan>() {
        @Override
        public SCNotifyZan createFromParcel(Parcel in) {
            return new SCNotifyZan(in);
        }

        @Override
        public SCNotifyZan[] newArray(int size) {
            return new SCNotifyZan[size];
        }
    };

    public String getIcon() {
        return icon;
    }

    public SCReply getReply() {
        return reply;
    }

    public void setReply(SCReply reply) {
        this.reply = reply;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId_zans() {
        return id_zans;
    }

    public void setId_zans(String id_zans) {
        this.id_zans = id_zans;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * For types 0 to 3 this overwrites the stored content with a fixed phrase (empty for 0) before
     * returning it, so calling it has a side effect. For example, with type 2 the status phrase
     * replaces any text passed to setContent, and a later writeToParcel sends that phrase. Any
     * other type returns the stored value unchanged, which may be null.
     */
    public String getContent() {
        switch (type) {
            case 0:
                content = "";
                break;
            case ZAN_TYPE_NEWS:
                content = "赞了这篇文章";
                break;
            case ZAN_TYPE_STATUS:
                content = "赞了这条动态";
                break;
            case ZAN_TYPE_NEWS_COMMENT:
                content = "赞了这条文章评论";
                break;
            default:
                break;
        }
        return content;
    }

    public SCNewsV2 getNews() {
        return news;
    }

    public void setNews(SCNewsV2 news) {
        this.news = news;
    }

    public SCJierStatus getJierStatus() {
        return jierStatus;
    }

    public void setJierStatus(SCJierStatus jierStatus) {
        this.jierStatus = jierStatus;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with the Parcel constructor, and the three nested
        // parcelables must stay last and in this sequence.
        dest.writeInt(type);
        dest.writeString(id_zans);
        dest.writeString(id);
        dest.writeString(icon);
        dest.writeString(name);
        dest.writeLong(time);
        dest.writeString(content);
        dest.writeParcelable(reply, flags);
        dest.writeParcelable(news, flags);
        dest.writeParcelable(jierStatus, flags);
    }
}
