/*
 * Runs one of three account flows on a single form, chosen by the "index" argument: changing the
 * username, binding a phone number, or unbinding the current one. The mode decides, in
 * onActivityCreated and setupActionBar, which fields show and what the phone field holds. Tapping
 * the code button calls requestVerifyCode; if that succeeds, it stores a server token and starts a
 * 60-second, one-tick-per-second countdown driven by a Handler. The submit button proceeds only
 * once that token exists. submitChange then posts the request for the mode and, on success,
 * updates the cached user info in App, pops this screen and refreshes Fragment_Home and views in
 * the host activity.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.ResponseBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.pay.NetworkUtil;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsFormat;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsJson;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_changeusername extends BaseFragment {

    @BindView(R.id.tv_phonecoed)
    TextView tvPhonecoed;
    @BindView(R.id.actionbar)
    ActionBar actionbar;
    @BindView(R.id.et_user_changeusername)
    EditText etUserChangeusername;
    @BindView(R.id.ev_code)
    EditText evCode;
    @BindView(R.id.et_newname)
    EditText etNewname;
    @BindView(R.id.sign_bt)
    TextView signBt;
    @BindView(R.id.tv_changename)
    TextView tvChangename;
    @BindView(R.id.bind_phone_ori_pwd_parent_ll)
    LinearLayout mBindPhoneParentLL;
    @BindView(R.id.bind_phone_ori_pwd_et)
    EditText mBindPhoneOriPwdEt;
    @BindView(R.id.bind_phone_ori_pwd_show_tv)
    TextView mBindPhoneOriPwdShowTv;

    /**
     * Filled only by a successful verification-code response. While it is empty, the submit
     * handler refuses with the verification_no toast, so a code must be requested before
     * submitting.
     */
    private String token = "";
    /**
     * Counts down from 60 and is set back to 60 by the reset path of updateCountdownText, so each
     * new countdown starts from the full value.
     */
    private int countdownSeconds = 60; // 获取验证码的秒数
    /**
     * Bound to the looper of the thread that constructs the fragment; every countdown tick is
     * posted through it.
     */
    private Handler handler = new Handler();
    /**
     * Read from the arguments in onCreateView and consulted by the layout setup, validation,
     * request building and response handling below.
     */
    private int mode = -1;  // 0: 修改用户名  ，1:绑定手机号 ， 2：解绑手机号
    /**
     * One countdown tick decrements first, so from 60 the label shows 59 after one second. When
     * the value drops below 1 on the 60th tick, the label and click state are reset instead of
     * scheduling another tick, which ends the chain.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds < 1) {
                updateCountdownText(true);
            } else {
                updateCountdownText(false);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bundle.getInt yields 0 when "index" is absent, which selects the username-change layout
        // and validation.
        mode = getArguments().getInt("index");
        View mViewRoot = inflater.inflate(R.layout.fragment_user_changeusername, container, false);
        ButterKnife.bind(this, mViewRoot);
        return mViewRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The original-password row starts hidden and only mode 1 shows it; etNewname and its
        // label stay visible only in mode 0.
        mBindPhoneParentLL.setVisibility(View.GONE);
        etUserChangeusername.setEnabled(true);
        if(mode == 1) {//设置手机号输入框
            etNewname.setVisibility(View.GONE);
            tvChangename.setVisibility(View.GONE);
            mBindPhoneParentLL.setVisibility(View.VISIBLE);
        } else if(mode == 2) {
            etNewname.setVisibility(View.GONE);
            tvChangename.setVisibility(View.GONE);
            mBindPhoneParentLL.setVisibility(View.GONE);
            // In mode 2 the phone field shows the prefixed, masked number set by setupActionBar
            // and cannot be edited; the requests read the real number from App's user info
            // instead.
            etUserChangeusername.setEnabled(false);
        }

        setupActionBar();
    }

    @Override
    protected void loadData(boolean isFirst) { }

    @Override
    public void onNavigate(int code, Bundle bundle) { }

    private void setupActionBar() {
        // The rounded input background is the default; mode 2 replaces it with a plain one because
        // the field is read-only there.
        etUserChangeusername.setBackgroundResource(R.drawable.bg_input_circular);
        if(mode == 2) {//解绑手机号
            actionbar.addLeftTextView(R.string.change_mobile, R.drawable.back);
            // Joins a prompt string with UtilsApp.getMaskedMobile(). This text is for display
            // only, which is why sign_bt skips the empty-phone check in mode 2 and
            // requestVerifyCode substitutes the stored mobile.
            String mobile = getString(R.string.first_verify_phone) + UtilsApp.getMaskedMobile();
            etUserChangeusername.setText(mobile);
            etUserChangeusername.setBackgroundResource(R.color.no_color_bg);
        } else if(mode == 1) {//设置手机号
            actionbar.addLeftTextView(R.string.change_mobile, R.drawable.back);
        } else if(mode == 0) {
            actionbar.addLeftTextView(R.string.changeusername, R.drawable.back);
            // Mode 0 pre-fills the account's stored mobile; it stays editable, and its current
            // text is what the code request and the rename request send.
            etUserChangeusername.setText(App.getUserInfo().getMobile());
        }
        // Routes the action bar's left view to this fragment's onClick, where the
        // actionbar_left_view_click case handles it.
        actionbar.setLeftViewListener(this);
        actionbar.setTitleViewVisibility(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    @OnClick({R.id.actionbar, R.id.tv_phonecoed, R.id.et_user_changeusername, R.id.sign_bt, R.id.bind_phone_ori_pwd_show_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            // Hides the keyboard first so it does not linger over the previous screen. It then
            // finishes the activity when the fragment back stack is empty, otherwise it pops just
            // this fragment.
            case R.id.actionbar_left_view_click: {
                UtilsInputMethod.hideSoftInput(getActivity());
                if (getActivity().getSupportFragmentManager()
                        .getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    UtilsFragment.getInstance().popBackFragment(getActivity());
                }
            }
            break;
            case R.id.sign_bt: {
                // Checks run in order and the first failure shows a toast and stops: phone
                // (skipped in mode 2), code, then the new name in mode 0, and finally the token.
                String phone = etUserChangeusername.getText().toString();
                if(mode != 2 && TextUtils.isEmpty(phone)) {
                    UtilsToast.showShortToast(R.string.phone_isnull);
                    return;
                }
                if(TextUtils.isEmpty(evCode.getText().toString())){
                    UtilsToast.showShortToast(R.string.checknumber_isnull);
                    return;
                }
                if(mode == 0) {
                    String newName = etNewname.getText().toString();
                    if(TextUtils.isEmpty(newName)){
                        UtilsToast.showShortToast(R.string.usernamenotnull);
                        return;
                    }
                    // Mode 0 accepts names of 6 to 15 characters that contain a letter according
                    // to UtilsFormat.containsLetter. A 5-character name hits this toast, and a
                    // 16-character one hits the next.
                    if(newName.length() < 6){
                        UtilsToast.showShortToast(R.string.usernamesetting);
                        return;
                    }
                    if(newName.length() > 15){
                        UtilsToast.showShortToast(R.string.username_max_len);
                        return;
                    }
                    if(!UtilsFormat.containsLetter(newName)){
                        UtilsToast.showShortToast(R.string.username_contain_char);
                        return;
                    }
                }
                if(TextUtils.isEmpty(token)) {
                    UtilsToast.showShortToast(R.string.verification_no);
                    return;
                }
                // Disabled before the request so repeated taps cannot send duplicates; the
                // response and error callbacks make it clickable again after their isGone() check.
                signBt.setClickable(false);
                submitChange();
            }
            break;
            case R.id.tv_phonecoed: {
                // In mode 2 this field holds the masked display text, so the check passes and
                // requestVerifyCode sends the stored mobile instead.
                String phone = etUserChangeusername.getText().toString();
                if(TextUtils.isEmpty(phone)) {
                    UtilsToast.showShortToast(R.string.phone_isnull);
                    return;
                }
                requestVerifyCode();
            }
            break;
            case R.id.bind_phone_ori_pwd_show_tv: {
                // Toggles the password field between plain and masked display, keyed on whether
                // the label currently reads the "visible" string. The label then switches to the
                // other state's text.
                if (App.getAppResources().getString(R.string.visible).equals(mBindPhoneOriPwdShowTv.getText().toString())) {
                    mBindPhoneOriPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mBindPhoneOriPwdShowTv.setText(R.string.hidden);
                } else {
                    mBindPhoneOriPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mBindPhoneOriPwdShowTv.setText(R.string.visible);
                }
            }
        }
    }

    private void submitChange(){
        // Each UtilsUrl builder returns request URLs mapped to their parameter maps, and every
        // entry is posted in the loop below.
        Map<String, TreeMap<String, String>> requets;
        if(mode == 1) {//绑定手机号
            requets = UtilsUrl.bindMobileRequest(etUserChangeusername.getText().toString(), token, evCode.getText().toString(),
                    mBindPhoneOriPwdEt.getText().toString());
        } else if(mode == 2) {
            // Unbinding sends the stored mobile rather than the field text, because in this mode
            // the field shows a masked number.
            requets = UtilsUrl.unbindMobileRequest(App.getUserInfo().getMobile(), token, evCode.getText().toString(),
                    mBindPhoneOriPwdEt.getText().toString());
        } else {//修改用户名
            requets = UtilsUrl.changeUsernameRequest(etUserChangeusername.getText().toString(), token, evCode.getText().toString(), etNewname.getText().toString());
        }
        Logout.log(mode);
        Iterator<String> request = requets.keySet().iterator();
        while (request.hasNext()) {
            String url = request.next();
            TreeMap<String, String> params = requets.get(url);

            // Each posted request gets its own callback, but all of them read and update the same
            // button, fields and cached user info.
            HttpManager.postString(url, params, new SimpleRequestCallback(true, this) {

                @Override
                public void onResponse(Object response) {
                    // The raw response is handled as a String; handleResponse runs the superclass
                    // onResponse before doing its own work.
                    handleResponse((String) response);
                }

                public void handleResponse(String response) {
                    super.onResponse(response);
                    Logout.log(response.toString());
                    // When isGone() reports true, the handler returns before touching views or
                    // user info.
                    if(isGone()) {
                        return;
                    }
                    signBt.setClickable(true);
                    // A null bean, meaning the body did not parse into ResponseBean, falls through
                    // to the mode's generic failure toast at the end.
                    ResponseBean bean = UtilsJson.fromJson(response.toString(), ResponseBean.class);
                    if (bean != null) {
                        // Status 1 means success. Modes 0 and 1 have their own branches, and every
                        // other mode value takes the unbind branch.
                        if (bean.getStatus() == 1) {
                            if (mode == 0) {
                                UtilsToast.showShortToast(R.string.changesuccess);
                                // Puts the new name into the cached user, sets Username_edit to
                                // "0" and writes the user back through App.setUserInfo before
                                // leaving the screen.
                                App.getUserInfo().setUsername(etNewname.getText().toString());
                                App.getUserInfo().setUsername_edit("0");
                                App.setUserInfo(App.getUserInfo());
                                UtilsFragment.getInstance().popBackFragment(getActivity());
                                // After the pop, the host activity's views are updated directly by
                                // id, but only while getActivity() is non-null.
                                UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 9, null);
                                if (getActivity() != null) {
                                    TextView tv = (TextView) getActivity().findViewById(R.id.tv_user_numbermanager);
                                    if(!TextUtils.isEmpty(App.getUserInfo().getUsername())) {
                                        tv.setText(App.getUserInfo().getUsername());
                                    }
                                    ((ImageView) getActivity().findViewById(R.id.iv_user_numbermanager)).setVisibility(View.GONE);
                                    ((RelativeLayout) getActivity().findViewById(R.id.rl_user_numbermanager2)).setClickable(false);
                                }
                            } else if (mode == 1) {
                                UtilsToast.showShortToast(R.string.bindsuccess);
                                App.getUserInfo().setMobile(etUserChangeusername.getText().toString());
                                App.setUserInfo(App.getUserInfo());
                                Logout.log(App.getUserInfo().toString());
                                UtilsFragment.getInstance().popBackFragment(getActivity());
                                UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 11, null);
                                if (getActivity() != null) {
                                    TextView tv = (TextView) getActivity().findViewById(R.id.tv1_user_numbermanager);
                                    if(tv != null) {
                                        if (!TextUtils.isEmpty(App.getUserInfo().getMobile())) {
                                            String phone = App.getUserInfo().getMobile();
                                            // Masks characters 5 to 8, so an 11-digit number such
                                            // as 13812345678 is shown as 1381****678.
                                            tv.setText(phone.substring(0, 4) + "****" + phone.substring(8));
                                            tv.setTextColor(App.getAppResources().getColor(R.color.c_999999));
                                        } else {
                                            // An empty mobile shows an underlined placeholder in
                                            // the highlight color instead of a number.
                                            tv.setText(Html.fromHtml("<u>未绑定</u>"));
                                            tv.setTextColor(App.getAppResources().getColor(R.color.c_f65579));
                                        }
                                    }
                                }
                            } else {
                                UtilsToast.showShortToast(R.string.unbindsuccess);
                                // Clearing the mobile makes later reads of
                                // App.getUserInfo().getMobile() empty, and the label update below
                                // depends on that.
                                App.getUserInfo().setMobile(null);
                                App.setUserInfo(App.getUserInfo());
                                Logout.log(App.getUserInfo().toString());
                                UtilsFragment.getInstance().popBackFragment(getActivity());
                                UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 10, null);
                                if (getActivity() != null) {
                                    TextView tv = (TextView) getActivity().findViewById(R.id.tv1_user_numbermanager);
                                    if(tv != null) {
                                        if (!TextUtils.isEmpty(App.getUserInfo().getMobile())) {
                                            String phone = App.getUserInfo().getMobile();
                                            tv.setText(phone.substring(0, 4) + "****" + phone.substring(8));
                                            tv.setTextColor(App.getAppResources().getColor(R.color.c_999999));
                                        } else {
                                            tv.setText(Html.fromHtml("<u>未绑定</u>"));
                                            tv.setTextColor(App.getAppResources().getColor(R.color.c_f65579));
                                        }
                                    }
                                }
                            }
                        } else {
                            // A non-empty server message takes priority over the mode-specific
                            // failure text and ends the handler.
                            if(bean.getInfo() != null && !"".equals(bean.getInfo())) {
                                UtilsToast.showShortToast(bean.getInfo());
                                return;
                            }
                            if (mode == 0) {
                                UtilsToast.showShortToast(R.string.changefailed);
                            } else if (mode == 1) {
                                UtilsToast.showShortToast(R.string.bindfailed);
                            } else {
                                UtilsToast.showShortToast(R.string.unbindfaied);
                            }
                        }
                    } else {
                        if (mode == 0) {
                            UtilsToast.showShortToast(R.string.changefailed);
                        } else if (mode == 1) {
                            UtilsToast.showShortToast(R.string.bindfailed);
                        } else {
                            UtilsToast.showShortToast(R.string.unbindfaied);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if(isGone()) {
                        return;
                    }
                    signBt.setClickable(true);
                    // Shows the network-failure toast only when no connection is available; any
                    // other error shows nothing here beyond what the superclass onErrorResponse
                    // does.
                    if(!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                        UtilsToast.showShortToast(R.string.network_failure);
                    }
                }
            });

        }
    }

    private void requestVerifyCode(){
        String phone = etUserChangeusername.getText().toString();
        String type = null;
        // type is passed with the phone to UtilsUrl.buildMobileCodeRequest and differs by mode; it
        // stays null for any mode other than 0, 1 or 2.
        if(mode == 0) {
            type = "rename";
        } else if(mode == 1) {
            type = "mobile_bind";
        } else if(mode == 2) {
            type = "mobile_unbind";
            phone = App.getUserInfo().getMobile();
        }

        Map<String, TreeMap<String, String>> requets = UtilsUrl.buildMobileCodeRequest(phone, type);
        Iterator<String> request = requets.keySet().iterator();
        while (request.hasNext()) {
            String url = request.next();
            TreeMap<String, String> params = requets.get(url);

            // Keeps the returned request in the inherited request field.
            this.request = HttpManager.postString(url, params, new SimpleRequestCallback() {

                @Override
                public void onResponse(Object response) {
                    handleResponse((String)response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if(isGone()) {
                        return;
                    }
                }

                public void handleResponse(String response) {
                    super.onResponse(response);
                    Logout.log(response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        // getInt and getString throw JSONException when status or info is missing;
                        // the catch below then shows the send-failed toast.
                        int status = jsonObject.getInt("status");
                        String info = jsonObject.getString("info");
                        if(status == 1) {
                            // Stores the token that submitChange sends and the submit check
                            // requires; a later successful request overwrites it.
                            token = jsonObject.getJSONObject("data").getString("token");
                            UtilsToast.showShortToast(R.string.send_success);
                            // Passing false shows the full 60 seconds on the code button, makes it
                            // unclickable and schedules the first tick one second later.
                            updateCountdownText(false);
                        }else{
                            if(info != null && !"".equals(info)) {
                                UtilsToast.showShortToast(info);
                                return;
                            }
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

    // 更新倒计时的文本并在必要时重新调度倒计时
    private void updateCountdownText(boolean isReset) {
        // View updates are skipped when the fragment is not added, but the reschedule or reset
        // below still runs, so the countdown keeps its timing.
        if(isAdded()) {
            tvPhonecoed.setText(isReset ? getResources().getString(R.string.Mine_setmessagecoode) : String.format(getResources().getString(R.string.obtain_verification_code2), countdownSeconds + ""));
            tvPhonecoed.setClickable(isReset);
        }
        // Only a non-reset call schedules the next tick; the reset path restores 60 and lets the
        // chain end.
        if (!isReset) {
            scheduleCountdown();
        } else {
            countdownSeconds = 60;
        }
    }

    // 使用Handler来延迟执行倒计时逻辑
    private void scheduleCountdown() {
        // Removing first keeps at most one tick pending, so starting the countdown again cannot
        // make the label drop twice per second.
        handler.removeCallbacks(countdownRunnable);
        handler.postDelayed(countdownRunnable, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(countdownRunnable); // 清除Handler的回调
    }
}
