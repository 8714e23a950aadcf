package com.game.alarm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.game.alarm.R;

/**
 *
 * <标题、内容、取消/确定两个按钮的确认弹窗，点按钮后关闭并回调>
 */
public class HcbDialog extends Dialog implements View.OnClickListener {

	public interface OnDialogClick {
		boolean onKey(int keyCode, KeyEvent event);

		void onConfirm();

		void onCancel();
	}

	private final String title;
	private final String message;
	private final String cancelText;
	private final String okText;
	private OnDialogClick onDialogClick;

	/**
	 * @param theme 弹窗主题，0 为默认主题
	 */
	public HcbDialog(Context context, String title, String message, int theme, String cancelText, String okText) {
		super(context, theme);
		this.title = title;
		this.message = message;
		this.cancelText = cancelText;
		this.okText = okText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_hcb);
		((TextView) findViewById(R.id.hcb_dialog_title_tv)).setText(title);
		((TextView) findViewById(R.id.hcb_dialog_msg_tv)).setText(message);
		TextView cancelButton = (TextView) findViewById(R.id.hcb_dialog_cancel_tv);
		cancelButton.setText(cancelText);
		cancelButton.setOnClickListener(this);
		TextView okButton = (TextView) findViewById(R.id.hcb_dialog_ok_tv);
		okButton.setText(okText);
		okButton.setOnClickListener(this);
		setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return onDialogClick != null && onDialogClick.onKey(keyCode, event);
			}
		});
	}

	public void setOnDialogClick(OnDialogClick onDialogClick) {
		this.onDialogClick = onDialogClick;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (onDialogClick == null) {
			return;
		}
		if (v.getId() == R.id.hcb_dialog_ok_tv) {
			onDialogClick.onConfirm();
		} else {
			onDialogClick.onCancel();
		}
	}
}
