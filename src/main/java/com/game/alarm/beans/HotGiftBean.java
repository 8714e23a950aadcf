package com.game.alarm.beans;

import java.util.List;

public class HotGiftBean extends BaseBean {

    private List<HotGift> data;

    public List<HotGift> getData() {
        return data;
    }

    public void setData(List<HotGift> data) {
        this.data = data;
    }

    public static class HotGift {

        private String id;
        private String cover;
        private String name;
        private String gift_num;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGift_num() {
            return gift_num;
        }

        public void setGift_num(String gift_num) {
            this.gift_num = gift_num;
        }
    }
}
