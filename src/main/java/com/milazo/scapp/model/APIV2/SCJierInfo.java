/*
 * Holds one user's profile, counters and follow flags as a Parcelable so it can pass between
 * Android components, with accessors that mostly just hand fields through. The Parcel constructor
 * reads every field in exactly the order writeToParcel writes it, and CREATOR sends each parcel to
 * that constructor. A few getters do more than return a field: getName fills in a default
 * nickname, getFollow passes the server's follow flag to FollowAccountManager and then answers
 * from PrefUtils, and isMySelf compares the id with the signed-in user held by SCUserManager.
 */
package com.milazo.scapp.model.APIV2;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.milazo.scapp.R;
import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.view.btn_follow.FollowAccountManager;
import com.milazo.scapp.util.PrefUtils;

import java.util.ArrayList;

public class SCJierInfo implements Parcelable{

	private long userID;
	/**
	 * String key, separate from the numeric userID. isMySelf compares it with SCUserInfo.getGuid,
	 * and getFollow uses it as the PrefUtils key.
	 */
	private String id;
	private long customerNumber;
	private int genderValue;
	private String gender;
	private String desc;
	private String domain;
	private String nickName;
	private String screenName;
	private String remark;

	private long followersCount;
	private long friendsCount;
	private long biFollowersCount;
	private long favoritesCount;
	private long articlesCount;
	private long postCount;

	/**
	 * Boxed so they can be null; writeValue and readValue keep a null across a parcel, and
	 * getFollow turns a null isFollow into false before using it.
	 */
	private Boolean followMe;
	private Boolean isFollow;

	private String avatarSmall;
	private String avatarLarge;
	private String avatar;
	private String coverImage;

	private String createdAt;
	private Integer verifyType; // 0 非加V用户，1 企业，2 个人，3 俱乐部
	private String introduction;
	private String birthday;
	private String address;
	
	private ArrayList<UserTags> userInfoTagsViewList;

	private int blackStatus;

	private long unreadCountAmount;

	public static final int JierVerifyTypeNone = 0;
	public static final int JierVerifyTypeOrganization = 1;
	public static final int JierVerifyTypeStandard = 2;
	public static final int JierVerifyTypeClub = 3;


	/**
	 * Zeroes the counters and sets both follow flags to false; all string fields, verifyType and
	 * the tag list are left null.
	 */
	public SCJierInfo() {
		this.userID = 0;
		this.customerNumber = 0;
		this.followersCount = 0;
		this.friendsCount = 0;
		this.biFollowersCount = 0;
		this.favoritesCount = 0;
		this.articlesCount = 0;
		this.postCount = 0;

		this.followMe = false;
		this.isFollow = false;

		this.unreadCountAmount = 0;
	}

