/*
 * Wraps a single GameNewList as data on top of BaseBean.
 */
package com.game.alarm.beans;

public class QuanDetailBean extends BaseBean {

    private GameNewList data;
    public GameNewList getData() {
        return data;
    }
    public void setData(GameNewList data) {
        this.data = data;
    }

}
