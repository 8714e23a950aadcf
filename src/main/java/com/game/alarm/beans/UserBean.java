package com.game.alarm.beans;

import java.io.Serializable;
import java.util.HashSet;

public class UserBean extends BaseBean {

    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }

    public static class UserInfo implements Serializable {

        private String uid;
        private String token;
        private String uidcode;
        private String username;
        private String username_edit;
        private String mobile;
        private String avatar;
        private String nickname;
        private int gender;
        private String birthday;
        private String real_name;
        private String card_no;
        private String balance;
        private String gift;
        private String coupon;
        private String point;
        private String notes;
        private String follow_game_ids;
        // 已预约的游戏id，只在客户端记录
        private HashSet<String> expectIds = new HashSet<>();

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUidcode() {
            return uidcode;
        }

        public void setUidcode(String uidcode) {
            this.uidcode = uidcode;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUsername_edit() {
            return username_edit;
        }

        public void setUsername_edit(String username_edit) {
            this.username_edit = username_edit;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getCard_no() {
            return card_no;
        }

        public void setCard_no(String card_no) {
            this.card_no = card_no;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getGift() {
            return gift;
        }

        public void setGift(String gift) {
            this.gift = gift;
        }

        public String getCoupon() {
            return coupon;
        }

        public void setCoupon(String coupon) {
            this.coupon = coupon;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public String getNotes() {
            return notes;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public String getFollow_game_ids() {
            return follow_game_ids;
        }

        public void setFollow_game_ids(String follow_game_ids) {
            this.follow_game_ids = follow_game_ids;
        }

        public HashSet<String> getExpectIds() {
            if (expectIds == null) {
                expectIds = new HashSet<>();
            }
            return expectIds;
        }
    }
}
