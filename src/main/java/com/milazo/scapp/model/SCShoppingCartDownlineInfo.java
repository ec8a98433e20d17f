/*
 * Holds four integer status flags for a cart entry's goods and SKU, and parcels them as plain
 * ints. SCShoppingCartInfo keeps one as its map field, and the cart adapter hands it to
 * AppUtils.isGoodsAvailable to choose between the normal and the greyed row.
 */
package com.milazo.scapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SCShoppingCartDownlineInfo extends BaseInfo implements Parcelable {

    public static final Creator<SCShoppingCartDownlineInfo> CREATOR = new Creator<SCShoppingCartDownlineInfo>() {
        @Override
        public SCShoppingCartDownlineInfo createFromParcel(Parcel in) {
            return new SCShoppingCartDownlineInfo(in);
        }

        @Override
        public SCShoppingCartDownlineInfo[] newArray(int size) {
            return new SCShoppingCartDownlineInfo[size];
        }
    };

    public static int STATUS_0 = 0;
    public static int STATUS_1 = 1;

    private int goodsIsPutaway;

    private int goodsStatus;

    private int skuIsPutaway;

    private int skuStatus;

    public SCShoppingCartDownlineInfo() {
    }

    /**
     * Reads goodsStatus, goodsIsPutaway, skuStatus and skuIsPutaway, which differs from
     * declaration order. The order matches writeToParcel, and both must change together.
     */
    protected SCShoppingCartDownlineInfo(Parcel in) {
        this.goodsStatus = in.readInt();
        this.goodsIsPutaway = in.readInt();
        this.skuStatus = in.readInt();
        this.skuIsPutaway = in.readInt();
    }

    public int getGoodsIsPutaway() {
        return goodsIsPutaway;
    }

    public int getGoodsStatus() {
        return goodsStatus;
    }

    public int getSkuIsPutaway() {
        return skuIsPutaway;
    }

    public int getSkuStatus() {
        return skuStatus;
    }

    public void setGoodsIsPutaway(int goodsIsPutaway) {
        this.goodsIsPutaway = goodsIsPutaway;
    }

    public void setGoodsStatus(int goodsStatus) {
        this.goodsStatus = goodsStatus;
    }

    public void setSkuIsPutaway(int skuIsPutaway) {
        this.skuIsPutaway = skuIsPutaway;
    }

    public void setSkuStatus(int skuStatus) {
        this.skuStatus = skuStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the Parcel constructor's read order, since the ints carry no names and a
        // swap would silently exchange flag values.
        dest.writeInt(this.goodsStatus);
        dest.writeInt(this.goodsIsPutaway);
        dest.writeInt(this.skuStatus);
        dest.writeInt(this.skuIsPutaway);
    }
}
