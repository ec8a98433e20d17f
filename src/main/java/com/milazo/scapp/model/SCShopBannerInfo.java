/*
 * Holds one shop banner record filled in from a network response and lets it travel between
 * Android components as a Parcelable. The ParseAnnotation on bannerId takes its value from the
 * response key "id". writeToParcel and the Parcel constructor handle the same twelve fields in the
 * same order, and CREATOR is the entry point through which the platform rebuilds an instance.
 */
package com.milazo.scapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltelix.network.annotation.parse.ParseAnnotation;

/**
 * 类描述：商城：banner
 */
public class SCShopBannerInfo extends BaseInfo implements Parcelable {

    /**
     * Values for comparison with connectionType; nothing in this class checks the field against
     * them.
     */
    public static final int connectionType1 = 1;
    public static final int connectionType2 = 2;
    /**
     * The response key "id" is mapped onto bannerId rather than onto a field of the same name.
     */
    @ParseAnnotation.ParseField(key = "id")
    private String bannerId;
    private String goodsId;
    private String image;
    private String name;
    private long clicks;
    private int compositor;
    private int connectionType;
    private String number;
    private String status;
    private String updateDate;
    private String updateName;
    private String url;

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getClicks() {
        return clicks;
    }

    public void setClicks(long clicks) {
        this.clicks = clicks;
    }


    public int getCompositor() {
        return compositor;
    }

    public void setCompositor(int compositor) {
        this.compositor = compositor;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getUpdateName() {
        return updateName;
    }

    public void setUpdateName(String updateName) {
        this.updateName = updateName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Builds a debug string; every value except url is wrapped in single quotes, numbers
        // included.
        return "SCShopBannerInfo{" +
                "bannerId='" + bannerId + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", image='" + image + '\'' +
                ", name='" + name + '\'' +
                ", clicks='" + clicks + '\'' +
                ", image='" + image + '\'' +
                ", compositor='" + compositor + '\'' +
                ", connectionType='" + connectionType + '\'' +
                ", number='" + number + '\'' +
                ", status='" + status + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", updateName='" + updateName + '\'' +
                ", url=" + url +
                '}';
    }

    /**
     * Declaring the Parcel constructor removes Java's implicit default constructor, so a public
     * no-argument one is written out for code that creates empty instances.
     */
    public SCShopBannerInfo() {
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with the Parcel constructor: a field added or moved here
        // must be read at the same place there, or every later read picks up the wrong value.
        dest.writeString(this.bannerId);
        dest.writeString(this.goodsId);
        dest.writeString(this.image);
        dest.writeString(this.name);
        // Typed writes must match the typed reads, writeLong with readLong for clicks and writeInt
        // with readInt for the two int fields.
        dest.writeLong(this.clicks);
        dest.writeInt(this.compositor);
        dest.writeInt(this.connectionType);
        dest.writeString(this.number);
        dest.writeString(this.status);
        dest.writeString(this.updateDate);
        dest.writeString(this.updateName);
        dest.writeString(this.url);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them; within this class only CREATOR
     * calls it.
     */
    protected SCShopBannerInfo(Parcel in) {
        this.bannerId = in.readString();
        this.goodsId = in.readString();
        this.image = in.readString();
        this.name = in.readString();
        this.clicks = in.readLong();
        this.compositor = in.readInt();
        this.connectionType = in.readInt();
        this.number = in.readString();
        this.status = in.readString();
        this.updateDate = in.readString();
        this.updateName = in.readString();
        this.url = in.readString();
    }

    /**
     * Android looks up a static field with exactly this name to unmarshal the class, so it must
     * not be renamed.
     */
    public static final Parcelable.Creator<SCShopBannerInfo> CREATOR = new Parcelable.Creator<SCShopBannerInfo>() {
        @Override
        public SCShopBannerInfo createFromParcel(Parcel source) {
            return new SCShopBannerInfo(source);
        }

        @Override
        public SCShopBannerInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, used when a parcel holds an array
            // of these objects.
            return new SCShopBannerInfo[size];
        }
    };
}
