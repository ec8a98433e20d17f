/*
 * Holds one sku line of an order: id, goods name, quantity, money price, points price, rebate,
 * goods id and its spec types. It is parcelled with the spec list written before the goods id.
 * That order differs from the field declarations, and both parcel methods must keep it. The
 * no-argument constructor gives goodsId a non-null default.
 */
package com.milazo.scapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SCOrderDetailSkuInfo extends BaseInfo implements Parcelable {
    private String id;
    private String goodsName;
    private long orderAmmount;
    /**
     * Kept as a double and parcelled with readDouble and writeDouble; changing the type needs both
     * calls changed together.
     */
    private double priceCurrency;
    private String specImage;
    private long priceAccpoints;
    private long rebate;
    private String goodsId;
    /**
     * Pre-created so the parcel constructor can fill it with readList; a list passed to
     * setSkusTypes replaces it.
     */
    private ArrayList<SCGoodsSKUTypeInfo> skusTypes = new ArrayList<>();

    public SCOrderDetailSkuInfo() {
        // Objects made this way return a non-null goodsId even if it is never set; objects rebuilt
        // from a parcel take whatever was written.
        goodsId = "";
    }

    protected SCOrderDetailSkuInfo(Parcel in) {
        id = in.readString();
        goodsName = in.readString();
        orderAmmount = in.readLong();
        priceCurrency = in.readDouble();
        specImage = in.readString();
        priceAccpoints = in.readLong();
        rebate = in.readLong();
        // Spec types are read before goodsId because writeToParcel writes goodsId last; moving
        // either line alone would misalign the parcel.
        in.readList(skusTypes, SCGoodsSKUTypeInfo.class.getClassLoader());
        goodsId = in.readString();
    }

    public static final Creator<SCOrderDetailSkuInfo> CREATOR = new Creator<SCOrderDetailSkuInfo>() {
        @Override
        public SCOrderDetailSkuInfo createFromParcel(Parcel in) {
            return new SCOrderDetailSkuInfo(in);
        }

        @Override
        public SCOrderDetailSkuInfo[] newArray(int size) {
            return new SCOrderDetailSkuInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public long getOrderAmmount() {
        return orderAmmount;
    }

    public void setOrderAmmount(long orderAmmount) {
        this.orderAmmount = orderAmmount;
    }

    public double getPriceCurrency() {
        return priceCurrency;
    }

    public void setPriceCurrency(double priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    public String getSpecImage() {
        return specImage;
    }

    public void setSpecImage(String specImage) {
        this.specImage = specImage;
    }

    public long getPriceAccpoints() {
        return priceAccpoints;
    }

    public void setPriceAccpoints(long priceAccpoints) {
        this.priceAccpoints = priceAccpoints;
    }

    public long getRebate() {
        return rebate;
    }

    public void setRebate(long rebate) {
        this.rebate = rebate;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public ArrayList<SCGoodsSKUTypeInfo> getSkusTypes() {
        return skusTypes;
    }

    public void setSkusTypes(ArrayList<SCGoodsSKUTypeInfo> skusTypes) {
        this.skusTypes = skusTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(goodsName);
        dest.writeLong(orderAmmount);
        dest.writeDouble(priceCurrency);
        dest.writeString(specImage);
        dest.writeLong(priceAccpoints);
        dest.writeLong(rebate);
        // The list precedes goodsId here, mirroring the constructor's read order.
        dest.writeList(skusTypes);
        dest.writeString(goodsId);
    }
}
