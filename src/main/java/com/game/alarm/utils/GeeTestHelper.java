package com.game.alarm.utils;

import android.content.Context;

import com.geetest.sdk.GT3GeetestUtils;

import java.util.UUID;

/**
 * 领取礼包前的极验验证：验证通过后把二次验证的参数交给调用者，随领取请求一起发给服务器
 */
public class GeeTestHelper {

    public interface OnGeetestListener {
        void onGeetest(GeeSecondReturnBean bean);
    }

    /**
     * 二次验证的参数
     */
    public static class GeeSecondReturnBean {
        private final String geetest_challenge;
        private final String geetest_validate;
        private final String geetest_seccode;

        public GeeSecondReturnBean(String challenge, String validate, String seccode) {
            this.geetest_challenge = challenge;
            this.geetest_validate = validate;
            this.geetest_seccode = seccode;
        }

        public String getGeetest_challenge() {
            return geetest_challenge;
        }

        public String getGeetest_validate() {
            return geetest_validate;
        }

        public String getGeetest_seccode() {
            return geetest_seccode;
        }
    }

    public static void startVerify(Context context, final OnGeetestListener listener) {
        String challenge = UUID.randomUUID().toString().replace("-", "");
        new GT3GeetestUtils(context).startVerify(challenge, new GT3GeetestUtils.GT3Listener() {
            @Override
            public void onSuccess(String challenge, String validate, String seccode) {
                Logout.log("GeeTestHelper", "验证通过：" + challenge);
                listener.onGeetest(new GeeSecondReturnBean(challenge, validate, seccode));
            }
        });
    }
}
