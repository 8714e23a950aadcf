package com.game.alarm.beans;

import java.util.List;

public class FirstHotGameBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<GameNewList> game;

        public List<GameNewList> getGame() {
            return game;
        }

        public void setGame(List<GameNewList> game) {
            this.game = game;
        }
    }
}
