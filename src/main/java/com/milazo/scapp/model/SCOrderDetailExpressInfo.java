/*
 * Describes a shipment's carrier code and name, tracking number, numeric status and its ordered
 * list of tracking steps. It is parcelled field by field, with the step list written last. The
 * nested Express interface holds constant tables that pair each carrier code with a display name
 * and a logo drawable.
 */
package com.milazo.scapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.milazo.scapp.R;

import java.util.ArrayList;

public class SCOrderDetailExpressInfo extends BaseInfo implements Parcelable {
    private String expressCode;
    private String expressName;
    private String expressNo;
    private int expressStatus;
    /**
     * Starts as an empty list so the parcel constructor has a list for readList to fill. setTraces
     * can still replace it, including with null.
     */
    private ArrayList<SCOrderDetailExpressDetailInfo> traces = new ArrayList<>();

    public SCOrderDetailExpressInfo() {
    }

    protected SCOrderDetailExpressInfo(Parcel in) {
        expressCode = in.readString();
        expressName = in.readString();
        expressNo = in.readString();
        expressStatus = in.readInt();
        // readList appends into the existing list using the step class's loader, and it must stay
        // after the status int to match writeToParcel.
        in.readList(traces, SCOrderDetailExpressDetailInfo.class.getClassLoader());
    }

    public static final Creator<SCOrderDetailExpressInfo> CREATOR = new Creator<SCOrderDetailExpressInfo>() {
        @Override
        public SCOrderDetailExpressInfo createFromParcel(Parcel in) {
            return new SCOrderDetailExpressInfo(in);
        }

        @Override
        public SCOrderDetailExpressInfo[] newArray(int size) {
            return new SCOrderDetailExpressInfo[size];
        }
    };

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public int getExpressStatus() {
        return expressStatus;
    }

    public void setExpressStatus(int expressStatus) {
        this.expressStatus = expressStatus;
    }

    public ArrayList<SCOrderDetailExpressDetailInfo> getTraces() {
        return traces;
    }

    public void setTraces(ArrayList<SCOrderDetailExpressDetailInfo> traces) {
        this.traces = traces;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(expressCode);
        dest.writeString(expressName);
        dest.writeString(expressNo);
        dest.writeInt(expressStatus);
        // The step list is written last, matching the constructor's final read.
        dest.writeList(traces);
    }

    /**
     * The three arrays are parallel: index i in each describes the same carrier, so index 0's
     * code, name and logo belong together. Adding or reordering a carrier means editing all three
     * at the same position. Interface fields are implicitly public static final, so these are
     * shared constants.
     */
    public interface Express {
        int expressStatus = 3;

        String expressCode[] = new String[]{
                "SF",
                "STO",
                "YTO",
                "HHTT",
                "YD",
                "ZTO",
                "EMS",
                "YZPY",
                "HTKY",
        };
        String expressName[] = new String[]{
                "顺丰",
                "申通",
                "圆通",
                "天天",
                "韵达",
                "中通",
                "EMS",
                "邮政",
                "百世",
        };
        int expressId[] = new int[]{
                R.mipmap.express_logo_shun_feng,
                R.mipmap.express_logo_shen_tong,
                R.mipmap.express_logo_yuan_tong,
                R.mipmap.express_logo_tian_tian,
                R.mipmap.express_logo_yun_da,
                R.mipmap.express_logo_zhong_tong,
                R.mipmap.express_logo_ems,
                R.mipmap.express_logo_you_zheng,
                R.mipmap.express_logo_bai_shi,
        };
    }
}
