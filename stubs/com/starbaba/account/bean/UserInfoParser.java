// Stand-in for the maker's account SDK user parser, which can't be had: turns a UserInfo to and from JSON {userId, phone}.
package com.starbaba.account.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser {

    public static UserInfo fromJson(JSONObject json) {
        UserInfo user = new UserInfo();
        user.setUserId(json.optString("userId"));
        user.setPhone(json.optString("phone"));
        return user;
    }

    /** A null user gives "", which reads back as no user. */
    public static String toJsonString(UserInfo user) {
        if (user == null) {
            return "";
        }
        try {
            return new JSONObject().put("userId", user.getUserId()).put("phone", user.getPhone()).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
