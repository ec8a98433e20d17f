/*
 * Holds one SKU's prices, rebate, stock, image, payment-mode int flags and its list of SKU type
 * entries, and can be written to and rebuilt from an Android Parcel. An instance is built either
 * with the plain constructor plus setters, or by the Parcel constructor, which CREATOR calls and
 * which restores the exact sequence writeToParcel emits. Getters return fields as stored,
 * including the live skusTypes list.
 */
package com.milazo.scapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SCGoodsSKUInfo extends BaseInfo implements Parcelable{
    private String id;
    private long priceAccpoints;
    private long rebate;
    private String specImage;
    private int isPaymentAccpoints;
    private int isPaymentMixed;
    private int mixedPriceAccpoints;
    private int mixedPriceCurrency;
    private long priceCurrency;
    private int isPaymentCurrency;
    private long stockAmmount;
    /**
     * Starts as an empty list so the Parcel constructor has a target for readList. getSkusTypes
     * hands out this same list, and setSkusTypes replaces the reference without copying, so
     * changes made outside show up here.
     */
    private ArrayList<SCGoodsSKUTypeInfo> skusTypes = new ArrayList<>();

    public SCGoodsSKUInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes: id, priceAccpoints, priceCurrency, rebate,
     * specImage, stockAmmount, the type list, then the five int fields. This differs from
     * declaration order, and any field added or moved on one side must match on the other, or
     * every later value is read from the wrong slot.
     */
    protected SCGoodsSKUInfo(Parcel in) {
        id = in.readString();
        priceAccpoints = in.readLong();
        priceCurrency = in.readLong();
        rebate = in.readLong();
        specImage = in.readString();
        stockAmmount = in.readLong();
        // readList appends into the existing list rather than replacing it. The SCGoodsSKUTypeInfo
        // class loader lets the Parcel rebuild each element.
        in.readList(skusTypes,SCGoodsSKUTypeInfo.class.getClassLoader());
        isPaymentAccpoints = in.readInt();
        isPaymentCurrency = in.readInt();
        isPaymentMixed = in.readInt();
        mixedPriceAccpoints = in.readInt();
        mixedPriceCurrency = in.readInt();
    }

    public String getId() {
        return id;
    }

    public int getIsPaymentAccpoints() {
        return isPaymentAccpoints;
    }

    public int getIsPaymentCurrency() {
        return isPaymentCurrency;
    }

    public int getIsPaymentMixed() {
        return isPaymentMixed;
    }

    public int getMixedPriceAccpoints() {
        return mixedPriceAccpoints;
    }

    public int getMixedPriceCurrency() {
        return mixedPriceCurrency;
    }

    public long getPriceAccpoints() {
        return priceAccpoints;
    }

    public long getPriceCurrency() {
        return priceCurrency;
    }

    public long getRebate() {
        return rebate;
    }

    public ArrayList<SCGoodsSKUTypeInfo> getSkusTypes() {
        return skusTypes;
    }

    public String getSpecImage() {
        return specImage;
    }

    public long getStockAmmount() {
        return stockAmmount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsPaymentAccpoints(int isPaymentAccpoints) {
        this.isPaymentAccpoints = isPaymentAccpoints;
    }

    public void setIsPaymentCurrency(int isPaymentCurrency) {
        this.isPaymentCurrency = isPaymentCurrency;
    }

    public void setIsPaymentMixed(int isPaymentMixed) {
        this.isPaymentMixed = isPaymentMixed;
    }

    public void setMixedPriceAccpoints(int mixedPriceAccpoints) {
        this.mixedPriceAccpoints = mixedPriceAccpoints;
    }

    public void setMixedPriceCurrency(int mixedPriceCurrency) {
        this.mixedPriceCurrency = mixedPriceCurrency;
    }

    public void setPriceAccpoints(long priceAccpoints) {
        this.priceAccpoints = priceAccpoints;
    }

    public void setPriceCurrency(long priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    public void setRebate(long rebate) {
        this.rebate = rebate;
    }

    public void setSkusTypes(ArrayList<SCGoodsSKUTypeInfo> skusTypes) {
        this.skusTypes = skusTypes;
    }

    public void setSpecImage(String specImage) {
        this.specImage = specImage;
    }

    public void setStockAmmount(long stockAmmount) {
        this.stockAmmount = stockAmmount;
    }

    public static final Creator<SCGoodsSKUInfo> CREATOR = new Creator<SCGoodsSKUInfo>() {
        @Override
        public SCGoodsSKUInfo createFromParcel(Parcel in) {
            return new SCGoodsSKUInfo(in);
        }

        @Override
        public SCGoodsSKUInfo[] newArray(int size) {
            return new SCGoodsSKUInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(priceAccpoints);
        dest.writeLong(priceCurrency);
        dest.writeLong(rebate);
        dest.writeString(specImage);
        dest.writeLong(stockAmmount);
        // Each element is a Parcelable, so writeList stores its class name with its fields for
        // readList to restore.
        dest.writeList(skusTypes);
        dest.writeInt(isPaymentAccpoints);
        dest.writeInt(isPaymentCurrency);
        dest.writeInt(isPaymentMixed);
        dest.writeInt(mixedPriceAccpoints);
        dest.writeInt(mixedPriceCurrency);

    }
}
