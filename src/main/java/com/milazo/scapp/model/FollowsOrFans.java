/*
 * Holds one user entry from a follow or fan list: id, nickname, introduction, avatar and a numeric
 * status.
 */
package com.milazo.scapp.model;

import android.content.Context;

import com.milazo.scapp.ui.view.btn_follow.FollowAccountManager;
import com.milazo.scapp.util.PrefUtils;

public class FollowsOrFans {
	
	private String id;
	private String nickName;
	private String introduction;
	private String userface;
	private int status = 0;
	private Boolean isFollow = false;

	/**
	 * Status 1 switches isFollow to true, and only setFollow switches it back. That flag seeds
	 * FollowAccountManager for this id, but the returned value is read from PrefUtils under the
	 * same id and defaults to false.
	 */
	public Boolean getFollow(Context context) {
		if(status == 1){
			isFollow = true;
		}
		FollowAccountManager.getInstance().setInitialFollowAccount(context, id, isFollow);
		Boolean isFocused = PrefUtils.getFollowBoolean(context, id, false);
		return isFocused;
	}

	public String getId() {
		return id;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getNickName() {
		return nickName;
	}

	
	public int getStatus() {
		return status;
	}
	
	

	public String getUserface() {
		return userface;
	}

	public void setFollow(Boolean isFollow) {
		this.isFollow = isFollow;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUserface(String userface) {
		this.userface = userface;
	}

	
	
	
}
