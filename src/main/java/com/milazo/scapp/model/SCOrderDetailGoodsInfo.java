/*
 * Holds one goods line of an order: an id, a name, a quantity, a long price, an image reference
 * and a specification string. It is parcelled in declaration order. The id field is annotated with
 * the key id, which is not its own name.
 */
package com.milazo.scapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltelix.network.annotation.parse.ParseAnnotation;

public class SCOrderDetailGoodsInfo extends BaseInfo implements Parcelable {
    /**
     * The key given to the annotation differs from the field name, so renaming the field leaves
     * that key unchanged.
     */
    @ParseAnnotation.ParseField(key = "id")
    private String goodsId;
    private String goodsName;
    /** 数量 **/
    private long orderAmmount;
    /**
     * Stored as a long here, while the sku line class keeps its money price as a double.
     */
    private long priceCurrency;
    private String specImage;
    private String specifications;

    public SCOrderDetailGoodsInfo() {
    }

    /**
     * Reads mirror writeToParcel's sequence exactly: two strings, two longs, then two strings.
     */
    protected SCOrderDetailGoodsInfo(Parcel in) {
        goodsId = in.readString();
        goodsName = in.readString();
        orderAmmount = in.readLong();
        priceCurrency = in.readLong();
        specImage = in.readString();
        specifications = in.readString();
    }

    public static final Creator<SCOrderDetailGoodsInfo> CREATOR = new Creator<SCOrderDetailGoodsInfo>() {
        @Override
        public SCOrderDetailGoodsInfo createFromParcel(Parcel in) {
            return new SCOrderDetailGoodsInfo(in);
        }

        @Override
        public SCOrderDetailGoodsInfo[] newArray(int size) {
            return new SCOrderDetailGoodsInfo[size];
        }
    };

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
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

    public long getPriceCurrency() {
        return priceCurrency;
    }

    public void setPriceCurrency(long priceCurrency) {
        this.priceCurrency = priceCurrency;
    }


    public String getSpecImage() {
        return specImage;
    }

    public void setSpecImage(String specImage) {
        this.specImage = specImage;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must stay in step with the Parcel constructor above.
        dest.writeString(goodsId);
        dest.writeString(goodsName);
        dest.writeLong(orderAmmount);
        dest.writeLong(priceCurrency);
        dest.writeString(specImage);
        dest.writeString(specifications);
    }
}
