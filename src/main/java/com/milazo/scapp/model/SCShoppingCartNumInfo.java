/*
 * Pairs a cart item count with an update timestamp, and moves both through a Parcel as two longs.
 */
package com.milazo.scapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SCShoppingCartNumInfo extends BaseInfo implements Parcelable {

    public static final Creator<SCShoppingCartNumInfo> CREATOR = new Creator<SCShoppingCartNumInfo>() {
        @Override
        public SCShoppingCartNumInfo createFromParcel(Parcel in) {
            return new SCShoppingCartNumInfo(in);
        }

        @Override
        public SCShoppingCartNumInfo[] newArray(int size) {
            return new SCShoppingCartNumInfo[size];
        }
    };

    private long time;  // 最新的购物车更新的时间戳

    private long num;   // 最新的购物车中几件商品

    public SCShoppingCartNumInfo() {
    }

    /**
     * Reads num before time, the reverse of declaration order, to match writeToParcel. The two
     * must stay in step or the values swap.
     */
    protected SCShoppingCartNumInfo(Parcel in) {
        this.num = in.readLong();
        this.time = in.readLong();
    }

    public long getNum() {
        return num;
    }

    public long getTime() {
        return time;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.num);
        dest.writeLong(this.time);
    }
}
