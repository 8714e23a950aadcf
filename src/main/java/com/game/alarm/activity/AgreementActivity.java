package com.game.alarm.activity;

import android.os.Bundle;
import android.view.View;

import com.game.alarm.R;
import com.game.alarm.base.BaseFragmentActivity;
import com.game.alarm.widget.ActionBar;

/**
 * 用户协议
 */
public class AgreementActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        actionbar.addLeftTextView(R.string.agreement_title, R.drawable.back);
        actionbar.setTitleViewVisibility(true);
        actionbar.setLeftViewListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_left_view_click) {
            finish();
        }
    }
}
