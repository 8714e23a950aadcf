/*
 * Shows a dialog whose content comes entirely from its layout, with one OK button whose handler
 * the caller supplies after construction.
 */
package com.game.alarm.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.game.alarm.R;

public class ExpectDialog extends AlertDialog{

    private TextView titleView = null;
    private TextView messageView = null;
	private TextView okButton = null;

	public ExpectDialog(Context context) {
		super(context);
		// show triggers onCreate here, so okButton is bound before setOkClickListener can be
		// called.
		show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window w = getWindow();
		//窗口背景透明
		if (w.getDecorView() != null) {
			w.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		}
		setContentView(R.layout.dialog_expect);
		// Outside taps are ignored, but the back key can still cancel the dialog.
		setCanceledOnTouchOutside(false);
		initViews();
	}

	private void initViews(){
		okButton = (TextView) findViewById(R.id.expect_dialog_ok_tv);
	}

	public void setOkClickListener(View.OnClickListener listener){
		okButton.setOnClickListener(listener);
	}
}