	/**
	 * Must read the same types in the same order that writeToParcel writes them, or every later
	 * field is shifted. Because verifyType comes back through readInt, a null that was written as
	 * 0 returns as 0, not null.
	 */
	protected SCJierInfo(Parcel in) {
		userID = in.readLong();
		id = in.readString();
		customerNumber = in.readLong();
		genderValue = in.readInt();
		gender = in.readString();
		desc = in.readString();
		domain = in.readString();
		nickName = in.readString();
		screenName = in.readString();
		remark = in.readString();
		followersCount = in.readLong();
		friendsCount = in.readLong();
		biFollowersCount = in.readLong();
		favoritesCount = in.readLong();
		articlesCount = in.readLong();
		postCount = in.readLong();
		followMe = (Boolean) in.readValue(Boolean.class.getClassLoader());
		isFollow = (Boolean) in.readValue(Boolean.class.getClassLoader());
		avatarSmall = in.readString();
		avatarLarge = in.readString();
		avatar = in.readString();
		coverImage = in.readString();
		createdAt = in.readString();
		verifyType = in.readInt();
		introduction = in.readString();
		birthday = in.readString();
		address = in.readString();
		// writeTypedList of a null list lets createTypedArrayList return null here, so a missing
		// tag list stays null after the round trip.
		userInfoTagsViewList = in.createTypedArrayList(UserTags.CREATOR);
		blackStatus = in.readInt();
		unreadCountAmount = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(userID);
		dest.writeString(id);
		dest.writeLong(customerNumber);
		dest.writeInt(genderValue);
		dest.writeString(gender);
		dest.writeString(desc);
		dest.writeString(domain);
		dest.writeString(nickName);
		dest.writeString(screenName);
		dest.writeString(remark);
		dest.writeLong(followersCount);
		dest.writeLong(friendsCount);
		dest.writeLong(biFollowersCount);
		dest.writeLong(favoritesCount);
		dest.writeLong(articlesCount);
		dest.writeLong(postCount);
		dest.writeValue(followMe);
		dest.writeValue(isFollow);
		dest.writeString(avatarSmall);
		dest.writeString(avatarLarge);
		dest.writeString(avatar);
		dest.writeString(coverImage);
		dest.writeString(createdAt);
		// A Parcel int cannot hold null, so a null verifyType is written as 0, the same value as
		// JierVerifyTypeNone.
		dest.writeInt(verifyType == null ? 0 : verifyType);
		dest.writeString(introduction);
		dest.writeString(birthday);
		dest.writeString(address);
		dest.writeTypedList(userInfoTagsViewList);
		dest.writeInt(blackStatus);
		dest.writeLong(unreadCountAmount);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<SCJierInfo> CREATOR = new Creator<SCJierInfo>() {
		@Override
		public SCJierInfo createFromParcel(Parcel in) {
			return new SCJierInfo(in);
		}

		@Override
		public SCJierInfo[] newArray(int size) {
			return new SCJierInfo[size];
		}
	};


	public String getAddress() {
		return address;
	}
	

	public String getAvatar() {
		return avatar;
	}

	public String getAvatarLarge() {
		return avatarLarge;
	}

	public String getAvatarSmall() {
		return avatarSmall;
	}

	public long getBiFollowersCount() {
		return biFollowersCount;
	}

	public String getBirthday() {
		return birthday;
	}

	public int getBlackStatus() {
		return blackStatus;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public long getCustomerNumber() {
		return customerNumber;
	}

	public String getDesc() {
		return desc;
	}

	public String getDomain() {
		return domain;
	}

	public long getFavoritesCount() {
		return favoritesCount;
	}

	/**
	 * Replaces a null isFollow with false, then passes id and that flag to
	 * FollowAccountManager.setInitialFollowAccount before reading the answer.
	 */
	public Boolean getFollow(Context context) {
		if(isFollow == null){
			isFollow = false;
		}
		FollowAccountManager.getInstance().setInitialFollowAccount(context, this.id, this.isFollow);
		// The result comes from PrefUtils under this id, falling back to false, not from isFollow,
		// so it can differ from the flag the server sent.
		return PrefUtils.getFollowBoolean(context,id,false);
	}

	public Boolean getFollowMe() {
		return followMe;
	}

	public long getFollowersCount() {
		return followersCount;
	}

	public long getFriendsCount() {
		return friendsCount;
	}

	public String getGenderString() {
		return gender;
	}

	public int getGenderValue() {
		return genderValue;
	}

	public String getIdString() {
		return id;
	}

	public ArrayList<UserTags> getInfoTags() {
		return userInfoTagsViewList;
	}

	public String getIntroduction() {
		return introduction;
	}


	public Integer getJierVerifyType() {
		return verifyType;
	}


	/**
	 * An empty or null nickName is replaced by the new_user_nickname string resource and stored,
	 * so later calls and toString show that default too.
	 */
	public String getName() {
		if(TextUtils.isEmpty(nickName)){
			nickName = SCApplication.getSharedApp().getString(R.string.new_user_nickname);
		}
		return nickName;
	}

	public long getPostCount() {
		return postCount;
	}

	public String getRemark() {
		return remark;
	}

	public String getScreenName() {
		return screenName;
	}

	/**
	 * Reads articlesCount; setStatusesCount writes the same field.
	 */
	public long getStatusesCount() {
		return articlesCount;
	}

	public long getUnreadCountAmount() {
		return unreadCountAmount;
	}

	public long getUserID() {
		return userID;
	}
	
	/**
	 * Returns true only when a user is signed in and that user's guid equals this id; with no
	 * signed-in user it returns false.
	 */
	public Boolean isMySelf(){

		SCUserInfo userInfo = SCUserManager.getInstance().getUserInfo();

		if(userInfo != null){
			if (id.equals(userInfo.getGuid())) {
				return true;
			}

		}

		return false;
	}
		
	public void setAddress(String address) {
		this.address = address;
	}
	
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setAvatarLarge(String avatarLarge) {
		this.avatarLarge = avatarLarge;
	}

	public void setAvatarSmall(String avatarSmall) {
		this.avatarSmall = avatarSmall;
	}

	public void setBiFollowersCount(long biFollowersCount) {
		this.biFollowersCount = biFollowersCount;
	}
	

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setBlackStatus(int blackStatus) {
		this.blackStatus = blackStatus;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}


	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	
	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setFavoritesCount(long favoritesCount) {
		this.favoritesCount = favoritesCount;
	}

	public void setFollow(Boolean follow) {
		isFollow = follow;
	}

	public void setFollowMe(Boolean followMe) {
		this.followMe = followMe;
	}
	

	public void setFollowersCount(long followersCount) {
		this.followersCount = followersCount;
	}
	
	public void setFriendsCount(long friendsCount) {
		this.friendsCount = friendsCount;
	}

	public void setGenderString(String genderString) {
		this.gender = genderString;
	}

	public void setGenderValue(int genderValue) {
		this.genderValue = genderValue;
	}

	public void setIdString(String idString) {
		this.id = idString;
	}

	public void setInfoTags(ArrayList<UserTags> userInfoTagsViewList) {
		this.userInfoTagsViewList = userInfoTagsViewList;
	}


	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}


	public void setJierVerifyType(Integer verifyType) {

		this.verifyType = verifyType;

	}


	public void setName(String name) {
		this.nickName = name;
	}

	public void setPostCount(long postCount) {
		this.postCount = postCount;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void setStatusesCount(long statusesCount) {
		this.articlesCount = statusesCount;
	}

	public void setUnreadCountAmount(long unreadCountAmount) {
		this.unreadCountAmount = unreadCountAmount;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	/**
	 * Covers the fields from userID through verifyType; introduction, birthday, address, the tag
	 * list, blackStatus and unreadCountAmount are not included.
	 */
	@Override
	public String toString() {
		return "SCJierInfo{" +
				"userID=" + userID +
				", idString='" + id + '\'' +
				", customerNumber='" + customerNumber + '\'' +
				", genderValue=" + genderValue +
				", genderString='" + gender + '\'' +
				", desc='" + desc + '\'' +
				", domain='" + domain + '\'' +
				", name='" + nickName + '\'' +
				", screenName='" + screenName + '\'' +
				", remark='" + remark + '\'' +
				", followersCount=" + followersCount +
				", friendsCount=" + friendsCount +
				", biFollowersCount=" + biFollowersCount +
				", favoritesCount=" + favoritesCount +
				", statusesCount=" + articlesCount +
				", followMe=" + followMe +
				", isFollow=" + isFollow +
				", avatarSmall='" + avatarSmall + '\'' +
				", avatarLarge='" + avatarLarge + '\'' +
				", avatar='" + avatar + '\'' +
				", coverImage='" + coverImage + '\'' +
				", createdAt='" + createdAt + '\'' +
				", jierVerifyType=" + verifyType +
				'}';
	}
}
