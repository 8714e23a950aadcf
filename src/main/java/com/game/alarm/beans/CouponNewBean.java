package com.game.alarm.beans;

import java.io.Serializable;
import java.util.List;

public class CouponNewBean extends BaseBean {

    private CouponData data;

    public CouponData getData() {
        return data;
    }

    public void setData(CouponData data) {
        this.data = data;
    }

    public static class CouponData {

        private int page;
        private int total_pages;
        private List<DataInfo> data;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getTotal_pages() {
            return total_pages;
        }

        public void setTotal_pages(int total_pages) {
            this.total_pages = total_pages;
        }

        public List<DataInfo> getData() {
            return data;
        }

        public void setData(List<DataInfo> data) {
            this.data = data;
        }

        public static class DataInfo implements Serializable {

            private String game_id;
            private String name;
            private String cover;
            private String fee;
            private String start_time;
            private String end_time;
            private int type;
            private String lock_app;
            private String desc;
            private String method;

            public String getGame_id() {
                return game_id;
            }

            public void setGame_id(String game_id) {
                this.game_id = game_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getFee() {
                return fee;
            }

            public void setFee(String fee) {
                this.fee = fee;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getLock_app() {
                return lock_app;
            }

            public void setLock_app(String lock_app) {
                this.lock_app = lock_app;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getMethod() {
                return method;
            }

            public void setMethod(String method) {
                this.method = method;
            }
        }
    }
}
