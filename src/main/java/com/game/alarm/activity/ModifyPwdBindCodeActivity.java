/*
 * Screen that sends an SMS code to the mobile number from App.getUserInfo() and checks the typed
 * code before moving on to the new-password screen. Tapping the get-code view posts a send
 * request. A reply with status 1 stores the returned token and starts the CodeText countdown.
 * Tapping next needs a six-character code and a stored token, then posts mobile, token and code
 * for checking. On status 1 it starts ModifyPwdBindPwdActivity with the type, code and
 * mobile_token extras and finishes. Each request disables its own view until the reply or the
 * error callback turns it back on.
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
import com.game.alarm.utils.UtilsApp;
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
 * 通过手机验证码修改密码 - 绑定手机号：验证验证码Activity
 */
public class ModifyPwdBindCodeActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.modify_pwd_bind_actionbar)
    ActionBar actionbar;
    @BindView(R.id.modify_pwd_confirm_mobile_tv)
    TextView mConfirmMobileTv;
    @BindView(R.id.modify_pwd_bind_1_code_et)
    EditText mCodeEt;
    @BindView(R.id.modify_pwd_bind_1_get_code_tv)
    CodeText mGetCodeTv;
    @BindView(R.id.modify_pwd_bind_1_next_tv)
    TextView mNextTv;

    /**
     * Stays empty until a send-code reply with status 1 fills it, so the next step cannot be
     * checked before a code was sent; it is then passed on as the mobile_token extra.
     */
    private String mobileToken = "";
    /**
     * Sent as the reset type in the send-code request and passed on as the "type" extra on
     * success.
     */
    private String resetType = "password";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd_code);
        // Must run before initActionBar and showConfirmMobile, since the bound fields are null
        // until then.
        ButterKnife.bind(this);

        initActionBar();
        showConfirmMobile();
    }

    /**
     * 初始化标题
     */
    private void initActionBar() {
        actionbar.addLeftTextView(R.string.change_password, R.drawable.back);
        // Clicks on the action bar's left view come back into onClick, where the
        // actionbar_left_view_click case finishes the screen.
        actionbar.setLeftViewListener(this);
        actionbar.setTitleViewVisibility(true);
    }

    /**
     * 显示要确定的手机号
     */
    private void showConfirmMobile() {
        // The prompt string is followed directly by the masked number, with no separator added
        // here.
        String text = getString(R.string.first_verify_phone) + UtilsApp.getMaskedMobile();
        mConfirmMobileTv.setText(text);
    }

    /**
     * The generated binding wraps both views in a debouncing listener that forwards here; the
     * action bar reaches this method through setLeftViewListener instead.
     */
    @OnClick({R.id.modify_pwd_bind_1_get_code_tv, R.id.modify_pwd_bind_1_next_tv})
    @Override
    public void onClick(View v) {
        // The keyboard is hidden first on every click, whichever view was tapped.
        UtilsInputMethod.hideSoftInput(this);
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                finish();
                break;
            //获取验证码
            case R.id.modify_pwd_bind_1_get_code_tv:
                // A label containing "s" blocks the request, so this tap does nothing while such
                // text is shown.
                if (!mGetCodeTv.getText().toString().contains("s")) {
                    requestVerifyCode();
                }
                break;
            //下一步
            case R.id.modify_pwd_bind_1_next_tv:
                String code = mCodeEt.getText().toString();
                // The code must be exactly six characters, e.g. "12345" or "1234567" only shows
                // the input_right_code toast.
                if (TextUtils.isEmpty(code) || code.length() != 6) {
                    UtilsToast.showShortToast(R.string.input_right_code);
                    break;
                }
                // An empty token means no send request has succeeded yet on this screen.
                if (TextUtils.isEmpty(mobileToken)) {
                    UtilsToast.showShortToast(R.string.verification_no);
                    break;
                }
                verifyCode(mCodeEt.getText().toString());
                break;
        }
    }

    /**
     * 校验验证码
     */
    private void verifyCode(final String code) {
        // Next stays unclickable until the reply or the error callback re-enables it, which stops
        // repeated submits.
        mNextTv.setClickable(false);
        // The builder returns a map from URL to parameters, and one request is posted per entry.
        Map<String, TreeMap<String, String>> paramsObj = UtilsUrl.buildMobileCodeVerifyRequest(App.getUserInfo().getMobile(), mobileToken, code);
        for (String url : paramsObj.keySet()) {
            HttpManager.postString(url, paramsObj.get(url), new SimpleRequestCallback(true, this) {
                @Override
                public void onResponse(Object response) {
                    handleVerifyResponse((String) response);
                }

                public void handleVerifyResponse(String response) {
                    // The base handler runs before the reply is parsed.
                    super.onResponse(response);
                    Logout.log(response.toString());
                    mNextTv.setClickable(true);
                    // A reply that does not parse into a ResponseBean gives a null bean and the
                    // generic verification_no toast.
                    ResponseBean responseBean = UtilsJson.fromJson(response.toString(), ResponseBean.class);
                    if (responseBean != null) {
                        // The code and token are forwarded because the password screen sends them
                        // again with the new password.
                        if (responseBean.getStatus() == 1) {
                            Intent intent = new Intent(ModifyPwdBindCodeActivity.this, ModifyPwdBindPwdActivity.class);
                            intent.putExtra("type", resetType);
                            intent.putExtra("code", code);
                            intent.putExtra("mobile_token", mobileToken);
                            ModifyPwdBindCodeActivity.this.startActivity(intent);
                            // Finishing removes this step from the back stack once the code is
                            // accepted.
                            ModifyPwdBindCodeActivity.this.finish();
                        } else {
                            UtilsToast.showShortToast(responseBean.getInfo());
                        }
                    } else {
                        UtilsToast.showShortToast(R.string.verification_no);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    mNextTv.setClickable(true);
                    // A toast appears only when the network is down; other failures get only the
                    // base handler's behaviour.
                    if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                        UtilsToast.showShortToast(R.string.network_failure);
                    }
                }
            });
        }
    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode() {
        // Disabled until the reply or error arrives, so a second send cannot be started meanwhile.
        mGetCodeTv.setClickable(false);
        Map<String, TreeMap<String, String>> paramGetCode = UtilsUrl.buildMobileCodeRequest(App.getUserInfo().getMobile(), resetType);
        for (String url : paramGetCode.keySet()) {
            HttpManager.postString(url, paramGetCode.get(url), new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleSendCodeResponse((String) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    mGetCodeTv.setClickable(true);
                }

                public void handleSendCodeResponse(String response) {
                    super.onResponse(response);
                    // Re-enabled whatever the status; after a success the countdown label is what
                    // blocks a new send in onClick.
                    mGetCodeTv.setClickable(true);
                    Logout.log(response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        // A missing "status" or "info" key throws JSONException, which is caught
                        // below and shows send_failed.
                        int status = jsonObject.getInt("status");
                        String info = jsonObject.getString("info");
                        if (status == 1) {
                            // Each successful send replaces any earlier token, so only the latest
                            // code's token is verified.
                            mobileToken = jsonObject.getJSONObject("data").getString("token");
                            UtilsToast.showShortToast(R.string.fill_code);
                            mGetCodeTv.countByTime(CodeText.MAX_TIME);
                        } else if (info == null || "".equals(info)) {
                            UtilsToast.showShortToast(R.string.send_failed);
                        } else {
                            UtilsToast.showShortToast(info);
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
        // Paired with countByTime in the send-code reply; it is called on every destroy, even when
        // no countdown was started.
        mGetCodeTv.removeRuannable();
    }
}
