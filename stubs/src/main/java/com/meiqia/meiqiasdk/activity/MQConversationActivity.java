/* Stand-in for the Meiqia chat SDK's chat screen (com.meiqia.meiqiasdk.activity.MQConversationActivity),
   which is not served and can't reach the Meiqia service here: a plain screen saying so. */
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.meiqia.core.MQManager;

public class MQConversationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("客服暂时无法连接 (" + MQManager.UNREACHABLE_MESSAGE + ")");
        setContentView(text);
    }
}
