package com.game.alarm.beans;

import java.util.List;

public class ActivityBean extends BaseBean {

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
        private List<Activity> data;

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

        public List<Activity> getData() {
            return data;
        }

        public void setData(List<Activity> data) {
            this.data = data;
        }

        public static class Activity {

            private String id;
            private String title;
            private String img;
            private String url;
            private String start_time;
            private String end_time;
            private String ico_end;
            private String ico_new;
            private String ico_hot;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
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

            public String getIco_end() {
                return ico_end;
            }

            public void setIco_end(String ico_end) {
                this.ico_end = ico_end;
            }

            public String getIco_new() {
                return ico_new;
            }

            public void setIco_new(String ico_new) {
                this.ico_new = ico_new;
            }

            public String getIco_hot() {
                return ico_hot;
            }

            public void setIco_hot(String ico_hot) {
                this.ico_hot = ico_hot;
            }
        }
    }
}
