/*
 * Holds a user's accumulated points record, its time strings and a check-in flag, and moves it
 * between Android components as a Parcel. The Parcel constructor, reached through CREATOR, reads
 * values in the sequence writeToParcel writes them, so the two must change together.
 */
package com.milazo.scapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SCMyPointInfo implements Parcelable {
    private String id;//此为用户拥有的累计积分详情ID,
    private String user_id;//此为用户ID,
    private long accumulate_points;//用户的累计积分
    private String accpoints_first_time;//用户第一次积分时间
    private String created_at;//创建时间
    private String updated_at;//修改时间
    /**
     * Defaults to false for a new instance and travels as the last byte of the Parcel, 1 for true
     * and 0 for false.
     */
    private boolean isCheckIn;

    public SCMyPointInfo() {
    }

    /**
     * Order is id, user_id, accumulate_points as a long, the three time strings, then the check-in
     * byte. Reading one slot out of step shifts every value after it.
     */
    protected SCMyPointInfo(Parcel in) {
        id = in.readString();
        user_id = in.readString();
        accumulate_points = in.readLong();
        accpoints_first_time = in.readString();
        created_at = in.readString();
        updated_at = in.readString();
        // Any nonzero byte reads back as true.
        isCheckIn = in.readByte() != 0;
    }

    public static final Creator<SCMyPointInfo> CREATOR = new Creator<SCMyPointInfo>() {
        @Override
        public SCMyPointInfo createFromParcel(Parcel in) {
            return new SCMyPointInfo(in);
        }

        @Override
        public SCMyPointInfo[] newArray(int size) {
            return new SCMyPointInfo[size];
        }
    };

    public String getAccpoints_first_time() {
        return accpoints_first_time;
    }

    public long getAccumulate_points() {
        return accumulate_points;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getId() {
        return id;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getUser_id() {
        return user_id;
    }

    public boolean isCheckIn() {
        return isCheckIn;
    }

    public void setAccpoints_first_time(String accpoints_first_time) {
        this.accpoints_first_time = accpoints_first_time;
    }

    public void setAccumulate_points(long accumulate_points) {
        this.accumulate_points = accumulate_points;
    }

    public void setCheckIn(boolean checkIn) {
        isCheckIn = checkIn;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(user_id);
        dest.writeLong(accumulate_points);
        dest.writeString(accpoints_first_time);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        dest.writeByte((byte) (isCheckIn ? 1 : 0));
    }
}
