package com.game.alarm.listener;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.game.alarm.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 微博授权的回调：取出 uid 和 token 交给 WeiboInteface
 */
public class WBAuthListener implements WeiboAuthListener {

    private Context context;
    private WeiboInteface weiboInteface;

    public WBAuthListener(Context context, WeiboInteface weiboInteface) {
        this.context = context;
        this.weiboInteface = weiboInteface;
    }

    @Override
    public void onComplete(Bundle values) {
        Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
        if (accessToken.isSessionValid()) {
            weiboInteface.onAuthSuccess(accessToken.getUid(), accessToken.getToken());
        } else {
            Toast.makeText(context, R.string.auth_fail, Toast.LENGTH_SHORT).show();
            weiboInteface.onAuthFailed();
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        Toast.makeText(context, R.string.auth_fail, Toast.LENGTH_SHORT).show();
        weiboInteface.onAuthFailed();
    }

    @Override
    public void onCancel() {
        weiboInteface.onAuthFailed();
    }

    public interface WeiboInteface {
        void onAuthSuccess(String uid, String token);

        void onAuthFailed();
    }
}
