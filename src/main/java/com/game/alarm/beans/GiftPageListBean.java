package com.game.alarm.beans;

import java.util.List;

public class GiftPageListBean extends BaseBean {

    private GiftPageList data;

    public GiftPageList getData() {
        return data;
    }

    public void setData(GiftPageList data) {
        this.data = data;
    }

    public static class GiftPageList {

        private int page;
        private int total_pages;
        private List<DataBean> data;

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

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {

            private String game_id;
            private String game_name;
            private String cover;
            private String package_name;
            private String new_gift_num;
            private String gift_num;
            private String follow;
            private boolean expanded;
            private List<GiftListsBean> gift_lists;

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

            public String getPackage_name() {
                return package_name;
            }

            public void setPackage_name(String package_name) {
                this.package_name = package_name;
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

            public String getFollow() {
                return follow;
            }

            public void setFollow(String follow) {
                this.follow = follow;
            }

            public boolean isExpanded() {
                return expanded;
            }

            public void setExpanded(boolean expanded) {
                this.expanded = expanded;
            }

            public List<GiftListsBean> getGift_lists() {
                return gift_lists;
            }

            public void setGift_lists(List<GiftListsBean> gift_lists) {
                this.gift_lists = gift_lists;
            }

            public static class GiftListsBean {

                private String gift_id;
                private String gift_name;
                private String gift_content;
                private String num;
                private String total;
                private String get;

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

                public String getGift_content() {
                    return gift_content;
                }

                public void setGift_content(String gift_content) {
                    this.gift_content = gift_content;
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

                public String getGet() {
                    return get;
                }

                public void setGet(String get) {
                    this.get = get;
                }
            }
        }
    }
}
