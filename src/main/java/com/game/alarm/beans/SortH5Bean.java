/*
 * Holds an ArrayList of IndexBean.IndexInfo.H5GameBean entries as data; the field is
 * package-private, so same-package code can read it directly.
 */
package com.game.alarm.beans;

import java.util.ArrayList;

public class SortH5Bean extends BaseBean {

    ArrayList<IndexBean.IndexInfo.H5GameBean> data;

    public ArrayList<IndexBean.IndexInfo.H5GameBean> getData() {
        return data;
    }

    public void setData(ArrayList<IndexBean.IndexInfo.H5GameBean> data) {
        this.data = data;
    }
}
