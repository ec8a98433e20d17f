/*
 * One selectable SKU property entry with an id, a name, an int property used for ordering and two
 * boolean state flags, all carried through a Parcel.
 */
package com.milazo.scapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商品SKU属性列表
 */
public class SCGoodsSkuAllPropertyInfo extends BaseInfo implements Parcelable,Comparable {
    /**
     * 默认无法点击
     */
    private boolean isEnable = false;
    /**
     * 用户是否点击了
     */
    private boolean isClick = false;
    private String id;
    private String name;
    private int property;

    /**
     * Reads id, name and property, then the two flags, in the order writeToParcel writes them.
     * Each flag comes back true for any nonzero byte.
     */
    protected SCGoodsSkuAllPropertyInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        property = in.readInt();
        isEnable = in.readByte() != 0;
        isClick = in.readByte() != 0;
    }

    public SCGoodsSkuAllPropertyInfo() {
    }

    public static final Creator<SCGoodsSkuAllPropertyInfo> CREATOR = new Creator<SCGoodsSkuAllPropertyInfo>() {
        @Override
        public SCGoodsSkuAllPropertyInfo createFromParcel(Parcel in) {
            return new SCGoodsSkuAllPropertyInfo(in);
        }

        @Override
        public SCGoodsSkuAllPropertyInfo[] newArray(int size) {
            return new SCGoodsSkuAllPropertyInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(property);
        // Parcel has no per-field boolean slot here, so each flag is stored as one byte, 1 for
        // true and 0 for false. A parcelled entry therefore keeps both its enable and click state.
        dest.writeByte((byte) (isEnable ? 1 : 0));
        dest.writeByte((byte) (isClick ? 1 : 0));
    }

    public String getName() {
        return name;
    }

    public int getProperty() {
        return property;
    }

    public boolean isClick() {
        return isClick;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProperty(int property) {
        this.property = property;
    }

    /**
     * Sorts ascending by property: 2 against 5 returns -3, so the first comes ahead. The cast
     * throws ClassCastException for any other type.
     */
    @Override
    public int compareTo(Object o) {
        SCGoodsSkuAllPropertyInfo info = (SCGoodsSkuAllPropertyInfo)o;
        return this.property - info.property;
    }
}
