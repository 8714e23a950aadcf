package com.game.alarm.activity;

import android.content.Intent;
import android.os.Bundle;

import com.game.alarm.R;
import com.game.alarm.base.BaseFragmentActivity;
import com.game.alarm.fragment.Fragment_Invitefriends;

/**
 * 邀请好友页：承载 Fragment_Invitefriends
 */
public class ShareActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, Fragment_Invitefriends.newInstance(), Fragment_Invitefriends.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * QQ好友(10103)、QQ空间(10104)分享的结果交给邀请页处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10103 || requestCode == 10104) {
            Fragment_Invitefriends invite = (Fragment_Invitefriends) getSupportFragmentManager()
                    .findFragmentByTag(Fragment_Invitefriends.class.getSimpleName());
            if (invite != null) {
                invite.handleQqResult(requestCode, data);
            }
        }
    }
}
