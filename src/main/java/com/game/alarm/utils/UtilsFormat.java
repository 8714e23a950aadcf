package com.game.alarm.utils;

import java.util.Locale;

/**
 * 文件大小格式化、字符串检查
 */
public class UtilsFormat {

    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    private static String format(long bytes, String numberFormat) {
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        if (unit == 0) {
            return bytes + UNITS[0];
        }
        return String.format(Locale.US, numberFormat, size) + UNITS[unit];
    }

    /** 如 1.25MB */
    public static String formatSize(long bytes) {
        return format(bytes, "%.2f");
    }

    /** 取整，如 125MB */
    public static String formatSizeInteger(long bytes) {
        return format(bytes, "%.0f");
    }

    public static boolean containsLetter(String text) {
        for (int i = 0; text != null && i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                return true;
            }
        }
        return false;
    }
}
