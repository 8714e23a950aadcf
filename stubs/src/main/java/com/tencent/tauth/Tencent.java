/* Stand-in for the Tencent QQ Open SDK (com.tencent.tauth.Tencent), which is not served and can't reach QQ
   here: login and share never succeed; each answers its listener's onCancel() at once and starts no QQ
   screen, so no QQ result ever comes back through onActivityResult. Only a test's own call to
   completeNextShareForTest makes the next share answer onComplete. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {
    static boolean completeNextShare;
    static Bundle lastShare;

    // For tests only: the next share (QQ or Qzone) answers onComplete, as QQ does once the user has sent it.
    public static void completeNextShareForTest() {
        completeNextShare = true;
    }

    // For tests only: what the last share handed to QQ (title, summary, imageUrl, targetUrl...), or null.
    public static Bundle lastShareForTest() {
        return lastShare;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    // No login can succeed here, so no session is ever held.
    public boolean isSessionValid() {
        return false;
    }

    // No session is held, so there is no openid or access token.
    public String getOpenId() {
        return null;
    }

    public String getAccessToken() {
        return null;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onCancel();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    private static void share(Bundle params, IUiListener listener) {
        lastShare = params;
        if (completeNextShare) {
            completeNextShare = false;
            listener.onComplete(new JSONObject());
        } else {
            listener.onCancel();
        }
    }

    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // No QQ screen was started, so there is no QQ result to hand on.
    }

    public static void handleResultData(Intent data, IUiListener listener) {
        // No QQ screen was started, so there is no QQ result to hand on.
    }

    public void releaseResource() {
        // Nothing is held.
    }
}
