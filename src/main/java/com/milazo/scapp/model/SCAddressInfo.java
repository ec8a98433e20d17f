/*
 * Holds one saved address with its receiver, phone, region names and ids, default flag, dates and
 * tags, and carries it between Android components as a Parcelable. The addressId field is filled
 * from the key id through ParseAnnotation, while parcelling writes and reads all fifteen values in
 * one fixed order. toString renders most fields as a JSON-style object, and SCAddressAdapter
 * compares isDefault with DEFAULT to decide whether to show its default tag.
 */
package com.milazo.scapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltelix.network.annotation.parse.ParseAnnotation;

public class SCAddressInfo extends BaseInfo implements Parcelable {
    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Values for isDefault: DEFAULT marks the default address and DEFAULT_NOT any other.
     * SCAddressAdapter treats only a value equal to DEFAULT as default.
     */
    public static int DEFAULT_NOT =0;
    public static int DEFAULT = 1;

    /**
     * The parse annotation maps the incoming key id onto addressId; no other field here carries
     * one.
     */
    @ParseAnnotation.ParseField(key = "id")
    private String addressId;
    public static final Parcelable.Creator<SCAddressInfo> CREATOR = new Parcelable.Creator<SCAddressInfo>() {
        @Override
        public SCAddressInfo createFromParcel(Parcel source) {
            return new SCAddressInfo(source);
        }

        @Override
        public SCAddressInfo[] newArray(int size) {
            return new SCAddressInfo[size];
        }
    };


    /**
     * Writes fourteen strings and one int in a fixed order, with isDefault between deliveryAddress
     * and province. The Parcel constructor below must read the same sequence, so adding a field
     * means changing both places identically.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.addressId);
        dest.writeString(this.uid);
        dest.writeString(this.recieverName);
        dest.writeString(this.recieverPhone);
        dest.writeString(this.deliveryAddress);
        dest.writeInt(this.isDefault);
        dest.writeString(this.province);
        dest.writeString(this.provinceId);
        dest.writeString(this.city);
        dest.writeString(this.cityId);
        dest.writeString(this.area);
        dest.writeString(this.areaId);
        dest.writeString(this.createDate);
        dest.writeString(this.updateDate);
        dest.writeString(this.tags);
    }

    /**
     * Leaves every string null and isDefault 0, which equals DEFAULT_NOT.
     */
    public SCAddressInfo() {
    }

    /**
     * Reads values in the exact order writeToParcel wrote them; any difference would shift strings
     * into the wrong fields.
     */
    protected SCAddressInfo(Parcel in) {
        this.addressId = in.readString();
        this.uid = in.readString();
        this.recieverName = in.readString();
        this.recieverPhone = in.readString();
        this.deliveryAddress = in.readString();
        this.isDefault = in.readInt();
        this.province = in.readString();
        this.provinceId = in.readString();
        this.city = in.readString();
        this.cityId = in.readString();
        this.area = in.readString();
        this.areaId = in.readString();
        this.createDate = in.readString();
        this.updateDate = in.readString();
        this.tags = in.readString();
    }

    public String getAddressId() {
        return this.addressId;
    }
    private String uid;
    private String recieverName;

    public String getRecieverName() {
        return this.recieverName;
    }

    private String recieverPhone;

    public String getRecieverPhone() {
        return this.recieverPhone;
    }

    private String deliveryAddress;

    public String getDeliveryAddress() {
        return this.deliveryAddress;
    }

    private int isDefault;

    public int getIsDefault() {
        return this.isDefault;
    }

    private String province;

    public String getProvince() {
        return this.province;
    }

    private String provinceId;

    public String getProvinceId() {
        return this.provinceId;
    }

    private String city;

    public String getCity() {
        return this.city;
    }

    private String cityId;

    public String getCityId() {
        return this.cityId;
    }

    private String area;

    public String getArea() {
        return this.area;
    }

    private String areaId;

    public String getAreaId() {
        return this.areaId;
    }

    private String createDate;

    public String getCreateDate() {
        return this.createDate;
    }

    private String updateDate;

    public String getUpdateDate() {
        return this.updateDate;
    }

    private String tags;

    public String getTags() {
        return this.tags;
    }

    public String getUid() {
        return this.uid;
    }

    /**
     * Builds a JSON-style string by hand. addressId, uid, createDate and updateDate are left out,
     * isDefault is the only unquoted value, and tags comes last with no trailing comma. For
     * example, area A and isDefault 1 give output starting {"area":"A", containing "isDefault":1,
     * and ending with "tags":"..."}. A null field prints as the word null inside quotes.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("{");
        sb.append("\"area\"").append(":").append("\"").append(area).append("\"").append(",");
        sb.append("\"areaId\"").append(":").append("\"").append(areaId).append("\"").append(",");
        sb.append("\"city\"").append(":").append("\"").append(city).append("\"").append(",");
        sb.append("\"cityId\"").append(":").append("\"").append(cityId).append("\"").append(",");
        sb.append("\"deliveryAddress\"").append(":").append("\"").append(deliveryAddress).append("\"").append(",");
        sb.append("\"isDefault\"").append(":").append(isDefault).append(",");
        sb.append("\"province\"").append(":").append("\"").append(province).append("\"").append(",");
        sb.append("\"provinceId\"").append(":").append("\"").append(provinceId).append("\"").append(",");
        sb.append("\"recieverName\"").append(":").append("\"").append(recieverName).append("\"").append(",");
        sb.append("\"recieverPhone\"").append(":").append("\"").append(recieverPhone).append("\"").append(",");
        sb.append("\"tags\"").append(":").append("\"").append(tags).append("\"");
        sb.append("}");
        return sb.toString();

    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setRecieverName(String recieverName) {
        this.recieverName = recieverName;
    }

    public void setRecieverPhone(String recieverPhone) {
        this.recieverPhone = recieverPhone;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    /**
     * Expects DEFAULT or DEFAULT_NOT; any value other than DEFAULT hides the default tag in
     * SCAddressAdapter.
     */
    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
