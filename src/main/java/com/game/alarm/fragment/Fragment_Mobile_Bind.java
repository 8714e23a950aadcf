/*
 * Lets a user bind a phone number to the account in two steps that share the smsToken field.
 * Tapping the code view checks that the number is 11 characters and posts a code request. A
 * response with status 1 stores data.token in smsToken and starts the countdown on mGetCodeTv.
 * Tapping submit checks the number again, requires a 6-character code and a non-empty smsToken,
 * makes the submit view unclickable and posts the bind request with all three values. On status 1
 * the number is written into App's user info, the fragment pops itself, Fragment_Home is notified,
 * and a masked number is shown in the host activity if it has the matching view.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.game.alarm.utils.UtilsFragment;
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
 * 绑定手机号
 */
public class Fragment_Mobile_Bind extends BaseFragment {
    @BindView(R.id.bind_actionbar)
    ActionBar actionbar;
    @BindView(R.id.bind_mobile_et)
    EditText mBindMobileTv;
    @BindView(R.id.bind_code_et)
    EditText mCodeEt;
    @BindView(R.id.bind_code_tv)
    CodeText mGetCodeTv;
    @BindView(R.id.bind_summit_tv)
    TextView mBindSummitTv;
    /**
     * Empty until a code request succeeds, and submit is refused while it is empty, so the code
     * step must come first. A later code request overwrites it.
     */
    private String smsToken = "";

