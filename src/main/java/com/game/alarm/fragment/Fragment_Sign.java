/*
 * Drives one screen that serves four account flows, chosen by an int mode: login (0 or any value
 * other than 1 to 3), registration (1), password reset (2) and password change (3). The mode comes
 * in through fragment arguments and is read when the view is created. From then on it decides
 * which widgets initViews and setupActionBar show, which request submitSignRequest builds, and how
 * the reply is handled. Asking for an SMS code stores a server token in verifyToken, which the
 * later register, reset or change request sends along, and starts a 60-second countdown on the
 * code button driven by a Handler. On success the host activity ends with a result code, or the
 * fragment pops back, depending on the mode.
 */
package com.game.alarm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.activity.RegMobileActivity;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.UserBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.pay.NetworkUtil;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @名称：登录注册页面
 */
public class Fragment_Sign extends BaseFragment {
    @BindView(R.id.sign_phone_tv)
    EditText signPhoneTv;
    @BindView(R.id.sign_password_tv)
    EditText signPasswordTv;
    @BindView(R.id.sign_password_bt)
    TextView signPasswordBt;
    @BindView(R.id.sign_code_tv)
    EditText signCodeTv;
    @BindView(R.id.sign_coed)
    TextView signCoed;
    @BindView(R.id.sign_l)
    LinearLayout signL;
    @BindView(R.id.sign_bt)
    TextView signBt;
    @BindView(R.id.register_agreement_ll)
    LinearLayout mRegAgrrmentLL;
    @BindView(R.id.register_agreement_tv)
    TextView mRegAgrrmentTv;
    @BindView(R.id.sign_bt2)
    TextView signBt2;
    @BindView(R.id.sign_forget_tv)
    TextView signForgetTv;
    @BindView(R.id.ori_password_parent_ll)
    LinearLayout mChangePwdParentLL;
    @BindView(R.id.ori_sign_password_et)
    EditText mChangeOriPwdEt;
    @BindView(R.id.ori_sign_password_show_tv)
    TextView mChangePwdShowTv;
    @BindView(R.id.actionbar)
    ActionBar actionbar;
    @BindView(R.id.sign_main)
    LinearLayout signMain;

    /**
     * Every branch in this class treats any value other than 1, 2 or 3 as login, but sign_bt2 only
     * reacts when the value is exactly 0.
     */
    private int pageMode;//1注册，2忘记密码,3修改密码
    /**
     * Stores the mode under "index". onCreateView reads getArguments() without a null check, so
     * instances must be built here and not with the bare constructor.
     */
    public static Fragment_Sign newInstance(int type) {
        Fragment_Sign pageFrament = new Fragment_Sign();
        Bundle bundle = new Bundle();
        bundle.putInt("index", type);
        pageFrament.setArguments(bundle);
        return pageFrament;
    }

