/*
 * Holds one chat-history message with its id, sender id, nickname, avatar, creation date, text and
 * send/receive direction, and can travel between Android components as a Parcelable. The direction
 * is not trusted from the stored field. Each call to getSourceType recomputes it by comparing the
 * sender id with the currently logged-in user from SCUserManager.
 */
package com.milazo.scapp.model.APIV2;

import android.os.Parcel;
import android.os.Parcelable;

import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;

public class ChatHisMsg implements Parcelable{
    private long        messageid;
    private String      userId;
    private String      nickName;
    private String      userface;
    private String      creationdate;
    private String      content;


    /**
     * Defaults to receive. getSourceType overwrites it on every read, so a value from
     * setSourceType or a parcel only lasts until the next read.
     */
    private int         sourceType = SourceTypeReceive;


    public static final int SourceTypeReceive = 0;
    public static final int SourceTypeSend = 1;

    public ChatHisMsg() {
    }

    public String getContent() {
        return content;
    }

    public String getCreationdate() {
        return creationdate;
    }

    public long getMessageid() {
        return messageid;
    }

    public String getNickName() {
        return nickName;
    }

    public int getSourceType() {
        // If the sender is the current user, the result is SourceTypeSend (1). Otherwise,
        // including when nobody is logged in, it is SourceTypeReceive (0).
        sourceType = isMySelf()? SourceTypeSend:SourceTypeReceive;
        return sourceType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserface() {
        return userface;
    }

    /**
     * Returns false rather than null when there is no current user or no userId. The comparison
     * uses the logged-in user's guid, so its result can change after login or logout.
     */
    public Boolean isMySelf(){
        SCUserInfo tempInfo = SCUserManager.getInstance().getUserInfo();
        return tempInfo != null && userId != null && userId.equals(tempInfo.getGuid());
    }
    public void setContent(String content) {
        this.content = content;
    }

    public void setCreationdate(String creationdate) {
        this.creationdate = creationdate;
    }

    public void setMessageid(long messageid) {
        this.messageid = messageid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserface(String userface) {
        this.userface = userface;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field.
        // Reordering either side shifts every later value.
        dest.writeLong(this.messageid);
        dest.writeString(this.userId);
        dest.writeString(this.nickName);
        dest.writeString(this.userface);
        dest.writeString(this.creationdate);
        dest.writeString(this.content);
        dest.writeInt(this.sourceType);
    }

    protected ChatHisMsg(Parcel in) {
        this.messageid = in.readLong();
        this.userId = in.readString();
        this.nickName = in.readString();
        this.userface = in.readString();
        this.creationdate = in.readString();
        this.content = in.readString();
        this.sourceType = in.readInt();
    }

    public static final Creator<ChatHisMsg> CREATOR = new Creator<ChatHisMsg>() {
        @Override
        public ChatHisMsg createFromParcel(Parcel source) {
            return new ChatHisMsg(source);
        }

        @Override
        public ChatHisMsg[] newArray(int size) {
            return new ChatHisMsg[size];
        }
    };
}
