/*
 * Wraps one UserBean.UserInfo, set at construction and returned unchanged by getUserInfo, with no
 * null check.
 */
package com.game.alarm.event;

import com.game.alarm.beans.UserBean;

/**
 * 更新用户信息的通知
 */
public class UserChangedEvent {
    private UserBean.UserInfo userInfo;

    public UserChangedEvent(UserBean.UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserBean.UserInfo getUserInfo() {
        return userInfo;
    }
}
