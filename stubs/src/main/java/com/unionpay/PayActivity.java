/* Stand-in for the UnionPay payment SDK's pay screen, which is not served and can't reach UnionPay here:
   it at once answers the result that UPPayAssistEx holds ("fail" unless a test set another) and closes. */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(UPPayAssistEx.EXTRA_PAY_RESULT, UPPayAssistEx.result));
        finish();
    }
}
