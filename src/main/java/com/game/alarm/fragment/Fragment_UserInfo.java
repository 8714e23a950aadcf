/*
 * Shows the signed-in user's profile (nickname, gender, birthday and masked real-name data) and
 * lets the user edit the first three through dialogs. Values are read from App's user info in
 * onActivityCreated and drawn by initUserInfo. Each edit opens a dialog whose confirm handler
 * posts a request built by UtilsUrl. Only a response with status 1 writes the new value into App's
 * user info, saves it with App.setUserInfo and redraws that row. The birthday field is shared: the
 * date picker listener fills it as yyyyMMdd and the birthday dialog's confirm handler sends it.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.BaseBean;
import com.game.alarm.beans.UserBean;
import com.game.alarm.dialog.ModifyBirDialog;
import com.game.alarm.dialog.ModifyNicknameDialog;
import com.game.alarm.dialog.ModifySexDialog;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.pay.NetworkUtil;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;

import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

/**
 * 功  能:用户信息
 */
public class Fragment_UserInfo extends BaseFragment {

    /**
     * Filled by ButterKnife.bind in onCreateView, so these views are null before that call
     * returns.
     */
    @BindView(R.id.actionbar)
    ActionBar actionbar;
    @BindView(R.id.userinfo_nick_ll)
    LinearLayout mUserNickLL;
    @BindView(R.id.userinfo_sex_ll)
    LinearLayout mUserSexLL;
    @BindView(R.id.userinfo_bir_ll)
    LinearLayout mUserBirLL;
    /**
     * Holds the masked name and card number; it is shown only when the real name is non-empty,
     * with mUnAuthLL shown in its place otherwise.
     */
    @BindView(R.id.userinfo_auth_parent_ll)
    LinearLayout mAuthLL;
    @BindView(R.id.userinfo_unauth_ll)
    LinearLayout mUnAuthLL;
    @BindView(R.id.userinfo_nick_tv)
    TextView mUserNickTv;
    @BindView(R.id.userinfo_sex_tv)
    TextView mUserSexTv;
    @BindView(R.id.userinfo_bir_tv)
    TextView mUserBirTv;
    @BindView(R.id.userinfo_realname_tv)
    TextView mAuthNameTv;
    @BindView(R.id.userinfo_id_tv)
    TextView mAuthIdTv;

    /**
     * Birthday as a yyyyMMdd string when well formed; initUserInfo sets it from the user info, and
     * dateChangedListener overwrites it each time the picker moves.
     */
    private String birthday;

    /**
     * Set from App.getUserInfo in onActivityCreated and read by initUserInfo and
     * showNicknameDialog, while the update paths write through App.getUserInfo directly.
     */
    UserBean.UserInfo userInfo;

    /**
     * The arguments bundle is empty; everything the screen shows is read from App in
     * onActivityCreated.
     */
    public static Fragment_UserInfo newInstance() {
        Fragment_UserInfo mFragment = new Fragment_UserInfo();
        Bundle bundle = new Bundle();
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_userinfo, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before initUserInfo, which dereferences userInfo; the views are already bound
        // by onCreateView at this point.
        userInfo = App.getUserInfo();
        initActionBar();
        initUserInfo();
    }

    private void initActionBar() {
        actionbar.addLeftTextView(R.string.userinfo_title, R.drawable.back);
        // The fragment itself is the listener, and its onClick handles the back view under the id
        // actionbar_left_view_click.
        actionbar.setLeftViewListener(this);
        actionbar.setTitleViewVisibility(true);
    }

    private void initUserInfo() {
        mUserNickTv.setText(userInfo.getNickname());
        updateSexView(userInfo.getGender());
        birthday = userInfo.getBirthday();
        nameToBean(birthday);
        updateAuthView();
    }

    private void updateSexView(int sex) {
        // 0:保密 1:男 2:女
        if (sex == 1) {
            mUserSexTv.setText(getString(R.string.sex_male));
        } else if (sex == 2) {
            mUserSexTv.setText(getString(R.string.sex_female));
        } else {
            mUserSexTv.setText(getString(R.string.sex_secret));
        }
    }

