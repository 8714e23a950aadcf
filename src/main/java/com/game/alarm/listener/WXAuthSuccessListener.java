package com.game.alarm.listener;

import android.text.TextUtils;

import com.game.alarm.task.MyAsyncTask;
import com.game.alarm.task.MyTask;
import com.game.alarm.utils.Logout;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 微信授权成功后，用授权 code 向微信换取 openid、unionid 和 access_token，在主线程交给 WeixinInterface
 */
public class WXAuthSuccessListener {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    private static final String TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token"
            + "?appid=%s&secret=%s&code=%s&grant_type=authorization_code";

    public WXAuthSuccessListener(final String code, final WeixinInterface weixinInterface) {
        MyAsyncTask.execute(new MyTask.OperateResultListener<JSONObject>() {
            @Override
            public JSONObject doInBackground() {
                try {
                    URL url = new URL(String.format(TOKEN_URL, APP_ID, APP_SECRET, code));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    try {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        return new JSONObject(out.toString("UTF-8"));
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    Logout.log("WXAuthSuccessListener", "换取微信token失败：" + e);
                    return null;
                }
            }

            @Override
            public void onResult(JSONObject result) {
                if (result != null && !TextUtils.isEmpty(result.optString("openid"))) {
                    weixinInterface.onWxAuthSuccess(result.optString("openid"),
                            result.optString("unionid"), result.optString("access_token"));
                } else {
                    Logout.log("WXAuthSuccessListener", "微信授权失败：" + result);
                }
            }
        });
    }

    public interface WeixinInterface {
        void onWxAuthSuccess(String openId, String unionId, String token);
    }
}
