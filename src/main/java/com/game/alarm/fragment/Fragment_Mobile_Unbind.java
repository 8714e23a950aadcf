/*
 * Drives unbinding the signed-in user's mobile number in two network round trips: a code request,
 * then a verification submit. onActivityCreated shows the masked number. Tapping the code label
 * calls requestUnbindCode, whose success stores the server token and starts the label countdown.
 * Tapping submit checks the six-character code and the token, disables the button and calls
 * submitUnbind, which posts the mobile, token and code. Both requests share the token field and
 * the bound views. On success the stored user info loses its mobile, the home fragment is notified
 * and this fragment is popped.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.ResponseBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.pay.NetworkUtil;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsFragment;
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
 * @Description: 手机号解绑
 */

public class Fragment_Mobile_Unbind extends BaseFragment {

	@BindView(R.id.unbind_actionbar) ActionBar actionbar;
	@BindView(R.id.unbind_confirm_mobile_tv) TextView mConfirmMobileTv;// 确定解绑的手机号码
	@BindView(R.id.unbind_code_et) EditText mCodeEt;// 验证码
	@BindView(R.id.unbind_code_tv) CodeText mGetCodeTv;// 获取验证码
	@BindView(R.id.unbind_summit_tv) TextView mSummitTv;// 提交验证

	/**
	 * Empty until a code request succeeds; onClick refuses to submit while it is empty, and
	 * submitUnbind sends it back with the code.
	 */
	private String token = "";// 返回的验证验证身份信息
	private int countdownSeconds = 60;
	private Handler handler = new Handler();

