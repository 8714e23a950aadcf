package com.game.alarm.listener;

/**
 * 新游推荐弹窗关闭后的回调
 */
public interface NewRecommendListener {
    void onRecommend();
}
