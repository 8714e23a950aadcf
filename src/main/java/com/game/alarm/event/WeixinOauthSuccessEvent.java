package com.game.alarm.event;

/**
 * 微信授权成功的通知
 */
public class WeixinOauthSuccessEvent {
    private String code;

    public WeixinOauthSuccessEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
