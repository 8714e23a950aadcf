/*
 * Shows a phone-binding confirmation dialog with cancel and OK buttons, whose handlers the caller
 * supplies.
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

/**
 *
 * <绑定手机确认  弹窗>
 */
public class BindPhoneDialog extends AlertDialog{
	
	private TextView cancelButton = null;
	private TextView okButton = null;

	public BindPhoneDialog(Context context) {
		super(context);
		// show runs onCreate before the constructor returns, so both buttons are already found and
		// the listener setters can be called right away on a new instance.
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
		setContentView(R.layout.dialog_bind_phone);
		setCanceledOnTouchOutside(false);
		initViews();
	}

	private void initViews(){
		cancelButton = (TextView) findViewById(R.id.my_dialog_cancel_tv);
		okButton = (TextView) findViewById(R.id.my_dialog_ok_tv);
	}
	
	/**
	 * Neither button has a default handler. A tap does nothing, not even dismiss, unless the
	 * caller's listener does it.
	 */
	public void setCancelClickListener(View.OnClickListener listener){
		cancelButton.setOnClickListener(listener);
	}
	
	public void setOkClickListener(View.OnClickListener listener){
		okButton.setOnClickListener(listener);
	}
}
