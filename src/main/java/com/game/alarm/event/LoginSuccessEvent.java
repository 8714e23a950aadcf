/*
 * Empty marker object whose type alone carries the meaning, with no fields.
 */
package com.game.alarm.event;

/**
 * 登录成功后的通知
 */
public class LoginSuccessEvent {

    public LoginSuccessEvent() {
    }
}
