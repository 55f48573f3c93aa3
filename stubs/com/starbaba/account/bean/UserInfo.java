// Stand-in for the maker's account SDK user bean, which can't be had: holds the signed-in user's id and phone.
package com.starbaba.account.bean;

public class UserInfo {
    private String userId;
    private String phone;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
