/* Stand-in for the Meiqia chat SDK's settings (com.meiqia.meiqiasdk.util.MQConfig), which is not served
   and can't reach the Meiqia service here: init always answers onFailure. */
package com.meiqia.meiqiasdk.util;

import android.content.Context;

import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnInitCallback;

public class MQConfig {
    public static boolean isVoiceSwitchOpen;
    public static boolean isSoundSwitchOpen;

    public static class ui {
        public static int backArrowIconResId;
    }

    public static void init(Context context, String appKey, OnInitCallback callback) {
        MQManager.logFailure("init");
        callback.onFailure(MQManager.ERROR_UNREACHABLE, MQManager.UNREACHABLE_MESSAGE);
    }
}
