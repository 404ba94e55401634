/*
 * Holds a user record as public string fields with getters and setters, is Java-serializable, and
 * converts the VIP date text into a Date.
 */
package com.telsavan.mslib.userinfolib;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class UserInfoEntity implements Serializable {
    /**
     * _id is reachable through two accessor pairs, getUserId/setUserId and get_id/set_id, and both
     * read and write this same field.
     */
    public String name ,_id ,avatar ,channelId ,wxOpenid ,vipDate ,createdAt ,updatedAt ,loginType;

    public String getAvatar() {
        return avatar;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getName() {
        return name;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUserId() {
        return _id;
    }

    public Date getVipDataTime() {

        try {
            // A fresh SimpleDateFormat is built on every call because that class is not safe to
            // share between threads; the pattern expects milliseconds and a literal Z.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.SIMPLIFIED_CHINESE);
            // The Z is matched as plain text, so setting UTC here is what makes the parsed instant
            // UTC rather than the device zone.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d= sdf.parse(vipDate);
            return d;
        }catch (Throwable e){
            // Any failure, including a null or malformed vipDate, gives the epoch Date(0) instead
            // of an exception, so such a value sorts before any real date.
            return new Date(0);
        }
    }

    public String getVipDate() {
        return vipDate;
    }

    public String getWxOpenid() {
        return wxOpenid;
    }

    public String get_id() {
        return _id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserId(String userId) {
        this._id = userId;
    }

    public void setVipDate(String vipDate) {
        this.vipDate = vipDate;
    }

    public void setWxOpenid(String wxOpenid) {
        this.wxOpenid = wxOpenid;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
