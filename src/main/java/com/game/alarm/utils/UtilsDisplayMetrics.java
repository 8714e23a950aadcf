package com.game.alarm.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.game.alarm.app.App;

/**
 * 屏幕尺寸与 dp 换算
 */
public class UtilsDisplayMetrics {

    private static DisplayMetrics metrics() {
        return App.getAppContext().getResources().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        return dpToPx(App.getAppContext(), dp);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static float getDensity() {
        return metrics().density;
    }
}
