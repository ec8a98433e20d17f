/*
 * Models one news article: title, channel, content, covers and images, video, comment and favorite
 * counts, publisher and read and favorite flags. It is a Parcelable so it can pass between Android
 * components. Fields cross a parcel in a fixed order that both the Parcel constructor and
 * writeToParcel must keep, and that order is not the declaration order. Most accessors just hand
 * fields through. getShareUrl builds a default link from SCApplication.h5Url and the article id
 * when none is set, and keeps it.
 */
package com.milazo.scapp.model.APIV2;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.milazo.scapp.ui.SCApplication;

import java.util.ArrayList;

public class SCNewsV2 implements Parcelable {

	public static final int NEWS_TYPE_OnlyWords = 1; // 纯文字
	public static final int NEWS_TYPE_OnePic = 2; // 一张图片
	public static final int NEWS_TYPE_TowPics = 3; // 两张图片
	public static final int NEWS_TYPE_MorePics = 4; // 多张图片

	public static final int NEWS_TYPE_Video = 5; // 视频
	public static final int NEWS_TYPE_Empty = 0;
	public static final int NEWS_TYPE_NONETWORK = 6; // 无网络

	public static final int NEWS_TYPE_COUNT = 7;

	public static final int NewsTypeImageWords = 0;
	public static final int NewsTypeImageSet = 1;
	public static final int NewsTypeVideo = 2;

	private String channelHeadPortrait;
	private String channelId;
	private String channelName;
	private String content;
	private String createDate;
	private ArrayList<SCStatusImage> covers;
	private String id;
	private ArrayList<SCStatusImage> images;
	private String publishTime;
	private String resources;
	private String title;
	private String video;

	private long amountOfFavorites;
	private long amountOfComments;
	private String shareUrl;

	/**
	 * Stored as raw ints; neither the setters nor the parcel code check them against the constants
	 * above.
	 */
	private int newsSubType;
	private int type;

	private Boolean isRead;
	/**
	 * Starts as false rather than null, unlike isRead, so getFavorites on a new instance returns
	 * false unless something sets it to null.
	 */
	private Boolean isFavorites = false;

	/**
	 * Written and read only through their setters, getters and the parcel; nothing in this class
	 * reads them.
	 */
	private int randomValue;
	private int playState;
	private SCJierInfo publisherUser;

	public SCNewsV2() {
	}

	/**
	 * Order must match writeToParcel field for field: title first, content last.
	 */
	protected SCNewsV2(Parcel in) {
		title = in.readString();
		channelName = in.readString();
		channelId = in.readString();
		channelHeadPortrait = in.readString();
		resources = in.readString();
		id = in.readString();
		video = in.readString();
		createDate = in.readString();
		publishTime = in.readString();
		amountOfFavorites = in.readLong();
		// readValue returns null for a null isRead, so getRead can return null.
		isRead = (Boolean) in.readValue(Boolean.class.getClassLoader());
		type = in.readInt();
		newsSubType = in.readInt();
		covers = in.createTypedArrayList(SCStatusImage.CREATOR);
		images = in.createTypedArrayList(SCStatusImage.CREATOR);
		isFavorites = (Boolean) in.readValue(Boolean.class.getClassLoader());
		amountOfComments = in.readLong();
		// Nested SCJierInfo parcel; a null publisher comes back as null.
		publisherUser = in.readParcelable(SCJierInfo.class.getClassLoader());
		randomValue = in.readInt();
		playState = in.readInt();
		shareUrl = in.readString();
		// content was written last, so it is read last; a new field goes at the end of both
		// methods.
		content = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(channelName);
		dest.writeString(channelId);
		dest.writeString(channelHeadPortrait);
		dest.writeString(resources);
		dest.writeString(id);
		dest.writeString(video);
		dest.writeString(createDate);
		dest.writeString(publishTime);
		dest.writeLong(amountOfFavorites);
		dest.writeValue(isRead);
		dest.writeInt(type);
		dest.writeInt(newsSubType);
		dest.writeTypedList(covers);
		dest.writeTypedList(images);
		dest.writeValue(isFavorites);
		dest.writeLong(amountOfComments);
		dest.writeParcelable(publisherUser, flags);
		dest.writeInt(randomValue);
		dest.writeInt(playState);
		dest.writeString(shareUrl);
		dest.writeString(content);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<SCNewsV2> CREATOR = new Creator<SCNewsV2>() {
		@Override
		public SCNewsV2 createFromParcel(Parcel in) {
			return new SCNewsV2(in);
		}

		@Override
		public SCNewsV2[] newArray(int size) {
			return new SCNewsV2[size];
		}
	};

	public long getAmountOfComments() {
		return amountOfComments;
	}

	public long getAmountOfFavorites() {
		return amountOfFavorites;
	}

	public String getChannelHeadPortrait() {
		return channelHeadPortrait;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getContent() {
		return content;
	}

	public ArrayList<SCStatusImage> getCovers() {
		return covers;
	}

	public String getCreateDate() {
		return createDate;
	}

	public Boolean getFavorites() {
		return isFavorites;
	}

	public ArrayList<SCStatusImage> getImages() {
		return images;
	}

	public String getNewsId() {
		return id;
	}

	public int getNewsSubType() {
		return newsSubType;
	}

	public int getNewsType() {
		return type;
	}

	public int getPlayState() {
		return playState;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public SCJierInfo getPublisherUser() {
		return publisherUser;
	}

	public int getRandomValue() {
		return randomValue;
	}

	public Boolean getRead() {
		return isRead;
	}

	public String getResources() {
		return resources;
	}

	/**
	 * Builds the link only when shareUrl is null or empty, then stores it; for id "7" it becomes
	 * h5Url + "/articles/7", and later calls return that stored value.
	 */
	public String getShareUrl() {
		if(TextUtils.isEmpty(shareUrl)) {
			shareUrl = SCApplication.h5Url + "/articles/" + getNewsId();
		}
		return shareUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getVideo() {
		return video;
	}

	public void setAmountOfComments(long amountOfComments) {
		this.amountOfComments = amountOfComments;
	}

	public void setAmountOfFavorites(long amountOfFavorites) {
		this.amountOfFavorites = amountOfFavorites;
	}

	public void setChannelHeadPortrait(String channelHeadPortrait) {
		this.channelHeadPortrait = channelHeadPortrait;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCovers(ArrayList<SCStatusImage> covers) {
		this.covers = covers;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setFavorites(Boolean favorite) {
		isFavorites = favorite;
	}

	public void setImages(ArrayList<SCStatusImage> images) {
		this.images = images;
	}

	public void setNewsId(String id) {
		this.id = id;
	}

	public void setNewsSubType(int newsType) {
		this.newsSubType = newsType;
	}

	public void setNewsType(int newsType) {
		this.type = newsType;
	}

	public void setPlayState(int playState) {
		this.playState = playState;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public void setPublisherUser(SCJierInfo publisherUser) {
		this.publisherUser = publisherUser;
	}

	public void setRandomValue(int randomValue) {
		this.randomValue = randomValue;
	}

	public void setRead(Boolean read) {
		isRead = read;
	}

	public void setResources(String resources) {
		this.resources = resources;
	}

	/**
	 * A non-empty value set here is returned by getShareUrl as it is; setting null or empty makes
	 * getShareUrl build the default again.
	 */
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVideo(String video) {
		this.video = video;
	}
}
