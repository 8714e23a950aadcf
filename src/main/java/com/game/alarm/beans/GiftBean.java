package com.game.alarm.beans;

import java.util.List;

public class GiftBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int page;
        private int total_pages;
        private List<GiftList> data;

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

        public List<GiftList> getData() {
            return data;
        }

        public void setData(List<GiftList> data) {
            this.data = data;
        }
    }
}
