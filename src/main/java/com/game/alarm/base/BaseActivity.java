package com.game.alarm.base;

import android.support.v4.app.FragmentActivity;

import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.dialog.AuthLoadingDialog;
import com.game.alarm.utils.UtilsToast;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录、启动等页面的 Activity 基类：加载框和微信授权登录
 * */
public class BaseActivity extends FragmentActivity {

	private AuthLoadingDialog loadingDialog;

	@Override
	public void onResume() {
		super.onResume();
		//页面访问
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		//页面访问
		MobclickAgent.onPause(this);
	}

	public void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new AuthLoadingDialog(this);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void dismissLoadingDialog() {
		if (isLoadingDialogShowing()) {
			loadingDialog.dismiss();
		}
	}

	public boolean isLoadingDialogShowing() {
		return loadingDialog != null && loadingDialog.isShowing();
	}

	/**
	 * 微信授权登录：授权码以 WeixinOauthSuccessEvent 发回（各页的 onWeiXinOauthSuccessEvent）
	 */
	protected void loginWeixin() {
		if (!App.wxApi.isWXAppInstalled()) {
			UtilsToast.showShortToast(R.string.install_wx_first);
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		App.wxApi.sendReq(req);
	}
}
