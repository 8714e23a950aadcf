package com.game.alarm.listener;

import android.os.Bundle;

/**
 * 页面间的跳转通知，action 为跳转类型，extra 为附带的参数
 */
public interface OnNavigationLitener {
    void onNavigate(int action, Bundle extra);
}
