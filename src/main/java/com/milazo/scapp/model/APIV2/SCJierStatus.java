/*
 * Models one post: its text, creation time, publisher, images, comments and the users who
 * favorited it, as a Parcelable that can pass between Android components. The Parcel constructor
 * and writeToParcel share one field order. uploadImages, shareUrl and the empty/no-network
 * description fields are never written, so a parceled copy holds them at their defaults. The
 * comment and favorite-user getters return an empty list in place of null. getFavorites works out
 * once, through SCJierInfo.isMySelf, whether the signed-in user is among favoriteUsers.
 */
package com.milazo.scapp.model.APIV2;

import android.os.Parcel;
import android.os.Parcelable;

import com.milazo.scapp.model.UploadImage;
import com.milazo.scapp.ui.SCApplication;

import java.util.ArrayList;
import java.util.Iterator;

public class SCJierStatus implements Parcelable {


	public static final int NEWS_TYPE_OnlyWords = 0; //纯文字
	public static final int NEWS_TYPE_Words = 1; // 文字
	public static final int NEWS_TYPE_OnePic = 2; // 一张图片
	public static final int NEWS_TYPE_FourPics = 3; // 四张图片
	public static final int NEWS_TYPE_MorePics = 4; // 多张图片
	public static final int NEWS_TYPE_PicsWords = 5; // 多张图片 + 文字

	public static final int NEWS_TYPE_COUNT = 7;
	public static final int NEWS_TYPE_Video = 5; // 视频
	public static final int NEWS_TYPE_Empty = 0;
	public static final int NEWS_TYPE_NONETWORK = 6;

	String content;
	long createdAt = 0;
	

	ArrayList<SCJierInfo> favoriteUsers;
	long id = 0;
	ArrayList<SCStatusImage> images;
	ArrayList<SCComment> commentViewList;
	ArrayList<UploadImage> uploadImages;
	SCJierInfo publisherUser;
	
	/**
	 * Set only through their own setters; neither field is parceled.
	 */
	String emptyOrNoNetDesp;
	int emptyOrNoNetDespImgId;
	int type = 0;
	String video;//视频
	String voice;//音频

	private String shareUrl;


	/**
	 * Null means the value has not been worked out yet; getFavorites fills it in from
	 * favoriteUsers on the first call.
	 */
	Boolean isFavorites;
	

	public SCJierStatus() {
	}

	/**
	 * Reads fields in the same order writeToParcel writes them; adding a field means appending it
	 * at the same point on both sides.
	 */
	protected SCJierStatus(Parcel in) {
		content = in.readString();
		createdAt = in.readLong();
		favoriteUsers = in.createTypedArrayList(SCJierInfo.CREATOR);
		id = in.readLong();
		images = in.createTypedArrayList(SCStatusImage.CREATOR);
		commentViewList = in.createTypedArrayList(SCComment.CREATOR);
		// Nested SCJierInfo parcel; a null publisher written by writeParcelable comes back as
		// null.
		publisherUser = in.readParcelable(SCJierInfo.class.getClassLoader());
		type = in.readInt();
		video=in.readString();
		voice=in.readString();
		isFavorites = (Boolean) in.readValue(Boolean.class.getClassLoader());
	}

