/*
 * Lets the user set a new password as the last step of password recovery. onCreate takes the
 * mobile token, verification code and phone number from the launching Intent. onClick checks the
 * new password, then resetPassword builds the request with UtilsUrl and posts it through
 * HttpManager, parsing the reply into a UserBean. A status of 1 clears the saved and in-memory
 * user info, posts a LoginSuccessEvent and closes the screen. Any other reply shows the server's
 * info text or a fallback message.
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

public class FindPwdResetPwdActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.modify_pwd_bind_2_actionbar)
    ActionBar actionbar;
    @BindView(R.id.modify_pwd_new_pwd_2_et)
    EditText mNewPwdEt;
    @BindView(R.id.modify_pwd_new_show_2_tv)
    TextView mNewShowTv;
    @BindView(R.id.modify_pwd_bind_summit_tv)
    TextView mResetPwdTv;

    /**
     * Filled from Intent extras in onCreate. getStringExtra returns null when an extra is absent,
     * so after onCreate these can be null rather than the empty-string defaults.
     */
    private String mobileToken = "";
    private String code = "";
    private String mobileNum;
    private String passType = "getpass";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd_password);
        ButterKnife.bind(this);
        mobileToken = getIntent().getStringExtra("mobile_token");
        code = getIntent().getStringExtra("code");
        mobileNum = getIntent().getStringExtra("mobile_num");
        initTitle();
    }

    private void initTitle() {
        actionbar.addLeftTextView(R.string.retrieve_password, R.drawable.back);
        // Passing this activity as the left view's listener is what lets the
        // actionbar_left_view_click case in onClick finish the screen, because that id is not in
        // the @OnClick list.
        actionbar.setLeftViewListener(this);
        actionbar.setTitleViewVisibility(true);
    }

    @OnClick({R.id.modify_pwd_new_show_2_tv, R.id.modify_pwd_bind_summit_tv})
    @Override
    public void onClick(View view) {
        // The keyboard is hidden for every handled click, including the show/hide toggle, before
        // the switch runs.
        UtilsInputMethod.hideSoftInput(this);
        switch (view.getId()) {
            case R.id.actionbar_left_view_click:
                this.finish();
                break;

            case R.id.modify_pwd_new_show_2_tv:
                // The toggle is keyed on the label's current text. When it reads the visible
                // string, the field shows plain text and the label becomes hidden; otherwise the
                // field is masked again and the label goes back to visible, so the label names
                // what the next tap does.
                if (App.getAppResources().getString(R.string.visible).equals(mNewShowTv.getText().toString())) {
                    mNewPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mNewShowTv.setText(R.string.hidden);
                } else {
                    mNewPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mNewShowTv.setText(R.string.visible);
                }
                break;

            case R.id.modify_pwd_bind_summit_tv:
                if (TextUtils.isEmpty(mNewPwdEt.getText().toString())) {
                    UtilsToast.showShortToast(R.string.password_isnull);
                    return;
                }

                // Only a minimum length of 6 is enforced: a 5-character entry such as "abc12" is
                // rejected and "abc123" passes. No upper bound is checked here.
                if (6 > mNewPwdEt.getText().toString().length()) {
                    UtilsToast.showShortToast(R.string.password_length_range);
                    return;
                }
                resetPassword();
                break;
        }

    }


    /**
     * 更改密码
     */
    private void resetPassword() {

        String newPwd = mNewPwdEt.getText().toString();

        // Each map key goes to postGson as its first argument with that key's TreeMap as the
        // parameters, so one request is sent per entry.
        Map<String, TreeMap<String, String>> map = UtilsUrl.buildResetPasswordRequest(mobileNum, mobileToken, code, newPwd);

        for (String str : map.keySet()) {

            try {
                HttpManager.postGson(str, map.get(str), UserBean.class, new SimpleRequestCallback(true, this) {

                    @Override
                    public void onResponse(Object response) {
                        // The cast holds because postGson is given UserBean.class as the target
                        // type.
                        handleResetResponse((UserBean) response);

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // The superclass handles the error first. The extra network toast appears
                        // only when no network is available; other failures add nothing here.
                        if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                            UtilsToast.showShortToast(R.string.network_failure);
                        }

                    }

                    public void handleResetResponse(UserBean response) {
                        super.onResponse(response);
                        Logout.log(response.toString());

                        if (response != null) {
                            if (response.getStatus() == 1) {
                                UtilsToast.showShortToast(R.string.sign_xs);
                                // On success, both the stored user info and App's in-memory user
                                // are cleared, and the LoginSuccessEvent lets registered
                                // subscribers react before the screen finishes.
                                UtilsShared.clearUserInfo(FindPwdResetPwdActivity.this);
                                App.setUserInfo(null);
                                UtilsShared.saveUserInfo(FindPwdResetPwdActivity.this, null);
                                EventBus.post(new LoginSuccessEvent());
                                FindPwdResetPwdActivity.this.finish();
                            } else {
                                // A null or empty server info falls back to the generic sign_cr
                                // message, the same one used for a null response.
                                if (response.getInfo() != null && !"".equals(response.getInfo())) {
                                    UtilsToast.showShortToast(response.getInfo());
                                } else {
                                    UtilsToast.showShortToast(R.string.sign_cr);
                                }
                            }
                        } else {
                            UtilsToast.showShortToast(R.string.sign_cr);
                        }

                    }
                });
            } catch (Exception e) {
                // An exception thrown while posting one entry is printed and the loop moves on to
                // the next entry.
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
