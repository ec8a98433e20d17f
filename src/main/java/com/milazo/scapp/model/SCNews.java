/*
 * Describes one news list item: its title, channel data, images, video, date, like count, a
 * nullable read flag and an int style that selects one of the NEWS_TYPE layouts. Instances are
 * filled through setters and passed between components as Parcels. The Parcel constructor and
 * writeToParcel handle the eleven fields in one shared order.
 */
package com.milazo.scapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltelix.network.annotation.parse.ParseAnnotation;

/**
 * 描述：资讯列表实体
 */
public class SCNews implements Parcelable {

    /**
     * The style values run from 0 to 5. A new instance keeps newsType at 0, matching
     * NEWS_TYPE_Empty, until a value is set.
     */
    public static final int NEWS_TYPE_Empty = 0;

    public static final int NEWS_TYPE_OnlyWords = 1;//版块 0：空、1：纯文、2：单图、3：多图、4：视频、5：（猜你喜欢）推荐新闻

    public static final int NEWS_TYPE_OnePic = 2;

    public static final int NEWS_TYPE_MorePics = 3;

    public static final int NEWS_TYPE_Video = 4;

    public static final int NEWS_TYPE_Recommend = 5;

    /**
     * Equals the number of styles, 0 through 5, which is one more than the highest value. A style
     * s is therefore in range when 0 <= s < NEWS_TYPE_COUNT.
     */
    public static final int NEWS_TYPE_COUNT = 6;

    private String title;// 标题
    private String channelName;// 来源
    private String channelId;// 频道id
    private String channelHeadPortrait;// 频道头像
    private String resources;// 配图逗号分隔
    @ParseAnnotation.ParseField(key = "id")
    private String newsId;// 新闻id
    private String video;// 视频
    private String createDate;// 新闻创建时间
    private String likeAmount;// 喜欢数量
    /**
     * This is a Boolean object rather than a boolean, so it can also be null. It is parcelled with
     * writeValue and readValue, which keep null distinct from false.
     */
    private Boolean isRead;// 是否已读
    @ParseAnnotation.ParseField(key = "style")
    private int newsType;//版块 0：空、1：纯文、2：单图、3：多图、4：视频、5：（猜你喜欢）推荐新闻

    public SCNews() {
    }

    protected SCNews(Parcel in) {
        this.title = in.readString();
        this.channelName = in.readString();
        this.channelId = in.readString();
        this.channelHeadPortrait = in.readString();
        this.resources = in.readString();
        this.newsId = in.readString();
        this.video = in.readString();
        this.createDate = in.readString();
        this.likeAmount = in.readString();
        // readValue restores null as well as true and false, matching the writeValue call in
        // writeToParcel.
        this.isRead = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.newsType = in.readInt();
    }

    public int getNewsType() {
        return newsType;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelHeadPortrait() {
        return channelHeadPortrait;
    }

    public void setChannelHeadPortrait(String channelHeadPortrait) {
        this.channelHeadPortrait = channelHeadPortrait;
    }

    public String getResources() {
        return resources;
    }

    public void setResources(String resources) {
        this.resources = resources;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getLikeAmount() {
        return likeAmount;
    }

    public void setLikeAmount(String likeAmount) {
        this.likeAmount = likeAmount;
    }

    /**
     * Returns the Boolean object itself, so callers that unbox it must handle null.
     */
    public Boolean getRead() {
        return isRead;
    }

    public void setRead(Boolean read) {
        isRead = read;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.channelName);
        dest.writeString(this.channelId);
        dest.writeString(this.channelHeadPortrait);
        dest.writeString(this.resources);
        dest.writeString(this.newsId);
        dest.writeString(this.video);
        dest.writeString(this.createDate);
        dest.writeString(this.likeAmount);
        dest.writeValue(this.isRead);
        dest.writeInt(this.newsType);
    }

    @Override
    public String toString() {
        return "SCNews{" +
                "title='" + title + '\'' +
                ", channelName='" + channelName + '\'' +
                ", channelId='" + channelId + '\'' +
                ", channelHeadPortrait='" + channelHeadPortrait + '\'' +
                ", resources='" + resources + '\'' +
                ", newsId='" + newsId + '\'' +
                ", video='" + video + '\'' +
                ", createDate='" + createDate + '\'' +
                ", likeAmount='" + likeAmount + '\'' +
                ", isRead=" + isRead +
                ", newsType=" + newsType +
                '}';
    }

    /**
     * Android uses this to rebuild SCNews objects and arrays from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Parcelable.Creator<SCNews> CREATOR = new Parcelable.Creator<SCNews>() {
        @Override
        public SCNews createFromParcel(Parcel source) {
            return new SCNews(source);
        }

        @Override
        public SCNews[] newArray(int size) {
            return new SCNews[size];
        }
    };
}
