/*
 * Registers an account by phone number in two server round trips. The first asks for a
 * verification code, and its reply supplies a token. The second sends the number, that token and
 * the six-digit code the user typed. Every tap on a bound view goes through onClick, which checks
 * the inputs before calling sendVerifyCode or submitRegistration. The token lives in mToken and is
 * set only by a successful code reply, so registering without one sends the empty string. A
 * successful registration stores the returned user data in App, posts a LoginSuccessEvent and
 * closes the screen.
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
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.CodeText;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegMobileActivity extends BaseFragmentActivity {

    @BindView(R.id.public_title_left_tv)
    TextView mTitleLeftTv;
    @BindView(R.id.reg_mobile_num_et)
    EditText mMobileNumEt;
    @BindView(R.id.reg_mobile_code_et)
    EditText mCodeEt;
    @BindView(R.id.reg_mobile_getcode_tv)
    CodeText mGetCodeTv;
    @BindView(R.id.reg_mobile_summit_tv)
    TextView mSummitTv;

    @BindView(R.id.reg_mobile_reg_by_username_tv)
    TextView mChangeRegTv;

    @BindView(R.id.reg_mobile_agreement_ll)
    LinearLayout mAgreementLL;


    /**
     * Set only from data.token in a successful code reply; until then registration sends this
     * empty string as the token.
     */
    private String mToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reg_mobile);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout; before this call every @BindView field is null.
        ButterKnife.bind(this);
        initTitle();
    }

    private void initTitle() {
        mTitleLeftTv.setText(getResources().getString(R.string.reg_text));

    }

    /**
     * One handler serves all five clickable views and branches on the view id; any break inside a
     * case ends the whole handler, so no request is sent after a failed check.
     */
    @OnClick(value = {R.id.public_title_left_tv, R.id.reg_mobile_getcode_tv, R.id.reg_mobile_summit_tv, R.id.reg_mobile_reg_by_username_tv, R.id.reg_mobile_agreement_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reg_mobile_getcode_tv:
                // Taps do nothing while the button's label contains the letter "s"; otherwise the
                // number is checked and a code is requested.
                if (!mGetCodeTv.getText().toString().contains("s")) {
                    String mobile = mMobileNumEt.getText().toString();
                    // Only the length is checked, so any 11-character entry passes; 10 or 12
                    // characters, or an empty field, show the toast instead.
                    if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
                        UtilsToast.showShortToast(R.string.input_right_phone_num);
                        break;
                    }
                    sendVerifyCode();
                }
                break;
            case R.id.reg_mobile_summit_tv:
                String mobile = mMobileNumEt.getText().toString();
                if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
                    UtilsToast.showShortToast(R.string.input_right_phone_num);
                    break;
                }
                String code = mCodeEt.getText().toString();
                // The code must be exactly 6 characters; its content is not checked here.
                if (TextUtils.isEmpty(code) || code.length() != 6) {
                    UtilsToast.showShortToast(R.string.input_right_code);
                    break;
                }
                // The keyboard is hidden before the request is queued, so the toast from the reply
                // is not covered.
                UtilsInputMethod.hideSoftInput(mCodeEt);
                submitRegistration();
                break;
            case R.id.reg_mobile_reg_by_username_tv:
                startActivity(new Intent(this, RegUsernameActivity.class));
                finish();
                break;
            case R.id.reg_mobile_agreement_ll:
                startActivity(new Intent(this, AgreementActivity.class));
                break;
            case R.id.public_title_left_tv:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Gets a map from request key to sorted parameters for this number with purpose "reg" and
     * posts every entry with postString. Each reply is handled on its own, so if the map had
     * several entries, mToken would hold the token from the last successful reply to arrive.
     */
    private void sendVerifyCode() {
        Map<String, TreeMap<String, String>> codeRequest = UtilsUrl.buildMobileCodeRequest(mMobileNumEt.getText().toString(), "reg");
        for (String key : codeRequest.keySet()) {
            HttpManager.postString(key, codeRequest.get(key), new SimpleRequestCallback(true, this) {
                @Override
                public void onResponse(Object response) {
                    handleSendCodeResponse((String) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }

                // Status 1 means the code was sent: the token is kept and the countdown starts.
                // Any other status shows the server's info text, or send_failed when info is
                // empty.
                public void handleSendCodeResponse(String response) {
                    // The override above replaced onResponse, so the base callback is handed the
                    // raw reply here.
                    super.onResponse(response);
                    Logout.log(response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        int status = jsonObject.getInt("status");
                        // Info is read before status is tested, so a reply without an "info" key
                        // lands in the catch and shows send_failed even when status is 1.
                        String info = jsonObject.getString("info");
                        if (status == 1) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            mToken = data.getString("token");
                            UtilsToast.showShortToast(R.string.fill_code);
                            // The countdown starts only after the token has been stored, so a
                            // failed parse never starts it.
                            mGetCodeTv.countByTime(CodeText.MAX_TIME);
                        } else {
                            if (info != null && !"".equals(info)) {
                                UtilsToast.showShortToast(info);
                            } else {
                                UtilsToast.showShortToast(R.string.send_failed);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the countByTime call made after a code is sent; it runs once the activity is
        // being destroyed.
        mGetCodeTv.removeRuannable();
    }

    /**
     * Builds the verify-and-register request from the number, mToken and the typed code. Each
     * entry is posted with postGson so the reply arrives as a UserBean. Exceptions thrown while
     * posting are caught per entry and only printed, so the user sees no message for them.
     */
    private void submitRegistration() {
        Map<String, TreeMap<String, String>> regRequest = UtilsUrl.buildRegVerifyRequest(mMobileNumEt.getText().toString(), mToken, mCodeEt.getText().toString());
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
                        // The bean is handed to the base callback before it is inspected here.
                        super.onResponse(response);
                        Logout.log(response.toString());
                        if (response != null) {
                            if (response.getStatus() == 1) {
                                // Status 1 stores the user data in App and announces the login
                                // through EventBus before closing. Other statuses show the
                                // server's info text, or sign_rr when it is empty.
                                App.setUserInfo(response.getData());
                                UtilsToast.showShortToast(R.string.sign_rs);
                                EventBus.post(new LoginSuccessEvent());
                                // The outer class is named because a plain this here is the
                                // callback, not the activity.
                                RegMobileActivity.this.finish();
                            } else {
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
