/*
 * Last step of the SMS password reset: it takes the token and verified code from the launching
 * intent, lets the user type a new password with a show/hide toggle, and posts mobile, token, code
 * and password. Submit requires at least six characters. On status 1 it clears the stored and
 * in-memory user info, posts LoginSuccessEvent on the EventBus and finishes. Other statuses show
 * the server's info text or a fallback message.
 */
package com.game.alarm.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.base.BaseActivity;
import com.game.alarm.beans.UserBean;
import com.game.alarm.event.LoginSuccessEvent;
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
 * 通过手机验证码修改密码 - 绑定手机号：修改密码Activity
 */
public class ModifyPwdBindPwdActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.modify_pwd_bind_2_actionbar)
    ActionBar actionbar;
    @BindView(R.id.modify_pwd_new_pwd_2_et)
    EditText mNewPwdEt;
    @BindView(R.id.modify_pwd_new_show_2_tv)
    TextView mNewShowTv;
    @BindView(R.id.modify_pwd_bind_summit_tv)
    TextView mResetPwdTv;

    /**
     * Overwritten in onCreate with the intent extra, so it holds null if the extra is absent.
     */
    private String mobileToken = "";
    private String verifyCode = "";
    private String resetType = "password";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd_password);
        ButterKnife.bind(this);
        // Both extras are set by ModifyPwdBindCodeActivity after its code check succeeds.
        mobileToken = getIntent().getStringExtra("mobile_token");
        verifyCode = getIntent().getStringExtra("code");
        initActionBar();
    }

    /**
     * 初始化标题
     */
    private void initActionBar() {
        actionbar.addLeftTextView(R.string.change_password, R.drawable.back);
        actionbar.setLeftViewListener(this);
        actionbar.setTitleViewVisibility(true);
    }

    @OnClick({R.id.modify_pwd_new_show_2_tv, R.id.modify_pwd_bind_summit_tv})
    @Override
    public void onClick(View v) {
        UtilsInputMethod.hideSoftInput(this);
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                finish();
                break;
            //是否显示密码
            case R.id.modify_pwd_new_show_2_tv:
                // The label doubles as state: while it reads the visible string, a tap shows the
                // password and switches the label to hidden, and the next tap reverses both.
                if (App.getAppResources().getString(R.string.visible).equals(mNewShowTv.getText().toString())) {
                    mNewPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mNewShowTv.setText(R.string.hidden);
                } else {
                    mNewPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mNewShowTv.setText(R.string.visible);
                }
                break;
            //提交
            case R.id.modify_pwd_bind_summit_tv:
                String newPwd = mNewPwdEt.getText().toString();
                // Only a minimum of six characters is checked here, e.g. "abc12" is rejected; no
                // upper limit is applied.
                if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6) {
                    UtilsToast.showShortToast(R.string.password_length_range);
                    break;
                }
                submitNewPassword();
                break;
        }
    }

    /**
     * 提交新密码
     */
    private void submitNewPassword() {
        // The password is read again from the field when the request is built.
        Map<String, TreeMap<String, String>> paramObj = UtilsUrl.buildResetPasswordRequest(App.getUserInfo().getMobile(), mobileToken, verifyCode, mNewPwdEt.getText().toString());
        for (String url : paramObj.keySet()) {
            try {
                // postGson parses the reply into a UserBean. An exception thrown while issuing the
                // request is only printed, with no toast.
                HttpManager.postGson(url, paramObj.get(url), UserBean.class, new SimpleRequestCallback(true, ModifyPwdBindPwdActivity.this) {
                    @Override
                    public void onResponse(Object response) {
                        handleResetResponse((UserBean) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // As on the code screen, only a missing network produces a toast.
                        if (!NetworkUtil.isNetworkAvailable(App.getAppContext()))
                            UtilsToast.showShortToast(R.string.network_failure);
                    }

                    public void handleResetResponse(UserBean object) {
                        super.onResponse(object);
                        Logout.log(object.toString());
                        if (object != null) {
                            if (object.getStatus() == 1) {
                                UtilsToast.showShortToast(R.string.sign_xs);
                                // Clears the saved user, the App user and the saved copy again
                                // with null, then posts LoginSuccessEvent for the bus's
                                // subscribers before closing.
                                UtilsShared.clearUserInfo(ModifyPwdBindPwdActivity.this);
                                App.setUserInfo(null);
                                UtilsShared.saveUserInfo(ModifyPwdBindPwdActivity.this, null);
                                EventBus.post(new LoginSuccessEvent());
                                ModifyPwdBindPwdActivity.this.finish();
                            } else if (object.getInfo() == null || "".equals(object.getInfo())) {
                                UtilsToast.showShortToast(R.string.sign_xr);
                            } else {
                                UtilsToast.showShortToast(object.getInfo());
                            }
                        } else {
                            UtilsToast.showShortToast(R.string.sign_cr);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
