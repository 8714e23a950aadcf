package com.game.alarm.listener;

/**
 * 删除下载任务后的回调
 */
public interface DeleteListener {
    void onDelete();
}
