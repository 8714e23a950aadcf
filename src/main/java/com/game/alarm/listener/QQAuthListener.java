package com.game.alarm.listener;

import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ授权的回调：取出 openid 和 access_token 交给 QqInterface
 */
public class QQAuthListener implements IUiListener {

    private QqInterface qqInterface;

    public QQAuthListener(QqInterface qqInterface) {
        this.qqInterface = qqInterface;
    }

    @Override
    public void onComplete(Object response) {
        if (response instanceof JSONObject) {
            String openId = ((JSONObject) response).optString("openid");
            String token = ((JSONObject) response).optString("access_token");
            if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(token)) {
                qqInterface.onAuthSuccess(openId, token);
                return;
            }
        }
        qqInterface.onAuthFailed();
    }

    @Override
    public void onError(UiError error) {
        qqInterface.onAuthFailed();
    }

    @Override
    public void onCancel() {
        qqInterface.onAuthFailed();
    }

    public interface QqInterface {
        void onAuthSuccess(String openId, String token);

        void onAuthFailed();
    }
}
