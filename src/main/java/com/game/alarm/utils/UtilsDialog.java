package com.game.alarm.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 通用的提示弹窗
 */
public class UtilsDialog {

    /**
     * 关注游戏成功的提示，dismissListener 可为null
     */
    public static void showFollowSuccess(Context context, DialogInterface.OnDismissListener dismissListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("关注成功")
                .setMessage("游戏有新礼包、新活动时会第一时间通知您，可在“我的-我的关注”中查看")
                .setPositiveButton("知道了", null)
                .create();
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }
}
