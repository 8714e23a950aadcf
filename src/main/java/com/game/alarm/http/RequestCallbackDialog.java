package com.game.alarm.http;

import android.content.Context;

import com.game.alarm.dialog.AuthLoadingDialog;

/**
 * 请求期间的加载框：即 AuthLoadingDialog（旋转的图片）。
 * message 不显示：这个加载布局只有图片，调用方都传 null
 */
public class RequestCallbackDialog extends AuthLoadingDialog {

    public RequestCallbackDialog(Context context, String message) {
        super(context);
    }
}
