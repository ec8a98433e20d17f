/*
 * Holds the fields of a WeChat profile, filled by a parser, and turns them into a request
 * parameter map.
 */
package com.milazo.scapp.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信用户信息：来自 ShareSDK 微信授权的用户信息，或服务器返回的 userWechats 元素。
 */
public class SCUserWechat {

    private String openid;
    private String unionid;
    private String nickname;
    private int sex;
    private String headimgurl;
    private String province;
    private String city;
    private String country;

    public String getNickname() {
        return nickname;
    }

    /**
     * 微信登录、绑定接口的请求参数。
     */
    public Map<String, Object> getReqeustParameter() {
        // All eight fields go in under their own names. HashMap keeps null strings as null values,
        // and sex is boxed as an Integer.
        Map<String, Object> map = new HashMap<>();
        map.put("openid", openid);
        map.put("unionid", unionid);
        map.put("nickname", nickname);
        map.put("sex", sex);
        map.put("headimgurl", headimgurl);
        map.put("province", province);
        map.put("city", city);
        map.put("country", country);
        return map;
    }
}
