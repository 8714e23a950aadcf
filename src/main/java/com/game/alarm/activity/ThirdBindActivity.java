/*
 * Shows and changes which of three third-party accounts (QQ, WeChat, Weibo) are linked to the
 * signed-in user. On create it builds the QQ and Weibo SDK objects and posts a bind-list request.
 * A reply with status 1 is kept in bindStatus and drawn onto three labels. A tap on a row stores
 * the chosen key in the shared platform field, then either starts that platform's authorization
 * or, if it is already linked, runs the unbind check. Authorization success feeds bindAccount, and
 * bind or unbind success flips the cached flag for platform and redraws, so platform must be set
 * before any of these requests is sent.
 */
package com.game.alarm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.base.BaseActivity;
import com.game.alarm.beans.BaseBean;
import com.game.alarm.beans.ThirdBindStatusBean;
import com.game.alarm.dialog.PublicDialog;
import com.game.alarm.event.WeixinOauthSuccessEvent;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.listener.QQAuthListener;
import com.game.alarm.listener.WBAuthListener;
import com.game.alarm.listener.WXAuthSuccessListener;
import com.game.alarm.pay.NetworkUtil;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import java.util.Map;
import java.util.TreeMap;

public class ThirdBindActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.actionbar)
    ActionBar actionbar;
    @BindView(R.id.qq_login_ll)
    LinearLayout mQQLoginLL;
    @BindView(R.id.wx_login_ll)
    LinearLayout mWXLoginLL;
    @BindView(R.id.wb_login_ll)
    LinearLayout mWBLoginLL;
    @BindView(R.id.wx_bind_tv)
    TextView mWxBindTv;//微信绑定
    @BindView(R.id.qq_bind_tv)
    TextView mQqBindTv;//QQ绑定
    @BindView(R.id.wb_bind_tv)
    TextView mWbBindTv;//微博绑定
    /**
     * Key of the row last tapped: "weixin", "qq" or "weibo", empty until the first tap.
     * bindAccount, unbindAccount, hasOtherBinding and setBindState all read it at the moment they
     * run, not when the request was started.
     */
    private String platform = "";
    /**
     * Kept as a field because onActivityResult hands QQ login results to this same listener.
     * Success binds with force flag "0" and an empty union id; failure only hides the loading
     * dialog.
     */
    private QQAuthListener qqAuthListener = new QQAuthListener(new QQAuthListener.QqInterface() {
        @Override
        public void onAuthSuccess(String openid, String access_token) {
            bindAccount(openid, "0", "", access_token);
            dismissLoadingDialog();
        }

        @Override
        public void onAuthFailed() {
            dismissLoadingDialog();
        }
    });
    private Tencent tencent;
    private AuthInfo authInfo;
    private SsoHandler ssoHandler;
    /**
     * Last bind-list reply whose status was 1; null until one arrives. Every check below treats a
     * null cache, null data or a missing entry as not bound.
     */
    ThirdBindStatusBean bindStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_bind);
        ButterKnife.bind(this);
        EventBus.register(this);
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email," + "direct_messages_read," + "direct_messages_write," + "friendships_groups_read," + "friendships_groups_write," + "statuses_to_me_read," + "follow_app_official_microblog," + "invitation_write");
        // Kept in a field so onActivityResult can pass Weibo SSO results back to it.
        ssoHandler = new SsoHandler(this, authInfo);
        initActionBar();
        // The bind list is fetched once here; afterwards the cache is changed locally by
        // setBindState rather than refetched, unless no cache exists yet.
        loadBindStatus();
        initExtras();
    }

    private void initActionBar() {
        actionbar.addLeftTextView(R.string.other_account_bind, R.drawable.back);
        actionbar.setLeftViewListener(this);
        actionbar.setTitleViewVisibility(true);
    }

    private void initExtras(){
    }

    /**
     * Posts one request for each URL in the map built by UtilsUrl. Only a reply with status 1
     * replaces bindStatus and redraws the labels; any other status leaves both unchanged, and a
     * null reply shows the network-failure toast.
     */
    private void loadBindStatus() {
        Map<String, TreeMap<String, String>> request = UtilsUrl.buildOauthBindListRequest();
        for (String url : request.keySet()) {
            try {
                HttpManager.postGson(url, request.get(url), ThirdBindStatusBean.class, new SimpleRequestCallback(true, this) {
                    @Override
                    public void onResponse(Object response) {
                        handleStatus((ThirdBindStatusBean) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // The extra toast appears only when the device reports no network; other
                        // errors get just the base callback's handling.
                        if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                            UtilsToast.showShortToast(R.string.network_failure);
                        }
                    }

                    public void handleStatus(ThirdBindStatusBean result) {
                        // Passes the reply on to the base callback before this class's own
                        // handling.
                        super.onResponse(result);
                        Logout.log(String.valueOf(result));
                        if (result != null) {
                            int status = result.getStatus();
                            if (status == 1) {
                                bindStatus = result;
                                updateBindViews(result);
                            }
                        } else {
                            UtilsToast.showShortToast(R.string.network_failure);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For each platform the label shows the bound text in grey when its entry reports is_bind,
     * otherwise the unbound text in red. A null result, null data or a missing entry all fall
     * through to the unbound styling, so passing null marks all three unbound.
     */
    private void updateBindViews(ThirdBindStatusBean result) {
        if (result != null && result.getData() != null && result.getData().getWeixin() != null && result.getData().getWeixin().isIs_bind()) {
            mWxBindTv.setText(getString(R.string.third_bind));
            mWxBindTv.setTextColor(getResources().getColor(R.color.c_9e9e9e));
        } else {
            mWxBindTv.setText(getString(R.string.third_unbind));
            mWxBindTv.setTextColor(getResources().getColor(R.color.c_ff5043));
        }
        if (result != null && result.getData() != null && result.getData().getQq() != null && result.getData().getQq().isIs_bind()) {
            mQqBindTv.setText(getString(R.string.third_bind));
            mQqBindTv.setTextColor(getResources().getColor(R.color.c_9e9e9e));
        } else {
            mQqBindTv.setText(getString(R.string.third_unbind));
            mQqBindTv.setTextColor(getResources().getColor(R.color.c_ff5043));
        }
        if (result != null && result.getData() != null && result.getData().getWeibo() != null && result.getData().getWeibo().isIs_bind()) {
            mWbBindTv.setText(getString(R.string.third_bind));
            mWbBindTv.setTextColor(getResources().getColor(R.color.c_9e9e9e));
        } else {
            mWbBindTv.setText(getString(R.string.third_unbind));
            mWbBindTv.setTextColor(getResources().getColor(R.color.c_ff5043));
        }
    }

    @OnClick({R.id.qq_login_ll, R.id.wb_login_ll,R.id.wx_login_ll})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                finish();
                break;
            case R.id.wx_login_ll:
                platform = "weixin";
                if (bindStatus != null && bindStatus.getData() != null && bindStatus.getData().getWeixin() != null && bindStatus.getData().getWeixin().isIs_bind()) {
                    handleBoundClick();
                } else {
                    loginWeixin();

                }
                break;
            case R.id.qq_login_ll:
                platform = "qq";
                if (bindStatus != null && bindStatus.getData() != null && bindStatus.getData().getQq() != null && bindStatus.getData().getQq().isIs_bind()) {
                    handleBoundClick();
                } else {
                    loginQq();
                }
                break;
            case R.id.wb_login_ll:
                platform = "weibo";
                if (bindStatus != null && bindStatus.getData() != null && bindStatus.getData().getWeibo() != null && bindStatus.getData().getWeibo().isIs_bind()) {
                    handleBoundClick();
                } else {
                    loginWeibo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Offers the unbind dialog only when hasOtherBinding returns true; otherwise it shows the
     * refusal toast and sends nothing.
     */
    private void handleBoundClick() {
        if (hasOtherBinding()) {
            showUnbindDialog();
        } else {
            UtilsToast.showShortToast(R.string.cancel_bind_but_deny);
        }
    }

    private boolean hasOtherBinding() {
        // Set to true when neither of the two platforms other than the tapped one is bound, with a
        // null cache counting as unbound.
        boolean binding = false;
        if (platform.equals("qq")) {
            binding = (bindStatus == null || bindStatus.getData() == null || bindStatus.getData().getWeixin() == null || !bindStatus.getData().getWeixin().isIs_bind()) && (bindStatus == null || bindStatus.getData() == null || bindStatus.getData().getWeibo() == null || !bindStatus.getData().getWeibo().isIs_bind());
        } else if (platform.equals("weixin")) {
            binding = (bindStatus == null || bindStatus.getData() == null || bindStatus.getData().getQq() == null || !bindStatus.getData().getQq().isIs_bind()) && (bindStatus == null || bindStatus.getData() == null || bindStatus.getData().getWeibo() == null || !bindStatus.getData().getWeibo().isIs_bind());
        } else {
            binding = (bindStatus == null || bindStatus.getData() == null || bindStatus.getData().getQq() == null || !bindStatus.getData().getQq().isIs_bind()) && (bindStatus == null || bindStatus.getData() == null || bindStatus.getData().getWeixin() == null || !bindStatus.getData().getWeixin().isIs_bind());
        }
        // Returns false only when no other platform is bound and the stored user has neither a
        // mobile number nor a saved password. Example: tapping a bound QQ row with WeChat and
        // Weibo unbound and no mobile or password gives false, so the refusal toast is shown. With
        // a mobile number present it gives true.
        if (binding && TextUtils.isEmpty(UtilsShared.loadUserInfo(this).getMobile()) && TextUtils.isEmpty(UtilsShared.getUserPwd(this))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Confirming runs unbindAccount for the current platform and then closes the dialog.
     * Cancelling shows the cancel toast and closes it.
     */
    private void showUnbindDialog() {
        PublicDialog dialog = new PublicDialog(this);
        dialog.setContent(getString(R.string.other_account_unbind));
        dialog.setOkText(getString(R.string.determine));
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindAccount();
                dialog.dismiss();
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilsToast.showShortToast(R.string.cancel_unbind);
                dialog.dismiss();
            }
        });
    }

    // QQ登录
    private void loginQq() {
        // With a valid Tencent session it binds at once from the stored open id and token, with no
        // loading dialog. Otherwise it starts login with scope "all", whose result comes back
        // through onActivityResult to qqAuthListener.
        if (!tencent.isSessionValid()) {
            showLoadingDialog();
            tencent.login(this, "all", qqAuthListener);
        } else {
            bindAccount(tencent.getOpenId(), "0", "", tencent.getAccessToken());
        }
    }

    /**
     * 微信OAuth授权成功
     */
    @EventBus.onReceive
    public void onWeiXinOauthSuccessEvent(WeixinOauthSuccessEvent event) {
        // Delivered by the app EventBus this activity registered with in onCreate. The loading
        // dialog is hidden before the code is checked, so an empty code just ends the wait. WeChat
        // is the only path that passes a non-empty union id to bindAccount.
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(event.getCode())) {
            new WXAuthSuccessListener(event.getCode(), new WXAuthSuccessListener.WeixinInterface() {
                @Override
                public void onWxAuthSuccess(String openid, String unionid, String access_token) {
                    bindAccount(openid, "0", unionid, access_token);
                }
            });
        }
    }


    // 微博登录
    private void loginWeibo() {
        // Clears the saved Weibo token before authorizing, so a token kept from an earlier login
        // is not left in storage.
        AccessTokenKeeper.clear(getApplicationContext());
        showLoadingDialog();
        // Success binds with the Weibo uid as the account id, force flag "0" and an empty union
        // id; either outcome hides the loading dialog.
        ssoHandler.authorize(new WBAuthListener(this, new WBAuthListener.WeiboInteface() {
            @Override
            public void onAuthSuccess(String uid, String token) {
                bindAccount(uid, "0", "", token);
                dismissLoadingDialog();
            }

            @Override
            public void onAuthFailed() {
                dismissLoadingDialog();
            }
        }));
    }

    /**
     * 绑定当前 platform（"qq"、"weixin" 或 "weibo"）的第三方账号
     *
     * @param force_exit 是否强制绑定，"0"：否；"1"：是
     */
    private void bindAccount(final String uid, final String force_exit, final String unionid, final String access_token) {
        // The request is built from platform as it stands when this runs, together with the given
        // credentials. A retry from confirmForceBind reuses the same credentials and changes only
        // force_exit.
        Map<String, TreeMap<String, String>> requestMap = UtilsUrl.buildBindOauthRequest(platform, uid, force_exit, access_token, unionid);

        for (String url : requestMap.keySet()) {
            try {
                HttpManager.postGson(url, requestMap.get(url), BaseBean.class, new SimpleRequestCallback(true, this) {

                    @Override
                    public void onResponse(Object response) {
                        handleResult((BaseBean) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                            UtilsToast.showShortToast(R.string.network_failure);
                        }
                    }

                    // Status 1 shows success and marks platform bound in the cache. A null or
                    // empty info shows the generic failure text. An info of exactly "109" opens
                    // the force-bind confirmation. Any other info string is shown as the toast
                    // text, and a null reply counts as failure.
                    public void handleResult(BaseBean result) {
                        super.onResponse(result);
                        Logout.log(String.valueOf(result));
                        if (result != null) {
                            int status = result.getStatus();
                            if (status == 1) {
                                UtilsToast.showShortToast(R.string.bindsuccess);
                                setBindState(true);
                            } else if (result.getInfo() == null || "".equals(result.getInfo())) {
                                UtilsToast.showShortToast(R.string.bindfailed);
                            } else if ("109".equals(result.getInfo())) {
                                confirmForceBind(uid, access_token, unionid);
                            } else {
                                UtilsToast.showShortToast(result.getInfo());
                            }
                        } else {
                            UtilsToast.showShortToast(R.string.bindfailed);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Confirming closes the dialog and resends the bind with force_exit "1" and the same uid,
     * token and union id. Cancelling only closes it and toasts.
     */
    private void confirmForceBind(final String uid, final String access_token, final String unionid) {
        PublicDialog dialog = new PublicDialog(this);
        dialog.setContent(getString(R.string.bind_force_tips));
        dialog.setOkText(getString(R.string.determine));
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UtilsToast.showShortToast(R.string.cancel_bind);
            }
        });
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                bindAccount(uid, "1", unionid, access_token);
            }
        });
    }

    /**
     * Same request pattern as bindAccount but without a force branch: status 1 marks platform
     * unbound in the cache, and a null or empty info falls back to the failure text.
     */
    private void unbindAccount() {
        Map<String, TreeMap<String, String>> requestMap = UtilsUrl.buildUnbindOauthRequest(platform);

        for (String url : requestMap.keySet()) {
            try {
                HttpManager.postGson(url, requestMap.get(url), BaseBean.class, new SimpleRequestCallback(true, this) {
                    @Override
                    public void onResponse(Object response) {
                        handleResult((BaseBean) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                            UtilsToast.showShortToast(R.string.network_failure);
                        }
                    }

                    public void handleResult(BaseBean result) {
                        super.onResponse(result);
                        Logout.log(String.valueOf(result));
                        if (result != null) {
                            int status = result.getStatus();
                            if (status == 1) {
                                UtilsToast.showShortToast(R.string.unbindsuccess);
                                setBindState(false);
                            } else if (result.getInfo() == null || "".equals(result.getInfo())) {
                                UtilsToast.showShortToast(R.string.unbindfaied);
                            } else {
                                UtilsToast.showShortToast(result.getInfo());
                            }
                        } else {
                            UtilsToast.showShortToast(R.string.unbindfaied);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates only the cached flag and redraws, so no request is needed after a bind or unbind
     * succeeds. When no cache exists yet it reloads the whole list instead. The entry for platform
     * is read without a null check, so it must be present in the cached data.
     */
    private void setBindState(boolean state) {
        if (bindStatus == null || bindStatus.getData() == null) {
            loadBindStatus();
            return;
        }
        if ("qq".equals(platform)) {
            bindStatus.getData().getQq().setIs_bind(state);
        } else if ("weixin".equals(platform)) {
            bindStatus.getData().getWeixin().setIs_bind(state);
        } else if ("weibo".equals(platform)) {
            bindStatus.getData().getWeibo().setIs_bind(state);
        }
        updateBindViews(bindStatus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to both SDKs: Tencent gets qqAuthListener so QQ login results
        // reach the same callbacks, and ssoHandler gets the Weibo SSO result.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqAuthListener);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops WeChat OAuth events from reaching this activity after it is
        // destroyed.
        EventBus.unregister(this);
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // A back press while the loading dialog is showing only hides the dialog and consumes the
        // key. Otherwise the activity finishes and the key still goes to the base class.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            if (isLoadingDialogShowing()) {
                dismissLoadingDialog();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keycode, event);
    }

}
