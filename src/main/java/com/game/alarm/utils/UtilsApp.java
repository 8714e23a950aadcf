package com.game.alarm.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.game.alarm.app.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面与系统相关的小工具
 */
public class UtilsApp {

    private static final int REQUEST_CALENDAR = 701;

    /**
     * 按 width:height 的比例设置 view 的高度，宽度取屏幕宽减去两边各 marginDp；
     * setWidth 为 true 时把这个宽度也设给 view
     */
    public static void adjustViewSize(View view, int width, int height, int marginDp, boolean setWidth) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        int viewWidth = UtilsDisplayMetrics.getScreenWidth() - 2 * UtilsDisplayMetrics.dpToPx(marginDp);
        params.height = viewWidth * height / width;
        if (setWidth) {
            params.width = viewWidth;
        }
        view.setLayoutParams(params);
    }

    /** 复制到剪贴板并提示 */
    public static void copyToClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        UtilsToast.showShortToast("已复制到剪贴板");
    }

    /** 已安装的非系统应用包名，逗号分隔 */
    public static String getInstalledPackageNames(Context context) {
        return TextUtils.join(",", ApkUtils.getInstalledPackageNames(context));
    }

    /** 已安装的非系统应用的版本名，逗号分隔，与 getInstalledPackageNames 的包名一一对应 */
    public static String getInstalledPackageVersions(Context context) {
        List<String> versions = new ArrayList<String>();
        for (String name : ApkUtils.getInstalledPackageNames(context)) {
            try {
                String version = context.getPackageManager().getPackageInfo(name, 0).versionName;
                versions.add(version == null ? "" : version);
            } catch (PackageManager.NameNotFoundException e) {
                versions.add("");
            }
        }
        return TextUtils.join(",", versions);
    }

    /** 有日历读写权限时为 true；没有时向用户申请，并返回 false */
    public static boolean hasCalendarPermission(Activity activity) {
        String[] permissions = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CALENDAR);
                return false;
            }
        }
        return true;
    }

    /** text 的 [start, end) 段用 color 显示 */
    public static CharSequence highlightText(String text, int color, int start, int end) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** 本应用的前台任务栈顶是否为 className 这个 Activity */
    public static boolean isTopActivity(Activity activity, String className) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && className.equals(tasks.get(0).topActivity.getClassName());
    }

    /** 保留前一半字符，其余用 * 遮住 */
    public static String maskTail(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        int keep = (text.length() + 1) / 2;
        StringBuilder masked = new StringBuilder(text.substring(0, keep));
        for (int i = keep; i < text.length(); i++) {
            masked.append('*');
        }
        return masked.toString();
    }

    /** 当前用户的手机号，中间四位用 * 遮住（如 138****1234） */
    public static String getMaskedMobile() {
        String mobile = App.getUserInfo().getMobile();
        if (mobile == null || mobile.length() < 11) {
            return mobile == null ? "" : mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /** 在 text 后接上当前时间戳（毫秒），用作唯一编号 */
    public static String appendTimestamp(String text) {
        return text + System.currentTimeMillis();
    }
}
