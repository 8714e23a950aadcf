package com.game.alarm.beans;

import java.util.List;

public class GameWellSelectBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<GameAlbumBean> game_album;
        private List<GameNewList> game;

        public List<GameAlbumBean> getGame_album() {
            return game_album;
        }

        public void setGame_album(List<GameAlbumBean> game_album) {
            this.game_album = game_album;
        }

        public List<GameNewList> getGame() {
            return game;
        }

        public void setGame(List<GameNewList> game) {
            this.game = game;
        }

        public static class GameAlbumBean {

            private String id;
            private String title;
            private List<GameNewList> game;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public List<GameNewList> getGame() {
                return game;
            }

            public void setGame(List<GameNewList> game) {
                this.game = game;
            }
        }
    }
}
