/* Stand-in for the Sina Weibo SDK 3.x token store (com.sina.weibo.sdk.auth.sso.AccessTokenKeeper), not
   served here: clear empties the preferences file where a Weibo token would be kept. */
package com.sina.weibo.sdk.auth.sso;

import android.content.Context;

public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    public static void clear(Context context) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
