/*
 * Takes a real name and an ID number and submits them for real-name verification. Views are bound
 * in onCreateView and the action bar is set up once the activity exists. onClick either leaves the
 * screen or runs local checks before submitAuth posts the data. On a success status the entered
 * values are written into the app's user info, Fragment_UserInfo is notified, the keyboard is
 * hidden, and the fragment pops itself after a short delay; the server's info message is shown in
 * every non-null reply.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import com.game.alarm.beans.BaseBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.pay.NetworkUtil;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Fragment_RealName_Auth extends BaseFragment {
    @BindView(R.id.actionbar)
    ActionBar actionbar;
    @BindView(R.id.realname_auth_save_tv)
    TextView mAuthSaveTv;
    @BindView(R.id.realname_auth_name_et)
    EditText mAuthNameEt;
    @BindView(R.id.realname_auth_id_et)
    EditText mAuthIdEt;
    /**
     * A Handler made with no arguments uses the looper of the thread that creates it. Here it is
     * used only to post the delayed pop after a successful submit.
     */
    Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_realname_auth, container, false);

        ButterKnife.bind(this, parentView);

        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bound views exist by this point because onActivityCreated runs after onCreateView.
        initContent();
        initActionBar();
    }

    private void initContent() {
    }

    private void initActionBar() {
        actionbar.addLeftTextView(R.string.goto_auth, R.drawable.back);
        actionbar.setLeftViewListener(this);
        actionbar.setTitleViewVisibility(true);
    }


    @OnClick(R.id.realname_auth_save_tv)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                UtilsInputMethod.hideSoftInput(getActivity());
                // With no back-stack entries, this fragment is the activity's only screen, so the
                // whole activity is finished instead of popping.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    UtilsFragment.getInstance().popBackFragment(getActivity());
                }
                break;
            case R.id.realname_auth_save_tv:
                // Inputs are not trimmed, so a name made only of spaces passes the empty check.
                String name = mAuthNameEt.getText().toString();
                String idNumber = mAuthIdEt.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    UtilsToast.showShortToast(R.string.input_real_name);
                    return;
                }
                // A one-character name is rejected. Two or more characters pass with no further
                // check, and the ID number is only checked for being non-empty.
                if (name.length() == 1) {
                    UtilsToast.showShortToast(R.string.input_correct_real_name);
                    return;
                }
                if (TextUtils.isEmpty(idNumber)) {
                    UtilsToast.showShortToast(R.string.input_id_num);
                    return;
                }
                submitAuth(name, idNumber);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private void submitAuth(final String name, final String idNumber) {

        // Returns a map from URL to sorted parameters; each entry is posted with its own callback.
        Map<String, TreeMap<String, String>> requests = UtilsUrl
                .getRealNameAuthParams(name, idNumber);
        Set<String> urls = requests.keySet();
        for (String url : urls) {
            try {
                HttpManager.postGson(url, requests.get(url), BaseBean.class,
                        new SimpleRequestCallback(true, getActivity()) {

                            @Override
                            public void onResponse(Object o) {
                                handleResponse((BaseBean) o);
                            }

                            public void handleResponse(BaseBean response) {
                                super.onResponse(response);
                                Logout.log(response.toString());
                                if (response != null) {
                                    // The reply's info text is shown whatever its status.
                                    UtilsToast.showShortToast(response.getInfo());
                                    if (response.getStatus() == 1) {
                                        Bundle bundle = new Bundle();
                                        App.getUserInfo().setReal_name(name);
                                        App.getUserInfo().setCard_no(idNumber);
                                        // The user info object is changed in place and then passed
                                        // back to setUserInfo.
                                        App.setUserInfo(App.getUserInfo());
                                        // Notifies Fragment_UserInfo with code 28 and an empty
                                        // bundle before this screen closes.
                                        UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_UserInfo.class, 28, bundle);
                                        UtilsInputMethod.hideSoftInput(getActivity());
                                        // The pop is posted on the handler to run 100 ms later
                                        // rather than at once, so it happens after the current
                                        // response handling has returned.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                UtilsFragment.getInstance().popBackFragment(getActivity());
                                            }
                                        },100);
                                    }
                                } else {
                                    UtilsToast.showShortToast(R.string.auth_fail);
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                                // Only a lost connection gets its own toast here; other errors get
                                // nothing beyond what the base callback's onErrorResponse does.
                                if (!NetworkUtil.isNetworkAvailable(App.getAppContext()))
                                    UtilsToast.showShortToast(R.string.network_failure);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void loadData(boolean visible) {

    }

    @Override
    public void onNavigate(int what, Bundle bundle) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static Fragment_RealName_Auth newInstance() {
        Fragment_RealName_Auth fragment = new Fragment_RealName_Auth();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
}
