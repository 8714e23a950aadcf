package com.game.alarm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.game.alarm.R;

/**
 *
 * <通用确认弹窗：默认为“先下载游戏”提示，构造时即显示>
 */
public class PublicDialog extends Dialog {

	private TextView contentView = null;
	private TextView cancelButton = null;
	private TextView okButton = null;

	public PublicDialog(Context context) {
		super(context, R.style.dialog);
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_public);
		setCanceledOnTouchOutside(false);
		contentView = (TextView) findViewById(R.id.public_dialog_content_tv);
		cancelButton = (TextView) findViewById(R.id.public_dialog_cancel_tv);
		okButton = (TextView) findViewById(R.id.public_dialog_ok_tv);
	}

	public void setContent(String content) {
		contentView.setText(content);
	}

	public void setOkText(String text) {
		okButton.setText(text);
	}

	public void setOkListener(View.OnClickListener listener) {
		okButton.setOnClickListener(listener);
	}

	public void setCancelListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}
}
