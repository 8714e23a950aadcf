/*
 * Holds a list of GiftPageBean.DataBean.InstallGameBean entries as data; the field is
 * package-private, so same-package classes can reach it directly.
 */
package com.game.alarm.beans;

import java.util.List;

public class UserGiftInstallGameBean extends BaseBean {

    List<GiftPageBean.DataBean.InstallGameBean> data;


    public List<GiftPageBean.DataBean.InstallGameBean> getData() {
        return data;
    }

    public void setData(List<GiftPageBean.DataBean.InstallGameBean> data) {
        this.data = data;
    }

}
