package com.game.alarm.event;

/**
 * 微信支付结果的通知
 */
public class WeixinPaySuccessEvent {
    private int errCode;

    public WeixinPaySuccessEvent(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
