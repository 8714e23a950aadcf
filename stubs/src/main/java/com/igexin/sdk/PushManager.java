/* Stand-in for the Getui push SDK (com.igexin.sdk.PushManager), which is not served and whose push
   service can't run here: no push channel is opened and no alias is bound; each call is only logged. */
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final String TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        Log.d(TAG, "initialize: the push service can't run here");
    }

    public void unBindAlias(Context context, String alias, boolean onlyThisDevice) {
        Log.d(TAG, "unBindAlias " + alias);
    }
}
