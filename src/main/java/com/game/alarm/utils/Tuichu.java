package com.game.alarm.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 打开着的 Activity 栈（BaseFragmentActivity 在 onCreate/onDestroy 时登记）
 */
public class Tuichu {

    private static final Tuichu instance = new Tuichu();

    private final List<Activity> activities = new LinkedList<Activity>();

    public static Tuichu getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
