/*
 * Holds one goods item and carries it between Android components as a Parcelable. The goods id is
 * read from the response key "id" through the parse annotation. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order, six strings and then four longs,
 * or values land in the wrong fields. CREATOR is what Android uses to rebuild instances and typed
 * arrays.
 */
package com.milazo.scapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltelix.network.annotation.parse.ParseAnnotation;

public class SCGoodsInfo extends BaseInfo implements Parcelable {

    /****************************************/
    /* category 的默认值                     */
    /****************************************/
    public static final String CATEGORY_DEFAULT = "0";

    /**
     * Filled from the response field named id, not goodsId.
     */
    @ParseAnnotation.ParseField(key = "id")
    private String goodsId;

    private String name;
    private String category;
    private String description;
    private String image;
    private String introduce;
    /**
     * Prices come in a mixed pair and a plain pair, each with a points amount and a currency
     * amount, all kept as long values.
     */
    private long mixedPriceAccpoints;
    private long mixedPriceCurrency;
    private long priceAccpoints;
    private long priceCurrency;

    /**
     * Leaves every string null and every price zero.
     */
    public SCGoodsInfo() {
    }

    /**
     * Reads in the order writeToParcel writes: the six strings, then mixedPriceAccpoints,
     * mixedPriceCurrency, priceAccpoints and priceCurrency.
     */
    protected SCGoodsInfo(Parcel in) {
        goodsId = in.readString();
        name = in.readString();
        category = in.readString();
        description = in.readString();
        image = in.readString();
        introduce = in.readString();
        mixedPriceAccpoints = in.readLong();
        mixedPriceCurrency = in.readLong();
        priceAccpoints = in.readLong();
        priceCurrency = in.readLong();
    }

    /**
     * Android calls this to rebuild an instance from a Parcel and to create typed arrays.
     */
    public static final Creator<SCGoodsInfo> CREATOR =
            new Creator<SCGoodsInfo>() {
                @Override
                public SCGoodsInfo createFromParcel(Parcel in) {
                    return new SCGoodsInfo(in);
                }

                @Override
                public SCGoodsInfo[] newArray(int size) {
                    return new SCGoodsInfo[size];
                }
            };

    @Override
    public int describeContents() {
        // Zero means no special objects such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding, removing or moving a field here needs the same change at the same place in the
        // Parcel constructor.
        dest.writeString(goodsId);
        dest.writeString(name);
        dest.writeString(category);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(introduce);
        dest.writeLong(mixedPriceAccpoints);
        dest.writeLong(mixedPriceCurrency);
        dest.writeLong(priceAccpoints);
        dest.writeLong(priceCurrency);
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getImage() {
        return image;
    }

    public String getIntroduce() {
        return introduce;
    }

    public long getMixedPriceAccpoints() {
        return mixedPriceAccpoints;
    }

    public long getMixedPriceCurrency() {
        return mixedPriceCurrency;
    }

    public String getName() {
        return name;
    }

    public long getPriceAccpoints() {
        return priceAccpoints;
    }

    public long getPriceCurrency() {
        return priceCurrency;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setMixedPriceAccpoints(long mixedPriceAccpoints) {
        this.mixedPriceAccpoints = mixedPriceAccpoints;
    }

    public void setMixedPriceCurrency(long mixedPriceCurrency) {
        this.mixedPriceCurrency = mixedPriceCurrency;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriceAccpoints(long priceAccpoints) {
        this.priceAccpoints = priceAccpoints;
    }

    public void setPriceCurrency(long priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    @Override
    public String toString() {
        // Every field except priceCurrency is wrapped in single quotes, numbers included.
        return "SCGoodsInfo{" +
                "goodsId='" + goodsId + '\'' +
                ", name='" + name + '\'' +
                ", category='" + category + '\'' +
                ", description='" + description + '\'' +
                ", image='" + image + '\'' +
                ", introduce='" + introduce + '\'' +
                ", mixedPriceAccpoints='" + mixedPriceAccpoints + '\'' +
                ", mixedPriceCurrency='" + mixedPriceCurrency + '\'' +
                ", priceAccpoints='" + priceAccpoints + '\'' +
                ", priceCurrency=" + priceCurrency +
                '}';
    }
}
