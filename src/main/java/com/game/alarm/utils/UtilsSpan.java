package com.game.alarm.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 给文字中的一段着色
 */
public class UtilsSpan {

    /** text 中第一次出现的 part 用 color 显示 */
    public static CharSequence colorSpan(int color, String text, String part) {
        SpannableString span = new SpannableString(text);
        int start = part == null || part.length() == 0 ? -1 : text.indexOf(part);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
