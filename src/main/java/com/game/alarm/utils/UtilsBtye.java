package com.game.alarm.utils;

/**
 * 下载进度
 */
public class UtilsBtye {

    /** 已下载占总大小的百分比，如 "45%" */
    public static String formatPercent(long current, long total) {
        if (total <= 0) {
            return "0%";
        }
        return current * 100 / total + "%";
    }
}
