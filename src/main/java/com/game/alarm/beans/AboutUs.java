package com.game.alarm.beans;

public class AboutUs extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String site;
        private String weixin;
        private String business_qq;

        public String getSite() {
            return site;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public String getWeixin() {
            return weixin;
        }

        public void setWeixin(String weixin) {
            this.weixin = weixin;
        }

        public String getBusiness_qq() {
            return business_qq;
        }

        public void setBusiness_qq(String business_qq) {
            this.business_qq = business_qq;
        }
    }
}
