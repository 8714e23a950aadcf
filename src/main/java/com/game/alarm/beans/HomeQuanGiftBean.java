/*
 * Wraps one UpdateGiftInfo payload that holds three strings, gift, explain and copywriter, each
 * with plain accessors. The data field stays null until setData is called.
 */
package com.game.alarm.beans;

public class HomeQuanGiftBean extends BaseBean {

    private UpdateGiftInfo data;

    public UpdateGiftInfo getData() {
        return data;
    }

    public void setData(UpdateGiftInfo data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an enclosing HomeQuanGiftBean instance.
     */
    public static class UpdateGiftInfo {

        private String gift;
        private String explain;
        private String copywriter;

        public String getCopywriter() {
            return copywriter;
        }

        public void setCopywriter(String copywriter) {
            this.copywriter = copywriter;
        }

        public String getGift() {
            return gift;
        }

        public void setGift(String gift) {
            this.gift = gift;
        }

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }
    }
}
