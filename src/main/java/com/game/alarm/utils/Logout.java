package com.game.alarm.utils;

import android.util.Log;

/**
 * 日志输出（logcat）
 */
public class Logout {

    private static final String TAG = "GameAlarm";

    public static void log(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
