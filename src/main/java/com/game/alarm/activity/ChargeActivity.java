package com.game.alarm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.game.alarm.R;
import com.game.alarm.base.BaseFragmentActivity;
import com.game.alarm.fragment.Fragment_Charge;

/**
 * 充值页：承载 Fragment_Charge
 */
public class ChargeActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, Fragment_Charge.newInstance(), Fragment_Charge.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 银联支付由Activity直接发起(请求码10)，结果不会自动交给Fragment，这里转交给充值页
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            Fragment charge = getSupportFragmentManager().findFragmentByTag(Fragment_Charge.class.getSimpleName());
            if (charge != null) {
                charge.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
