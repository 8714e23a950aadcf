/*
 * Runs the username-and-password login screen and three third-party login routes, for WeChat, QQ
 * and Weibo. onCreate binds the views, registers with the app EventBus and builds the QQ and Weibo
 * SDK clients. onClick dispatches every button by id and sets loginType before any third-party
 * route starts. Password login posts the typed credentials through login(). The third-party routes
 * get an openId and token, QQ and Weibo through their auth listeners and WeChat through a
 * WeixinOauthSuccessEvent, then hand them to loginWithThirdParty, which reads loginType. On a
 * response with status 1, both paths store the user in App, post a LoginSuccessEvent and finish
 * the screen.
 */
package com.game.alarm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import java.util.Map;
import java.util.TreeMap;

/**
 * 功能: 用户名登录页面
 */
public class LoginUsernameActivity extends BaseActivity {

    /**
     * ButterKnife.bind in onCreate fills these fields. Every id that also has a click role appears
     * in the OnClick list on onClick.
     */
    @BindView(R.id.public_title_left_tv)
    TextView mTitleLeftTv;
    @BindView(R.id.public_title_right_set_tv)
    TextView mTitleRightTv;
    @BindView(R.id.login_username_num_et)
    EditText mUsernameEt;
    @BindView(R.id.login_username_pwd_et)
    EditText mPwdEt;
    @BindView(R.id.login_username_forget_tv)
    TextView mForgetTv;
    @BindView(R.id.login_username_summit_tv)
    TextView mLoginTv;
    @BindView(R.id.login_username_by_mobile_tv)
    TextView mChangeLoginTv;
    @BindView(R.id.login_username_third_wx_img)
    ImageView mWxLoginImg;
    @BindView(R.id.login_username_third_qq_img)
    ImageView mQqLoginImg;
    @BindView(R.id.login_username_third_wb_img)
    ImageView mWbLoginImg;

    // 第三方登录类型：
    private String loginType = "";

