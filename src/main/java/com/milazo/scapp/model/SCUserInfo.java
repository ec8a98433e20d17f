/*
 * Holds one user's profile as an ORMLite row in table userInfo, keyed by guid, plus session values
 * that live only in memory. Only fields marked @DatabaseField become columns; token, expiryTime,
 * the counters, introduction, birthday, address, password and unreadCountAmount are not stored.
 * WeChat bindings are kept as raw JSON array text in userWechats and are turned into SCUserWechat
 * objects on each call to getUserWechatInfos. getNickname uses those parsed objects to fill a
 * missing nickname, and getEncryptionPhone returns a masked copy of the phone.
 */
package com.milazo.scapp.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.peltelix.network.annotation.parse.ParseAnnotation;
import com.peltelix.network.parse.parse.json.JsonParseHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Rows are written through DBHelper.updateUser and removed through delUserInfo by SCUserManager,
 * which holds the current instance.
 */
@DatabaseTable(tableName = "userInfo")
public class SCUserInfo implements Serializable {
    /**
     * Primary key column (id = true, not generated), so its value must come from the caller or
     * from parsed data rather than from the database.
     */
    @DatabaseField(id = true)
    private String guid;

    @DatabaseField
    private Date created_at;

    //用户手机号码
    @DatabaseField
    private String phone;

    @DatabaseField
    private String backupPhone;

    @DatabaseField
    private String corporation;

    @DatabaseField
    private String email;

    @DatabaseField
    private String gender;

    @DatabaseField
    private String homePhone;

    @DatabaseField
    private String location;

    @DatabaseField
    private String nickname;

    //用户姓名
    @DatabaseField
    private String name;

    @DatabaseField
    private String officePhone;

    @DatabaseField
    private String realName;

    @DatabaseField
    private String receivingAddr;

    @DatabaseField
    private String sname;

    @DatabaseField
    private String source;

    @DatabaseField
    private String headPortrait;

    /**
     * Raw JSON array text, one element per bound WeChat account, stored as a plain string column
     * and parsed only by getUserWechatInfos. Logout sets it to an empty string, which that method
     * treats as no accounts.
     */
    @DatabaseField
    @ParseAnnotation.ParseField(key = "userWechats")
    private String userWechats;

    /**
     * 自定义token， 用于计算超时时间
     */
    private String token;

    /**
     * SCUserManager.login writes this to preferences as the token's invalid time, and
     * getTokenStatus compares it there with the current epoch second, so it is expected in
     * seconds.
     */
    private long expiryTime;

    private long customerNumber = 0;

    private String introduction;

    private long followersCount = 0;
    private long friendsCount = 0;
    private long favoritesCount = 0;

    private String birthday;

    private String address;
    // ================= 临时字段，用于保存用户登录状态下临时数据保存，不在数据库中存储
    @ParseAnnotation.ParseIgnoreField
    private String password;

    private long unreadCountAmount = 0;

    public String getGuid() {
        return this.guid;
    }

    public String getPhone() {
        return this.phone;
    }

    /**
     * Keeps the first three characters, adds four asterisks, then appends everything from index 7
     * on. For 13812345678 the result is 138****5678. A seven-character value such as 1234567 gives
     * 123****. Anything shorter is returned unchanged, and null or empty gives an empty string.
     */
    public String getEncryptionPhone() {
        if (TextUtils.isEmpty(this.phone)) {
            return "";
        }
        if (this.phone.length() >= 7) {
            return (this.phone.substring(0, 3) + "****" + this.phone.substring(7, this.phone.length()));
        } else {
            return this.phone;
        }

    }

    public String getName() {
        return this.name;
    }

    public String getCorporation() {
        return this.corporation;
    }

    public Date getCreated_at() {
        return this.created_at;
    }

    public String getSname() {
        return this.sname;
    }

    public String getRealName() {
        return this.realName;
    }

    public String getOfficePhone() {
        return this.officePhone;
    }

    public String getSource() {
        return this.source;
    }

    public String getReceivingAddr() {
        return this.receivingAddr;
    }

    public String getHeadPortrait() {
        return this.headPortrait;
    }

