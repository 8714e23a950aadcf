/*
 * Shows a coupon failure dialog with a message line and one OK button; the caller sets the text
 * and the OK handler after construction.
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
 * <礼券失败  弹窗>
 */
public class CouponFailDialog extends AlertDialog{
	
	private TextView messageView = null;
	private TextView okButton = null;

	public CouponFailDialog(Context context) {
		super(context);
		// show runs onCreate here, so setMessage and setOkClickListener find their views already
		// bound.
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
		setContentView(R.layout.dialog_coupon_fail);
		setCanceledOnTouchOutside(false);
		initViews();
	}

	private void initViews(){
		messageView = (TextView) findViewById(R.id.coupon_fail_msg_tv);
		okButton = (TextView) findViewById(R.id.coupon_fail_ok_tv);
	}

	public void setMessage(String message){
		messageView.setText(message);
	}

	/**
	 * The OK button does not close the dialog by itself; dismissing is up to this listener.
	 */
	public void setOkClickListener(View.OnClickListener listener){
		okButton.setOnClickListener(listener);
	}
}
