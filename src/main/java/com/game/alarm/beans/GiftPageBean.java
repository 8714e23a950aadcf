package com.game.alarm.beans;

import java.util.List;

public class GiftPageBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<SlidesBean> slides;
        private List<InstallGameBean> install_game;

        public List<SlidesBean> getSlides() {
            return slides;
        }

        public void setSlides(List<SlidesBean> slides) {
            this.slides = slides;
        }

        public List<InstallGameBean> getInstall_game() {
            return install_game;
        }

        public void setInstall_game(List<InstallGameBean> install_game) {
            this.install_game = install_game;
        }

        public static class SlidesBean {

            private String gift_id;
            private String gift_name;
            private String game_name;
            private String cover;

            public String getGift_id() {
                return gift_id;
            }

            public void setGift_id(String gift_id) {
                this.gift_id = gift_id;
            }

            public String getGift_name() {
                return gift_name;
            }

            public void setGift_name(String gift_name) {
                this.gift_name = gift_name;
            }

            public String getGame_name() {
                return game_name;
            }

            public void setGame_name(String game_name) {
                this.game_name = game_name;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }
        }

        public static class InstallGameBean {

            private String game_id;
            private String game_name;
            private String cover;
            private String new_gift_num;
            private String gift_num;

            public String getGame_id() {
                return game_id;
            }

            public void setGame_id(String game_id) {
                this.game_id = game_id;
            }

            public String getGame_name() {
                return game_name;
            }

            public void setGame_name(String game_name) {
                this.game_name = game_name;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getNew_gift_num() {
                return new_gift_num;
            }

            public void setNew_gift_num(String new_gift_num) {
                this.new_gift_num = new_gift_num;
            }

            public String getGift_num() {
                return gift_num;
            }

            public void setGift_num(String gift_num) {
                this.gift_num = gift_num;
            }
        }
    }
}
