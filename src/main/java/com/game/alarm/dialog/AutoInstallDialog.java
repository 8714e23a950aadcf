/*
 * Shows a prompt dialog with a transparent window that ignores touches outside it. Both buttons
 * pass true to UtilsShared.setAutoInstallDialog and dismiss the dialog. The open button also
 * launches the system accessibility settings screen, then starts AutoInstallTipActivity 300 ms
 * later.
 */
package com.game.alarm.dialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.activity.AutoInstallTipActivity;
import com.game.alarm.utils.UtilsShared;

public class AutoInstallDialog extends AlertDialog {

    /**
     * The host activity is kept so the click handler can still start activities after the dialog
     * is dismissed.
     */
    FragmentActivity activity;
    private TextView closeButton;
    private TextView openButton;

    public AutoInstallDialog(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window w = getWindow();
        //窗口背景透明
        if (w.getDecorView() != null) {
            w.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.dialog_auto_install);
        // Only outside touches are blocked, since setCancelable is left at its default.
        setCanceledOnTouchOutside(false);
        initViews();
    }


    private void initViews() {
        closeButton = (TextView) findViewById(R.id.auto_install_close_tv);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved here just as on the open path, so closing also counts as
                // handled.
                UtilsShared.setAutoInstallDialog(true);
                AutoInstallDialog.this.dismiss();
            }
        });
        openButton = (TextView) findViewById(R.id.auto_install_open_tv);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoInstallDialog.this.dismiss();
                UtilsShared.setAutoInstallDialog(true);
                Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                activity.startActivity(intent);
                // The handler binds to the thread that handles the click, so the delayed start
                // runs there. The delay lets the settings screen open first, so the tip activity
                // lands on top of it.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, AutoInstallTipActivity.class);
                        activity.startActivity(intent);
                    }
                }, 300);
            }
        });

    }


}
