package com.game.alarm.beans;

public class PayActivityRecommendBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private PayActivityBean pay_activity;
        private BalanceActivityBean balance_activity;

        public PayActivityBean getPay_activity() {
            return pay_activity;
        }

        public void setPay_activity(PayActivityBean pay_activity) {
            this.pay_activity = pay_activity;
        }

        public BalanceActivityBean getBalance_activity() {
            return balance_activity;
        }

        public void setBalance_activity(BalanceActivityBean balance_activity) {
            this.balance_activity = balance_activity;
        }

        public static class PayActivityBean {

            private String cover;
            private String description;
            private String type;
            private String url;
            private String data;
            private String title;

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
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

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        public static class BalanceActivityBean extends PayActivityBean {
        }
    }
}
