/*
 * Runs the app's launch screen: it first gets privacy consent, then the two runtime permissions,
 * and only then shows the splash. Consent is kept in shared preferences so the dialog shows once,
 * and a permanent permission denial sends the user to system settings, with onResume checking
 * again on return. The splash starts a welcome-data request that fills the ad image, then shows
 * either the first-run guide pager or a three-second countdown. Each route onward to the main
 * screen goes through goToMain, which stops the countdown, forwards link and extra data to the
 * main tab screen and finishes.
 */
package com.game.alarm.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseActivity;
import com.game.alarm.beans.WelcomeBean;
import com.game.alarm.dialog.PrivacyTipDialog;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.GuideVp;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.TreeMap;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both permissions are checked and requested together under request code 0, and
     * onRequestPermissionsResult indexes grantResults in this order.
     */
    private static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_PHONE_STATE"};
    @BindView(R.id.welcone_iv) ImageView welcone_iv;
    @BindView(R.id.welcone_bt) View welcone_bt;
    @BindView(R.id.welcome_splash_vp) GuideVp mSplashVp;
    @BindView(R.id.tv_jump) TextView tvJump;

    WelcomeBean.WelcomeData welcomeData;
    Runnable countdownRunnable;
    Handler countdownHandler;

    private SharedPreferences preferences;
    private Bundle extras;
    /**
     * Set when the user is sent to the app's system settings page, so onResume knows to run the
     * permission check again once they come back.
     */
    private boolean pendingPermissionSettings;

    /**
     * Seconds left on the skip label; the countdown runnable lowers it once a second and moves to
     * the main screen when it reaches 0.
     */
    private int countdown = 3;
    private boolean agreedPrivacy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install shows the privacy dialog; once the user agrees the
        // flag is saved and later launches go straight to the permission check.
        agreedPrivacy = preferences.getBoolean("isAgreePrivacy", agreedPrivacy);
        if (agreedPrivacy) {
            checkPermissions();
        } else {
            new PrivacyTipDialog(this, new PrivacyTipDialog.IResult() {
                @Override public void onResult(final boolean agreed) {
                    if (agreed) {
                        preferences.edit().putBoolean("isAgreePrivacy", true).apply();
                        checkPermissions();
                    } else {
                        // Declining closes the screen without storing anything, so the dialog
                        // returns on the next launch.
                        finish();
                    }
                }
            }).show();
        }
    }

    private void checkPermissions() {
        // Before Android 6.0 permissions are granted at install time, so the splash can show at
        // once.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            boolean hasAllPermission = true;
            for (String value : PERMISSIONS) {
                int result = checkSelfPermission(value);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    hasAllPermission = false;
                    // One missing permission is enough to request the whole array again.
                    break;
                }
            }
            if (hasAllPermission) {
                showSplash();
            } else {
                requestPermissions(PERMISSIONS, 0);
            }
        } else {
            showSplash();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        if (requestCode == 0 && grantResults.length > 0) {
            int denied = 0; // 第一个被拒绝的权限（都允许时为最后一个）
            // The loop stops at the last index even when that result is granted, so
            // grantResults[denied] is DENIED only if some permission was refused. Example:
            // [GRANTED, DENIED] stops at 1 and reads DENIED; [GRANTED, GRANTED] also stops at 1
            // and falls through to showSplash.
            while (denied < grantResults.length - 1 && grantResults[denied] != PackageManager.PERMISSION_DENIED) {
                denied++;
            }
            if (grantResults[denied] == PackageManager.PERMISSION_DENIED) {
                // False after a denial means the user chose not to be asked again, so only the
                // settings page can grant the permission; true means asking again is allowed, and
                // checkPermissions requests again.
                boolean showRat = shouldShowRequestPermissionRationale(permissions[denied]);
                if (!showRat) {
                    showPermissionDeniedDialog();
                } else {
                    checkPermissions();
                }
            } else {
                showSplash();
            }
        }
    }

    private void showPermissionDeniedDialog() {
        Dialog dialog = new AlertDialog.Builder(this)
                .setMessage("需要存储权限和读取手机信息权限，否则会导致App运行异常，您需要手动授权！\"")
                .setNegativeButton("去授权", new DialogInterface.OnClickListener() {
                    @Override public void onClick(final DialogInterface dialogInterface, final int i) {
                        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        localIntent.setData(Uri.fromParts("package", SplashActivity.this.getApplicationContext().getPackageName(), null));
                        startActivity(localIntent);
                        // Set before leaving so that onResume, which runs when the user returns
                        // from settings, repeats the permission check.
                        pendingPermissionSettings = true;
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton("退出App", new DialogInterface.OnClickListener() {
                    @Override public void onClick(final DialogInterface dialogInterface, final int i) {
                        finish();
                    }
                })
                .create();
        // Not cancelable, so the user has to pick either settings or exiting the app.
        dialog.setCancelable(false);
        dialog.show();
    }


    protected void showSplash() {
        // The welcome request starts before the skip-page check, so it is sent even when the
        // screen jumps straight to the main tab.
        loadWelcomeData();
        if (!handleIntent(getIntent())) {
            // Views are bound only here; until then the @BindView fields are null, which is why
            // the welcome response checks welcone_iv before using it.
            ButterKnife.bind(this);
            MobclickAgent.openActivityDurationTrack(false);
            UtilsApp.adjustViewSize(welcone_bt, 3, 1, 0, false);
            boolean bFirstStart = UtilsShared.isFirstStartApp();
            // On first launch the guide pager is shown instead of the countdown, and its skip
            // listener leads to the main screen; the first-start flag is cleared right away so the
            // guide appears only once.
            if (bFirstStart) {
                mSplashVp.setVisibility(View.VISIBLE);
                UtilsShared.setFirstStartApp(false);
                mSplashVp.setData(skipClickListener);
            } else {
                mSplashVp.setVisibility(View.GONE);
                startCountdown();
            }
        }
    }

    @Override protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Returns true, after already moving to the main screen, when the intent carries a
     * key_skip_page extra other than -1; the extras are kept either way so goToMain can pass them
     * on.
     */
    private boolean handleIntent(final Intent intent) {
        extras = intent.getExtras();
        if (extras != null && extras.getInt("key_skip_page", -1) != -1) {
            goToMain();
            return true;
        }
        return false;
    }

    @Override public void onResume() {
        super.onResume();
        // The flag is reset after the check, so a later resume without a trip to settings does not
        // check again.
        if (pendingPermissionSettings) {
            checkPermissions();
            pendingPermissionSettings = false;
        }
    }

    @Override public void onPause() {
        super.onPause();
    }

    private void loadWelcomeData() {
        Map<String, TreeMap<String, String>> requsts = UtilsUrl.buildHomeStartRequest();
        // Each URL in the map gets its own POST, and every successful response replaces
        // welcomeData with its own data.
        for (String url : requsts.keySet()) {
            HttpManager.postGson(url, requsts.get(url), WelcomeBean.class, new SimpleRequestCallback() {
                @Override public void onResponse(Object response) {
                    handleWelcomeData((WelcomeBean) response);
                }

                @Override public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }

                public void handleWelcomeData(WelcomeBean welcomeBean) {
                    super.onResponse(welcomeBean);
                    MobclickAgent.onEvent(SplashActivity.this, "splash_ad");
                    Logout.log(welcomeBean);
                    // Only status 1 with non-null data counts; any other response leaves the
                    // screen unchanged.
                    if (welcomeBean.getStatus() == 1 && welcomeBean.getData() != null) {//首页欢迎数据
                        welcomeData = welcomeBean.getData();

                        UtilsUrl.setSignUrl(welcomeData.getUsers_sign());
                        UtilsUrl.setFiveIconSlides(welcomeData.getMenu_ico());

                        if (welcone_iv != null) {
                            welcone_iv.setTag(0);
                            ImageLoaderHelper.getInstance().displayImage(welcone_iv, welcomeData.getImg());
                            tvJump.setVisibility(View.VISIBLE);
                            // mutate() gives this view its own drawable state, so the alpha of 255
                            // * 3 / 4 = 191 does not alter other views sharing the same
                            // background.
                            tvJump.getBackground().mutate().setAlpha(255 * 3 / 4);
                            tvJump.setText(App.getStringFormatted(R.string.jump, countdown));
                            // This listener replaces the one bound for onClick, which ignores the
                            // image; types other than "1" and "2" leave the click doing nothing.
                            welcone_iv.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    Intent intent = new Intent(SplashActivity.this, PushActivity.class);
                                    if ("1".equals(welcomeData.getType())) {
                                        intent.putExtra("push_type", "web");
                                        intent.putExtra("push_data", welcomeData.getUrl());
                                        // goToMain starts the main tab screen first, so the push
                                        // screen opened next sits above it.
                                        goToMain();
                                        startActivity(intent);
                                    } else if ("2".equals(welcomeData.getType())) {
                                        intent.putExtra("push_type", "game_content");
                                        intent.putExtra("push_data", welcomeData.getData());
                                        goToMain();
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    private void startCountdown() {
        countdownHandler = new Handler();
        countdownRunnable = new Runnable() {
            @Override public void run() {
                // Trace from 3: the first tick shows 2, the second shows 1, and the third reaches
                // 0 and goes to the main screen, so the jump happens after about three seconds.
                --countdown;
                if (countdown >= 1) {
                    if (tvJump != null) {
                        tvJump.setText(App.getStringFormatted(R.string.jump, countdown));
                    }
                    countdownHandler.postDelayed(countdownRunnable, 1000);
                } else {
                    goToMain();
                }
            }
        };
        countdownHandler.postDelayed(countdownRunnable, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for back without calling super skips the default back handling, so the
        // back key does not leave the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    @OnClick({R.id.tv_jump, R.id.welcone_bt, R.id.welcone_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_jump:
                MobclickAgent.onEvent(this, "splash_ad_skip");
                goToMain();
                break;
            case R.id.welcone_bt:
                goToMain();
                break;
            // The image itself lands here; its click only acts once the welcome response has
            // installed its own listener.
            default:
                break;

        }
    }

    private void goToMain() {
        // The handler exists only after the countdown has started; removing the runnable stops a
        // pending tick from calling goToMain a second time.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacks(countdownRunnable);
        }
        Intent intent = new Intent(SplashActivity.this, MainTabActivity.class);
        // Using the current time as the action makes each launch intent's action differ from the
        // previous one.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        String back_url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(back_url))
            intent.putExtra("url", back_url);

        // 处理圈外链接
        Intent from = getIntent();
        // A VIEW intent means the app was opened from an outside link; its query parameters are
        // copied under out_ and collection_ keys, and any parameter that is absent is stored as
        // null.
        if (Intent.ACTION_VIEW.equals(from.getAction())) {
            Uri uri = from.getData();
            if (null != uri) {
                String type = uri.getQueryParameter("type");
                String gameid = uri.getQueryParameter("gameid");
                String urlLink = uri.getQueryParameter("url");
                String giftid = uri.getQueryParameter("giftid");
                String collection_id = uri.getQueryParameter("collection_id");
                String collection_name = uri.getQueryParameter("collection_name");
                intent.putExtra("out_type", type);
                intent.putExtra("out_gameid", gameid);
                intent.putExtra("out_url", urlLink);
                intent.putExtra("out_giftid", giftid);
                intent.putExtra("collection_id", collection_id);
                intent.putExtra("collection_name", collection_name);
            }
        }
        // These extras are added last, so any key they share with the ones above, such as url,
        // overwrites the earlier value.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        // finish removes the splash from the back stack, so back from the main screen does not
        // return here.
        finish();
    }

    private View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            goToMain();
        }
    };

    @Override public void onDestroy() {
        super.onDestroy();
    }
}
