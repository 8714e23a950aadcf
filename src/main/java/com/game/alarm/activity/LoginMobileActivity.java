/*
 * Mobile-number login with an SMS code, plus links to username login and registration, and
 * third-party login through WeChat, QQ and Weibo. requestCode asks the server for a code and
 * stores the returned token in mobileToken; loginByCode later sends that token with the number and
 * code. The third-party paths get an identity from each SDK callback and pass it to
 * loginWithThirdParty, which is tagged by thirdPartyToken as set in onClick. Each login request
 * treats status 1 as success: it stores the user in App, posts a LoginSuccessEvent and finishes.
 * The EventBus registration made in onCreate delivers the WeChat result and is removed in
 * onDestroy.
 */
package com.game.alarm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.game.alarm.event.WeixinOauthSuccessEvent;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.listener.QQAuthListener;
import com.game.alarm.listener.WBAuthListener;
import com.game.alarm.listener.WXAuthSuccessListener;
import com.game.alarm.pay.NetworkUtil;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.CodeText;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMobileActivity extends BaseActivity {

    @BindView(R.id.public_title_left_tv)
    TextView mTitleLeftTv;
    @BindView(R.id.public_title_right_set_tv)
    TextView mTitleRightTv;
    @BindView(R.id.login_mobile_num_et)
    EditText mMobileNumEt;
    @BindView(R.id.login_mobile_code_et)
    EditText mCodeEt;
    @BindView(R.id.login_mobile_getcode_tv)
    CodeText mGetCodeTv;
    @BindView(R.id.login_mobile_summit_tv)
    TextView mLoginTv;
    @BindView(R.id.login_mobile_by_username_tv)
    TextView mChangeLoginTv;
    @BindView(R.id.login_mobile_third_wx_img)
    ImageView mWxLoginImg;
    @BindView(R.id.login_mobile_third_qq_img)
    ImageView mQqLoginImg;
    @BindView(R.id.login_mobile_third_wb_img)
    ImageView mWbLoginImg;
    /**
     * Stays "" until requestCode gets status 1. loginByCode sends whatever it holds, so a login
     * attempted before requesting a code sends an empty token.
     */
    private String mobileToken = "";
    private int codeCountdown = 60;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_mobile);
        ButterKnife.bind(this);
        // Registration is what delivers WeixinOauthSuccessEvent to onWeiXinOauthSuccessEvent. It
        // is paired with the unregister in onDestroy.
        EventBus.register(this);
        // The Tencent instance and the SsoHandler built below must exist before any tap, because
        // loginQq, loginWeibo and onActivityResult use them directly.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog," + "invitation_write");
        //创建授权认证信息
        ssoHandler = new SsoHandler(this, authInfo);
        initTitle();
        // Prefills the number field with the mobile number of the locally saved user.
        mMobileNumEt.setText(UtilsShared.loadUserInfo(this).getMobile());

    }

    private void initTitle() {
        mTitleLeftTv.setText(getResources().getString(R.string.user_login));
        mTitleRightTv.setText(getResources().getString(R.string.reg_text));
        mTitleRightTv.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.login_mobile_getcode_tv, R.id.login_mobile_summit_tv, R.id.login_mobile_by_username_tv, R.id.login_mobile_third_wx_img, R.id.login_mobile_third_qq_img, R.id.login_mobile_third_wb_img, R.id.public_title_left_tv, R.id.public_title_right_set_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_mobile_getcode_tv:
                // Taps are ignored whenever the label text contains the letter s. Otherwise a code
                // is requested only for a non-empty number exactly 11 characters long.
                if (!mGetCodeTv.getText().toString().contains("s")) {
                    if (TextUtils.isEmpty(mMobileNumEt.getText().toString())) {
                        UtilsToast.showShortToast(R.string.input_right_phone_num);
                        return;
                    }

                    if (11 != mMobileNumEt.getText().toString().length()) {
                        UtilsToast.showShortToast(R.string.input_right_phone_num);
                        return;
                    }
                    requestCode();

                }
                break;
            case R.id.login_mobile_summit_tv:
                String mNum = mMobileNumEt.getText().toString();
                // Both fields are checked by length only: a 10-character number is rejected, and
                // the code must be exactly 6 characters.
                if (TextUtils.isEmpty(mNum) || mNum.length() != 11) {
                    UtilsToast.showShortToast(R.string.input_right_phone_num);
                    return;
                }

                String code = mCodeEt.getText().toString();
                if (TextUtils.isEmpty(code) || code.length() != 6) {
                    UtilsToast.showShortToast(R.string.input_right_code);
                    return;
                }


                UtilsInputMethod.hideSoftInput(mCodeEt);
                loginByCode();
                break;
            case R.id.login_mobile_by_username_tv:
                startActivity(new Intent(this, LoginUsernameActivity.class));
                finish();
                break;
            case R.id.login_mobile_third_wx_img:
                //微信登陆
                thirdPartyToken = "weixin";
                loginWeixin();
                break;
            case R.id.login_mobile_third_qq_img:
                //QQ登陆
                thirdPartyToken = "qq";
                loginQq();
                break;
            case R.id.login_mobile_third_wb_img:
                //微博登陆
                thirdPartyToken = "weibo";
                loginWeibo();
                break;
            case R.id.public_title_left_tv:
                this.finish();
                break;

            case R.id.public_title_right_set_tv:
                startActivity(new Intent(this, RegUsernameActivity.class));
                this.finish();
                break;

        }
    }


    /**
     * 请求验证码
     */
    private void requestCode() {
        // The button stays unclickable while the request is in flight. Both the success and the
        // error paths make it clickable again, so a failure never leaves it stuck.
        mGetCodeTv.setClickable(false);

        // The second argument, "reg", is sent as the code type even though this screen is for
        // logging in.
        Map<String, TreeMap<String, String>> map = UtilsUrl.buildMobileCodeRequest(mMobileNumEt.getText().toString(), "reg");
        for (String str : map.keySet()) {
            HttpManager.postString(str, map.get(str), new SimpleRequestCallback() {

                @Override
                public void onResponse(Object response) {
                    handleCodeResponse((String) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    mGetCodeTv.setClickable(true);
                    UtilsToast.showShortToast(R.string.get_code_failed);
                }

                public void handleCodeResponse(String response) {
                    super.onResponse(response);
                    mGetCodeTv.setClickable(true);
                    Logout.log(response.toString());

                    try {
                        // The reply must be JSON with status and info, plus data.token when status
                        // is 1. A missing key makes getInt or getString throw a JSONException,
                        // which lands in the catch below and shows the failure toast.
                        JSONObject object = new JSONObject(response.toString());
                        int status = object.getInt("status");
                        String info = object.getString("info");
                        if (status == 1) {
                            mobileToken = object.getJSONObject("data").getString("token");
                            UtilsToast.showShortToast(LoginMobileActivity.this.getString(R.string.your_phone_num) + mMobileNumEt.getText().toString() + LoginMobileActivity.this.getString(R.string.get_code_in_3min));
                            // The CodeText countdown starts only after a successful reply, from
                            // CodeText.MAX_TIME.
                            mGetCodeTv.countByTime(CodeText.MAX_TIME);
                        } else {
                            if (info != null && !"".equals(info)) {
                                UtilsToast.showShortToast(info);
                            } else {
                                UtilsToast.showShortToast(R.string.get_code_failed);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UtilsToast.showShortToast(R.string.get_code_failed);
                    }

                }
            });
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mGetCodeTv.removeRuannable();
        // Undoes the registration made in onCreate so that events stop reaching a destroyed
        // activity.
        EventBus.unregister(this);
    }


    /**
     * 用户登录
     */
    private void loginByCode() {

        // Sends the number, the token saved by requestCode and the typed code.
        Map<String, TreeMap<String, String>> map = UtilsUrl.loginByMobileCode(mMobileNumEt.getText().toString(), mobileToken, mCodeEt.getText().toString());

        for (String str : map.keySet()) {

            try {
                HttpManager.postGson(str, map.get(str), UserBean.class, new SimpleRequestCallback(true, this) {

                    @Override
                    public void onResponse(Object response) {
                        handleLoginResponse((UserBean) response);

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                            UtilsToast.showShortToast(R.string.network_failure);
                        }

                    }

                    public void handleLoginResponse(UserBean response) {
                        super.onResponse(response);
                        Logout.log(response.toString());
                        if (response != null) {
                            if (response.getStatus() == 1) {
                                // On success the user data is stored in App and the saved password
                                // is set to empty, because this login used a code rather than a
                                // password.
                                App.setUserInfo(response.getData());
                                UtilsShared.saveUserPwd(LoginMobileActivity.this, "");
                                UtilsToast.showShortToast(R.string.sign_ds);
                                EventBus.post(new LoginSuccessEvent());
                                LoginMobileActivity.this.finish();
                            } else {
                                if (response.getInfo() != null && !"".equals(response.getInfo())) {
                                    UtilsToast.showShortToast(response.getInfo());
                                } else {
                                    UtilsToast.showShortToast(R.string.sign_dr);
                                }
                            }
                        } else {
                            UtilsToast.showShortToast(R.string.sign_dr);
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    // ------------------------------第三方登陆----------------------------------


    /**
     * qq登陆
     */
    private Tencent tencent;

    private void loginQq() {
        // With a valid QQ session, no login screen is shown. The open id, an empty name and the
        // access token are passed straight to loginWithThirdParty in that order.
        if (!tencent.isSessionValid()) {
            showLoadingDialog();
            tencent.login(this, "all", qqAuthListener);
        } else {
            loginWithThirdParty(tencent.getOpenId(), "", tencent.getAccessToken());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every activity result goes to both the QQ listener and the Weibo SsoHandler, so each
        // SDK's login can complete here.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqAuthListener);
        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }


    /**
     * 微信登陆
     */
    @EventBus.onReceive
    public void onWeiXinOauthSuccessEvent(WeixinOauthSuccessEvent event) {
        // The loading dialog is dismissed first. Only a non-empty code then goes on to
        // WXAuthSuccessListener, whose callback supplies the id, name and head image for
        // loginWithThirdParty.
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(event.getCode())) {

            new WXAuthSuccessListener(event.getCode(), new WXAuthSuccessListener.WeixinInterface() {
                @Override
                public void onWxAuthSuccess(String id, String name, String headimageLarge) {
                    loginWithThirdParty(id, name, headimageLarge);
                }
            });

        }

    }


    private AuthInfo authInfo;
    private SsoHandler ssoHandler;

    /**
     * 微博登陆
     */
    private void loginWeibo() {
        // The stored Weibo token is cleared so that authorization runs again on every tap.
        AccessTokenKeeper.clear(getApplicationContext());
        showLoadingDialog();
        ssoHandler.authorize(new WBAuthListener(this, new WBAuthListener.WeiboInteface() {
            @Override
            public void onAuthSuccess(String name, String headimageLarge) {
                // The Weibo name is passed in the id position with an empty name, the same pattern
                // the QQ listener uses.
                loginWithThirdParty(name, "", headimageLarge);
                dismissLoadingDialog();
            }

            @Override
            public void onAuthFailed() {
                dismissLoadingDialog();
            }
        }));
    }


    /**
     * Reply handling matches loginByCode, except that the saved password is left untouched on
     * success.
     */
    private void loginWithThirdParty(String id, String name, String headimageLarge) {

        Map<String, TreeMap<String, String>> map = UtilsUrl.thirdPartyLogin(thirdPartyToken, id, name, headimageLarge);

        for (String str : map.keySet()) {
            try {
                HttpManager.postGson(str, map.get(str), UserBean.class, new SimpleRequestCallback(true, this) {

                    @Override
                    public void onResponse(Object response) {
                        handleThirdPartyResponse((UserBean) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                            UtilsToast.showShortToast(R.string.network_failure);
                        }
                    }

                    public void handleThirdPartyResponse(UserBean response) {
                        super.onResponse(response);
                        Logout.log(response.toString());

                        if (response != null) {
                            if (response.getStatus() == 1) {
                                App.setUserInfo(response.getData());
                                UtilsToast.showShortToast(R.string.sign_ds);
                                EventBus.post(new LoginSuccessEvent());
                                LoginMobileActivity.this.finish();
                            } else {
                                if (response.getInfo() != null && !"".equals(response.getInfo())) {
                                    UtilsToast.showShortToast(response.getInfo());
                                } else {
                                    UtilsToast.showShortToast(R.string.sign_dr);
                                }
                            }
                        } else {
                            UtilsToast.showShortToast(R.string.sign_dr);
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Holds "weixin", "qq" or "weibo" once onClick runs; until then it is "".
     */
    private String thirdPartyToken = "";

    /**
     * A single listener is shared by tencent.login and onActivityResult. On success it sends the
     * QQ name as the id and the photo URL, then dismisses the loading dialog.
     */
    private QQAuthListener qqAuthListener = new QQAuthListener(new QQAuthListener.QqInterface() {
        @Override
        public void onAuthSuccess(String name, String photoUrl) {
            loginWithThirdParty(name, "", photoUrl);
            dismissLoadingDialog();
        }

        @Override
        public void onAuthFailed() {
            dismissLoadingDialog();
        }
    });

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press only dismisses a showing loading dialog and consumes the event.
        // Otherwise the activity finishes and the key still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLoadingDialogShowing()) {
                dismissLoadingDialog();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
