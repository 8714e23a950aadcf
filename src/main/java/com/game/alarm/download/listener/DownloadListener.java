package com.game.alarm.download.listener;

import com.game.alarm.download.DownloadInfo;

/**
 * 下载任务状态回调，由DownloadManager在主线程通知
 */
public interface DownloadListener {

    /** 任务已加入下载队列（等待中） */
    void onStarted(DownloadInfo info);

    /** 下载中，进度有变化 */
    void onLoading(DownloadInfo info);

    /** 下载完成 */
    void onSuccess(DownloadInfo info);

    /** 下载失败 */
    void onFailure(DownloadInfo info, String msg, Exception e);

    /** 已暂停 */
    void onCancelled(DownloadInfo info);

    /** 任务已删除 */
    void onRemove(DownloadInfo info);
}
