package com.game.alarm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.game.alarm.R;

/**
 *
 * <修改昵称  弹窗，构造时即显示>
 */
public class ModifyNicknameDialog extends Dialog {

	private TextView titleView = null;
	private EditText editText = null;
	private TextView okButton = null;

	public ModifyNicknameDialog(Context context) {
		super(context, R.style.dialog);
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_modify_nickname);
		titleView = (TextView) findViewById(R.id.modify_nickname_title_tv);
		editText = (EditText) findViewById(R.id.modify_nickname_et);
		okButton = (TextView) findViewById(R.id.modify_nickname_ok_tv);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setNickname(String nickname) {
		editText.setText(nickname);
		editText.setSelection(editText.length());
	}

	public void setHint(String hint) {
		editText.setHint(hint);
	}

	public EditText getEditText() {
		return editText;
	}

	public void setOnConfirmListener(View.OnClickListener listener) {
		okButton.setOnClickListener(listener);
	}
}