    /**
     * Shown on the code button after each successful send. The runnable lowers it once per second,
     * and updateCodeButton puts it back to 60 when the countdown ends.
     */
    private int countdownSeconds = 60; // 倒计时秒数
    /**
     * Used only to post countdownRunnable; onDestroy removes any pending post.
     */
    private Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The mode must be read here, because initViews and setupActionBar, which run later from
        // onActivityCreated, both branch on it.
        pageMode = bundle.getInt("index");
        View view = inflater.inflate(R.layout.fragment_sign, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A touch on the root container hides the keyboard; returning true consumes the event.
        signMain.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UtilsInputMethod.hideSoftInput(getActivity());
                return true;
            }
        });
        // Runs after ButterKnife.bind in onCreateView, so every bound field is set by now.
        initViews();
        setupActionBar();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Sets the default look: phone field editable and with an input background,
        // original-password row hidden. Mode 3 below overrides these.
        signPhoneTv.setBackgroundResource(R.drawable.bg_input_circular);
        mChangePwdParentLL.setVisibility(View.GONE);
        signPhoneTv.setEnabled(true);
        // The agreement link appears only in registration mode.
        if(pageMode == 1) {
            mRegAgrrmentLL.setVisibility(View.VISIBLE);
        } else {
            mRegAgrrmentLL.setVisibility(View.GONE);
        }
        if(pageMode == 2){ //若为忘记密码则隐藏部分UI
            signL.setVisibility(View.VISIBLE);
            signBt2.setVisibility(View.GONE);
            signBt.setText(R.string.reset_password);
            signPasswordTv.setHint(R.string.set_new_password);
            signForgetTv.setVisibility(View.INVISIBLE);
            signPhoneTv.setInputType(InputType.TYPE_CLASS_PHONE);
            // The saved phone is filled in only when it is non-empty, so an empty store leaves the
            // hint showing.
            if(!TextUtils.isEmpty(UtilsShared.getSavedPhone(getActivity()))){
                signPhoneTv.setText(UtilsShared.getSavedPhone(getActivity()));
            }

        }else if(pageMode==1){ //注册
            signBt2.setVisibility(View.GONE);
            signL.setVisibility(View.VISIBLE);
            signBt.setText(R.string.registered);
            signPasswordTv.setHint(R.string.set_new_password);
            signForgetTv.setVisibility(View.INVISIBLE);
            signPhoneTv.setInputType(InputType.TYPE_CLASS_PHONE);
        }else if(pageMode == 3){
            signBt2.setVisibility(View.GONE);
            signL.setVisibility(View.VISIBLE);
            signBt.setText(R.string.change_password);
            signPasswordTv.setHint(R.string.set_new_password);
            signForgetTv.setVisibility(View.INVISIBLE);
            signPhoneTv.setInputType(InputType.TYPE_CLASS_PHONE);
            // In mode 3 the field holds a prompt plus the masked number and is disabled, so its
            // text is never sent as a number; requestVerifyCode and submitSignRequest read the
            // mobile from App.getUserInfo() instead.
            String phone = getString(R.string.first_verify_phone) + UtilsApp.getMaskedMobile();
            signPhoneTv.setText(phone);
            signPhoneTv.setBackgroundResource(R.color.no_color_bg);
            signPhoneTv.setEnabled(false);
            refreshPhoneField();
        }else{
            // Login layout: the code row is hidden and the second button is shown; in mode 0 that
            // button opens RegMobileActivity.
            signPhoneTv.setVisibility(View.VISIBLE);
            signBt2.setVisibility(View.VISIBLE);
            signL.setVisibility(View.GONE);
            signBt.setText(R.string.sign1);
            signPasswordTv.setHint(R.string.input_password2);
            signPhoneTv.setHint(App.getAppResources().getString(R.string.other_phone));
            if(!TextUtils.isEmpty(UtilsShared.getSavedPhone(getActivity()))){
                signPhoneTv.setText(UtilsShared.getSavedPhone(getActivity()));
            }
        }
    }

    /**
     * Called only in mode 3. When the stored user has no mobile, the phone and code rows are
     * hidden and the original-password row is shown, so the user types the old password. Otherwise
     * the phone and code rows stay visible for SMS verification.
     */
    private void refreshPhoneField() {
        UserBean.UserInfo mine = App.getUserInfo();
        if (TextUtils.isEmpty(mine.getMobile())) {
            signPhoneTv.setVisibility(View.GONE);
            signL.setVisibility(View.GONE);
            mChangePwdParentLL.setVisibility(View.VISIBLE);
        } else {
            signPhoneTv.setVisibility(View.VISIBLE);
            signL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNavigate(int mode, Bundle bundle) {

    }

    /**
     * 设置头部Bar
     */
    private void setupActionBar() {//actionbar
        // Uses the same mode mapping as initViews, here to pick the title text, and passes this
        // fragment as the listener for the left view.
        if(pageMode==3){
            actionbar.addLeftTextView(R.string.change_password,R.drawable.back);
        }else if(pageMode == 2){
            actionbar.addLeftTextView(R.string.retrieve_password,R.drawable.back);
        }else if(pageMode==1){
            actionbar.addLeftTextView(R.string.registeredbt,R.drawable.back);
        }else{
            actionbar.addLeftTextView(R.string.sign,R.drawable.back);
        }
        actionbar.setLeftViewListener(this);
        actionbar.setTitleViewVisibility(true);
    }

    @Override
    protected void loadData(boolean forceUpdate) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    @OnClick({R.id.sign_password_bt, R.id.sign_coed, R.id.sign_bt, R.id.register_agreement_tv, R.id.sign_bt2, R.id.sign_forget_tv, R.id.ori_sign_password_show_tv})
    public void onClick(View view) {
        // The keyboard is hidden before every click is dispatched.
        UtilsInputMethod.hideSoftInput(getActivity());
        switch (view.getId()) {
            // With an empty back stack the activity is closed. Otherwise the top entry is popped,
            // and the activity is closed if no entry remains. Any exception from the pop is
            // swallowed.
            case R.id.actionbar_left_view_click:
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    if(fm.getBackStackEntryCount() == 0){
                        getActivity().finish();
                    }else {
                        try {
                            fm.popBackStack();
                        } catch (Exception e) {
                        }
                        if(fm.getBackStackEntryCount() == 0){
                            getActivity().finish();
                        }
                    }
                break;
            case R.id.sign_coed: //获取验证码
                // Only emptiness is checked; the number's format is not.
                if (TextUtils.isEmpty(signPhoneTv.getText().toString())) {
                    UtilsToast.showShortToast(R.string.phone_isnull);
                } else {
                    requestVerifyCode();
                }
                break;
            case R.id.ori_sign_password_show_tv:
                // The label text holds the state. When it reads the "visible" string, the password
                // is shown in plain text and the label switches to "hidden"; otherwise the field
                // goes back to masked dots.
                if (App.getAppResources().getString(R.string.visible).equals(mChangePwdShowTv.getText().toString())) {
                    mChangeOriPwdEt
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                    mChangePwdShowTv.setText(R.string.hidden);
                } else {
                    mChangeOriPwdEt
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                    mChangePwdShowTv.setText(R.string.visible);
                }
                break;
            case R.id.sign_password_bt:
                // Same label-driven toggle as above, for the new-password field.
                if (App.getAppResources().getString(R.string.visible).equals(signPasswordBt.getText().toString())) {
                    signPasswordTv
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                    signPasswordBt.setText(R.string.hidden);
                } else {
                    signPasswordTv
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                    signPasswordBt.setText(R.string.visible);
                }
                break;
            case R.id.sign_bt: //登录注册
                // Only this field is checked; the code and old-password fields are not. For
                // example, "abc12" has length 5 and stops at the password_len toast, while
                // "abc123" goes on to submitSignRequest.
                String password = signPasswordTv.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    UtilsToast.showShortToast(R.string.password_isnull);
                } else if (password.length() < 6) {
                    UtilsToast.showShortToast(R.string.password_len);
                } else {
                    submitSignRequest();
                }
                break;
            case R.id.register_agreement_tv:
                UtilsFragment.getInstance().addFragment(
                        getActivity(),
                        FragmentWeb.newInstance("http://www.portal.example/notice.html",
                                "用户协议"), true);
                break;
            case R.id.sign_bt2:
                // Only login mode (0) opens registration from this button.
                if (pageMode == 0) {
                    Intent intent = new Intent(getActivity(), RegMobileActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.sign_forget_tv:
                // Opens another instance of this fragment in reset mode 2.
                UtilsFragment.getInstance().addFragment(
                        getActivity(),
                        newInstance(2), true);
                break;
            default:
                break;
        }

    }

    /**
     * Empty until a code request succeeds; after that it holds the token from that reply.
     * Register, reset and change requests send it, and login does not.
     */
    private String verifyToken = "";

    /**
     * 登录/注册/找回密码/修改密码请求
     */
    private void submitSignRequest() {
        // Each builder returns a map from URL to sorted parameters, and the loop below posts one
        // request per entry.
        Map<String, TreeMap<String, String>> rs = null;
        if (pageMode == 3) {
            // Mode 3 takes the mobile from the stored user and also sends the old-password field,
            // which stays empty when that row is hidden.
            rs = UtilsUrl.buildChangePasswordRequest(App.getUserInfo().getMobile(), verifyToken, signCodeTv
                            .getText().toString(), signPasswordTv.getText()
                            .toString(), mChangeOriPwdEt.getText().toString());
        } else if (pageMode == 2) { //忘记密码
            rs = UtilsUrl.buildResetPasswordRequest(signPhoneTv.getText().toString(), verifyToken, signCodeTv
                            .getText().toString(), signPasswordTv.getText()
                            .toString());
        } else if (pageMode == 1) { //注册
            rs = UtilsUrl.buildRegisterRequest(signPhoneTv.getText().toString(), verifyToken, signCodeTv
                            .getText().toString(), signPasswordTv.getText()
                            .toString());
        } else {
            rs = UtilsUrl.buildLoginRequest(signPhoneTv.getText().toString(),
                    signPasswordTv.getText().toString());
        }
        Set<String> url = rs.keySet();
        for (String string : url) {
            try {
                HttpManager.postGson(string, rs.get(string),
                        UserBean.class, new SimpleRequestCallback(true, this) {
                            @Override
                            public void onResponse(Object result) {
                                // The cast holds because postGson was given UserBean.class.
                                handleResponse((UserBean) result);
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                                Logout.log(getLogTag(), "err0r-->" + error);
                                // A toast is added only when the device is offline; other failures
                                // add nothing here beyond the base handler.
                                if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                                    UtilsToast.showShortToast(R.string.network_failure);
                                }
                            }

                            public void handleResponse(UserBean result) {
                                super.onResponse(result);
                                // The reply may arrive after the screen has closed; returning here
                                // keeps the code from touching views or getActivity() once
                                // detached.
                                if (isGone()) { //页面已经关闭
                                    return;
                                }
                                Logout.log(String.valueOf(result));
                                if (result != null) {
                                    // Status 1 means success. Registration stores the user and
                                    // ends with result 401; reset pops back; change drops the
                                    // stored user and ends with 402; login stores the user and the
                                    // typed password and ends with 401.
                                    if (result.getStatus() == 1) { //成功
                                        if (pageMode == 1) { //注册
                                            App.setUserInfo(result.getData());
                                            UtilsToast.showShortToast(R.string.sign_rs);
                                            getActivity().setResult(401);
                                            getActivity().finish();
                                        } else if (pageMode == 2) { //忘记密码
                                            UtilsToast.showShortToast(R.string.sign_cs);
                                            UtilsFragment.getInstance().popBackFragment(getActivity());
                                        } else if (pageMode == 3) { //修改密码
                                            UtilsToast.showShortToast(R.string.sign_xs);
                                            // These three calls drop the current user, both from
                                            // App and through UtilsShared, before the activity
                                            // ends.
                                            UtilsShared.clearUserInfo(getActivity());
                                            App.setUserInfo(null);
                                            UtilsShared.saveUserInfo(getActivity(), null);
                                            getActivity().setResult(402);
                                            getActivity().finish();
                                        } else {
                                            App.setUserInfo(result.getData());
                                            UtilsShared.saveUserPwd(getActivity(),
                                                    signPasswordTv.getText().toString());
                                            UtilsToast.showShortToast(R.string.sign_ds);
                                            getActivity().setResult(401);
                                            getActivity().finish();
                                        }
                                    } else { //返回失败对象
                                        // A non-empty info text from the server wins; otherwise a
                                        // message matching the mode is shown.
                                        if (result.getInfo() != null
                                                && !"".equals(result.getInfo())) {
                                            UtilsToast.showShortToast(result
                                                    .getInfo());
                                        } else if(pageMode==1) {
                                            UtilsToast.showShortToast(R.string.sign_rr);
                                        }else if(pageMode==2) {
                                            UtilsToast.showShortToast(R.string.sign_cr);
                                        }else if (pageMode == 3) {
                                            UtilsToast.showShortToast(R.string.sign_xr);
                                        } else {
                                            UtilsToast.showShortToast(R.string.sign_dr);
                                        }
                                    }
                                } else { //返回空对象
                                    // For a null reply, modes 2 and 3 share the sign_cr message.
                                    if (pageMode == 1) {
                                        UtilsToast.showShortToast(R.string.sign_rr);
                                    }else if(pageMode==2||pageMode==3) {
                                        UtilsToast.showShortToast(R.string.sign_cr);
                                    } else {
                                        UtilsToast.showShortToast(R.string.sign_dr);
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                // An exception while building or posting is only printed; the user sees no
                // message.
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求短信验证码
     */
    private void requestVerifyCode() {
        String phoneNumber = signPhoneTv.getText().toString();
        // The code type depends on the mode: "reg", "getpass" or "password". In login mode it
        // stays null, and the builder gets null.
        String isRegOrPswd = null;
        if(pageMode == 1) { //注册验证码
            isRegOrPswd = "reg";
        } else if(pageMode == 2) { //忘记密码
            isRegOrPswd = "getpass";
        } else if(pageMode == 3) { //changePassword
            isRegOrPswd = "password";
            // In mode 3 the stored mobile replaces the field's prompt text.
            phoneNumber = App.getUserInfo().getMobile();
        }
        Map<String, TreeMap<String, String>> rs = UtilsUrl
                .buildMobileCodeRequest(phoneNumber, isRegOrPswd);
        Set<String> url = rs.keySet();
        for (String string : url) {
            request = HttpManager.postString(string,
                    rs.get(string), new SimpleRequestCallback() {
                        @Override
                        public void onResponse(Object result) {
                            handleResponse((String) result);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                                UtilsToast.showShortToast(R.string.network_failure);
                            }
                        }

                        public void handleResponse(String result) {
                            super.onResponse(result);
                            // This log runs before the closed-page check.
                            Logout.log(result.toString());
                            if (isGone()) { //页面已经关闭
                                return;
                            }
                            JSONObject object = null;
                            String info;
                            int status;
                            try {
                                // The reply must be JSON with an int "status" and a string "info",
                                // plus data.token on success. "info" is read before status is
                                // tested, so a reply without it throws and shows send_failed even
                                // when status is 1. Any non-JSON body does the same.
                                object = new JSONObject(result.toString());
                                status = object.getInt("status");
                                info = object.getString("info");
                                if (status == 1) {
                                    verifyToken = object.getJSONObject("data").getString("token");
                                    UtilsToast.showShortToast(R.string.send_success);
                                    // Starts the countdown with the button disabled, so no second
                                    // code can be asked for until it ends.
                                    updateCodeButton(false);
                                } else if (info != null && !"".equals(info)) {
                                    String infoString = info.toString();
                                    UtilsToast.showShortToast(infoString);
                                } else {
                                    UtilsToast.showShortToast(R.string.send_failed);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                UtilsToast.showShortToast(R.string.send_failed);
                            }
                        }
                    });
        }
    }

    /**
     * 根据倒计时状态更新验证码按钮的文本。
     *
     * @param isCountdownFinished 倒计时是否已结束
     */
    private void updateCodeButton(boolean isCountdownFinished) {

        // If the bound views have been cleared, a late tick does nothing here.
        if (signCoed != null) {
            signCoed.setEnabled(isCountdownFinished);
            // 使用 isAdded() 检查 Fragment 是否已附加到 Activity
            if(isAdded()){
                signCoed.setText(isCountdownFinished ? getResources().getString(R.string.Mine_setmessagecoode) :
                        String.format(getResources().getString(R.string.obtain_verification_code2), countdownSeconds + ""));
            }
            // Each unfinished update posts the next tick, which makes a chain of one post per
            // second until the countdown ends.
            if (!isCountdownFinished) {
                startCountdown(); // 倒计时未结束，启动倒计时
            } else {
                countdownSeconds = 60; // 重置倒计时秒数
            }
        }
    }

    /**
     * 启动验证码倒计时
     */
    private void startCountdown() {
        // Schedules a single tick one second from now; further ticks come only from
        // updateCodeButton(false).
        handler.postDelayed(countdownRunnable, 1000);
    }

    // 倒计时任务
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace from 60: the ticks show 59 down to 1. The tick that brings the count to 0
            // re-enables the button, restores the default text, and sets the count back to 60.
            countdownSeconds--;
            if (countdownSeconds < 1) {
                // 倒计时结束
                updateCodeButton(true);
            } else {
                // 更新按钮文本显示剩余秒数
                updateCodeButton(false);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so the runnable does not fire after destruction.
        handler.removeCallbacks(countdownRunnable);
    }
}
