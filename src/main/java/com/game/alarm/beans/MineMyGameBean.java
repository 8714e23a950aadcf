/*
 * Wraps a list of MyGame entries, and each entry pairs a login_time string with a GameNewList
 * stored as data. Both classes are Serializable, so a whole instance serializes only when the list
 * and every nested GameNewList can be serialized too.
 */
package com.game.alarm.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class MineMyGameBean extends BaseBean implements Serializable {

    private ArrayList<MyGame> data;

    public ArrayList<MyGame> getData() {
        return data;
    }

    public void setData(ArrayList<MyGame> data) {
        this.data = data;
    }

    /**
     * Static nested class; login_time stays a raw string and is never parsed here.
     */
    public static class MyGame implements Serializable{

        private String login_time;
        private GameNewList data;

        public String getLogin_time() {
            return login_time;
        }

        public void setLogin_time(String login_time) {
            this.login_time = login_time;
        }

        public GameNewList getData() {
            return data;
        }

        public void setData(GameNewList data) {
            this.data = data;
        }
    }
}
