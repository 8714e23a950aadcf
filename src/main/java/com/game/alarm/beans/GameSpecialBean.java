package com.game.alarm.beans;

import java.util.List;

public class GameSpecialBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String name;
        private String img;
        private String album_num;
        private String description;
        private String category_name;
        private List<GameNewList> game;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getAlbum_num() {
            return album_num;
        }

        public void setAlbum_num(String album_num) {
            this.album_num = album_num;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCategory_name() {
            return category_name;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        public List<GameNewList> getGame() {
            return game;
        }

        public void setGame(List<GameNewList> game) {
            this.game = game;
        }
    }
}
