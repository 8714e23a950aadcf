/* Stand-in for the Tencent QQ Open SDK (com.tencent.tauth.Tencent), which is not served and can't reach QQ
   here: login and share never succeed; each answers its listener's onCancel() at once and starts no QQ
   screen, so no QQ result ever comes back through onActivityResult. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    // No login can succeed here, so no session is ever held.
    public boolean isSessionValid() {
        return false;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onCancel();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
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
