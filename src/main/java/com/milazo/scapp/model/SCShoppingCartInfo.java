/*
 * Models one shopping cart line: goods and SKU ids, name, image, points price, currency price,
 * count, stock, SKU property list, source channel, availability flags and a checked flag. The cart
 * adapter reads the name, image, properties, price, count, stock and channel to fill a row. It
 * writes the count back on add and reduce, and uses the availability map to choose the row layout.
 * Instances move between components as Parcelables through the field-by-field pair of the Parcel
 * constructor and writeToParcel.
 */
package com.milazo.scapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.milazo.scapp.R;

import java.util.ArrayList;

public class SCShoppingCartInfo extends BaseInfo implements Parcelable {

    public static final Creator<SCShoppingCartInfo> CREATOR = new Creator<SCShoppingCartInfo>() {
        @Override
        public SCShoppingCartInfo createFromParcel(Parcel in) {
            return new SCShoppingCartInfo(in);
        }

        @Override
        public SCShoppingCartInfo[] newArray(int size) {
            return new SCShoppingCartInfo[size];
        }
    };

    public interface Status {
        /**
         * 购物车商品渠道 1：车机商城，2：微信商城，3  - APP商城，4 - 官网商城
         */
        int[] channelKey = new int[]{1, 2, 3, 4};
        String[] channelValue = new String[]{"车机商城", "微信商城", "APP商城", "官网商城"};
        int[] channelId = new int[]{R.mipmap.shopping_cart_item_source_car,R.mipmap.shopping_cart_item_source_weixi,R.mipmap.shopping_cart_item_source_mobile,R.mipmap.shopping_cart_item_source_web};
    }

    private String goodsGuid;
    private String id;
    private String skuId;
    private long priceAccpoints;

    /**
     * 商品信息
     */
    private String goodsName;
    /**
     * The count shown in the row. The adapter's one-step changes never push it above stockAmmount
     * or below 1.
     */
    private long num;
    private long stockAmmount;
    private String specImage;
    /**
     * Starts as an empty list so that the Parcel constructor's readList, which appends, has a list
     * to fill. setSkusTypes may replace it.
     */
    private ArrayList<SCGoodsSKUTypeInfo> skusTypes = new ArrayList<>();

    private long priceCurrency;
    /**
     * Availability flags; when null, the adapter draws the greyed row.
     */
    private SCShoppingCartDownlineInfo map;
    private int channel;                        // 渠道
    /**
     * The adapter's checkbox reads its shared position map, not this flag. This flag goes through
     * the parcel as a single byte.
     */
    private boolean isChecked = false;       //选中框

    public SCShoppingCartInfo() {
    }

    /**
     * Fields are read in the same order writeToParcel writes them. Any added field must go in the
     * same slot on both sides.
     */
    protected SCShoppingCartInfo(Parcel in) {
        this.id = in.readString();
        this.goodsGuid = in.readString();
        this.goodsName = in.readString();
        this.num = in.readLong();
        this.priceAccpoints = in.readLong();
        this.priceCurrency = in.readLong();
        this.skuId = in.readString();
        this.specImage = in.readString();
        this.stockAmmount = in.readLong();
        in.readList(this.skusTypes, SCOrderListGoodsInfo.class.getClassLoader());
        // Any non-zero byte reads as true, and writeToParcel writes 1 or 0.
        this.isChecked = in.readByte() != 0;
        this.channel = in.readInt();
        // Uses the nested type's class loader so the Parcelable can be recreated. A null map
        // written by writeParcelable reads back as null.
        this.map = in.readParcelable(SCShoppingCartDownlineInfo.class.getClassLoader());
    }

    public int getChannel() {
        return channel;
    }

    public String getGoodsGuid() {
        return goodsGuid;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getId() {
        return id;
    }

    public SCShoppingCartDownlineInfo getMap() {
        return map;
    }

    public long getNum() {
        return num;
    }

    public long getPriceAccpoints() {
        return priceAccpoints;
    }

    public long getPriceCurrency() {
        return priceCurrency;
    }

    public String getSkuId() {
        return skuId;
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

    public boolean isChecked() {
        return isChecked;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setGoodsGuid(String goodsGuid) {
        this.goodsGuid = goodsGuid;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMap(SCShoppingCartDownlineInfo map) {
        this.map = map;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public void setPriceAccpoints(long priceAccpoints) {
        this.priceAccpoints = priceAccpoints;
    }

    public void setPriceCurrency(long priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the wire layout the Parcel constructor expects: id, goodsGuid,
        // goodsName, num, priceAccpoints, priceCurrency, skuId, specImage, stockAmmount,
        // skusTypes, isChecked, channel, map.
        dest.writeString(this.id);
        dest.writeString(this.goodsGuid);
        dest.writeString(this.goodsName);
        dest.writeLong(this.num);
        dest.writeLong(this.priceAccpoints);
        dest.writeLong(this.priceCurrency);
        dest.writeString(this.skuId);
        dest.writeString(this.specImage);
        dest.writeLong(this.stockAmmount);
        dest.writeList(this.skusTypes);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.channel);
        dest.writeParcelable(this.map, flags);
    }
}
