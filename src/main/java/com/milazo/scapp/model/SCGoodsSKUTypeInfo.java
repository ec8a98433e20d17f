/*
 * A single SKU type entry with id, property and type ids and names plus an int type, which can be
 * parcelled and sorted by that int.
 */
package com.milazo.scapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SCGoodsSKUTypeInfo implements Parcelable, Comparable{
    private String id;
    private String propertyId;
    private String typeId;
    private String typeName;
    private String propertyName;
    private int type;

    public SCGoodsSKUTypeInfo() {
    }

    /**
     * Field order here must match writeToParcel exactly: five strings (id, propertyId, typeId,
     * typeName, propertyName), then the int type.
     */
    protected SCGoodsSKUTypeInfo(Parcel in) {
        id = in.readString();
        propertyId = in.readString();
        typeId = in.readString();
        typeName = in.readString();
        propertyName = in.readString();
        type = in.readInt();
    }

    public String getId() {
        return id;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public int getType() {
        return type;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public static final Creator<SCGoodsSKUTypeInfo> CREATOR = new Creator<SCGoodsSKUTypeInfo>() {
        @Override
        public SCGoodsSKUTypeInfo createFromParcel(Parcel in) {
            return new SCGoodsSKUTypeInfo(in);
        }

        @Override
        public SCGoodsSKUTypeInfo[] newArray(int size) {
            return new SCGoodsSKUTypeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(propertyId);
        dest.writeString(typeId);
        dest.writeString(typeName);
        dest.writeString(propertyName);
        dest.writeInt(type);
    }

    @Override
    public int compareTo(Object o) {
        SCGoodsSKUTypeInfo skuTypeInfo = (SCGoodsSKUTypeInfo)o;
        return getType() - skuTypeInfo.getType();
    }

}
