package com.game.alarm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.game.alarm.R;

/**
 * 打开无障碍设置后盖在上面的自动安装小贴士，点击任意处关闭
 */
public class AutoInstallTipActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_install_tip);
        findViewById(R.id.auto_install_tip_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
