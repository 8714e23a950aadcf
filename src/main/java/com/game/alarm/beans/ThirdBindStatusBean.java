package com.game.alarm.beans;

public class ThirdBindStatusBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private BindBean weixin;
        private BindBean qq;
        private BindBean weibo;

        public BindBean getWeixin() {
            return weixin;
        }

        public void setWeixin(BindBean weixin) {
            this.weixin = weixin;
        }

        public BindBean getQq() {
            return qq;
        }

        public void setQq(BindBean qq) {
            this.qq = qq;
        }

        public BindBean getWeibo() {
            return weibo;
        }

        public void setWeibo(BindBean weibo) {
            this.weibo = weibo;
        }

        public static class BindBean {

            private boolean is_bind;

            public boolean isIs_bind() {
                return is_bind;
            }

            public void setIs_bind(boolean is_bind) {
                this.is_bind = is_bind;
            }
        }
    }
}
