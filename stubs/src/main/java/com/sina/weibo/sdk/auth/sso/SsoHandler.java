/* Stand-in for the Sina Weibo SDK 3.x SSO handler (com.sina.weibo.sdk.auth.sso.SsoHandler), which is not
   served and can't reach Weibo here: authorize answers the listener's onCancel() at once (no token) and
   starts no Weibo screen, so no Weibo result ever comes back through onActivityResult. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        listener.onCancel();
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // No Weibo screen was started, so there is no Weibo result to hand on.
    }
}
