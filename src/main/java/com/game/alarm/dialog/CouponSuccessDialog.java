/*
 * Confirms a coupon success with an underlined hint line and two buttons, know and open. The
 * caller wires each of them, and can also wire the hint line and relabel the open button, all
 * after construction.
 */
package com.game.alarm.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.game.alarm.R;

/**
 *
 * <礼券成功  弹窗>
 */
public class CouponSuccessDialog extends AlertDialog{
	
	private TextView specView = null;
	private TextView knowButton = null;
	private TextView openButton = null;

	public CouponSuccessDialog(Context context) {
		super(context);
		// show runs onCreate before the constructor returns, so every setter below can be called
		// on a fresh instance.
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
		setContentView(R.layout.dialog_coupon_success);
		setCanceledOnTouchOutside(false);
		initViews();
	}

	private void initViews(){
		specView = (TextView) findViewById(R.id.coupon_spec_2_tv);
		// Html.fromHtml turns the u tags into an underline, marking the menu path inside the
		// quotes. setSpecClickListener makes the whole line tappable.
		specView.setText(Html.fromHtml("礼券可在“<u>我的-我的礼券</u>”中查看"));
		knowButton = (TextView) findViewById(R.id.coupon_success_know_tv);
		openButton = (TextView) findViewById(R.id.coupon_success_open_tv);
	}

	public void setSpecClickListener(View.OnClickListener listener){
		specView.setOnClickListener(listener);
	}

	public void setKnowClickListener(View.OnClickListener listener){
		knowButton.setOnClickListener(listener);
	}

	public void setOpenClickListener(View.OnClickListener listener){
		openButton.setOnClickListener(listener);
	}

	/**
	 * Replaces the label the layout gave the open button. The view exists only after onCreate,
	 * which the constructor's show call has already run.
	 */
	public void setOpenButtonText(String text){
		openButton.setText(text);
	}

}
