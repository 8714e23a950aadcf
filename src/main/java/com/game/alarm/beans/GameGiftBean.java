package com.game.alarm.beans;

import com.game.alarm.download.AppBeasBean;
import java.util.List;

public class GameGiftBean extends BaseBean {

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
        private List<GameGift> data;
        private GameBean game;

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

        public List<GameGift> getData() {
            return data;
        }

        public void setData(List<GameGift> data) {
            this.data = data;
        }

        public GameBean getGame() {
            return game;
        }

        public void setGame(GameBean game) {
            this.game = game;
        }

        public static class GameGift {

            private String id;
            private String name;
            private String gift;
            private String num;
            private String total;
            private int get;
            private String code;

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

            public String getGift() {
                return gift;
            }

            public void setGift(String gift) {
                this.gift = gift;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getTotal() {
                return total;
            }

            public void setTotal(String total) {
                this.total = total;
            }

            public int getGet() {
                return get;
            }

            public void setGet(int get) {
                this.get = get;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }

        public static class GameBean extends AppBeasBean {

            private String gift_new_num;
            private String gift_num;
            private String follow;

            public String getGift_new_num() {
                return gift_new_num;
            }

            public void setGift_new_num(String gift_new_num) {
                this.gift_new_num = gift_new_num;
            }

            public String getGift_num() {
                return gift_num;
            }

            public void setGift_num(String gift_num) {
                this.gift_num = gift_num;
            }

            public String getFollow() {
                return follow;
            }

            public void setFollow(String follow) {
                this.follow = follow;
            }
        }
    }
}
