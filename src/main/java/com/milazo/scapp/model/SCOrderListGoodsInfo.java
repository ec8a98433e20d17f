/*
 * A Parcelable holder for one order line. The parcel constructor and writeToParcel move five
 * fields in one fixed order, with the sku type list last.
 */
package com.milazo.scapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One goods line of an order in the order list: name, picture, points price, amount and the sku
 * properties it was bought with.
 */
public class SCOrderListGoodsInfo extends BaseInfo implements Parcelable {
    private String goodsName;
    private String specImage;
    private long integral;
    private long orderAmmount;
    private ArrayList<SCGoodsSKUTypeInfo> skusTypes = new ArrayList<>();

    /**
     * The only constructor takes a Parcel, so all other instances come from reflective parsing.
     */
    protected SCOrderListGoodsInfo(Parcel in) {
        goodsName = in.readString();
        specImage = in.readString();
        integral = in.readLong();
        orderAmmount = in.readLong();
        // readList appends into the list created empty above, and the class loader must be able to
        // load the SCGoodsSKUTypeInfo elements.
        in.readList(skusTypes, SCGoodsSKUTypeInfo.class.getClassLoader());
    }

    public static final Creator<SCOrderListGoodsInfo> CREATOR = new Creator<SCOrderListGoodsInfo>() {
        @Override
        public SCOrderListGoodsInfo createFromParcel(Parcel in) {
            return new SCOrderListGoodsInfo(in);
        }

        @Override
        public SCOrderListGoodsInfo[] newArray(int size) {
            return new SCOrderListGoodsInfo[size];
        }
    };

    public String getGoodsName() {
        return goodsName;
    }

    public String getSpecImage() {
        return specImage;
    }

    public long getIntegral() {
        return integral;
    }

    public long getOrderAmmount() {
        return orderAmmount;
    }

    public ArrayList<SCGoodsSKUTypeInfo> getSkusTypes() {
        return skusTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goodsName);
        dest.writeString(specImage);
        dest.writeLong(integral);
        dest.writeLong(orderAmmount);
        // writeList writes each element through writeValue and throws for unsupported types; it
        // must stay last to match the read order.
        dest.writeList(skusTypes);
    }
}