	/**
	 * Attaches an empty Bundle so getArguments() is non-null for this fragment.
	 */
	public static Fragment_Mobile_Unbind newInstance() {
		Fragment_Mobile_Unbind fragment = new Fragment_Mobile_Unbind();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mobile_unbind, container, false);
		// Fills the @BindView fields from the inflated layout; every later view access depends on
		// this having run.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the bound action bar and text view exist here.
		initActionBar();
		showConfirmMobile();
	}

	private void initActionBar() {
		actionbar.addLeftTextView(R.string.unbind_phone, R.drawable.back);
		// Routes the action bar's left view to onClick, which handles it in the
		// actionbar_left_view_click case.
		actionbar.setLeftViewListener(this);
		actionbar.setTitleViewVisibility(true);
	}

	@Override
	protected void loadData(boolean isRefresh) {

	}

	@Override
	public void onNavigate(int position, Bundle args) {

	}

	/**
	 * 获取到手机号 显示在界面上
	 */
	private void showConfirmMobile() {
		// Resource prefix text followed by the masked stored number.
		String phone = getString(R.string.first_verify_phone) + UtilsApp.getMaskedMobile();
		mConfirmMobileTv.setText(phone);
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
	}

	@OnClick({R.id.unbind_code_tv, R.id.unbind_summit_tv}) @Override public void onClick(View v) {
		switch (v.getId()) {
		// Not in the @OnClick list; this click arrives through the listener set in initActionBar.
		// With nothing on the back stack the whole activity closes, otherwise only the top
		// fragment is popped.
		case R.id.actionbar_left_view_click:
			UtilsInputMethod.hideSoftInput(getActivity());
			if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0)
				getActivity().finish();
			else
				UtilsFragment.getInstance().popBackFragment(getActivity());
			break;
		case R.id.unbind_code_tv:// 发送短信验证码
			// Any label containing the letter s blocks the request; a label without it sends one.
			if (!mGetCodeTv.getText().toString().contains("s")) {// 验证码还在倒计时就不发送短信
				requestUnbindCode();
			}
			break;
		case R.id.unbind_summit_tv:// 提交验证
			String code = mCodeEt.getText().toString();
			// Exactly six characters are required: "12345" or "1234567" show input_right_code,
			// while "123456" goes on to the token check.
			if (TextUtils.isEmpty(code) || code.length() != 6) {
				UtilsToast.showShortToast(R.string.input_right_code);
				return;
			}
			if (TextUtils.isEmpty(token)) {// 还没有获取过验证码
				UtilsToast.showShortToast(R.string.verification_no);
				return;
			}
			// Blocks repeat submits while the request is in flight; both response handlers make it
			// clickable again unless the fragment is gone.
			mSummitTv.setClickable(false);
			submitUnbind();
			break;
		}
	}

	/**
	 * 提交解绑验证码
	 */
	private void submitUnbind() {
		// The builder returns URLs mapped to sorted parameter maps, and one POST is sent per
		// entry.
		Map<String, TreeMap<String, String>> request = UtilsUrl
				.buildMobileUnbindVerifyRequest(App.getUserInfo().getMobile(),token, mCodeEt.getText().toString() );
		for(String httpUrl : request.keySet()){
			HttpManager.postString(httpUrl, request.get(httpUrl), new SimpleRequestCallback(true, this){
				@Override public void onResponse(Object response) {
					handleUnbindResponse((String) response);
				}

				@Override public void onErrorResponse(VolleyError error) {
					super.onErrorResponse(error);
					// When isGone() is true, the button and toast updates below are skipped.
					if (isGone()) return;
					mSummitTv.setClickable(true);
					// The network toast appears only when connectivity is down; other errors get
					// only the superclass handling.
					if (!NetworkUtil.isNetworkAvailable(App.getAppContext()))
						UtilsToast.showShortToast(R.string.network_failure);
				}

				public void handleUnbindResponse(String response) {
					super.onResponse(response);
					Logout.log(response.toString());
					if (isGone()) return;
					mSummitTv.setClickable(true);
					// A null bean falls through to the generic failure toast at the end.
					ResponseBean baseResponse = UtilsJson.fromJson(response.toString(), ResponseBean.class);
					//1解除绑定
					if (baseResponse != null) {
						// Status 1 means unbound: the mobile is cleared and the user info stored
						// again, then the home fragment is notified with code 10 and this fragment
						// is popped.
						if (baseResponse.getStatus() == 1) {
							UtilsToast.showShortToast(R.string.unbindsuccess);
							App.getUserInfo().setMobile(null);
							App.setUserInfo(App.getUserInfo());
							Logout.log(App.getUserInfo().toString());

							//刷新主页面
							UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 10, null);
							//关闭页面
							UtilsFragment.getInstance().popBackFragment(getActivity());

							//同步更新页面手机号
							if(getActivity() != null){
								// This view is looked up in the hosting activity's layout, not
								// this fragment's; when it is absent nothing is updated.
								TextView tv1 = (TextView) getActivity().findViewById(R.id.tv1_user_numbermanager);
								if(tv1 != null){
									// The mobile was set to null above, so the else branch
									// normally runs and shows an underlined not-bound label in the
									// highlight color.
									if(!TextUtils.isEmpty(App.getUserInfo().getMobile())){
										tv1.setText(UtilsApp.getMaskedMobile());
										tv1.setTextColor(App.getAppResources().getColor(R.color.c_999999));
									}else{
										tv1.setText(Html.fromHtml("<u>未绑定</u>"));
										tv1.setTextColor(App.getAppResources().getColor(R.color.c_f65579));
									}

								}
							}
						} else {
							// Server info text is preferred; null or empty info falls back to
							// unbindfaied.
							if (baseResponse.getInfo() == null || "".equals(baseResponse.getInfo())) {
								UtilsToast.showShortToast(R.string.unbindfaied);
							} else {
								UtilsToast.showShortToast(baseResponse.getInfo());
							}
						}
					} else {
						UtilsToast.showShortToast(R.string.unbindfaied);
					}
				}
			});
		}
	}


	private void requestUnbindCode() {
		Map<String, TreeMap<String, String>> request = UtilsUrl
				.buildMobileCodeRequest(App.getUserInfo().getMobile(), "mobile_unbind");
		for(String httpUrl : request.keySet()){
			// The request handle is kept in the request field that BaseFragment provides.
			this.request = HttpManager.postString(httpUrl, request.get(httpUrl), new SimpleRequestCallback(true, this){
				@Override public void onResponse(Object response) {
					handleUnbindResponse((String) response);
				}
				@Override public void onErrorResponse(VolleyError error) {
					super.onErrorResponse(error);
					if (isGone()) return;
					if (!NetworkUtil.isNetworkAvailable(App.getAppContext()))
						UtilsToast.showShortToast(R.string.network_failure);
				}

				public void handleUnbindResponse(String response) {
					super.onResponse(response);
					Logout.log(response.toString());
					try {
						// getInt and getString throw JSONException when a key is missing, so a
						// reply lacking status or info, or a success without data.token, ends in
						// the catch with send_failed.
						JSONObject jsonObject = new JSONObject(response.toString());
						int status = jsonObject.getInt("status");
						String info = jsonObject.getString("info");
						if (status == 1) {//获取验证码成功
							JSONObject data = jsonObject.getJSONObject("data");
							// Stored for submitUnbind; a later successful code request overwrites
							// it.
							token = data.getString("token");
							UtilsToast.showShortToast(R.string.fill_code);
							// Starts the label countdown from CodeText.MAX_TIME.
							mGetCodeTv.countByTime(CodeText.MAX_TIME);
						} else {// 验证码获取失败
							if (info == null || "".equals(info)) {
								UtilsToast.showShortToast(R.string.send_failed);
							} else {
								UtilsToast.showShortToast(info);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						UtilsToast.showShortToast(R.string.send_failed);
					}
				}

			});

		}
	}


	@Override public void onDestroy() {
		super.onDestroy();
		// Asks the code label to drop its runnable once the fragment is destroyed.
		mGetCodeTv.removeRuannable();
	}
}
