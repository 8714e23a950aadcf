/* Stand-in for the UnionPay payment SDK (com.unionpay.UPPayAssistEx), which is not served and can't reach
   UnionPay here: startPay opens the stand-in PayActivity with the trade number (extra "tn") and mode, which answers
   the caller's onActivityResult (request code 10) with extra "pay_result" = "fail" (never paid) unless a test has
   set another result. */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    static final int REQUEST_CODE = 10;
    static final String EXTRA_PAY_RESULT = "pay_result";

    static String result = "fail";

    // For tests only: the "pay_result" that the next payments answer ("success", "fail" or "cancel").
    public static void setResultForTest(String payResult) {
        result = payResult;
    }

    public static void startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        activity.startActivityForResult(new Intent(activity, PayActivity.class).putExtra("tn", tn).putExtra("mode", mode),
                REQUEST_CODE);
    }
}
