package com.game.alarm.beans;

import java.util.List;

public class GameDetailNewBean extends BaseBean {

    private GameDetailInfo data;

    public GameDetailInfo getData() {
        return data;
    }

    public void setData(GameDetailInfo data) {
        this.data = data;
    }

    public static class GameDetailInfo {

        private GameNewList game;
        private List<ServerInfo> server;
        private List<ActivityInfo> activity;
        private GiftInfo gift;

        public GameNewList getGame() {
            return game;
        }

        public void setGame(GameNewList game) {
            this.game = game;
        }

        public List<ServerInfo> getServer() {
            return server;
        }

        public void setServer(List<ServerInfo> server) {
            this.server = server;
        }

        public List<ActivityInfo> getActivity() {
            return activity;
        }

        public void setActivity(List<ActivityInfo> activity) {
            this.activity = activity;
        }

        public GiftInfo getGift() {
            return gift;
        }

        public void setGift(GiftInfo gift) {
            this.gift = gift;
        }
    }

    public static class ServerInfo {

        private String publish_time;
        private String server_name;

        public String getPublish_time() {
            return publish_time;
        }

        public void setPublish_time(String publish_time) {
            this.publish_time = publish_time;
        }

        public String getServer_name() {
            return server_name;
        }

        public void setServer_name(String server_name) {
            this.server_name = server_name;
        }
    }

    public static class ActivityInfo {

        private String img;
        private String title;
        private String url;
        private String ico_end;
        private String end_time;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIco_end() {
            return ico_end;
        }

        public void setIco_end(String ico_end) {
            this.ico_end = ico_end;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }
    }

    public static class GiftInfo {

        private List<GiftDetialInfo> data;

        public List<GiftDetialInfo> getData() {
            return data;
        }

        public void setData(List<GiftDetialInfo> data) {
            this.data = data;
        }

        public static class GiftDetialInfo {

            private String id;
            private String name;
            private String gift;
            private String get;
            private String num;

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

            public String getGet() {
                return get;
            }

            public void setGet(String get) {
                this.get = get;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }
        }
    }
}
