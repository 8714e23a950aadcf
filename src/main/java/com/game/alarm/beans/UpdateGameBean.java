/*
 * Carries a List of GameNewList entries as data, with only a getter and setter.
 */
package com.game.alarm.beans;

import java.util.List;

public class UpdateGameBean extends BaseBean {

    private List<GameNewList> data;

    public List<GameNewList> getData() {
        return data;
    }

    public void setData(List<GameNewList> data) {
        this.data = data;
    }

}
