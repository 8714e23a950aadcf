/*
 * Shows the settings screen: three switch icons (auto-install, quick install, delete package), the
 * current version name, and rows that open account management, update checking, cache clearing and
 * an about page. onCreateView binds the views, paints their initial state, and starts a Handler
 * poll once a second. The poll keeps the auto-install icon in step with the state ApkUtils
 * reports. Clicks from the bound rows and icons, and from the action bar's left view, all arrive
 * in onClick, which dispatches by view id. onDestroyView dismisses an open update dialog and
 * removes both Handler runnables, so nothing posted touches the released views.
 */
package com.game.alarm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.game.alarm.R;
import com.game.alarm.activity.AutoInstallTipActivity;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.dialog.UpdateDialog;
import com.game.alarm.http.RequestCallbackDialog;
import com.game.alarm.task.MyAsyncTask;
import com.game.alarm.task.MyTask;
import com.game.alarm.utils.ApkUtils;
import com.game.alarm.utils.FileManager;
import com.game.alarm.utils.UpdateManager;
import com.game.alarm.utils.UtilsDeviceInfo;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.widget.ActionBar;

public class Fragment_SystemSetting extends BaseFragment {

    @BindView(R.id.actionbar)
    ActionBar actionbar;
    @BindView(R.id.tv_user_currentversion)
    TextView tvUserCurrentversion;
    @BindView(R.id.rl_user_numberandsafe)
    RelativeLayout rlUserNumberandsafe;
    @BindView(R.id.rl_user_checkupdates)
    RelativeLayout rlUserCheckupdates;
    @BindView(R.id.rl_user_cleancache)
    RelativeLayout rlUserCleancache;
    @BindView(R.id.rl_user_aboutus)
    RelativeLayout rlUserAboutus;

    /**
     * Held so onDestroyView can dismiss a dialog that is still showing; it stays null until an
     * update has been found.
     */
    private UpdateDialog updateDialog;

    public Fragment_SystemSetting() {
    }

