package com.game.alarm.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.game.alarm.R;

/**
 *
 * <首次启动的隐私政策提示：同意或不同意都通过 IResult 交回>
 */
public class PrivacyTipDialog extends Dialog implements View.OnClickListener {

	public interface IResult {
		void onResult(boolean agreed);
	}

	private final IResult result;

	public PrivacyTipDialog(Activity activity, IResult result) {
		super(activity, R.style.dialog);
		this.result = result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_privacy_tip);
		// 必须二选一，返回键和点外部都不关闭
		setCancelable(false);
		findViewById(R.id.privacy_agree_tv).setOnClickListener(this);
		findViewById(R.id.privacy_disagree_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		result.onResult(v.getId() == R.id.privacy_agree_tv);
	}
}
