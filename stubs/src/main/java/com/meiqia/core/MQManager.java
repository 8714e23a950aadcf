/* Stand-in for the Meiqia chat SDK (com.meiqia.core.MQManager), which is not served and can't reach the
   Meiqia service here: registering a device token always answers onFailure. */
package com.meiqia.core;

import android.content.Context;
import android.util.Log;

import com.meiqia.core.callback.OnRegisterDeviceTokenCallback;

public class MQManager {
    public static final int ERROR_UNREACHABLE = -1;
    public static final String UNREACHABLE_MESSAGE = "the Meiqia service can't be reached here";

    private static boolean debugMode;
    private static MQManager instance;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void logFailure(String what) {
        if (debugMode) {
            Log.d("MQManager", what + ": " + UNREACHABLE_MESSAGE);
        }
    }

    public static synchronized MQManager getInstance(Context context) {
        if (instance == null) {
            instance = new MQManager();
        }
        return instance;
    }

    public void registerDeviceToken(String token, OnRegisterDeviceTokenCallback callback) {
        logFailure("registerDeviceToken");
        callback.onFailure(ERROR_UNREACHABLE, UNREACHABLE_MESSAGE);
    }
}