	public static final Creator<SCJierStatus> CREATOR = new Creator<SCJierStatus>() {
		@Override
		public SCJierStatus createFromParcel(Parcel in) {
			return new SCJierStatus(in);
		}

		@Override
		public SCJierStatus[] newArray(int size) {
			return new SCJierStatus[size];
		}
	};




	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeLong(createdAt);
		dest.writeTypedList(favoriteUsers);
		dest.writeLong(id);
		dest.writeTypedList(images);
		dest.writeTypedList(commentViewList);
		dest.writeParcelable(publisherUser, flags);
		dest.writeInt(type);
		dest.writeString(video);
		dest.writeString(voice);
		dest.writeValue(isFavorites);
	}


	@Override
	public int describeContents() {
		return 0;
	}


	/**
	 * Creates the list on first use and inserts at index 0, so the comment added last comes first:
	 * adding A and then B leaves [B, A].
	 */
	public void addCommentViewList(SCComment jierComment){
		if(commentViewList == null){
			commentViewList = new ArrayList<SCComment>();
		}
		commentViewList.add(0,jierComment);
	}

	/**
	 * When no list is set, a new empty list is returned and anything added to it is lost; use
	 * addCommentViewList to add comments.
	 */
	public ArrayList<SCComment> getCommentViewList() {
		if(commentViewList == null){
			return new ArrayList<SCComment>();
		}
		return commentViewList;
	}


	public String getContent() {
		return content;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public String getEmptyOrNoNetDesp() {
		return emptyOrNoNetDesp;
	}

	public int getEmptyOrNoNetDespImgId() {
		return emptyOrNoNetDespImgId;
	}

	public ArrayList<SCJierInfo> getFavoriteUsers() {
		if(favoriteUsers == null){
			return new ArrayList<SCJierInfo>();
		}
		return favoriteUsers;
	}



	/**
	 * Computed once and cached: if isFavorites is null it becomes true when any entry in
	 * favoriteUsers is the signed-in user, otherwise false. Calling setFavorites(null) makes the
	 * next call scan again.
	 */
	public Boolean getFavorites() {
		if(isFavorites == null){
			isFavorites = false;
			if(favoriteUsers != null){
				Iterator<SCJierInfo> iter = favoriteUsers.iterator();
				while (iter.hasNext()) {
					SCJierInfo jierInfo = iter.next();
					if(jierInfo.isMySelf()){
						isFavorites = true;
						break;
					}
				}
			}

		}
		return isFavorites;
	}


	public ArrayList<SCStatusImage> getImages() {
		return images;
	}
	
	
	public SCJierInfo getJierInfo() {
		return publisherUser;
	}

	/**
	 * Rebuilt on every call from h5Url, "/post/" and the status id, so a value given to
	 * setShareUrl is overwritten; for id 42 the result is h5Url + "/post/42".
	 */
	public String getShareUrl() {
		shareUrl = SCApplication.h5Url+"/post/"+getStatusId();
		return shareUrl;
	}

	public long getStatusId() {
		return id;
	}

	public int getStatusType() {
		return type;
	}


	public ArrayList<UploadImage> getUploadImages() {
		return uploadImages;
	}

	public String getVideo(){
		return video;
	}

	public String getVoice(){
		return voice;
	}

	public void setCommentViewList(ArrayList<SCComment> commentViewList) {
		this.commentViewList = commentViewList;
	}

	public void setContent(String content) {
		this.content = content;
	}


	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}
	

	public void setEmptyOrNoNetDesp(String emptyOrNoNetDesp) {
		this.emptyOrNoNetDesp = emptyOrNoNetDesp;
	}

	public void setEmptyOrNoNetDespImgId(int emptyOrNoNetDespImgId) {
		this.emptyOrNoNetDespImgId = emptyOrNoNetDespImgId;
	}

	public void setFavoriteUsers(ArrayList<SCJierInfo> likeByMes) {
		this.favoriteUsers = likeByMes;
	}
	

	public void setFavorites(Boolean isFavorites) {
		this.isFavorites = isFavorites;
	}

	public void setImages(ArrayList<SCStatusImage> images) {
		this.images = images;
	}

	public void setJierInfo(SCJierInfo publisherUser) {
		this.publisherUser = publisherUser;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setStatusId(long statusId) {
		this.id = statusId;
	}

	public void setStatusType(int statusType) {
		this.type = statusType;
	}


	public void setUploadImages(ArrayList<UploadImage> uploadImages) {
		this.uploadImages = uploadImages;
	}

	public void setVideo(String vedio){
		this.video = vedio;
	}

	public void setVoice(String voice){
		this.voice = voice;
	}

	@Override
	public String toString() {
		return "SCJierStatus{" +
				"content='" + content + '\'' +
				", createdAt=" + createdAt +
				", favoriteUsers=" + favoriteUsers +
				", statusId=" + id +
				", images=" + images +
				", commentViewList=" + commentViewList +
				", jierInfo=" + publisherUser +
				", statusType=" + type +
				", video='" + video + '\'' +
				", voice='" + voice + '\'' +
				", isFavorites=" + isFavorites +
				'}';
	}
}
