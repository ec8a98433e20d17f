/*
 * Describes one "hot" list entry, such as a chat room, activity or live item, with room details,
 * hosts and a creator user, and is passed between Android components as a Parcelable. Two
 * numbering schemes meet here. hotType holds the 0–2 codes, and getHotSubType turns them into the
 * 1–3 display types, while HOT_TYPE_NONETWORK marks a placeholder entry and stays fixed. getTitle
 * and getUser fill their missing values from subject and the first host on first read and keep the
 * result.
 */
package com.milazo.scapp.model.APIV2;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltelix.network.annotation.parse.ParseAnnotation;

import java.util.ArrayList;

/**
 * 描述: 热门信息
 */
public class SCHotInfo implements Parcelable {
    private String  title;      //聊天室名字
    /**
     * Starts at HOT_TYPE_Empty (0), which is also the HotTypeChatRoom code. A new object therefore
     * reports HOT_TYPE_ChatRoom from getHotSubType.
     */
    private int     hotType = HOT_TYPE_Empty;

    //附属属性
    private SCJierInfo  user;
    private String      creationdate;//创建时间
    /**
     * The annotation ties this field to the key "description" rather than to the field name.
     */
    @ParseAnnotation.ParseField(key = "description")
    private String desc;    //描述
    private ArrayList<SCJierInfo> housekeeperList;  //主持人列表
    private int         maxusers = 0;   //最大用户
    private String      name;   //英文名称
    private String      naturalname;  //房间名称
    private int         roomid = 0;     //房间id
    private int         serviceid = 0;  //服务id
    private String      subject;        //活动主题

    /**
     * Package-private and not parceled, so after unparceling it is 0 and gets recomputed from
     * hotType.
     */
    int hotSubType = HOT_TYPE_Empty;


    /**
     * Display sub-types. HOT_TYPE_COUNT is the count of the five values 0–4, for example a number
     * of view types.
     */
    public static final int HOT_TYPE_Empty = 0;
    public static final int HOT_TYPE_ChatRoom = 1;
    public static final int HOT_TYPE_Activities = 2;
    public static final int HOT_TYPE_Live = 3;
    public static final int HOT_TYPE_NONETWORK = 4;
    public static final int HOT_TYPE_COUNT = 5;

    /**
     * Codes stored in hotType. Each is one lower than the matching HOT_TYPE_* display value.
     */
    private static final int HotTypeChatRoom = 0;
    private static final int HotTypeActivities = 1;
    private static final int HotTypeLive = 2;


    public SCHotInfo() {
    }

    public String getCreationdate() {
        return creationdate;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * A sub-type set to NONETWORK is returned unchanged. Otherwise hotType is mapped, for example
     * hotType 1 gives HOT_TYPE_Activities (2). An unknown hotType such as 7 leaves the previous
     * hotSubType in place, which is HOT_TYPE_Empty by default.
     */
    public int getHotSubType() {
        if (hotSubType == HOT_TYPE_NONETWORK) {
            return hotSubType;
        }
        switch (hotType) {
            case HotTypeChatRoom:
                hotSubType = HOT_TYPE_ChatRoom;
                break;
            case HotTypeActivities:
                hotSubType = HOT_TYPE_Activities;
                break;
            case HotTypeLive:
                hotSubType = HOT_TYPE_Live;
                break;
            default:
        }
        return hotSubType;
    }

    public int getHotType() {
        return hotType;
    }

    public ArrayList<SCJierInfo> getHousekeeperList() {
        return housekeeperList;
    }

    public int getMaxusers() {
        return maxusers;
    }

    public String getName() {
        return name;
    }

    public String getNaturalname() {
        return naturalname;
    }

    public int getRoomid() {
        return roomid;
    }

    public int getServiceid() {
        return serviceid;
    }

    public String getSubject() {
        return subject;
    }

    public String getTitle() {
        // Falls back to subject and stores it. Later changes to subject do not change a title that
        // has already been read.
        if (title == null) {
            title = subject;
        }
        return title;
    }

    public SCJierInfo getUser() {
        if (user == null) {
            // Uses the first host as the user when none was set. The choice is cached, so later
            // list changes have no effect.
            if (housekeeperList != null && housekeeperList.size() > 0) {
                user = housekeeperList.get(0);
            }
        }
        return user;
    }

    public void setCreationdate(String creationdate) {
        this.creationdate = creationdate;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setHotSubType(int hotSubType) {
        this.hotSubType = hotSubType;
    }

    public void setHotType(int hotType) {
        this.hotType = hotType;
    }

    public void setHousekeeperList(ArrayList<SCJierInfo> housekeeperList) {
        this.housekeeperList = housekeeperList;
    }

    public void setMaxusers(int maxusers) {
        this.maxusers = maxusers;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNaturalname(String naturalname) {
        this.naturalname = naturalname;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public void setServiceid(int serviceid) {
        this.serviceid = serviceid;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser(SCJierInfo user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "SCHotInfo{" +
                "title='" + title + '\'' +
                ", hotType=" + hotType +
                ", user=" + user +
                ", creationdate='" + creationdate + '\'' +
                ", desc='" + desc + '\'' +
                ", housekeeperList=" + housekeeperList +
                ", maxusers=" + maxusers +
                ", name='" + name + '\'' +
                ", naturalname='" + naturalname + '\'' +
                ", roomid=" + roomid +
                ", serviceid=" + serviceid +
                ", subject='" + subject + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // hotSubType is not written, so a NONETWORK marker does not survive parceling. The order
        // must match the Parcel constructor.
        dest.writeString(this.title);
        dest.writeInt(this.hotType);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.creationdate);
        dest.writeString(this.desc);
        // writeTypedList of null reads back as null through createTypedArrayList, so a missing
        // host list stays missing.
        dest.writeTypedList(this.housekeeperList);
        dest.writeInt(this.maxusers);
        dest.writeString(this.name);
        dest.writeString(this.naturalname);
        dest.writeInt(this.roomid);
        dest.writeInt(this.serviceid);
        dest.writeString(this.subject);
    }

    protected SCHotInfo(Parcel in) {
        this.title = in.readString();
        this.hotType = in.readInt();
        this.user = in.readParcelable(SCJierInfo.class.getClassLoader());
        this.creationdate = in.readString();
        this.desc = in.readString();
        this.housekeeperList = in.createTypedArrayList(SCJierInfo.CREATOR);
        this.maxusers = in.readInt();
        this.name = in.readString();
        this.naturalname = in.readString();
        this.roomid = in.readInt();
        this.serviceid = in.readInt();
        this.subject = in.readString();
    }

    public static final Creator<SCHotInfo> CREATOR = new Creator<SCHotInfo>() {
        @Override
        public SCHotInfo createFromParcel(Parcel source) {
            return new SCHotInfo(source);
        }

        @Override
        public SCHotInfo[] newArray(int size) {
            return new SCHotInfo[size];
        }
    };
}
