/*
 * Shows a share sheet, built as an Activity pinned to the bottom of the screen, that sends one
 * page from its Intent extras to either WeChat option, QQ, QQ Zone, or the clipboard. onCreate
 * sets up the window and click handlers first, then reads the extras, so every field is filled
 * before any tap. WeChat results come back through wxListener; QQ results come through qqListener,
 * either directly or through onActivityResult. Outcomes go to App.callBackFunction as "1" for a QQ
 * success and "0" for cancel or error. The public static fields sharing, shareId and initialized
 * outlive the instance.
 */
package com.game.alarm.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.listener.WXShareListener;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsShare;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 分享弹框
 */
public class ShareDialog extends Activity implements View.OnClickListener {

    private LinearLayout copyLayout;
    /**
     * Set true only when a WeChat option is tapped, and reset to false in each onCreate.
     */
    public static boolean sharing = false;
    private String title, content, pageUrl, apkUrl, imageUrl;
    private Bitmap image;
    /**
     * Id of the shared item; it is reported to the server only when a QQ share completes and the
     * id is non-null.
     */
    public static String shareId;
    public static boolean initialized;
    /**
     * Picks the report sent on QQ success: 0 calls requestGameDownload, and any other value calls
     * requestShareGiftPoint.
     */
    private int type = 0;//是否是码币分享
    /**
     * qqListener.onCancel skips its toast and callback when this equals 5.
     */
    private int shareStep = 1;
    private boolean showCopy;
    private Tencent tencentApi;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 11) {
            // Stops the system from closing the activity on an outside touch, because onTouchEvent
            // makes that check itself with a slop margin. The method exists only from API 11 on.
            setFinishOnTouchOutside(false);
        }
        setContentView(R.layout.dialog_sharesdk);
        sharing = false;
        // Created before the views and released in onDestroy; QQ and QQ Zone taps do nothing while
        // it is null.
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        initViews();
        type = getIntent().getIntExtra("type", 0);
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        // The Bitmap is the WeChat thumbnail, while QQ shares use imageUrl instead.
        image = getIntent().getParcelableExtra("img");
        imageUrl = getIntent().getStringExtra("img_url");
        apkUrl = getIntent().getStringExtra("apk_url");
        pageUrl = getIntent().getStringExtra("page_url");

        shareId = getIntent().getStringExtra("id");
        // Defaults to true, so the copy option shows unless the caller passes false; copyLayout is
        // assigned in initViews, which must run before this.
        showCopy = getIntent().getBooleanExtra("isShowCopy", true);
        if (showCopy) {
            copyLayout.setVisibility(View.VISIBLE);
        } else {
            copyLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent move) {
        if (move.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the press is checked, so a drag that starts inside and ends outside does not
            // close the sheet.
            if (isTouchOutside(this, move)) {
                finish();
                return true;
            }
        }
        return super.onTouchEvent(move);
    }

    /**
     * Event coordinates are relative to the window, so a point below zero or beyond the decor
     * view's size is outside, and the scaled slop widens the inside area. With slop 16 and width
     * 1080, x = -20 is outside, while x = -10 and x = 1090 are inside.
     */
    private boolean isTouchOutside(Activity activity, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        View decorView = activity.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * 初始化视图控件
     */
    private void initViews() {
        //注册微信
        App.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // App.wxApi is replaced on each creation, and the static initialized flag is reset here.
        initialized = false;
        Window window = this.getWindow();
        // Bottom gravity, full width and content height make the activity look like a sheet rising
        // from the bottom edge.
        window.setGravity(Gravity.BOTTOM);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        findViewById(R.id.ll_weixin).setOnClickListener(this);
        findViewById(R.id.ll_weixin_Friends).setOnClickListener(this);
        findViewById(R.id.ll_qq).setOnClickListener(this);
        findViewById(R.id.ll_qq_zone).setOnClickListener(this);
        copyLayout = (LinearLayout) findViewById(R.id.ll_copy);
        copyLayout.setOnClickListener(this);
        findViewById(R.id.cancelBtn).setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_weixin:
                // The two WeChat entries differ only in the boolean passed, and the result arrives
                // in wxListener.
                sharing = true;
                UtilsShare.shareWebpageToWxWithThumb(title, content, pageUrl, image, apkUrl, true, wxListener);
                break;
            case R.id.ll_weixin_Friends:
                sharing = true;
                UtilsShare.shareWebpageToWxWithThumb(title, content, pageUrl, image, apkUrl, false, wxListener);
                break;
            case R.id.ll_qq:
                if (tencentApi != null) {
                    // QQ shares pass imageUrl rather than the Bitmap, and the outcome reaches
                    // qqListener.
                    UtilsShare.shareToQQ(this, tencentApi, title, content, imageUrl, pageUrl, "", qqListener);
                }
                break;
            case R.id.ll_qq_zone:
                if (tencentApi != null) {
                    UtilsShare.shareToQzone(this, tencentApi, title, content, imageUrl, pageUrl, "", qqListener);
                }
                break;
            case R.id.ll_copy:
                UtilsApp.copyToClipboard(pageUrl, this);
                break;
            case R.id.cancelBtn:
                // Cancel reports "0" to the shared callback, if one is set, and then closes.
                if (App.callBackFunction != null) {
                    App.callBackFunction.onCallBack("0");
                }
                finish();
                break;

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tencentApi != null) {
            tencentApi.releaseResource();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logout.log(this.getClass().getSimpleName(), "收到响应请求码：" + requestCode);
        Logout.log(this.getClass().getSimpleName(), "收到响应结果吗：" + resultCode);
        // QQ returns its result to this activity; only these two request codes with RESULT_OK go
        // to Tencent.handleResultData, which then calls qqListener. All other results are only
        // logged.
        if ((requestCode == 10103 || requestCode == 10104) && resultCode == Activity.RESULT_OK) {
            Tencent.handleResultData(data, qqListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes without a transition, and every finish call here,
        // including those from the listeners, goes through this.
        this.overridePendingTransition(0, 0);
    }

    /**
     * Each outcome shows a toast and reports to App.callBackFunction when it is set.
     */
    IUiListener qqListener = new IUiListener() {
        @Override
        public void onCancel() {
            if (shareStep != 5) {
                UtilsToast.showLongToast(R.string.fenxiangquxiao);
                if (App.callBackFunction != null) {
                    App.callBackFunction.onCallBack("0");
                }
            }
        }

        @Override
        public void onComplete(Object response) {
            UtilsToast.showLongToast(R.string.fenxiangchenggong);
            if (App.callBackFunction != null) {
                App.callBackFunction.onCallBack("1");
            }
            finish();
            // The sheet is closed before the report, and the report is sent only when an id was
            // passed.
            if (shareId != null) {
                if (type == 0) {
                    UtilsUrl.requestGameDownload("3", shareId);//分享上报
                } else {
                    UtilsUrl.requestShareGiftPoint(shareId);
                }
            }
        }

        @Override
        public void onError(UiError e) {
            UtilsToast.showLongToast(R.string.fenxiangshibai);
            if (App.callBackFunction != null) {
                App.callBackFunction.onCallBack("0");
            }
        }
    };

    WXShareListener wxListener = new WXShareListener() {
        @Override
        public void onShareResult(boolean mark) {
            // Closes the sheet whatever the WeChat result; mark is ignored and nothing goes to
            // App.callBackFunction from here.
            finish();
        }
    };

}