    // QQ
    private Tencent tencent;
    // 微博
    private AuthInfo authInfo;
    /**
     * Built once in onCreate from authInfo. loginWeibo starts authorization through it, and
     * onActivityResult passes it the result, so both must use this same instance.
     */
    private SsoHandler ssoHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_username);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy. The WeChat route depends on it, because
        // its result arrives only as a WeixinOauthSuccessEvent handled by
        // onWeiXinOauthSuccessEvent.
        EventBus.register(this);

        // The QQ client lives as long as this activity. loginQq checks its session so that a
        // still-valid session is reused instead of prompting again.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", LoginUsernameActivity.this);
        authInfo = new AuthInfo(LoginUsernameActivity.this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        ssoHandler = new SsoHandler(LoginUsernameActivity.this, authInfo);
        initTitleBar();
        // Prefills the username from the saved user info, so a returning user only has to type the
        // password.
        mUsernameEt.setText(UtilsShared.loadUserInfo(LoginUsernameActivity.this).getUsername());
    }

    /**
     * Sets up the shared title bar: the left text acts as back, and the right text becomes a
     * visible link to registration.
     */
    private void initTitleBar() {
        mTitleLeftTv.setText(getResources().getString(R.string.user_login));
        mTitleRightTv.setText(getResources().getString(R.string.reg_text));
        mTitleRightTv.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.public_title_left_tv, R.id.public_title_right_set_tv, R.id.login_username_forget_tv, R.id.login_username_summit_tv,
            R.id.login_username_by_mobile_tv, R.id.login_username_third_wx_img, R.id.login_username_third_qq_img, R.id.login_username_third_wb_img})
    public void onClick(View view) {
        // The soft keyboard is hidden before any action, including the ones that finish this
        // activity.
        UtilsInputMethod.hideSoftInput(this);
        switch (view.getId()) {
            case R.id.public_title_left_tv:
                finish();
                break;
            // Register, forgot-password and mobile login each replace this screen. The new
            // activity is started and this one finishes, so pressing back does not return here.
            case R.id.public_title_right_set_tv:
                startActivity(new Intent(LoginUsernameActivity.this, RegUsernameActivity.class));
                finish();
                break;
            case R.id.login_username_forget_tv:
                startActivity(new Intent(LoginUsernameActivity.this, FindPwdCodeActivity.class));
                finish();
                break;
            case R.id.login_username_by_mobile_tv:
                startActivity(new Intent(LoginUsernameActivity.this, LoginMobileActivity.class));
                finish();
                break;
            case R.id.login_username_summit_tv:
                // Either empty field gives the same prompt, and login() runs only when both are
                // non-empty. Text made only of spaces counts as non-empty.
                if (TextUtils.isEmpty(mUsernameEt.getText().toString())) {
                    UtilsToast.showShortToast(R.string.input_username_pwd);
                } else if (TextUtils.isEmpty(mPwdEt.getText().toString())) {
                    UtilsToast.showShortToast(R.string.input_username_pwd);
                } else {
                    login();
                }
                break;
            case R.id.login_username_third_wx_img:
                // loginType must be set before a route starts, because loginWithThirdParty reads
                // it later, often from an async callback. It keeps the last chosen value until
                // another third-party button is tapped.
                loginType = "weixin";
                loginWeixin();
                break;
            case R.id.login_username_third_qq_img:
                loginType = "qq";
                loginQq();
                break;
            case R.id.login_username_third_wb_img:
                loginType = "weibo";
                loginWeibo();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate, so no WeChat event is delivered to a destroyed
        // activity.
        EventBus.unregister(this);
    }

    /**
     * @description 登录
     */
    private void login() {
        // buildLoginRequest returns a map whose keys go to postGson as its first argument and
        // whose values are the parameter maps. One post is sent for each entry.
        Map<String, TreeMap<String, String>> treeMap = UtilsUrl.buildLoginRequest(mUsernameEt.getText().toString(), mPwdEt.getText().toString());
        for (String key : treeMap.keySet()) {
            try {
                // The callback is built with true and this activity. onResponse routes to
                // handleLogin, which runs the base onResponse before it looks at the result.
                HttpManager.postGson(key, treeMap.get(key), UserBean.class, new SimpleRequestCallback(true, LoginUsernameActivity.this) {
                    @Override
                    public void onResponse(Object response) {
                        handleLogin((UserBean) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // The base error handling runs first. The extra toast appears only when
                        // the device has no network at all.
                        super.onErrorResponse(arg0);
                        // 当前没有网络的情况
                        if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                            UtilsToast.showShortToast(R.string.network_failure);
                        }
                    }

                    public void handleLogin(UserBean userBean) {
                        super.onResponse(userBean);
                        Logout.log(userBean.toString());
                        if (userBean != null) {
                            // Status 1 means success. The user data goes to App and the typed
                            // password is saved. LoginSuccessEvent lets other subscribers react
                            // before this screen closes.
                            if (userBean.getStatus() == 1) {
                                App.setUserInfo(userBean.getData());
                                UtilsShared.saveUserPwd(LoginUsernameActivity.this, mPwdEt.getText().toString());
                                UtilsToast.showShortToast(R.string.sign_ds);
                                EventBus.post(new LoginSuccessEvent());
                                finish();
                            } else {
                                // A non-empty info message from the server is shown when there is
                                // one; otherwise the generic failure string is used.
                                if (userBean.getInfo() != null && !"".equals(userBean.getInfo())) {
                                    UtilsToast.showShortToast(userBean.getInfo());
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
                // An exception while sending one entry is printed, and the loop goes on to the
                // next key.
                e.printStackTrace();
            }
        }
    }

    /**
     * @description QQ登录
     */
    private void loginQq() {
        // A valid session is reused directly with its stored openId and token. Otherwise the
        // loading dialog stays up until qqAuthListener reports success or failure. The "all"
        // argument is the scope passed to the QQ login.
        if (!tencent.isSessionValid()) {
            showLoadingDialog();
            tencent.login(LoginUsernameActivity.this, "all", qqAuthListener);
        } else {
            loginWithThirdParty(tencent.getOpenId(), "", tencent.getAccessToken());
        }
    }


    /**
     * This single listener is shared by loginQq and onActivityResult, so the SDK delivers its
     * result to the same object that started the login. QQ passes an empty unionId.
     */
    private QQAuthListener qqAuthListener = new QQAuthListener(new QQAuthListener.QqInterface() {
        @Override
        public void onAuthSuccess(String openId, String token) {
            loginWithThirdParty(openId, "", token);
            dismissLoadingDialog();
        }

        @Override
        public void onAuthFailed() {
            dismissLoadingDialog();
        }
    });


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is given to both the QQ and Weibo SDKs, since either one may have
        // started the authorization.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqAuthListener);
        ssoHandler.authorizeCallBack(requestCode, resultCode, data); // sso 授权回调 微博客户端发起微博认证时会用到这个
    }

    /**
     * @description 微信授权成功后回调方法
     */
    @EventBus.onReceive
    public void onWeiXinOauthSuccessEvent(WeixinOauthSuccessEvent event) {
        // The dialog is dismissed on any event. An empty code then ends the WeChat route without a
        // login attempt.
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(event.getCode())) {
            // WXAuthSuccessListener is given the code and calls back with openId, unionId and
            // token. WeChat is the only route here that supplies a non-empty unionId.
            new WXAuthSuccessListener(event.getCode(), new WXAuthSuccessListener.WeixinInterface() {
                @Override
                public void onWxAuthSuccess(String openId, String unionId, String token) {
                    loginWithThirdParty(openId, unionId, token);
                }
            });
        }
    }

    /**
     * @description 微博登录
     */
    private void loginWeibo() {
        // Clearing the stored Weibo token makes each tap start a new authorization instead of
        // reusing an earlier one.
        AccessTokenKeeper.clear(getApplicationContext());
        showLoadingDialog();
        ssoHandler.authorize(new WBAuthListener(LoginUsernameActivity.this, new WBAuthListener.WeiboInteface() {
            @Override
            public void onAuthSuccess(String openId, String token) {
                loginWithThirdParty(openId, "", token);
                dismissLoadingDialog();
            }

            @Override
            public void onAuthFailed() {
                dismissLoadingDialog();
            }
        }));
    }

    /**
     * Shared endpoint for all three routes. loginType selects the platform, so it has to match the
     * SDK that produced openId and token.
     */
    private void loginWithThirdParty(String openId, String unionId, String token) {
        Log.i("third_login", "openId = " + openId);
        Map<String, TreeMap<String, String>> treeMap = UtilsUrl.thirdPartyLogin(loginType, openId, unionId, token);
        for (String key : treeMap.keySet()) {
            try {
                // Follows the same request-and-response pattern as login(), one post per map
                // entry, but with third-party parameters.
                HttpManager.postGson(key, treeMap.get(key), UserBean.class, new SimpleRequestCallback(true, this) {
                    @Override
                    public void onResponse(Object response) {
                        handleLogin((UserBean) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        super.onErrorResponse(arg0);
                        // 当前没有网络的情况
                        if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                            UtilsToast.showShortToast(R.string.network_failure);
                        }
                        Log.i("LoginUsernameAcivity", "VolleyError = " + arg0.toString());
                    }

                    public void handleLogin(UserBean userBean) {
                        super.onResponse(userBean);
                        Logout.log(userBean.toString());
                        Log.i("LoginUsernameAcivity", "userBean = " + userBean.toString());
                        if (userBean != null) {
                            if (userBean.getStatus() == 1) {
                                App.setUserInfo(userBean.getData());
                                // On a third-party success an empty password is saved, which
                                // replaces any password stored by an earlier username login.
                                UtilsShared.saveUserPwd(LoginUsernameActivity.this, "");
                                UtilsToast.showShortToast(R.string.sign_ds);
                                EventBus.post(new LoginSuccessEvent());
                                finish();
                            } else {
                                if (userBean.getInfo() != null && !"".equals(userBean.getInfo())) {
                                    UtilsToast.showShortToast(userBean.getInfo());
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


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a visible loading dialog and consumes the key. Otherwise it finishes
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLoadingDialogShowing()) {
                dismissLoadingDialog();
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
