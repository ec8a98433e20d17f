/*
 * Turns incoming XMPP messages into chat entries and carries them across Android components as
 * Parcelables. convertXmppMessage takes the sender metadata from a JSON string in a custom
 * "msgext" extension. The body becomes the content. Direction comes from comparing the sender with
 * the logged-in user, and admin status from membership in the given admin list. The remaining
 * fields (display time label, show-timestamp flag) are only filled through setters and kept across
 * parceling.
 */
package com.milazo.scapp.model.APIV2;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.util.chat.MessageSenderExtension;
import com.milazo.scapp.util.LogUtil2;

import java.util.List;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 聊天消息
 */
public class SCChatMessage implements Parcelable {
    /**
     * Created on demand by getSender, so convertXmppMessage can set sender fields without
     * allocating one first.
     */
    private SCJierInfo  sender;
    private String      content;
    /**
     * New messages default to comment (1). convertXmppMessage switches to admin (0) only for
     * senders in the admin list.
     */
    private int         chatType = ChatTypeComment;//聊天类型 分为管理员 0 和 评论 1

    private int         messageType = MessageTypeWords;    //消息类型
    private int         sourceType  = SourceTypeReceive;

    //扩展
    private String  timestamp;//时间
    private String  disPlayTimeLabel;
    /**
     * Boxed, so it can stay null. It is parceled with writeValue/readValue so null survives the
     * round trip.
     */
    private Boolean bShowTimestamp;

    private static final String TAG = SCChatMessage.class.getSimpleName();
    private static final int ChatTypeAdmin = 0;
    private static final int ChatTypeComment = 1;

    private static final int MessageTypeWords = 0;
    private static final int MessageTypeEmoji = 1;
    private static final int MessageTypeImage = 2;

    public static final int SourceTypeReceive = 0;
    public static final int SourceTypeSend = 1;


    /**
     * Returns null when the "msgext" extension is missing or its JSON text is empty. Once the JSON
     * parses, the message object already exists. A later JSONException from getString on a missing
     * key is only logged, and the message is returned with whatever was filled in up to that
     * point. Example: if msgextsender equals the current user's guid and is also in listadmin, the
     * result has sourceType 1 (send) and chatType 0 (admin).
     */
    public static SCChatMessage convertXmppMessage(Message message, String location, List<String> listadmin) {
        MessageSenderExtension extension = (MessageSenderExtension) message.getExtension("msgext", "xmpp:msgext:extension");
        if (extension != null) {
            String tempContent = extension.getSenderName();
            if (!TextUtils.isEmpty(tempContent)) {
                LogUtil2.error(TAG, "接收到新消息 正在转化。。。" + message.toString() + "content ext ->: "+ tempContent);
                SCChatMessage tempMsg = null;
                try {
                    JSONObject jsonObject = new JSONObject(tempContent);
                        // Content, chat type and direction are reset to defaults here, before any
                        // JSON key is read, so even a partly parsed message has them.
                        tempMsg = new SCChatMessage();
                        tempMsg.setContent(message.getBody());
                        // 1 is the value of ChatTypeComment.
                        tempMsg.setChatType(1);
                        tempMsg.setSourceType(SourceTypeReceive);
                        tempMsg.setMessageType(MessageTypeWords);
                        SCUserInfo tempuserInfo = SCUserManager.getInstance().getUserInfo();
                        String msgextSender = jsonObject.getString("msgextsender");
                        if (!TextUtils.isEmpty(msgextSender)) {
                            tempMsg.getSender().setIdString(msgextSender);
                            // Marks the message as sent by this device's user. With no logged-in
                            // user it stays a received message.
                            if (tempuserInfo != null && tempuserInfo.getGuid().equals(msgextSender)) {
                                tempMsg.setSourceType(SourceTypeSend);
                            }
                            // A null admin list leaves every message as a comment.
                            if (listadmin != null) {
                                if (listadmin.contains(msgextSender)) {
                                    tempMsg.setChatType(ChatTypeAdmin);
                                }
                            }
                        }
                        String temp = jsonObject.getString("msgextdisplayname");
                        if (!TextUtils.isEmpty(temp)) {
                            tempMsg.getSender().setName(temp);
                        }
                        temp = jsonObject.getString("msgexttime");
                        if (!TextUtils.isEmpty(temp)) {
                            tempMsg.setTimestamp(temp);
                        }
                        temp = jsonObject.getString("msgextheader");
                        if (!TextUtils.isEmpty(temp)) {
                            tempMsg.getSender().setAvatar(temp);
                        }
                        LogUtil2.error(TAG, "消息转换结束 ：" + tempMsg);

                } catch (JSONException e) {
                    LogUtil2.error(TAG, "消息转换异常");
                    e.printStackTrace();
                }
                // Null only if the JSON text itself failed to parse.
                return tempMsg;

            } else {
                LogUtil2.error(TAG, "消息中没有扩展内容为空，未解析成功，直接丢弃 tostring - >:"+ message.toString() + " body ->:"+ message.getBody());
                return null;
            }

        }
        LogUtil2.error(TAG, "消息中没有扩展内容，直接丢弃 tostring - >:"+ message.toString() + " body ->:"+ message.getBody());
        return null;
    }

    public SCChatMessage() {
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDisPlayTimeLabel() {
        return disPlayTimeLabel;
    }

    public void setDisPlayTimeLabel(String disPlayTimeLabel) {
        this.disPlayTimeLabel = disPlayTimeLabel;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    /**
     * Never returns null. After setSender(null), the next call installs a fresh empty sender.
     */
    public SCJierInfo getSender() {
        if (sender == null) {
            sender = new SCJierInfo();
        }
        return sender;
    }

    public void setSender(SCJierInfo sender) {
        this.sender = sender;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Boolean getbShowTimestamp() {
        return bShowTimestamp;
    }

    public void setbShowTimestamp(Boolean bShowTimestamp) {
        this.bShowTimestamp = bShowTimestamp;
    }

    @Override
    public String toString() {
        return "SCChatMessage{" +
                "sender=" + sender +
                ", content='" + content + '\'' +
                ", chatType=" + chatType +
                ", messageType=" + messageType +
                ", sourceType=" + sourceType +
                ", timestamp='" + timestamp + '\'' +
                ", disPlayTimeLabel='" + disPlayTimeLabel + '\'' +
                ", bShowTimestamp=" + bShowTimestamp +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly.
        dest.writeParcelable(this.sender, flags);
        dest.writeString(this.content);
        dest.writeInt(this.chatType);
        dest.writeInt(this.messageType);
        dest.writeInt(this.sourceType);
        dest.writeString(this.timestamp);
        dest.writeString(this.disPlayTimeLabel);
        dest.writeValue(this.bShowTimestamp);
    }

    protected SCChatMessage(Parcel in) {
        // A null sender is written as null and read back as null. getSender then replaces it
        // lazily.
        this.sender = in.readParcelable(SCJierInfo.class.getClassLoader());
        this.content = in.readString();
        this.chatType = in.readInt();
        this.messageType = in.readInt();
        this.sourceType = in.readInt();
        this.timestamp = in.readString();
        this.disPlayTimeLabel = in.readString();
        this.bShowTimestamp = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<SCChatMessage> CREATOR = new Creator<SCChatMessage>() {
        @Override
        public SCChatMessage createFromParcel(Parcel source) {
            return new SCChatMessage(source);
        }

        @Override
        public SCChatMessage[] newArray(int size) {
            return new SCChatMessage[size];
        }
    };
}
