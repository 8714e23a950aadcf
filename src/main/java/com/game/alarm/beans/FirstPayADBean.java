/*
 * Holds an ArrayList of IndexBean.IndexInfo.SlidesBean entries as data on top of BaseBean, with a
 * plain getter and setter.
 */
package com.game.alarm.beans;

import java.util.ArrayList;

public class FirstPayADBean extends BaseBean{
    private ArrayList<IndexBean.IndexInfo.SlidesBean> data;

    public ArrayList<IndexBean.IndexInfo.SlidesBean> getData() {
        return data;
    }

    public void setData(ArrayList<IndexBean.IndexInfo.SlidesBean> data) {
        this.data = data;
    }
}
