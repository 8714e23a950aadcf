package com.game.alarm.download;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 下载任务记录，以下载地址为主键保存在DownloadInfo表中。
 * state：0 无状态，1 等待，2 下载中，3 暂停，4 完成，5 失败
 */
@DatabaseTable(tableName = "DownloadInfo")
public class DownloadInfo {

    @DatabaseField(id = true)
    private String downloadUrl;
    @DatabaseField
    private String gameId;
    @DatabaseField
    private String packageName;
    @DatabaseField
    private String name;
    @DatabaseField
    private String cover;
    @DatabaseField
    private String filePath;
    @DatabaseField
    private int state;
    /** 已下载的字节数 */
    @DatabaseField
    private long progress;
    /** 文件总字节数 */
    @DatabaseField
    private long fileLength;
    /** 下载的安装包是否已安装 */
    @DatabaseField
    private boolean isInstall;
    /** 是否覆盖安装（更新） */
    @DatabaseField
    private boolean isCover;
    @DatabaseField
    private int pointMark;

    DownloadInfo() {
    }

    public DownloadInfo(String gameId, String packageName, String downloadUrl, String name, String cover,
                        boolean isCover, int pointMark) {
        this.gameId = gameId;
        this.packageName = packageName;
        this.downloadUrl = downloadUrl;
        this.name = name;
        this.cover = cover;
        this.isCover = isCover;
        this.pointMark = pointMark;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getGameId() {
        return gameId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public boolean isInstalled() {
        return isInstall;
    }

    public void setInstalled(boolean installed) {
        this.isInstall = installed;
    }

    /** 下载已完成 */
    public boolean isCompleted() {
        return state == 4;
    }

    @Override
    public String toString() {
        return "DownloadInfo{gameId=" + gameId + ", name=" + name + ", state=" + state
                + ", progress=" + progress + "/" + fileLength + ", isInstall=" + isInstall
                + ", url=" + downloadUrl + "}";
    }
}
