package com.game.alarm.utils;

import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。long 参数是毫秒；String / Long 参数是服务器给的时间（Unix 秒）。
 * 服务器时间为空或不是数字时，格式化结果为空串。
 */
public class UtilsDate {

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    private static long secondsToMillis(String seconds) {
        return Long.parseLong(seconds.trim()) * 1000L;
    }

    private static boolean isNumber(String seconds) {
        return !TextUtils.isEmpty(seconds) && TextUtils.isDigitsOnly(seconds.trim());
    }

    /** yyyy-MM-dd */
    public static String formatDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String formatDate(String seconds) {
        return isNumber(seconds) ? formatDate(secondsToMillis(seconds)) : "";
    }

    /** yyyy-MM-dd HH:mm */
    public static String formatDateTimeMinute(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    public static String formatDateTimeMinute(String seconds) {
        return isNumber(seconds) ? formatDateTimeMinute(secondsToMillis(seconds)) : "";
    }

    /** MM-dd */
    public static String formatMonthDay(String seconds) {
        return isNumber(seconds) ? format("MM-dd", secondsToMillis(seconds)) : "";
    }

    /** MM-dd HH:mm */
    public static String formatShortDateTime(String seconds) {
        return isNumber(seconds) ? format("MM-dd HH:mm", secondsToMillis(seconds)) : "";
    }

    /** 按 SimpleDateFormat 的 pattern 格式化 */
    public static String formatTimeWithPattern(String pattern, Long seconds) {
        return seconds == null ? "" : format(pattern, seconds * 1000L);
    }

    /** 一分钟内为“刚刚”，一小时内“N分钟前”，一天内“N小时前”，更早为 yyyy-MM-dd HH:mm */
    public static String formatRelativeTime(String seconds) {
        if (!isNumber(seconds)) {
            return "";
        }
        long millis = secondsToMillis(seconds);
        long passed = System.currentTimeMillis() - millis;
        if (passed >= 0 && passed < DateUtils.MINUTE_IN_MILLIS) {
            return "刚刚";
        } else if (passed >= 0 && passed < DateUtils.HOUR_IN_MILLIS) {
            return passed / DateUtils.MINUTE_IN_MILLIS + "分钟前";
        } else if (passed >= 0 && passed < DateUtils.DAY_IN_MILLIS) {
            return passed / DateUtils.HOUR_IN_MILLIS + "小时前";
        }
        return formatDateTimeMinute(millis);
    }

    public static boolean isFuture(String seconds) {
        return isNumber(seconds) && secondsToMillis(seconds) > System.currentTimeMillis();
    }

    public static boolean isToday(String seconds) {
        return isNumber(seconds) && formatDate(secondsToMillis(seconds)).equals(formatDate(System.currentTimeMillis()));
    }
}
