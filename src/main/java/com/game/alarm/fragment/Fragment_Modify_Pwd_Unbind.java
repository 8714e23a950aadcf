/*
 * Lets a signed-in user change the password by entering the old and new ones, each with a
 * tap-to-show toggle. onClick validates both lengths and calls resetPassword, which posts the new
 * and old passwords and reads the reply as a UserBean. On status 1 the stored user info is cleared
 * from shared storage and from App, and the activity gets result 402 and finishes. Any other reply
 * only shows a toast.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.game.alarm.beans.UserBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.pay.NetworkUtil;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;

import java.util.Map;
import java.util.TreeMap;

/**
 * @Description: 重置密码(已解绑)
 */

public class Fragment_Modify_Pwd_Unbind extends BaseFragment {

	@BindView(R.id.modify_pwd_unbind_actionbar) ActionBar actionbar;
	@BindView(R.id.modify_pwd_old_pwd_et) EditText mOldPwdEt;// 老密码
	@BindView(R.id.modify_pwd_old_show_tv) TextView mOldShowTv;// 显示老密码
	@BindView(R.id.modify_pwd_new_pwd_et) EditText mNewPwdEt;// 新密码
	@BindView(R.id.modify_pwd_new_show_tv) TextView mNewShowTv;// 显示新密码
	@BindView(R.id.modify_pwd_unbind_summit_tv) TextView mResetPwdTv;// 提交新密码

	/**
	 * An empty arguments Bundle keeps getArguments() non-null.
	 */
	public static Fragment_Modify_Pwd_Unbind newInstance() {
		Fragment_Modify_Pwd_Unbind fragment = new Fragment_Modify_Pwd_Unbind();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_modify_pwd_unbind, container,
				false);
		// Fields are bound here, before onActivityCreated uses the action bar.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initActionBar();
	}

	private void initActionBar() {
		actionbar.addLeftTextView(R.string.change_password, R.drawable.back);
		actionbar.setLeftViewListener(this);
		actionbar.setTitleViewVisibility(true);
	}

	@Override
	protected void loadData(boolean isRefresh) {

	}

	@Override
	public void onNavigate(int position, Bundle args) {

	}

	@Override public void onDestroyView() {
		super.onDestroyView();
	}

	@OnClick({R.id.modify_pwd_old_show_tv, R.id.modify_pwd_new_show_tv, R.id.modify_pwd_unbind_summit_tv})
	@Override public void onClick(View v) {
		// Runs for every click, including the show toggles, before the switch.
		UtilsInputMethod.hideSoftInput(getActivity());
		switch (v.getId()) {
		case R.id.actionbar_left_view_click:
			// If nothing is on the back stack the activity finishes at once. Otherwise a pop is
			// attempted, any exception from it is swallowed, and the count is read again so the
			// activity also finishes when it is zero.
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			if (fragmentManager.getBackStackEntryCount() == 0) getActivity().finish();
			else {
				try {
					fragmentManager.popBackStack();
				} catch (Exception e) {
				}
				if (fragmentManager.getBackStackEntryCount() == 0) getActivity().finish();
			}
			break;
		case R.id.modify_pwd_old_show_tv:
			// The label names the next action. While it reads the visible string, the tap unmasks
			// the text and relabels to hidden; any other label masks it and relabels to visible.
			if (App.getAppResources().getString(R.string.visible).equals(mOldShowTv.getText().toString())) {
				mOldPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				mOldShowTv.setText(R.string.hidden);
			} else {
				mOldPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				mOldShowTv.setText(R.string.visible);
			}
			break;
		case R.id.modify_pwd_new_show_tv:// 显示/隐藏新密码
			if (App.getAppResources().getString(R.string.visible).equals(mNewShowTv.getText().toString())) {
				mNewPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				mNewShowTv.setText(R.string.hidden);
			} else {
				mNewPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				mNewShowTv.setText(R.string.visible);
			}
			break;
		case R.id.modify_pwd_unbind_summit_tv:// 提交重置密码
			String oldPwd = mOldPwdEt.getText().toString();
			// The old password must be at least six characters: "12345" is rejected and "123456"
			// passes. No upper limit is checked.
			if (TextUtils.isEmpty(oldPwd) || oldPwd.length() < 6) {
				UtilsToast.showShortToast(R.string.input_correct_old_password);
				return;
			}
			String newPwd = mNewPwdEt.getText().toString();
			// Empty and short new passwords get separate messages, and the same six-character
			// minimum applies.
			if (TextUtils.isEmpty(newPwd)) {
				UtilsToast.showShortToast(R.string.new_password_cannot_null);
				return;
			}
			if (newPwd.length() < 6) {
				UtilsToast.showShortToast(R.string.password_length_range);
				return;
			}
			resetPassword();
			break;
		}
	}

	/**
	 * 重置密码
	 */
	private void resetPassword() {
		// The new password comes first, then the old one. The builder returns URLs mapped to
		// sorted parameter maps, and one POST goes out per entry.
		Map<String, TreeMap<String, String>> request = UtilsUrl.buildEditPassRequest(mNewPwdEt.getText().toString(), mOldPwdEt.getText().toString());
		for(String httpUrl : request.keySet()){
			// An exception thrown while posting is only printed, so the user sees no message for
			// that entry.
			try {
				HttpManager.postGson(httpUrl, request.get(httpUrl), UserBean.class, new SimpleRequestCallback(true, this){
					@Override public void onResponse(Object response) {
						handleResetResponse((UserBean) response);
					}

					@Override public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						Logout.log(getLogTag(), "err0r-->" + error);
						// Errors are logged under the fragment's log tag; the network toast shows
						// only when connectivity is down.
						if (!NetworkUtil.isNetworkAvailable(App.getAppContext()))
							UtilsToast.showShortToast(R.string.network_failure);
					}

					public void handleResetResponse(UserBean response) {
						super.onResponse(response);
						// When isGone() is true, the toasts and activity calls below are skipped.
						if (isGone()) return;
						Logout.log(response.toString());
						if (response != null) {
							// Status 1: the user info is cleared in shared storage, dropped from
							// App and saved as null, then the activity returns result 402 to its
							// caller and closes.
							if (response.getStatus() == 1) {
								UtilsToast.showShortToast(R.string.sign_xs);
								UtilsShared.clearUserInfo(getActivity());
								App.setUserInfo(null);
								UtilsShared.saveUserInfo(getActivity(), null);
								getActivity().setResult(402);
								getActivity().finish();
							} else {
								// Server info text is preferred; null or empty info falls back to
								// sign_xr.
								if (response.getInfo() == null || "".equals(response.getInfo())) {
									UtilsToast.showShortToast(R.string.sign_xr);
								} else {
									UtilsToast.showShortToast(response.getInfo());
								}
							}
						} else {//账户信息为空
							UtilsToast.showShortToast(R.string.sign_cr);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override public void onDestroy() {
		super.onDestroy();
	}
}
