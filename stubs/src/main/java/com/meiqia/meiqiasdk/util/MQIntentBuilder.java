/* Stand-in for the Meiqia chat SDK's intent builder (com.meiqia.meiqiasdk.util.MQIntentBuilder), not served
   here: it builds the Intent that opens the stand-in chat screen. */
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

public class MQIntentBuilder {
    public static final String EXTRA_CUSTOMIZED_ID = "customizedId";

    private final Context context;
    private String customizedId;

    public MQIntentBuilder(Context context) {
        this.context = context;
    }

    public MQIntentBuilder setCustomizedId(String customizedId) {
        this.customizedId = customizedId;
        return this;
    }

    public Intent build() {
        Intent intent = new Intent(context, MQConversationActivity.class);
        if (customizedId != null) {
            intent.putExtra(EXTRA_CUSTOMIZED_ID, customizedId);
        }
        return intent;
    }
}