    /**
     * Only an eight-character string is split as yyyyMMdd, and parseInt drops leading zeros, so
     * "19800910" shows 1980, 9 and 10, each followed by its suffix string. A non-digit in those
     * eight characters makes parseInt throw NumberFormatException. Any other length shows the
     * birthday field rather than the argument.
     */
    private void nameToBean(String name) {
        if (!TextUtils.isEmpty(name) && name.length() == 8) {

            String year = Integer.parseInt(name.substring(0, 4)) + getResources().getString(R.string.dialog_bir_year);
            String month = Integer.parseInt(name.substring(4, 6)) + getResources().getString(R.string.dialog_bir_month);
            String day = Integer.parseInt(name.substring(6, 8)) + getResources().getString(R.string.dialog_bir_day);

            String showname = year + month + day;
            mUserBirTv.setText(showname);
        } else {
            mUserBirTv.setText(birthday);
        }
    }

    /**
     * 更新认证信息
     */
    private void updateAuthView() {
        // Reads App's user info instead of the userInfo field, so it reflects changes made to
        // App's data after the fragment was created.
        String realName = App.getUserInfo().getReal_name();
        String realId = App.getUserInfo().getCard_no();
        if (TextUtils.isEmpty(realName)) {
            mAuthNameTv.setText("");
        } else {
            // Keeps the first character and replaces each later one with '*', so "ABC" becomes
            // "A**" and a one-character name is shown unmasked.
            String name = realName.substring(0, 1);
            for (int i = 1; i < realName.length(); i++) {
                name += "*";
            }
            mAuthNameTv.setText(name);
        }
        // Card numbers shorter than ten characters are blanked. Longer ones keep the first three
        // and last two characters, with one '*' per hidden character, so the length is preserved:
        // "1234567890" becomes "123" plus five stars plus "90".
        if (TextUtils.isEmpty(realId) || realId.length() < 10) {
            mAuthIdTv.setText("");
        } else {
            int idLength = realId.length();
            String s1 = realId.substring(0, 3);//获得前3位
            String s2 = "";
            for (int i = 3; i < realId.length() - 2; i++) {
                s2 += "*";
            }//中间部分用*代替
            String s3 = realId.substring(idLength - 2, idLength);//获取后2位
            String resultStr = s1 + s2 + s3;
            mAuthIdTv.setText(resultStr);
        }
        // Which block is visible depends on the real name alone, not on the card number.
        if (TextUtils.isEmpty(realName)) {
            mAuthLL.setVisibility(View.GONE);
            mUnAuthLL.setVisibility(View.VISIBLE);
        } else {
            mAuthLL.setVisibility(View.VISIBLE);
            mUnAuthLL.setVisibility(View.GONE);
        }
    }

