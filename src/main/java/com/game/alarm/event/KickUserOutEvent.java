package com.game.alarm.event;

/**
 * 用户被踢下线的通知
 */
public class KickUserOutEvent {
    private String msg;

    public KickUserOutEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
