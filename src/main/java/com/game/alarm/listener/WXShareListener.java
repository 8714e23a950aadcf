package com.game.alarm.listener;

/**
 * 微信分享结果的回调
 */
public interface WXShareListener {
    void onShareResult(boolean success);
}
