/*
 * Handles the first step of password recovery: the user enters an 11-digit mobile number, asks for
 * an SMS code, then types the 6-digit code. sendVerifyCode posts the number with action "getpass".
 * On status 1 it stores the returned token in mobileToken and starts the CodeText countdown.
 * checkVerifyCode posts the number, token and code, and on status 1 opens FindPwdResetPwdActivity
 * with all three and finishes. The check is refused while no token has been received, so sending
 * the code must succeed before checking it.
 */
package com.game.alarm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseActivity;
import com.game.alarm.beans.ResponseBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.pay.NetworkUtil;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsJson;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.CodeText;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 忘记密码输入验证码页
 */
public class FindPwdCodeActivity extends BaseActivity implements View.OnClickListener {

	@BindView(R.id.find_pwd_mobile_num_et)
	EditText mMobileNumEt;
	@BindView(R.id.find_pwd_get_code_tv)
	CodeText mGetCodeTv;
	@BindView(R.id.find_pwd_code_et)
	EditText mCodeEt;
	@BindView(R.id.find_pwd_next_tv)
	TextView mNextTv;
	@BindView(R.id.find_pwd_title)
	ActionBar actionbar;

	/**
	 * Empty until a send succeeds. The next-button click tests it for emptiness.
	 */
	private String mobileToken = "";
	private String action = "getpass";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		ButterKnife.bind(this);

		initActionBar();
	}

	private void initActionBar() {
		actionbar.addLeftTextView(R.string.retrieve_password, R.drawable.back);
		actionbar.setLeftViewListener(this);
		actionbar.setTitleViewVisibility(true);
	}

	@OnClick({ R.id.find_pwd_get_code_tv, R.id.find_pwd_next_tv })
	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click, including the back view.
		UtilsInputMethod.hideSoftInput(this);
		switch (v.getId()) {
		case R.id.actionbar_left_view_click:
			finish();
			break;
		case R.id.find_pwd_get_code_tv:
			// While the button text contains "s", taps do nothing. This blocks new requests during
			// the countdown started in handleSendResponse.
			if (!mGetCodeTv.getText().toString().contains("s")) {
				// Only the length is checked: exactly 11 characters. Empty text fails as well.
				if (!TextUtils.isEmpty(mMobileNumEt.getText().toString()) && mMobileNumEt.getText().toString().length() == 11 ) {
					sendVerifyCode();
				} else {
					UtilsToast.showShortToast(R.string.input_right_phone_num);
				}
			}
			break;
		case R.id.find_pwd_next_tv:
			if (!TextUtils.isEmpty(mMobileNumEt.getText().toString()) && mMobileNumEt.getText().toString().length() == 11 ) {
				String checkCode = mCodeEt.getText().toString();
				if (!TextUtils.isEmpty(checkCode) && checkCode.length() == 6) {
					if (TextUtils.isEmpty(mobileToken)) {
						UtilsToast.showShortToast(R.string.verification_no);
					} else {
						// Disabled until the verify response or error handler makes it clickable
						// again.
						mNextTv.setClickable(false);
						checkVerifyCode(mCodeEt.getText().toString());
					}
				} else {
					UtilsToast.showShortToast(R.string.input_right_code);
				}
			} else {
				UtilsToast.showShortToast(R.string.input_right_phone_num);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 判断验证码的准确性
	 * 
	 * @param checkCode
	 */
	private void checkVerifyCode( final String checkCode) {
		// The helper returns a map from url to parameters. The loop posts one request for each
		// entry.
		Map<String, TreeMap<String, String>> requestMap = UtilsUrl.buildMobileCodeVerifyRequest(mMobileNumEt.getText().toString(), mobileToken, checkCode);
		for (String url : requestMap.keySet()) {
			HttpManager.postString(url, requestMap.get(url), new SimpleRequestCallback(true, this) {
				
				@Override
				public void onResponse(Object response) {
					handleVerifyResponse((String) response);
				}

				public void handleVerifyResponse(String response){
					// The base callback's onResponse runs before this screen's handling.
					super.onResponse(response);
					Logout.log(response.toString());
					mNextTv.setClickable(true);
					// If parsing returns null, the generic verification_no toast is shown instead
					// of a server message.
					ResponseBean responseBean = UtilsJson.fromJson(response.toString(), ResponseBean.class);
					if (responseBean != null) {
						if (responseBean.getStatus() == 1) {
							Intent intent = new Intent(FindPwdCodeActivity.this, FindPwdResetPwdActivity.class);
							intent.putExtra("mobile_num", mMobileNumEt.getText().toString());
							intent.putExtra("code", checkCode);
							intent.putExtra("mobile_token", mobileToken);
							startActivity(intent);
							finish();
						} else {
							UtilsToast.showShortToast(responseBean.getInfo());
						}
					} else {
						UtilsToast.showShortToast(R.string.verification_no);
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError exception) {
					super.onErrorResponse(exception);
					mNextTv.setClickable(true);
					// A toast is shown only when there is no network. Other errors are left to the
					// base callback.
					if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
						UtilsToast.showShortToast(R.string.network_failure);
					}
				}
			});
		}
	}

	/**
	 * 获取短信验证码
	 */
	private void sendVerifyCode() {
		// Same url-to-parameters pattern as checkVerifyCode, built from the number and action.
		Map<String, TreeMap<String, String>> requestMap = UtilsUrl.buildMobileCodeRequest(mMobileNumEt.getText().toString(), action);
		for (String url : requestMap.keySet()) {
			HttpManager.postString(url, requestMap.get(url), new SimpleRequestCallback(true, this) {
				
				@Override
				public void onResponse(Object response) {
					handleSendResponse((String) response);
				}
				@Override
				public void onErrorResponse(VolleyError exception) {
					super.onErrorResponse(exception);
				}
				
				public void handleSendResponse(String response){
					super.onResponse(response);
					Logout.log(response.toString());
					try {
						JSONObject jsonObject = new JSONObject(response.toString());
						// getInt and getString throw JSONException when a key is missing, which
						// leads to the send_failed toast.
						int status = jsonObject.getInt("status");
						String errorInfo = jsonObject.getString("info");

						if (status == 1) {
							// Each successful send overwrites the token, so the check uses the
							// latest one.
							mobileToken = jsonObject.getJSONObject("data").getString("token");
							UtilsToast.showShortToast(R.string.fill_code);
							mGetCodeTv.countByTime(CodeText.MAX_TIME); // 倒数60s
						} else if (errorInfo == null || "".equals(errorInfo)) {
							UtilsToast.showShortToast(R.string.send_failed);
						} else {
							UtilsToast.showShortToast(errorInfo);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						UtilsToast.showShortToast(R.string.send_failed);
					}
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with countByTime in handleSendResponse and called when the screen is destroyed.
		mGetCodeTv.removeRuannable();

	}
}
