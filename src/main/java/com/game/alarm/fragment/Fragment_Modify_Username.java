/*
 * Lets the user change their username: one text field is checked on submit and then posted to the
 * server. onClick handles two cases. The action bar's back tap closes the screen. The submit tap
 * runs length and letter checks and then calls submitNewName. submitNewName gets a map of URL to
 * parameters from UtilsUrl and posts each entry. On status 1 the callback writes the new name into
 * App's user info, pops this fragment, notifies Fragment_Home with code 9 and updates views in the
 * host activity. The submit view stays unclickable from a valid submit until a response or error
 * comes back.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.game.alarm.utils.UtilsFormat;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsJson;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;

import java.util.Map;
import java.util.TreeMap;

public class Fragment_Modify_Username extends BaseFragment {
    @BindView(R.id.actionbar)
    ActionBar actionbar;
    /**
     * The text is read three times: during validation, when the request is built, and again on
     * success to store the name. An edit made while a request is pending therefore changes what is
     * stored locally.
     */
    @BindView(R.id.modify_username_newname_et)
    EditText mNewNameEt;
    /**
     * Made unclickable while a rename request is pending; both the response and error callbacks
     * make it clickable again.
     */
    @BindView(R.id.modify_username_summit_tv)
    TextView mSummitTv;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modify_username, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Runs after onCreateView, so the ButterKnife-bound views are already set when the action bar
     * is configured here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initActionBar();
    }

    private void initData() {

    }

    private void initActionBar() {
        // The left view shows the change-username text with a back icon, and setLeftViewListener
        // sends its clicks to this fragment's onClick.
        actionbar.addLeftTextView(R.string.changeusername, R.drawable.back);
        actionbar.setLeftViewListener(this);
        actionbar.setTitleViewVisibility(true);
    }

    @Override
    protected void loadData(boolean isVisibleToUser) {

    }

    @Override
    public void onNavigate(int id, Bundle bundle) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    @OnClick({R.id.actionbar, R.id.modify_username_summit_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                // Closes the soft keyboard opened for the name field before the screen goes away.
                UtilsInputMethod.hideSoftInput(getActivity());
                // With an empty back stack this fragment is the activity's only screen, so the
                // activity is finished; otherwise only this fragment is popped.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    UtilsFragment.getInstance().popBackFragment(getActivity());
                }
                break;

            case R.id.modify_username_summit_tv:
                String usernewname = mNewNameEt.getText().toString();

                // Checks stop at the first failure: empty, fewer than 6 chars, more than 15, no
                // letter. Example: "abc" gets the too-short toast, "1234567" passes length but
                // fails the letter check, and "abc1234" is submitted.
                if (TextUtils.isEmpty(usernewname)) {
                    UtilsToast.showShortToast(R.string.usernamenotnull);

                } else if (usernewname.length() < 6) {
                    UtilsToast.showShortToast(R.string.usernamesetting);
                } else if (usernewname.length() > 15) {
                    UtilsToast.showShortToast(R.string.username_max_len);
                } else if (!UtilsFormat.containsLetter(usernewname)) {//判断字母
                    UtilsToast.showShortToast(R.string.username_contain_char);
                } else {
                    // Disabled before posting so further taps cannot send a second rename while
                    // this one is pending.
                    mSummitTv.setClickable(false);
                    submitNewName();
                }
                break;
        }
    }

    private void submitNewName() {
        // Each key is a URL mapped to its sorted parameters; the loop posts once per key.
        Map<String, TreeMap<String, String>> map = UtilsUrl.buildRenameByNameRequest(mNewNameEt.getText().toString());

        for (String url : map.keySet()) {
            HttpManager.postString(url, map.get(url), new
                    SimpleRequestCallback(true, Fragment_Modify_Username.this) {
                        @Override
                        public void onResponse(Object response) {
                            // The response object is cast to String, so postString must deliver a
                            // String here.
                            handleResponse((String) response);
                        }

                        public void handleResponse(String response) {
                            // The base callback's handling runs first, even after the fragment is
                            // gone; isGone then skips every view update.
                            super.onResponse(response);
                            Logout.log(response.toString());
                            if (isGone()) return;
                            mSummitTv.setClickable(true);
                            ResponseBean bean = UtilsJson.fromJson(response.toString(), ResponseBean.class);
                            if (bean != null) {

                                // Status 1 means success. The stored name is read from the field
                                // again, username_edit is set to "0", and the same user-info
                                // object is passed back to App.setUserInfo.
                                if (bean.getStatus() == 1) {
                                    UtilsToast.showShortToast(R.string.changesuccess);
                                    App.getUserInfo().setUsername(mNewNameEt.getText().toString());
                                    App.getUserInfo().setUsername_edit("0");
                                    App.setUserInfo(App.getUserInfo());

                                    // After this fragment is popped, Fragment_Home is notified
                                    // with code 9 and a null bundle.
                                    UtilsFragment.getInstance().popBackFragment(getActivity());
                                    UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 9, null);

                                    // Views in the host activity's layout are changed directly:
                                    // the name label is set only when the stored name is
                                    // non-empty, the icon is hidden and the row is made
                                    // unclickable. These ids must exist in the activity's
                                    // hierarchy.
                                    if (getActivity() != null) {
                                        TextView tv_user_number = (TextView) getActivity().findViewById(R.id.tv_user_numbermanager);
                                        if (!TextUtils.isEmpty(App.getUserInfo().getUsername())) {
                                            tv_user_number.setText(App.getUserInfo().getUsername());
                                        }
                                        ImageView iv_user_numbermanager = (ImageView) getActivity().findViewById(R.id.iv_user_numbermanager);
                                        iv_user_numbermanager.setVisibility(View.GONE);
                                        RelativeLayout rl_user_numbermanager2 = (RelativeLayout) getActivity().findViewById(R.id.rl_user_numbermanager2);
                                        rl_user_numbermanager2.setClickable(false);
                                    }
                                } else {
                                    // A non-empty server message is shown as is; otherwise the
                                    // generic failure text is shown. A response that does not
                                    // parse into a bean also gets the generic text.
                                    if (bean.getInfo() != null && !"".equals(bean.getInfo())) {
                                        UtilsToast.showShortToast(bean.getInfo());
                                    } else
                                        UtilsToast.showShortToast(R.string.changefailed);
                                }
                            } else {
                                UtilsToast.showShortToast(R.string.changefailed);
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            super.onErrorResponse(error);
                            // Only the no-network case gets a toast here; any other error just
                            // makes the submit view clickable again.
                            if (isGone()) return;
                            mSummitTv.setClickable(true);
                            if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                                UtilsToast.showShortToast(R.string.network_failure);

                            }
                        }
                    });

        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
