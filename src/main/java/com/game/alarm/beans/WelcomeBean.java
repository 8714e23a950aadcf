package com.game.alarm.beans;

import java.util.List;

public class WelcomeBean extends BaseBean {

    private WelcomeData data;

    public WelcomeData getData() {
        return data;
    }

    public void setData(WelcomeData data) {
        this.data = data;
    }

    public static class WelcomeData {

        private String users_sign;
        private List<IndexBean.IndexInfo.SlidesBean> menu_ico;
        private String img;
        private String type;
        private String url;
        private String data;

        public String getUsers_sign() {
            return users_sign;
        }

        public void setUsers_sign(String users_sign) {
            this.users_sign = users_sign;
        }

        public List<IndexBean.IndexInfo.SlidesBean> getMenu_ico() {
            return menu_ico;
        }

        public void setMenu_ico(List<IndexBean.IndexInfo.SlidesBean> menu_ico) {
            this.menu_ico = menu_ico;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
