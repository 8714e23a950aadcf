package com.game.alarm.beans;

import java.util.List;

public class GameIntroBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String name;
        private String content;
        private List<String> images;
        private String changyan_sid;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public String getChangyan_sid() {
            return changyan_sid;
        }

        public void setChangyan_sid(String changyan_sid) {
            this.changyan_sid = changyan_sid;
        }
    }
}
