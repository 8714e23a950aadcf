/*
 * Dispatches on the "index" extra. 1 opens phone registration, 2 opens FindPwdCodeActivity and 3
 * opens the password-change flow. Any other value, including a missing extra read as 0, opens
 * LoginUsernameActivity. Every branch except one starts an activity and finishes this one; index 3
 * for a user without a mobile number stays here and shows a fragment in R.id.container.
 */
package com.game.alarm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragmentActivity;
import com.game.alarm.fragment.Fragment_Modify_Pwd_Unbind;

public class SignActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on first creation: after recreation the fragment manager restores the fragment it
        // already holds, so adding it again would put a second copy in the container.
        if (savedInstanceState == null) {

            int index = this.getIntent().getIntExtra("index", 0);
            if (index == 3) {//修改密码
                // Users with a mobile number go to ModifyPwdBindCodeActivity; users with an empty
                // one get Fragment_Modify_Pwd_Unbind.
                if (!TextUtils.isEmpty(App.getUserInfo().getMobile())) {
                    startActivity(new Intent(this, ModifyPwdBindCodeActivity.class));
                    finish();
                } else {
                    // commitAllowingStateLoss still commits after state has been saved, accepting
                    // that the transaction may be lost on restore.
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.container, Fragment_Modify_Pwd_Unbind.newInstance(), Fragment_Modify_Pwd_Unbind.class.getSimpleName())
                            .commitAllowingStateLoss();
                }
            } else if (index == 1) {//手机注册
                startActivity(new Intent(this, RegMobileActivity.class));
                finish();
            } else if (index == 2) {
                startActivity(new Intent(this, FindPwdCodeActivity.class));
                finish();
            } else {
                startActivity(new Intent(this, LoginUsernameActivity.class));
                finish();
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The transition is set on every pause, so it applies whenever this activity leaves the
        // foreground.
        getSelf().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