    /**
     * Builds a new list on every call by parsing userWechats, so editing the returned list does
     * not change the stored text. Each array element is read as a string and handed to
     * JsonParseHelper to build an SCUserWechat.
     */
    public ArrayList<SCUserWechat> getUserWechatInfos() {
        ArrayList<SCUserWechat> list = new ArrayList<>();
        try {
            JsonParseHelper parseHelper = new JsonParseHelper();

            // Null or empty text yields an empty list, never null.
            if (!TextUtils.isEmpty(this.getUserWechats())) {
                // If the text is not a JSON array, this throws and the empty list is returned. A
                // JSONException from getString later ends the loop but keeps the elements already
                // added.
                JSONArray array = new JSONArray(this.getUserWechats());
                for (int i = 0; i < array.length(); i += 1) {
                    SCUserWechat wechat = null;
                    String str = array.getString(i);
                    // A failure on one element only skips that element; the remaining elements are
                    // still tried.
                    try {
                        wechat = (SCUserWechat) parseHelper.doParse(str, SCUserWechat.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (wechat != null) {
                        list.add(wechat);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getUserWechats() {
        return userWechats;
    }

    public void setUserWechats(String userWechats) {
        this.userWechats = userWechats;
    }

    public String getGender() {
        return this.gender;
    }

    public String getHomePhone() {
        return this.homePhone;
    }

    public String getLocation() {
        return this.location;
    }

    public String getBackupPhone() {
        return this.backupPhone;
    }

    public String getEmail() {
        return this.email;
    }

    /**
     * SCUserManager.login sets this to null before the user is saved.
     */
    public String getPassword() {
        return this.password;
    }

    public String getToken() {
        return this.token;
    }

    public long getExpiryTime() {
        return this.expiryTime;
    }

    public long getCustomerNumber() {
        return this.customerNumber;
    }

    public String getIntroduction() {
        return introduction;
    }

    public long getFollowersCount() {
        return followersCount;
    }

    public long getFriendsCount() {
        return friendsCount;
    }

    public long getFavoritesCount() {
        return favoritesCount;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public long getUnreadCountAmount() {
        return unreadCountAmount;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCorporation(String corporation) {
        this.corporation = corporation;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setOfficePhone(String officePhone) {
        this.officePhone = officePhone;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setReceivingAddr(String receivingAddr) {
        this.receivingAddr = receivingAddr;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setBackupPhone(String backupPhone) {
        this.backupPhone = backupPhone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }

    public void setCustomerNumber(long customerNumber) {
        this.customerNumber = customerNumber;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setFollowersCount(long followersCount) {
        this.followersCount = followersCount;
    }

    public void setFriendsCount(long friendsCount) {
        this.friendsCount = friendsCount;
    }

    public void setFavoritesCount(long favoritesCount) {
        this.favoritesCount = favoritesCount;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Fills the nickname field lazily. When it is empty, it takes the first non-empty nickname
     * among the parsed WeChat accounts, otherwise the phone. The value is written back, so later
     * calls skip the parsing and a later save stores it in the nickname column. If the phone is
     * empty as well, the field stays empty and the lookup runs again on each call.
     */
    public String getNickname() {
        if (TextUtils.isEmpty(nickname)) {
            for (SCUserWechat wechat : getUserWechatInfos()) {
                String str = wechat.getNickname();
                if (!TextUtils.isEmpty(str)) {
                    this.nickname = str;
                    break;
                }
            }

            if (TextUtils.isEmpty(this.nickname)) {
                this.nickname = this.phone;
            }
        }
        return this.nickname;
    }


    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUnreadCountAmount(long unreadCountAmount) {
        this.unreadCountAmount = unreadCountAmount;
    }

    @Override
    public String toString() {
        // Lists every field except password. nickname is read straight from the field, so it can
        // print null where getNickname would supply a fallback.
        return "SCUserInfo{guid='" + this.guid + '\''
                + ", created_at=" + this.created_at
                + ", phone='" + this.phone + '\''
                + ", backupPhone='" + this.backupPhone + '\''
                + ", corporation='" + this.corporation + '\''
                + ", email='" + this.email + '\''
                + ", gender='" + this.gender + '\''
                + ", homePhone='" + this.homePhone + '\''
                + ", location='" + this.location + '\''
                + ", nickname='" + this.nickname + '\''
                + ", name='" + this.name + '\''
                + ", officePhone='" + this.officePhone + '\''
                + ", realName='" + this.realName + '\''
                + ", receivingAddr='" + this.receivingAddr + '\''
                + ", sname='" + this.sname + '\''
                + ", source='" + this.source + '\''
                + ", headPortrait='" + this.headPortrait + '\''
                + ", userWechats='" + this.userWechats + '\''
                + ", token='" + this.token + '\''
                + ", expiryTime=" + this.expiryTime
                + ", customerNumber=" + this.customerNumber
                + ", introduction='" + this.introduction + '\''
                + ", followersCount=" + this.followersCount
                + ", friendsCount=" + this.friendsCount
                + ", favoritesCount=" + this.favoritesCount
                + ", birthday='" + this.birthday + '\''
                + ", address='" + this.address + '\''
                + ", unreadCountAmount=" + this.unreadCountAmount
                + '}';
    }

}
