package com.game.alarm.beans;

import java.util.List;

public class HotSeachBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String input_keyword;
        private List<HotGameBean> hot_game;

        public String getInput_keyword() {
            return input_keyword;
        }

        public void setInput_keyword(String input_keyword) {
            this.input_keyword = input_keyword;
        }

        public List<HotGameBean> getHot_game() {
            return hot_game;
        }

        public void setHot_game(List<HotGameBean> hot_game) {
            this.hot_game = hot_game;
        }

        public static class HotGameBean {

            private String id;
            private String name;
            private String cover;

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

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }
        }
    }
}
