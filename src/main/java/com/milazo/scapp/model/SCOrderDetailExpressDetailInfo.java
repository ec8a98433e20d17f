/*
 * Carries one tracking step of a shipment, a station text and its time as a string, and is
 * parcelled as those two strings in that order.
 */
package com.milazo.scapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SCOrderDetailExpressDetailInfo extends BaseInfo implements Parcelable {
    private String acceptStation;
    private String acceptTime;

    public SCOrderDetailExpressDetailInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes, station first and then time; changing one side
     * without the other would swap the values.
     */
    protected SCOrderDetailExpressDetailInfo(Parcel in) {
        acceptStation = in.readString();
        acceptTime = in.readString();
    }

    public static final Creator<SCOrderDetailExpressDetailInfo> CREATOR = new Creator<SCOrderDetailExpressDetailInfo>() {
        @Override
        public SCOrderDetailExpressDetailInfo createFromParcel(Parcel in) {
            return new SCOrderDetailExpressDetailInfo(in);
        }

        @Override
        public SCOrderDetailExpressDetailInfo[] newArray(int size) {
            return new SCOrderDetailExpressDetailInfo[size];
        }
    };

    public String getAcceptStation() {
        return acceptStation;
    }

    public void setAcceptStation(String acceptStation) {
        this.acceptStation = acceptStation;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(acceptStation);
        dest.writeString(acceptTime);
    }
}
