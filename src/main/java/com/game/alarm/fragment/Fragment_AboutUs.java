/*
 * Shows the about screen. onCreateView inflates and binds the layout, fills the version fields
 * locally, requests the site, weixin and business_qq text from the server, and reads the channel
 * meta-data. Clicking the version line starts an update check, the feedback row opens the feedback
 * fragment, and the weixin and QQ lines copy their current text to the clipboard. The back action
 * finishes the activity when the back stack is empty and pops it otherwise.
 */
package com.game.alarm.fragment;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.AboutUs;
import com.game.alarm.dialog.UpdateDialog;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.UpdateManager;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsDeviceInfo;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;

import java.util.Map;
import java.util.TreeMap;

/**
 * 关于我们
 */

public class Fragment_AboutUs extends BaseFragment {
    @BindView(R.id.about_icon_img)
    ImageView mAboutIconImg;
    @BindView(R.id.tv_user_version)
    TextView tvUserVersion;
    @BindView(R.id.tv_user_apkedition)
    TextView tvUserApkedition;
    @BindView(R.id.tv_user_officialweb)
    TextView tvUserOfficialweb;
    @BindView(R.id.tv_user_officialwx)
    TextView tvUserOfficialwx;
    @BindView(R.id.tv_user_businesscooperation)
    TextView tvUserBusinesscooperation;
    @BindView(R.id.actionbar)
    ActionBar actionbar;
    /**
     * Starts empty so the long-press toast has text if the lookup fails; a successful lookup
     * overwrites it with whatever getString returns, which is null when the key is absent.
     */
    private String umengChannel = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so a new view is built on every onCreateView and the layout
        // root's params are not applied.
        View rootView = inflater.inflate(R.layout.fragment_user_systemsetting_aboutus, null);
        ButterKnife.bind(this, rootView);

        initViews();
        loadAboutUs();
        // Runs after binding because it attaches a listener to mAboutIconImg.
        readUmengChannel();
        return rootView;
    }

    private void readUmengChannel() {
        try {
            // Looks up the current activity's component with GET_META_DATA and reads the meta-data
            // of its enclosing applicationInfo, null-checking each level first.
            ActivityInfo appInfo = getActivity().getPackageManager().getActivityInfo(getActivity().getComponentName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.applicationInfo != null && appInfo.applicationInfo.metaData != null) {
                umengChannel = appInfo.applicationInfo.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mAboutIconImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                UtilsToast.showShortToast(umengChannel);
                // Returning false does not mark the long press as handled.
                return false;
            }
        });
    }

    private void loadAboutUs() {
        final Map<String, TreeMap<String, String>> map = UtilsUrl.buildAboutRequest();
        // Each url key gets its own post, and cancelRequest runs before each, so only the last
        // request stays in the inherited request field.
        for (final String url : map.keySet()) {
            cancelRequest();
            request = HttpManager.postGson(url, map.get(url), AboutUs.class, new SimpleRequestCallback(true, this) {

                @Override
                public void onResponse(Object response) {
                    handleAboutUs((AboutUs) response);
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                    if (isGone()) {
                        return;
                    }
                }

                public void handleAboutUs(AboutUs bean) {
                    // super.onResponse runs first; when isGone returns true, the text fields are
                    // left untouched.
                    super.onResponse(bean);
                    if (isGone()) {
                        return;
                    }
                    String site = bean.getData().getSite();
                    String weixin = bean.getData().getWeixin();
                    String qq = bean.getData().getBusiness_qq();
                    tvUserOfficialweb.setText(site);
                    tvUserOfficialwx.setText(weixin);
                    tvUserBusinesscooperation.setText(qq);
                }
            });
        }
    }

    private void initViews() {
        actionbar.addLeftTextView(R.string.Mine_systemsetting15, R.drawable.back);
        actionbar.setTitleViewVisibility(true);
        actionbar.setLeftViewListener(this);

        // Both version fields show the same version name from UtilsDeviceInfo.
        tvUserApkedition.setText(UtilsDeviceInfo.getVersionName());
        tvUserVersion.setText(UtilsDeviceInfo.getVersionName());
    }

    public static Fragment_AboutUs newInstance() {
        Fragment_AboutUs fragment = new Fragment_AboutUs();
        return fragment;
    }


    @Override
    protected void loadData(boolean isVisibleToUser) {
    }

    @Override
    public void onNavigate(int resId, Bundle bundle) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    @OnClick({R.id.tv_user_version, R.id.rl_user_feedback, R.id.tv_user_officialwx, R.id.tv_user_businesscooperation})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                // With 0 back-stack entries there is nothing to pop, so the activity finishes;
                // otherwise the top entry is popped.
                int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
                if (count == 0) {
                    getActivity().finish();
                } else {
                    UtilsFragment.getInstance().popBackFragment(getActivity());
                }
                break;
            case R.id.tv_user_version:
                checkUpdate();
                break;
            case R.id.rl_user_feedback:
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_User_Feedback.newInstance(), true);
                break;
            case R.id.tv_user_officialwx:
                // Copies the text currently shown, which is the server value once loadAboutUs has
                // succeeded.
                UtilsApp.copyToClipboard(tvUserOfficialwx.getText().toString(), getContext());
                break;
            case R.id.tv_user_businesscooperation:
                UtilsApp.copyToClipboard(tvUserBusinesscooperation.getText().toString(), getContext());
                break;
        }
    }

    private void checkUpdate() {
        UpdateManager.checkUpdate(getActivity(), new UpdateManager.UpdateCallback() {
            @Override
            public void onUpdateAvailable(String downloadUrl, String content, boolean forceUpdate) {
                // getActivity() is null once the fragment is detached, and then no dialog is
                // shown.
                if (getActivity() != null) {
                    new UpdateDialog(getActivity(), forceUpdate, downloadUrl, content).show();
                }
            }

            @Override
            public void onNoUpdate() {
                UtilsToast.showShortToast(R.string.version_no_new);
            }
        });
    }
}
