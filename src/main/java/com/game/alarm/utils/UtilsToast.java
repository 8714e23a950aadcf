package com.game.alarm.utils;

import android.widget.Toast;

import com.game.alarm.app.App;

/**
 * 用应用上下文弹出 Toast
 */
public class UtilsToast {

    public static void showShortToast(String text) {
        Toast.makeText(App.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(int resId) {
        showShortToast(App.getAppContext().getString(resId));
    }

    public static void showLongToast(String text) {
        Toast.makeText(App.getAppContext(), text, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(int resId) {
        showLongToast(App.getAppContext().getString(resId));
    }
}
