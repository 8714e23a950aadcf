/* Stand-in for the Sina Weibo SDK 3.x app settings (com.sina.weibo.sdk.auth.AuthInfo): the 3.x SDK is not
   served (the served 11.x lacks sso.SsoHandler), and Weibo can't be reached here, so nothing reads them. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