    /**
     * Period of the auto-install poll in milliseconds, used for the first post and for every
     * repost.
     */
    private final int refreshIntervalMillis = 1000;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_user_systemsetting, null);
        // Binding has to come before the poll is scheduled and before the init helpers, because
        // all of them write to bound views.
        ButterKnife.bind(this, root);
        // The first poll runs one interval after creation; each run reposts itself, so polling
        // continues until onDestroyView removes it.
        handler.postDelayed(autoInstallStatusRefresher, refreshIntervalMillis);
        initActionBar();
        refreshSwitchImages();
        showCurrentVersion();
        return root;
    }

    private void initActionBar() {
        actionbar.addLeftTextView(R.string.system_setting, R.drawable.back);
        actionbar.setTitleViewVisibility(true);
        actionbar.setLeftViewListener(this);
    }

    /**
     * Sets each switch icon from its stored source: auto-install from ApkUtils, the other two from
     * UtilsShared flags. It is called at creation and after every toggle, so the icons follow the
     * saved values.
     */
    private void refreshSwitchImages() {
        if (ApkUtils.isAutoInstallServiceEnabled(getActivity())) {
            mAutoInstallImg.setImageResource(R.drawable.settings_btn_open);
        } else {
            mAutoInstallImg.setImageResource(R.drawable.settings_btn_close);
        }
        if (UtilsShared.isQuickInstall()) {
            mQuickInstallImg.setImageResource(R.drawable.settings_btn_open);
        } else {
            mQuickInstallImg.setImageResource(R.drawable.settings_btn_close);
        }
        if (UtilsShared.isDelPackage()) {
            mDelPackageImg.setImageResource(R.drawable.settings_btn_open);
        } else {
            mDelPackageImg.setImageResource(R.drawable.settings_btn_close);
        }
    }

    private void showCurrentVersion() {
        // Prefixes the version name from UtilsDeviceInfo with a fixed Chinese label.
        tvUserCurrentversion.setText("当前版本：" + UtilsDeviceInfo.getVersionName());
    }

    public static Fragment_SystemSetting newInstance() {
        return new Fragment_SystemSetting();
    }

    @Override
    protected void loadData(boolean isVisibleToUser) {

    }

    @Override
    public void onNavigate(int id, Bundle status) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // updateDialog is set only when an update was found, so it may still be null here.
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        // Removing both runnables stops the self-reposting poll and any tip launch still waiting.
        // Either would otherwise run after the view is gone.
        handler.removeCallbacks(autoInstallStatusRefresher);
        handler.removeCallbacks(autoInstallTipLauncher);
    }


    /**
     * Asks UpdateManager for a newer version. If one exists, an UpdateDialog shows its
     * description, download URL and force flag; if not, a short toast appears.
     */
    private void checkForUpdates() {
        UpdateManager.checkUpdate(getActivity(), new UpdateManager.UpdateCallback() {
            @Override
            public void onUpdateAvailable(String versionDescription, String downloadURL, boolean isForceUpdate) {
                // The callback can arrive after the fragment has left its activity; getActivity()
                // is then null and no dialog is built.
                if (getActivity() != null) {
                    updateDialog = new UpdateDialog(Fragment_SystemSetting.this.getActivity(), isForceUpdate, versionDescription, downloadURL);
                    updateDialog.show();
                }
            }

            @Override
            public void onNoUpdate() {
                UtilsToast.showShortToast(R.string.version_no_new);
            }
        });
    }

    /**
     * Besides the listed ids, the action bar's left view reaches this method through
     * setLeftViewListener(this) in initActionBar.
     */
    @OnClick({R.id.rl_user_numberandsafe, R.id.auto_install_icon_img,
            R.id.rl_user_checkupdates, R.id.rl_user_cleancache, R.id.rl_user_aboutus, R.id.quick_install_icon_img,
            R.id.del_package_icon_img})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                UtilsFragment.getInstance().popBackFragment(getActivity());
                break;
            case R.id.rl_user_numberandsafe:
                // checkSignedIn with true gates the account screen; the fragment is pushed only
                // when it returns true.
                if (App.checkSignedIn(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_NumberManager.newInstance(), true);
                }
                break;
            case R.id.auto_install_icon_img:
                // 直接跳至Activity，再由等不住轮循检测并切换图标。
                startActivity(new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
                // The tip activity is posted 300 ms after the accessibility settings are launched,
                // rather than started at the same moment.
                handler.postDelayed(autoInstallTipLauncher, 300);
                break;
            case R.id.quick_install_icon_img:
                // Each toggle flips the stored flag and then repaints all icons from storage, so
                // the icon reflects what was saved.
                UtilsShared.setQuickInstall(!UtilsShared.isQuickInstall());
                refreshSwitchImages();
                break;
            case R.id.del_package_icon_img:
                UtilsShared.setDelPackage(!UtilsShared.isDelPackage());
                refreshSwitchImages();
                break;
            case R.id.rl_user_checkupdates:
                checkForUpdates();
                break;
            case R.id.rl_user_cleancache:
                // The loading dialog can be dismissed neither by back nor by an outside touch, so
                // it stays until onResult closes it once the folders are deleted.
                final RequestCallbackDialog mLoadingDialog = new RequestCallbackDialog(
                        getActivity(), null);
                mLoadingDialog.setCancelable(false);
                mLoadingDialog.setCanceledOnTouchOutside(false);
                mLoadingDialog.show();
                MyAsyncTask.execute(new MyTask.OperateResultListener<String>() {
                    @Override
                    public void onResult(String s) {
                        UtilsToast.showShortToast(R.string.cleancash);
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public String doInBackground() {
                        // Deletes the three cache folders in turn, then returns the confirmation
                        // string for onResult.
                        FileManager.deleteFolder(FileManager.cacheDir);
                        FileManager.deleteFolder(FileManager.tempDir);
                        FileManager.deleteFolder(FileManager.imageCacheDir);
                        return App.getAppResources().getString(R.string.cleancash);
                    }
                });

                break;
            case R.id.rl_user_aboutus:
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_AboutUs.newInstance(), true);
                break;
        }
    }

    /**
     * Re-reads the auto-install state and updates only that icon, because this state is changed in
     * system settings rather than by this screen. It then schedules itself again after
     * refreshIntervalMillis.
     */
    private Runnable autoInstallStatusRefresher = new Runnable() {
        @Override
        public void run() {

            if (ApkUtils.isAutoInstallServiceEnabled(getActivity())) {
                mAutoInstallImg.setImageResource(R.drawable.settings_btn_open);
            } else {
                mAutoInstallImg.setImageResource(R.drawable.settings_btn_close);
            }
            handler.postDelayed(autoInstallStatusRefresher, refreshIntervalMillis);
        }
    };

    /**
     * Bound to the looper of the thread that constructs the fragment, so runnables posted here run
     * on that thread.
     */
    Handler handler = new Handler();

    /**
     * Opens AutoInstallTipActivity; it is posted by the auto-install click and removed in
     * onDestroyView if still pending.
     */
    private Runnable autoInstallTipLauncher = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(getActivity(), AutoInstallTipActivity.class);
            startActivity(intent);
        }
    };


    @BindView(R.id.auto_install_icon_img)
    ImageView mAutoInstallImg;
    @BindView(R.id.quick_install_icon_img)
    ImageView mQuickInstallImg;
    @BindView(R.id.del_package_icon_img)
    ImageView mDelPackageImg;
}