    /**
     * Takes no arguments; the empty Bundle only gives the fragment a non-null arguments object.
     */
    public static Fragment_Mobile_Bind newInstance() {
        Fragment_Mobile_Bind fragment = new Fragment_Mobile_Bind();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mobile_bind, container, false);
        // Fills the @BindView fields and wires @OnClick through Fragment_Mobile_Bind_ViewBinding,
        // so the views are set before onActivityCreated uses actionbar.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initActionBar();
    }

    private void initData() {
    }

    private void initActionBar() {
        // setLeftViewListener(this) sends the left view's clicks to onClick below, which is how
        // the actionbar_left_view_click case is reached without being listed in @OnClick.
        actionbar.addLeftTextView(R.string.bind_phone, R.drawable.back);
        actionbar.setLeftViewListener(this);
        actionbar.setTitleViewVisibility(true);
    }

    @Override
    protected void loadData(boolean refresh) {

    }

    @Override
    public void onNavigate(int type, Bundle extras) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    @OnClick({R.id.bind_code_tv, R.id.bind_summit_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            // Back hides the keyboard first. It then closes the whole activity when the back stack
            // is empty, or pops one fragment otherwise.
            case R.id.actionbar_left_view_click:
                UtilsInputMethod.hideSoftInput(getActivity());
                if (getActivity().getSupportFragmentManager()
                        .getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    UtilsFragment.getInstance().popBackFragment(getActivity());
                }
                break;
            case R.id.bind_code_tv:
                String phone = mBindMobileTv.getText().toString();
                // Only emptiness and a length of exactly 11 are checked, not the characters:
                // "1381234567" (10 chars) is rejected, and any 11-character text passes.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    UtilsToast.showShortToast(R.string.input_right_phone_num);
                    return;
                }
                //获取验证码
                requestSmsCode();
                break;
            case R.id.bind_summit_tv:

                String bindPhone = mBindMobileTv.getText().toString();
                if (TextUtils.isEmpty(bindPhone) || bindPhone.length() != 11) {
                    UtilsToast.showShortToast(R.string.input_right_phone_num);
                    return;
                }
                String code = mCodeEt.getText().toString();
                if (TextUtils.isEmpty(code) || code.length() != 6) {
                    UtilsToast.showShortToast(R.string.input_right_code);
                    return;
                }
                // No token means no code was sent successfully during this fragment's life.
                if (TextUtils.isEmpty(smsToken)) {
                    UtilsToast.showShortToast(R.string.verification_no);
                    return;
                }
                // Stays unclickable until the bind response or error handler re-enables it, so
                // repeated taps cannot post a second bind while one is pending.
                mBindSummitTv.setClickable(false);
                //绑定手机号
                submitBind();
            default:
                break;
        }

    }

    private void submitBind() {
        String bindPhone = mBindMobileTv.getText().toString();
        // Each map entry is one request: its key goes to HttpManager.postString as the target and
        // its TreeMap as the parameters, so several entries mean several posts, each with its own
        // callback.
        Map<String, TreeMap<String, String>> maps = UtilsUrl.getBindMobileParams(bindPhone, smsToken, mCodeEt.getText().toString());
        for (String key : maps.keySet()) {
            TreeMap<String, String> paramsMap = maps.get(key);
            HttpManager.postString(key, paramsMap, new SimpleRequestCallback(true, this) {
                @Override
                public void onResponse(Object response) {
                    handleBindResponse((String) response);
                }

                public void handleBindResponse(String bindResponse) {
                    // super here is SimpleRequestCallback's onResponse, because this helper
                    // belongs to the same anonymous subclass; the overridden onResponse reaches
                    // the base handling only through this call.
                    super.onResponse(bindResponse);
                    Logout.log(bindResponse.toString());
                    // Returns before touching any view when isGone() is true.
                    if (isGone()) {
                        return;
                    }
                    // Re-enabled before parsing, so both success and failure leave submit usable.
                    mBindSummitTv.setClickable(true);

                    ResponseBean responseBean = UtilsJson.fromJson(bindResponse.toString(), ResponseBean.class);

                    // A body that fails to parse gives a null bean and counts as failure, as does
                    // any status other than 1.
                    boolean succece = false;
                    if (responseBean != null) {
                        int status = responseBean.getStatus();
                        if (status == 1) {
                            succece = true;
                        }
                    }

                    if (succece) {
                        UtilsToast.showShortToast(R.string.bindsuccess);
                        //本地保存绑定的手机号
                        App.getUserInfo().setMobile(mBindMobileTv.getText().toString());
                        App.setUserInfo(App.getUserInfo());

                        Logout.log(App.getUserInfo().toString());
                        //返回上一页并通知首页刷新
                        UtilsFragment.getInstance().popBackFragment(getActivity());
                        // Type 11 with no extras goes to Fragment_Home after this fragment is
                        // popped.
                        UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 11, null);
                        if (getActivity() != null) {
                            // Looked up in the host activity, not in this fragment's layout; when
                            // that view is absent nothing is updated.
                            TextView tvnumber = (TextView) getActivity().findViewById(R.id.tv1_user_numbermanager);
                            if (tvnumber != null) {
                                if (!TextUtils.isEmpty(App.getUserInfo().getMobile())) {
                                    String phone = App.getUserInfo().getMobile();
                                    // Masks the middle: "13812345678" becomes "1381" + "****" +
                                    // "678" = "1381****678". The substrings assume at least 8
                                    // characters.
                                    tvnumber.setText(phone.substring(0, 4) + "****" + phone.substring(8));
                                    tvnumber.setTextColor(App.getAppResources().getColor(R.color.c_999999));
                                } else {
                                    // With no stored number, an underlined "未绑定" is shown through
                                    // Html.fromHtml in a different colour.
                                    tvnumber.setText(Html.fromHtml("<u>" + "未绑定" + "</u>"));//修改成带下划线
                                    tvnumber.setTextColor(App.getAppResources().getColor(R.color.c_f65579));
                                }
                            }
                        }
                    } else {
                        // The server's info text is preferred; the generic bind-failed string is
                        // used only when info is null or empty.
                        if (responseBean != null && responseBean.getInfo() != null && !"".equals(responseBean.getInfo())) {
                            UtilsToast.showShortToast(responseBean.getInfo());
                        } else {
                            UtilsToast.showShortToast(R.string.bindfailed);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // Errors re-enable submit. A toast appears only when the device reports no
                    // network; other errors get only what the base callback does.
                    if (isGone()) {
                        return;
                    }
                    mBindSummitTv.setClickable(true);
                    if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                        UtilsToast.showShortToast(R.string.network_failure);
                    }
                }
            });
        }
    }


    /**
     * 发送验证码
     */
    private void requestSmsCode() {
        String phone = mBindMobileTv.getText().toString();
        Map<String, TreeMap<String, String>> maps = UtilsUrl.buildMobileCodeRequest(phone, "mobile_bind");
        for (String key : maps.keySet()) {
            TreeMap<String, String> paramsMap = maps.get(key);
            // The returned request is stored in the inherited request field; with several map
            // entries only the last one stays there.
            request = HttpManager.postString(key, paramsMap, new SimpleRequestCallback(true, this) {
                @Override
                public void onResponse(Object response) {
                    handleSmsResponse((String) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (isGone()) {
                        return;
                    }
                }

                public void handleSmsResponse(String smsResponse) {
                    super.onResponse(smsResponse);
                    Logout.log(smsResponse.toString());
                    try {
                        // A missing "status" or "info", or on success a missing "data" or "token",
                        // throws JSONException and ends in the send-failed toast. "info" is read
                        // before status is checked, so it must be present even on success.
                        JSONObject jsonObject = new JSONObject(smsResponse.toString());
                        int status = jsonObject.getInt("status");
                        String info = jsonObject.getString("info");
                        if (status == 1) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            // Stored before the countdown starts, so a submit right after this
                            // toast already sees the token.
                            smsToken = dataObject.getString("token");
                            UtilsToast.showShortToast(R.string.fill_code);
                            mGetCodeTv.countByTime(CodeText.MAX_TIME);
                        } else {
                            // The server's text is shown when present, otherwise a generic
                            // send-failed message.
                            if (info == null || "".equals(info)) {
                                UtilsToast.showShortToast(R.string.send_failed);
                            } else {
                                UtilsToast.showShortToast(info);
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
        // Called on every destroy, on the same CodeText whose countdown countByTime may have
        // started.
        mGetCodeTv.removeRuannable();
    }
}
