/*
 * Holds ten string fields and an int level, with plain getters and setters, and carries them
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor handle the
 * fields in one fixed order, and CREATOR uses that constructor to rebuild instances.
 */
package com.milazo.scapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SCAddressAllInfo extends BaseInfo implements Parcelable {

	/**
	 * Zero means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Order matters: level is written as an int between lat and lng. The Parcel constructor must
	 * read in exactly this order, or values shift into the wrong fields or fail to read.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.parentId);
		dest.writeString(this.name);
		dest.writeString(this.shortName);
		dest.writeString(this.spelling);
		dest.writeString(this.initial);
		dest.writeString(this.abbreviate);
		dest.writeString(this.divisionCode);
		dest.writeString(this.lat);
		dest.writeInt(this.level);
		dest.writeString(this.lng);
	}

	/**
	 * Leaves every string null and level 0, to be filled through the setters.
	 */
	public SCAddressAllInfo() {
	}

	/**
	 * Reads the values back in the same order writeToParcel wrote them.
	 */
	protected SCAddressAllInfo(Parcel in) {
		this.id = in.readString();
		this.parentId = in.readString();
		this.name = in.readString();
		this.shortName = in.readString();
		this.spelling = in.readString();
		this.initial = in.readString();
		this.abbreviate = in.readString();
		this.divisionCode = in.readString();
		this.lat = in.readString();
		this.level = in.readInt();
		this.lng = in.readString();
	}

	/**
	 * The Parcelable contract requires this: Android calls createFromParcel when unparcelling and
	 * newArray when it needs a typed array.
	 */
	public static final Parcelable.Creator<SCAddressAllInfo> CREATOR = new Parcelable.Creator<SCAddressAllInfo>() {
		@Override
		public SCAddressAllInfo createFromParcel(Parcel source) {
			return new SCAddressAllInfo(source);
		}

		@Override
		public SCAddressAllInfo[] newArray(int size) {
			return new SCAddressAllInfo[size];
		}
	};

	public String getAbbreviate() {
		return this.abbreviate;
	}

	public String getDivisionCode() {
		return this.divisionCode;
	}

	public String getId() {
		return this.id;
	}

	public String getInitial() {
		return this.initial;
	}

	public String getLat() {
		return this.lat;
	}

	public int getLevel() {
		return this.level;
	}

	public String getLng() {
		return this.lng;
	}

	public String getName() {
		return this.name;
	}

	public String getParentId() {
		return this.parentId;
	}

	public String getShortName() {
		return this.shortName;
	}

	public String getSpelling() {
		return this.spelling;
	}

	public void setAbbreviate(String abbreviate) {
		this.abbreviate = abbreviate;
	}

	public void setDivisionCode(String divisionCode) {
		this.divisionCode = divisionCode;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public void setSpelling(String spelling) {
		this.spelling = spelling;
	}

	/**
	 * lat and lng are kept as strings, so callers that need numbers must parse them.
	 */
	private String id;
	private String parentId;
	private String name;
	private String shortName;
	private String spelling;
	private String initial;
	private String abbreviate;
	private String divisionCode;
	private String lat;
	private int level;
	private String lng;

}
