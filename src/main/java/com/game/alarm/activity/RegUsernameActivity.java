/*
 * Registers an account with a user name and password. onClick checks the two fields in a fixed
 * order and stops at the first failure with a toast. Only when every check passes does
 * submitRegistration post the request built by UtilsUrl and read the reply as a UserBean. Status 1
 * stores the returned user data in App, posts a LoginSuccessEvent and closes the screen; any other
 * outcome shows the server's message or a generic failure. The other taps switch to phone
 * registration, open the agreement or go back.
 */
package com.game.alarm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.base.BaseFragmentActivity;
import com.game.alarm.beans.UserBean;
import com.game.alarm.event.LoginSuccessEvent;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.pay.NetworkUtil;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFormat;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;

import java.util.Map;
import java.util.TreeMap;

public class RegUsernameActivity extends BaseFragmentActivity {
    @BindView(R.id.public_title_left_tv)
    TextView mTitleLeftTv;
    @BindView(R.id.reg_username_account_et)
    EditText mMobileAccountEt;
    @BindView(R.id.reg_username_pwd_et)
    EditText mPasswordEt;
    @BindView(R.id.reg_username_summit_tv)
    TextView mSummitTv;
    @BindView(R.id.reg_username_reg_by_mobile_tv)
    TextView mChangeRegTv;
    @BindView(R.id.reg_username_agreement_ll)
    LinearLayout mAgreementLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_username);
        // Must follow setContentView so the bound views exist in the layout.
        ButterKnife.bind(this);
        initTitle();
    }

    private void initTitle() {
        mTitleLeftTv.setText(getSelf().getResources().getString(R.string.reg_by_username));
    }

    @OnClick(value = {R.id.public_title_left_tv, R.id.reg_username_summit_tv, R.id.reg_username_reg_by_mobile_tv, R.id.reg_username_agreement_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reg_username_summit_tv:
                // Each failed check breaks out, so only the first problem is shown. For example,
                // "ab1" is refused for its length before the letter check ever runs.
                String account = mMobileAccountEt.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    UtilsToast.showShortToast(R.string.input_username_pwd);
                    break;
                }
                // Bounds are inclusive: "abc123" (6 characters) passes, while "abc12" (5) and any
                // 16-character name fail.
                if (account.length() < 6 || account.length() > 15) {
                    UtilsToast.showShortToast(R.string.username_length_range);
                    break;
                }
                // Names for which UtilsFormat.containsLetter returns false are refused even when
                // their length fits.
                if (!UtilsFormat.containsLetter(account)) {
                    UtilsToast.showShortToast(R.string.username_is_all_num);
                    break;
                }
                String pwd = mPasswordEt.getText().toString();
                // An empty password shows the same input_username_pwd message as an empty name.
                if (TextUtils.isEmpty(pwd)) {
                    UtilsToast.showShortToast(R.string.input_username_pwd);
                    break;
                }
                // Password length must be 6 to 20 inclusive; its characters are not otherwise
                // checked.
                if (pwd.length() < 6 || pwd.length() > 20) {
                    UtilsToast.showShortToast(R.string.password_length_range);
                    break;
                }
                submitRegistration();
                break;
            case R.id.reg_username_reg_by_mobile_tv:
                // This screen finishes after starting phone registration, so the two registration
                // screens do not stack.
                startActivity(new Intent(getSelf(), RegMobileActivity.class));
                finish();
                break;
            case R.id.reg_username_agreement_ll:
                startActivity(new Intent(this, AgreementActivity.class));
                break;
            case R.id.public_title_left_tv:
                // The title's back action goes through UtilsFragment.popBackFragment, not finish
                // as on the phone screen.
                UtilsFragment.getInstance().popBackFragment(getSelf());
                break;
            default:
                break;
        }
    }


    /**
     * Builds the request from the name and password as typed and posts each entry with postGson.
     * Exceptions thrown while posting are caught per entry and only printed.
     */
    private void submitRegistration() {
        Map<String, TreeMap<String, String>> regRequest = UtilsUrl.buildRegisterByNameRequest(mMobileAccountEt.getText().toString(), mPasswordEt.getText().toString());
        for (String key : regRequest.keySet()) {
            try {
                HttpManager.postGson(key, regRequest.get(key), UserBean.class, new SimpleRequestCallback(true, this) {
                    @Override
                    public void onResponse(Object response) {
                        handleRegisterResponse((UserBean) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // The network_failure toast appears only when the device reports no
                        // connection; other errors are left to the base callback.
                        if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                            UtilsToast.showShortToast(R.string.network_failure);
                        }
                    }

                    public void handleRegisterResponse(UserBean response) {
                        // The base callback receives the parsed bean before the status is read.
                        super.onResponse(response);
                        Logout.log(response.toString());
                        if (response != null) {
                            if (response.getStatus() == 1) {
                                App.setUserInfo(response.getData());
                                UtilsToast.showShortToast(R.string.sign_rs);
                                EventBus.post(new LoginSuccessEvent());
                                // The outer class is named because this alone would be the
                                // callback.
                                RegUsernameActivity.this.finish();
                            } else {
                                // For any status other than 1, the server's info text is shown if
                                // present, otherwise sign_rr.
                                if (response.getInfo() != null && !"".equals(response.getInfo())) {
                                    UtilsToast.showShortToast(response.getInfo());
                                } else {
                                    UtilsToast.showShortToast(R.string.sign_rr);
                                }
                            }
                        } else {
                            UtilsToast.showShortToast(R.string.sign_rr);
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }
}