    /**
     * Handles both the four rows wired by the view binding class and the action bar's back view
     * registered in initActionBar.
     */
    @Override
    @OnClick({R.id.userinfo_nick_ll, R.id.userinfo_sex_ll, R.id.userinfo_bir_ll, R.id.userinfo_unauth_ll})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                // With an empty back stack there is nothing to pop, so back closes the whole
                // activity.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    UtilsFragment.getInstance().popBackFragment(getActivity());
                }
                break;
            case R.id.userinfo_nick_ll: {
                //修改昵称
                showNicknameDialog();
                break;
            }
            case R.id.userinfo_sex_ll: {
                //修改性别
                showSexDialog();
                break;
            }
            case R.id.userinfo_bir_ll: {
                //修改生日
                showBirthdayDialog();
                break;
            }
            case R.id.userinfo_unauth_ll: {
                //未认证时认证用户
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_RealName_Auth.newInstance(), true);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The existing nickname is prefilled only when non-empty. On confirm, empty text shows a toast
     * and leaves the dialog open; any other text is sent and the dialog is dismissed before the
     * reply arrives.
     */
    private void showNicknameDialog() {
        final ModifyNicknameDialog dialog = new ModifyNicknameDialog(getActivity());
        if(!TextUtils.isEmpty(userInfo.getNickname())){
            dialog.setNickname(userInfo.getNickname());
        }
        UtilsInputMethod.showSoftInput(dialog.getEditText());
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(dialog.getEditText().getText().toString())) {
                    UtilsToast.showShortToast(R.string.dialog_nickname_is_empty);
                } else {
                    requestNicknameChange(dialog.getEditText().getText().toString());
                    dialog.dismiss();
                }
            }
        });
    }

    private void requestNicknameChange(final String nickName) {
        // UtilsUrl returns request URLs mapped to their parameters. One POST is made per entry,
        // and if sending one throws, the exception is printed and the loop moves on to the next
        // URL.
        Map<String, TreeMap<String, String>> map = UtilsUrl.modifyNickname(nickName);
        for (String url : map.keySet()) {
            try {
                HttpManager.postGson(url, map.get(url), BaseBean.class, new SimpleRequestCallback(true, getActivity()) {
                    @Override
                    public void onResponse(Object o) {
                        handleBaseBean((BaseBean) o);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The offline toast is shown only when no network is available, in
                        // addition to the base error handling.
                        super.onErrorResponse(error);
                        if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                            UtilsToast.showShortToast(R.string.network_failure);
                        }
                    }

                    public void handleBaseBean(BaseBean bean) {
                        // Runs the base callback's response handling before the status is checked.
                        super.onResponse(bean);
                        Logout.log(bean.toString());
                        if (bean != null) {
                            // On status 1 the nickname is written into App's user info, saved
                            // through App.setUserInfo and shown. Any other status shows the
                            // server's info text and leaves local data unchanged.
                            if (bean.getStatus() == 1) {//设置成功
                                UtilsToast.showShortToast(R.string.set_success);
                                App.getUserInfo().setNickname(nickName);
                                App.setUserInfo(App.getUserInfo());
                                mUserNickTv.setText(nickName);
                            } else {
                                UtilsToast.showShortToast(bean.getInfo());
                            }
                        } else {
                            UtilsToast.showShortToast(R.string.modify_nickname_fail);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each of the three choices sends its gender code (1, 2 or 0, matching updateSexView) and
     * dismisses the dialog without waiting for the reply.
     */
    private void showSexDialog() {
        final ModifySexDialog dialog = new ModifySexDialog(getActivity());
        dialog.setOnMaleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSexChange(1);
                dialog.dismiss();
            }
        });
        dialog.setOnFemaleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSexChange(2);
                dialog.dismiss();
            }
        });
        dialog.setOnSecretClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSexChange(0);
                dialog.dismiss();
            }
        });
    }

    /**
     * Uses the same request flow as requestNicknameChange; on status 1 the gender code is stored
     * in App's user info and the label is redrawn through updateSexView.
     */
    private void requestSexChange(final int sex) {
        Map<String, TreeMap<String, String>> map = UtilsUrl.modifyGender(sex);
        for (String url : map.keySet()) {
            try {
                HttpManager.postGson(url, map.get(url), BaseBean.class, new SimpleRequestCallback(true, getActivity()) {
                    @Override
                    public void onResponse(Object o) {
                        handleBaseBean((BaseBean) o);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                            UtilsToast.showShortToast(R.string.network_failure);
                        }
                    }

                    public void handleBaseBean(BaseBean bean) {
                        super.onResponse(bean);
                        Logout.log(bean.toString());
                        if (bean != null) {
                            if (bean.getStatus() == 1) {//设置成功
                                UtilsToast.showShortToast(R.string.set_success);
                                App.getUserInfo().setGender(sex);
                                App.setUserInfo(App.getUserInfo());
                                updateSexView(sex);
                            } else {
                                UtilsToast.showShortToast(bean.getInfo());
                            }
                        } else {
                            UtilsToast.showShortToast(R.string.modify_nickname_fail);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showBirthdayDialog() {
        // The picker starts from the stored birthday when it is eight characters long. Otherwise
        // it starts from 1980, month index 9 and day 10, the same date as the "19801010" sent when
        // birthday is empty.
        int year = 1980;
        int month = 9;
        int day = 10;

        String birthdate;
        // A value of the wrong length is replaced by the default rather than parsed.
        if (TextUtils.isEmpty(birthday) || birthday.length() != 8) {
            birthdate = "";
        } else {
            birthdate = birthday;
        }

        if (!TextUtils.isEmpty(birthdate)) {
            year = Integer.parseInt(birthdate.substring(0, 4));
            month = Integer.parseInt(birthdate.substring(4, 6)) - 1;//月份从0开始计数
            day = Integer.parseInt(birthdate.substring(6, 8));
        }

        final ModifyBirDialog dialog = new ModifyBirDialog(getActivity());
        // dateChangedListener is passed to initDate; by its code, each change rewrites the
        // birthday field, so confirm sends the last picked date.
        dialog.initDate(year, month, day, dateChangedListener);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty birthday is replaced by the fixed default, so the request never carries
                // an empty value.
                if (TextUtils.isEmpty(birthday))
                    requestBirthdayChange("19801010");
                else
                    requestBirthdayChange(birthday);
                dialog.dismiss();
            }
        });
    }

    /**
     * The parameter shadows the birthday field. On status 1 the sent value, not the field, is
     * stored in App's user info and formatted through nameToBean.
     */
    private void requestBirthdayChange(final String birthday) {
        Map<String, TreeMap<String, String>> map = UtilsUrl.modifyBirthday(birthday);
        for (String url : map.keySet()) {
            try {
                HttpManager.postGson(url, map.get(url), BaseBean.class, new SimpleRequestCallback(true, getActivity()) {
                    @Override
                    public void onResponse(Object o) {
                        handleBaseBean((BaseBean) o);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                            UtilsToast.showShortToast(R.string.network_failure);
                        }
                    }

                    public void handleBaseBean(BaseBean bean) {
                        super.onResponse(bean);
                        Logout.log(bean.toString());
                        if (bean != null) {
                            if (bean.getStatus() == 1) {//设置成功
                                UtilsToast.showShortToast(R.string.set_success);
                                App.getUserInfo().setBirthday(birthday);
                                App.setUserInfo(App.getUserInfo());
                                nameToBean(birthday);
                            } else {
                                UtilsToast.showShortToast(bean.getInfo());
                            }
                        } else {
                            UtilsToast.showShortToast(R.string.modify_nickname_fail);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds yyyyMMdd from the picker. The zero-based month gets 1 added, and month and day are
     * left-padded to two digits, so year 1985, monthOfYear 2 and day 5 give "19850305".
     */
    DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, monthOfYear, dayOfMonth);

            String currentMouth = "" + (monthOfYear + 1);
            String currentDay = "" + dayOfMonth;
            if (currentMouth.length() < 2) {
                currentMouth = "0" + currentMouth;
            }
            if (currentDay.length() < 2) {
                currentDay = "0" + currentDay;
            }

            birthday = year + currentMouth + currentDay;
        }
    };

    @Override
    protected void loadData(boolean isPullDownToRefresh) {
    }

    /**
     * Only code 28 is handled. It redraws the auth section from App's user info. When the card
     * number has at least 18 characters, it also derives birthday and gender from it, updates both
     * rows at once and sends both changes to the server.
     */
    @Override
    public void onNavigate(int code, Bundle bundle) {
        switch (code) {
            case 28: {
                updateAuthView();

                String idNum = App.getUserInfo().getCard_no();
                if (!TextUtils.isEmpty(idNum) && idNum.length() >= 18) {
                    //设置生日
                    String birthStr = idNum.substring(6, 14);
                    nameToBean(birthStr);
                    requestBirthdayChange(birthStr);
                    //设置性别
                    int sex = Integer.parseInt(idNum.substring(16, 17)) % 2 == 1 ? 1 : 2;
                    updateSexView(sex);
                    requestSexChange(sex);
                }
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
