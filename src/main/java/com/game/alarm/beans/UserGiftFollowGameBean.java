package com.game.alarm.beans;

import java.util.List;

public class UserGiftFollowGameBean extends BaseBean {

    private GameBeanInfo data;

    public GameBeanInfo getData() {
        return data;
    }

    public void setData(GameBeanInfo data) {
        this.data = data;
    }

    public static class GameBeanInfo {

        private int page;
        private int total_pages;
        private List<GameBean> data;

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

        public List<GameBean> getData() {
            return data;
        }

        public void setData(List<GameBean> data) {
            this.data = data;
        }

        public static class GameBean {

            private String game_id;
            private String name;
            private String cover;
            private String new_gift;
            private String gift_num;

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

            public String getNew_gift() {
                return new_gift;
            }

            public void setNew_gift(String new_gift) {
                this.new_gift = new_gift;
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
