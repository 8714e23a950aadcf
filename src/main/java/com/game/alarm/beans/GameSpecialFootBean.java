package com.game.alarm.beans;

import java.util.ArrayList;

public class GameSpecialFootBean extends BaseBean {

    private ArrayList<FootData> data;

    public ArrayList<FootData> getData() {
        return data;
    }

    public void setData(ArrayList<FootData> data) {
        this.data = data;
    }

    public static class FootData {

        private String id;
        private String name;
        private String img;
        private String total;
        private SmallImgBean images;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public SmallImgBean getImages() {
            return images;
        }

        public void setImages(SmallImgBean images) {
            this.images = images;
        }

        public static class SmallImgBean {

            private String icon_0;
            private String icon_1;
            private String icon_2;

            public String getIcon_0() {
                return icon_0;
            }

            public void setIcon_0(String icon_0) {
                this.icon_0 = icon_0;
            }

            public String getIcon_1() {
                return icon_1;
            }

            public void setIcon_1(String icon_1) {
                this.icon_1 = icon_1;
            }

            public String getIcon_2() {
                return icon_2;
            }

            public void setIcon_2(String icon_2) {
                this.icon_2 = icon_2;
            }
        }
    }
}
