package com.game.alarm.event;

/**
 * 领取礼包成功的通知
 */
public class GiftGetEvent {
    private String giftId;
    private String code;
    private String num;
    private String type;

    public GiftGetEvent(String giftId, String code, String num, String type) {
        this.giftId = giftId;
        this.code = code;
        this.num = num;
        this.type = type;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getCode() {
        return code;
    }

    public String getNum() {
        return num;
    }

    public String getType() {
        return type;
    }
}
