package com.game.alarm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.game.alarm.R;

/**
 *
 * <修改生日  弹窗（日期选择），构造时即显示>
 */
public class ModifyBirDialog extends Dialog {

	private DatePicker datePicker = null;
	private View okButton = null;

	public ModifyBirDialog(Context context) {
		super(context, R.style.dialog);
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_modify_bir);
		datePicker = (DatePicker) findViewById(R.id.modify_bir_dp);
		okButton = findViewById(R.id.modify_bir_ok_tv);
	}

	/**
	 * @param month 月份，从 0 开始
	 */
	public void initDate(int year, int month, int day, DatePicker.OnDateChangedListener listener) {
		datePicker.init(year, month, day, listener);
	}

	public void setOnConfirmListener(View.OnClickListener listener) {
		okButton.setOnClickListener(listener);
	}
}
