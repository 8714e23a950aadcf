package com.game.alarm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.game.alarm.app.App;
import com.game.alarm.beans.UserBean;

import java.util.ArrayList;

/**
 * 本地保存的数据（SharedPreferences）：登录用户、账号密码、搜索记录和各种开关
 */
public class UtilsShared {

    private static final String PREFS_NAME = "game_alarm_shared";

    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_USER_PWD = "user_pwd";
    private static final String KEY_SAVED_PHONE = "saved_phone";
    private static final String KEY_SEARCH_HISTORY = "search_history";
    private static final String KEY_ACTIVITY_ID = "activity_id";
    private static final String KEY_FIRST_START_APP = "first_start_app";
    private static final String KEY_FIRST_SHOW_HOT_GAME = "first_show_hot_game";
    private static final String KEY_AUTO_INSTALL_CLOSE = "auto_install_close";
    private static final String KEY_AUTO_INSTALL_DIALOG = "auto_install_dialog";
    private static final String KEY_QUICK_INSTALL = "quick_install";
    private static final String KEY_DEL_PACKAGE = "del_package";
    private static final String KEY_GET_JUAN = "get_juan";
    private static final String KEY_POP_CLOSE_CLICK = "pop_close_click";
    private static final String KEY_FROM_SIMPLE = "from_simple";
    private static final String KEY_H5_GAME_URL = "h5_game_url";
    private static final String KEY_INDEX_POP_SHOW_DATE = "index_pop_show_date";

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getPrefs() {
        return getPrefs(App.getAppContext());
    }

    // ---------------- 登录用户 ----------------

