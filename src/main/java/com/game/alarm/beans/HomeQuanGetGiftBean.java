/*
 * Wraps a QuanGetGiftInfo payload on top of BaseBean; QuanGetGiftInfo declares no fields of its
 * own.
 */
package com.game.alarm.beans;

public class HomeQuanGetGiftBean extends BaseBean {

    private QuanGetGiftInfo data;

    public QuanGetGiftInfo getData() {
        return data;
    }

    public void setData(QuanGetGiftInfo data) {
        this.data = data;
    }

    public static class QuanGetGiftInfo {
    }
}
