/*
 * Drives a phone-number sign-up screen: the user enters a phone number, asks for a verification
 * code, then submits the number, code and password. A successful code request stores the server's
 * token and starts a one-second countdown that keeps the code button disabled, and the
 * registration request later sends that token back with the form. Both requests go through
 * HttpManager.postString with parameter maps built by UtilsUrl. Results appear as toasts, and a
 * successful registration is saved through App.setUserInfo.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.UserBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.pay.NetworkUtil;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsJson;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_registernewnumber extends BaseFragment {
    @BindView(R.id.tb_top_normal)
    ImageButton tbTopNormal;
    @BindView(R.id.tv_top_norma2)
    TextView tvTopNorma2;
    @BindView(R.id.et_input_phone)
    EditText etInputPhone;
    @BindView(R.id.et_password_new)
    EditText etPasswordNew;
    @BindView(R.id.et_checknumber)
    EditText etChecknumber;
    @BindView(R.id.sign_password_bt)
    TextView signPasswordBt;
    @BindView(R.id.bt_logn)
    Button btLogn;
    @BindView(R.id.tv_newnumber)
    TextView tvNewnumber;
    @BindView(R.id.tv_forget_password)
    TextView tvForgetPassword;
    @BindView(R.id.sign_main)
    LinearLayout signMain;
    @BindView(R.id.ll)
    LinearLayout ll;
    /**
     * Token from the data object of the last successful code request; it is null until then and is
     * sent as-is by submitRegistration.
     */
    private String token;
    /**
     * Seconds left before the code button is re-enabled; updateCountdownButton sets it back to 60
     * when the countdown ends.
     */
    private int countdown = 60;
    private Handler handler = new Handler();
    /**
     * Posted once per second through handler: it decrements countdown and re-enters
     * updateCountdownButton, which schedules this task again until the value drops below 1.
     * Starting from 60, the label shows 60, then 59 down to 1, and the tick that reaches 0 enables
     * the button instead.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown < 1) {
                updateCountdownButton(true);
            } else {
                updateCountdownButton(false);
            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_registernewnumber, null);
        ButterKnife.bind(this, view);
        tvTopNorma2.setText("注册");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Touching the background hides the keyboard; returning true consumes the touch, so the
        // layout receives the whole gesture.
        signMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UtilsInputMethod.hideSoftInput(getActivity());
                return true;
            }
        });


    }

    @Override
    protected void loadData(boolean isLoadMore) {

    }

    @Override
    public void onNavigate(int type, Bundle bundle) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Bound to nine views, but only the code button, the submit button and ll react; clicks on the
     * others fall through the switch with no effect.
     */
    @OnClick({R.id.tv_top_norma2, R.id.et_input_phone, R.id.et_password_new, R.id.et_checknumber, R.id.sign_password_bt, R.id.bt_logn, R.id.tv_newnumber, R.id.tv_forget_password, R.id.ll})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_password_bt:
                String tel = etInputPhone.getText().toString();
                if (TextUtils.isEmpty(tel)) {
                    UtilsToast.showShortToast(R.string.phone_isnull);
                } else {
                    requestVerificationCode();
                }

                break;
            case R.id.bt_logn:
                String phone = etInputPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    UtilsToast.showShortToast(R.string.phone_isnull);
                } else {
                    // Checks run in this order: phone, password present, password at least 6
                    // characters (so a 5-character password is rejected), then verification code.
                    // The first failing check shows its toast, and nothing is sent.
                    String password = etPasswordNew.getText().toString();
                    if (TextUtils.isEmpty(password)) {
                        UtilsToast.showShortToast(R.string.password_isnull);
                    } else if (password.length() < 6) {
                        UtilsToast.showShortToast(R.string.password_len);
                    } else {
                        if (TextUtils.isEmpty(etChecknumber.getText().toString())) {
                            UtilsToast.showShortToast(R.string.checknumber_isnull);
                        } else {
                            submitRegistration();
                        }

                    }
                }

                break;
            case R.id.ll:
                UtilsFragment.getInstance().popBackFragment(getActivity());
                break;
        }
    }

    /**
     * Posts each entry of the map built from the phone number and the purpose "reg", and keeps the
     * latest request in the inherited request field.
     */
    private void requestVerificationCode() {
        Map<String, TreeMap<String, String>> map = UtilsUrl
                .buildMobileCodeRequest(etInputPhone.getText().toString(), "reg");
        for (String key : map.keySet()) {
            request = HttpManager.postString(key, map.get(key), new SimpleRequestCallback() {
                @Override
                public void onResponse(Object o) {
                    handleResponse((String) o);
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                    // Only a missing network gets a toast here; other errors are left to the
                    // superclass handler.
                    if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                        UtilsToast.showShortToast(R.string.network_failure);
                        return;
                    }
                }

                public void handleResponse(String response) {
                    super.onResponse(response);
                    int status = 0;
                    Logout.log(response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        status = jsonObject.getInt("status");
                        // getString throws if info is absent, so even a status 1 reply must carry
                        // info, or the catch block shows send_failed.
                        String info = jsonObject.getString("info");
                        if (status == 1) {
                            JSONObject object = jsonObject.getJSONObject("data");
                            // Saved for the registration call; a reply without data or token ends
                            // in the catch block.
                            token = object.getString("token");

                            UtilsToast.showShortToast(R.string.send_success);
                            // Starts the countdown: the button is disabled, shows the current
                            // value of 60 and schedules the first tick.
                            updateCountdownButton(false);
                        } else if (info != null && !"".equals(info)) {
                            UtilsToast.showShortToast(info);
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
     * With false it disables the button, shows the remaining seconds through the format string and
     * schedules the next tick. With true it restores the plain label and resets countdown to 60.
     * The text is set only while the fragment is added, because getResources needs an attached
     * fragment.
     */
    private void updateCountdownButton(Boolean enableStatus) {
        signPasswordBt.setEnabled(enableStatus);
        if (isAdded()) {
            signPasswordBt.setText(enableStatus ? getResources().getString(R.string.Mine_setmessagecoode) :
                    String.format(getResources().getString(R.string.obtain_verification_code2), countdown + ""));
        }
        if (!enableStatus) {
            scheduleCountdown();
        } else {
            countdown = 60;
        }
    }

    private void scheduleCountdown() {
        handler.postDelayed(countdownTask, 1000);
    }


    /**
     * Sends the phone, the stored token, the code and the password in the map built by
     * buildRegisterRequest, posting each entry as requestVerificationCode does.
     */
    private void submitRegistration() {
        Map<String, TreeMap<String, String>> map = UtilsUrl
                .buildRegisterRequest(etInputPhone.getText().toString(), token, etChecknumber.getText().toString(),
                        etPasswordNew.getText().toString());
        for (String key : map.keySet()) {
            request = HttpManager.postString(key, map.get(key), new SimpleRequestCallback() {
                @Override
                public void onResponse(Object o) {
                    handleResponse((String) o);
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                    if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                        UtilsToast.showShortToast(R.string.network_failure);
                        return;
                    }
                }

                public void handleResponse(String response) {
                    super.onResponse(response);
                    Logout.log(response.toString());
                    // If parsing yields null, no message is shown. Status 1 stores the user data
                    // in App; otherwise the server's info text, or a generic failure toast when it
                    // is empty, is shown.
                    UserBean userBean = UtilsJson.fromJson(response.toString(), UserBean.class);
                    if (userBean != null) {
                        if (userBean.getStatus() == 1) {
                            App.setUserInfo(userBean.getData());
                            UtilsToast.showShortToast(R.string.sign_rs);
                        } else if (userBean.getInfo() != null && !"".equals(userBean.getInfo())) {
                            UtilsToast.showShortToast(userBean.getInfo());
                        } else {
                            UtilsToast.showShortToast(R.string.sign_rr);
                        }
                    }

                }
            });
        }
    }
}