    /**
     * 读取保存的登录用户，没有时返回空的用户（不会返回null）
     */
    public static UserBean.UserInfo loadUserInfo(Context context) {
        String json = getPrefs(context).getString(KEY_USER_INFO, null);
        UserBean.UserInfo userInfo = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                userInfo = JSON.parseObject(json, UserBean.UserInfo.class);
            } catch (Exception e) {
                Logout.log("UtilsShared", "用户信息解析失败：" + e);
            }
        }
        return userInfo == null ? new UserBean.UserInfo() : userInfo;
    }

    /**
     * 保存登录用户，userInfo为null时删除
     */
    public static void saveUserInfo(Context context, UserBean.UserInfo userInfo) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        if (userInfo == null) {
            editor.remove(KEY_USER_INFO);
        } else {
            editor.putString(KEY_USER_INFO, JSON.toJSONString(userInfo));
            if (!TextUtils.isEmpty(userInfo.getMobile())) {
                editor.putString(KEY_SAVED_PHONE, userInfo.getMobile());
            }
        }
        editor.commit();
    }

    /**
     * 退出登录：删除保存的用户和密码
     */
    public static void clearUserInfo(Context context) {
        getPrefs(context).edit().remove(KEY_USER_INFO).remove(KEY_USER_PWD).commit();
    }

    // ---------------- 账号密码 ----------------

    public static void saveUserPwd(Context context, String pwd) {
        getPrefs(context).edit().putString(KEY_USER_PWD, pwd).commit();
    }

    public static String getUserPwd(Context context) {
        return getPrefs(context).getString(KEY_USER_PWD, "");
    }

    /**
     * 最近一次登录用户绑定的手机号（退出登录后仍保留，用于填入输入框）
     */
    public static String getSavedPhone(Context context) {
        return getPrefs(context).getString(KEY_SAVED_PHONE, "");
    }

    // ---------------- 搜索记录 ----------------

    public static void saveSearchHistory(Context context, ArrayList<String> history) {
        getPrefs(context).edit().putString(KEY_SEARCH_HISTORY, JSON.toJSONString(history)).apply();
    }

    public static ArrayList<String> getSearchHistory(Context context) {
        ArrayList<String> history = new ArrayList<>();
        String json = getPrefs(context).getString(KEY_SEARCH_HISTORY, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                history.addAll(JSON.parseArray(json, String.class));
            } catch (Exception e) {
                Logout.log("UtilsShared", "搜索记录解析失败：" + e);
            }
        }
        return history;
    }

    public static void clearSearchHistory(Context context) {
        getPrefs(context).edit().remove(KEY_SEARCH_HISTORY).apply();
    }

    // ---------------- 首页活动弹窗 ----------------

    /**
     * 活动id与上次点过的不同时为新活动
     */
    public static boolean hasNewActivity(Context context, String id) {
        return !TextUtils.equals(id, getPrefs(context).getString(KEY_ACTIVITY_ID, null));
    }

    public static void saveActivityId(Context context, String id) {
        getPrefs(context).edit().putString(KEY_ACTIVITY_ID, id).apply();
    }

    public static String getIndexPopShowDate() {
        return getPrefs().getString(KEY_INDEX_POP_SHOW_DATE, "");
    }

    public static void setIndexPopShowDate(String date) {
        getPrefs().edit().putString(KEY_INDEX_POP_SHOW_DATE, date).apply();
    }

    // ---------------- 开关 ----------------

    public static boolean isFirstStartApp() {
        return getPrefs().getBoolean(KEY_FIRST_START_APP, true);
    }

    public static void setFirstStartApp(boolean first) {
        getPrefs().edit().putBoolean(KEY_FIRST_START_APP, first).apply();
    }

    public static boolean isFirstShowHotGame() {
        return getPrefs().getBoolean(KEY_FIRST_SHOW_HOT_GAME, true);
    }

    public static void setFirstShowHotGame(boolean first) {
        getPrefs().edit().putBoolean(KEY_FIRST_SHOW_HOT_GAME, first).apply();
    }

    public static boolean isAutoInstallClose() {
        return getPrefs().getBoolean(KEY_AUTO_INSTALL_CLOSE, false);
    }

    public static void setAutoInstallClose(boolean close) {
        getPrefs().edit().putBoolean(KEY_AUTO_INSTALL_CLOSE, close).apply();
    }

    public static void setAutoInstallDialog(boolean shown) {
        getPrefs().edit().putBoolean(KEY_AUTO_INSTALL_DIALOG, shown).apply();
    }

    public static boolean isQuickInstall() {
        return getPrefs().getBoolean(KEY_QUICK_INSTALL, true);
    }

    public static void setQuickInstall(boolean quick) {
        getPrefs().edit().putBoolean(KEY_QUICK_INSTALL, quick).apply();
    }

    public static boolean isDelPackage() {
        return getPrefs().getBoolean(KEY_DEL_PACKAGE, true);
    }

    public static void setDelPackage(boolean del) {
        getPrefs().edit().putBoolean(KEY_DEL_PACKAGE, del).apply();
    }

    public static boolean isGetJuan() {
        return getPrefs().getBoolean(KEY_GET_JUAN, false);
    }

    public static void setGetJuan(boolean got) {
        getPrefs().edit().putBoolean(KEY_GET_JUAN, got).apply();
    }

    public static boolean isPopCloseClick() {
        return getPrefs().getBoolean(KEY_POP_CLOSE_CLICK, false);
    }

    public static void setPopCloseClick(boolean closed) {
        getPrefs().edit().putBoolean(KEY_POP_CLOSE_CLICK, closed).apply();
    }

    /**
     * 是否新用户（首页礼券弹窗只对他们显示）；本应用里没有写入的地方，默认每个安装都是
     */
    public static boolean isFromSimple() {
        return getPrefs().getBoolean(KEY_FROM_SIMPLE, true);
    }

    public static String getH5GameUrl() {
        return getPrefs().getString(KEY_H5_GAME_URL, "");
    }

    public static void setH5GameUrl(String url) {
        getPrefs().edit().putString(KEY_H5_GAME_URL, url).apply();
    }
}
