package com.game.alarm.download;

import java.io.Serializable;

/**
 * 所有游戏bean的基类：下载所需的字段，以及关联的下载信息
 */
public class AppBeasBean implements Serializable {

    private String id;
    private String name;
    private String cover;
    private String filesize;
    private String version;
    private String firstpay;
    private String package_name;
    private String down_url;
    // 是否已安装
    private boolean isanzhuang;
    // 是否有更新
    private boolean isUpdate;
    // 下载任务，只在内存中关联
    private transient DownloadInfo info;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFirstpay() {
        return firstpay;
    }

    public void setFirstpay(String firstpay) {
        this.firstpay = firstpay;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public boolean isanzhuang() {
        return isanzhuang;
    }

    public void setIsanzhuang(boolean isanzhuang) {
        this.isanzhuang = isanzhuang;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public DownloadInfo getInfo() {
        return info;
    }

    public void setInfo(DownloadInfo info) {
        this.info = info;
    }
}
