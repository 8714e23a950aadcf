package com.game.alarm.http;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.event.KickUserOutEvent;
import com.game.alarm.pay.NetworkUtil;
import com.game.alarm.utils.UtilsToast;

/**
 * HttpManager 请求的回调。子类覆盖 onResponse / onErrorResponse 并调用 super：
 * 关闭加载框（showLoading 时请求期间显示在宿主上），出错时提示。
 */
public class SimpleRequestCallback<T> implements Response.Listener<T>, Response.ErrorListener {

    /**
     * 接口用 status = -1 表示这次请求的登录已被顶替（同一账号在别处登录，旧 token 失效），原因在 info 里；
     * 这时发出 KickUserOutEvent(info)，Fragment_Mine / Fragment_Charge 收到后提示并退出登录
     */
    static final int STATUS_LOGIN_TAKEN_OVER = -1;

    // 已经通知过被顶替的登录 token：同时返回的多个应答、退出登录的请求不再重复通知
    private static String reportedToken;

    private Activity loadingHost;
    private RequestCallbackDialog loadingDialog;

    public SimpleRequestCallback() {
    }

    public SimpleRequestCallback(boolean showLoading, Activity host) {
        if (showLoading) {
            loadingHost = host;
        }
    }

    public SimpleRequestCallback(boolean showLoading, Fragment host) {
        this(showLoading, host.getActivity());
    }

    @Override
    public void onResponse(T response) {
        dismissLoading();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dismissLoading();
        // 断网时调用方自己提示 network_failure，这里提示联网却失败的情况，免得同一条提示出现两次
        if (NetworkUtil.isNetworkAvailable(App.getAppContext())) {
            UtilsToast.showShortToast(R.string.network_failure);
        }
    }

    void showLoading() {
        if (loadingHost != null && !loadingHost.isFinishing()) {
            loadingDialog = new RequestCallbackDialog(loadingHost, null);
            loadingDialog.show();
        }
    }

    void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    void deliverResponse(T response, int status, String info) {
        if (status == STATUS_LOGIN_TAKEN_OVER && App.isLoggedIn()) {
            String token = App.getUserInfo().getToken();
            if (!TextUtils.equals(token, reportedToken)) {
                reportedToken = token;
                EventBus.post(new KickUserOutEvent(info));
            }
        }
        try {
            onResponse(response);
        } finally {
            dismissLoading();
        }
    }

    void deliverError(VolleyError error) {
        try {
            onErrorResponse(error);
        } finally {
            dismissLoading();
        }
    }
}
