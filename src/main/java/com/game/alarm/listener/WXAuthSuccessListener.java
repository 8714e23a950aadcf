package com.game.alarm.listener;

import android.text.TextUtils;

import com.game.alarm.R;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * 微信授权成功后，把授权 code 交给服务端换取 openid、unionid 和 access_token（AppSecret 只在服务端），再交给 WeixinInterface
 */
public class WXAuthSuccessListener {

    public WXAuthSuccessListener(String code, final WeixinInterface weixinInterface) {
        Map<String, TreeMap<String, String>> request = UtilsUrl.buildWeixinTokenRequest(code);
        for (String url : request.keySet()) {
            HttpManager.postString(url, request.get(url), new SimpleRequestCallback<String>() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    try {
                        JSONObject data = new JSONObject(response).optJSONObject("data");
                        if (data != null && !TextUtils.isEmpty(data.optString("openid"))) {
                            weixinInterface.onWxAuthSuccess(data.optString("openid"),
                                    data.optString("unionid"), data.optString("access_token"));
                            return;
                        }
                    } catch (Exception e) {
                        Logout.log("WXAuthSuccessListener", e);
                    }
                    Logout.log("WXAuthSuccessListener", "微信授权失败：" + response);
                    UtilsToast.showShortToast(R.string.auth_fail);
                }
            });
        }
    }

    public interface WeixinInterface {
        void onWxAuthSuccess(String openId, String unionId, String token);
    }
}
