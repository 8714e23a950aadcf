package com.game.alarm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.game.alarm.R;

/**
 *
 * <修改性别  弹窗（男/女/保密），构造时即显示>
 */
public class ModifySexDialog extends Dialog {

	private View maleButton = null;
	private View femaleButton = null;
	private View secretButton = null;

	public ModifySexDialog(Context context) {
		super(context, R.style.dialog);
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_modify_sex);
		maleButton = findViewById(R.id.modify_sex_male_tv);
		femaleButton = findViewById(R.id.modify_sex_female_tv);
		secretButton = findViewById(R.id.modify_sex_secret_tv);
	}

	public void setOnMaleClickListener(View.OnClickListener listener) {
		maleButton.setOnClickListener(listener);
	}

	public void setOnFemaleClickListener(View.OnClickListener listener) {
		femaleButton.setOnClickListener(listener);
	}

	public void setOnSecretClickListener(View.OnClickListener listener) {
		secretButton.setOnClickListener(listener);
	}
}
