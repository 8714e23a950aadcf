/*
 * Runs as an activity shown like a dialog after a gift is claimed. It reads a GiftShareBean from
 * the launching intent, shows the code and a title, and offers copy, open game, close and four
 * share targets. Close and open game either finish at once or, when the follow box is checked,
 * first post follow requests and finish only after the success dialog is dismissed. QQ and Qzone
 * shares report through uiListener, and their results are also forwarded from onActivityResult.
 * The two Wx shares report through wxShareListener, which finishes on any result. Keys are
 * swallowed and outside taps consumed, so the activity closes only through these paths.
 */
package com.game.alarm.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.beans.FollowGameGiftBean;
import com.game.alarm.download.DownloadManager;
import com.game.alarm.event.FollowGameGiftEvent;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.listener.WXShareListener;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsDialog;
import com.game.alarm.utils.UtilsShare;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

//游戏额外礼包
public class GiftShareDialog extends Activity implements View.OnClickListener {
    @BindView(R.id.tv_gift_code)
    TextView tvGiftCode;
    @BindView(R.id.cb_follow)
    CheckBox cbFollow;
    /**
     * Filled from the intent in onCreate; every later handler reads it without a null check.
     */
    private GiftShareBean giftBean;
    /**
     * Created only when a bean arrived; the QQ and Qzone share calls and result handling use it.
     */
    private Tencent tencent;
    /**
     * Finishes whether the share succeeded or not, since isOk is not checked.
     */
    WXShareListener wxShareListener=new WXShareListener() {
        @Override
        public void onShareResult(boolean isOk) {
            finish();
        }
    };
    /**
     * Receives QQ and Qzone share results; only a completed share closes the screen.
     */
    IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            UtilsToast.showShortToast(R.string.fenxiangchenggong);
            finish();
            // Reports the share for the gift's game after finish has been requested.
            UtilsUrl.reportShareSuccess(giftBean.gameId);
        }

        @Override
        public void onError(UiError uiError) {
            // On an error or a cancel the screen stays open so the user can try another target.
            UtilsToast.showShortToast(R.string.fenxiangshibai);
        }

        @Override
        public void onCancel() {
            UtilsToast.showShortToast(R.string.fenxiangquxiao);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_share_dialog);
        ButterKnife.bind(this);
        // The extra key must match the one used by whoever starts this activity; a missing bean
        // closes the screen before any view is filled.
        giftBean = getIntent().getParcelableExtra("gift_bean_key");
        if (giftBean == null) {
            finish();
        } else {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
            bindData();
        }
    }

    // consume touches that land outside the dialog window
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial down event is tested, so the later events of the same gesture fall
        // through to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutsideTouch(this, event))
            return true;
        return super.onTouchEvent(event);
    }

    /**
     * With a slop of 16 and a decor width of 720, an x of -20 is outside while -10 is inside;
     * likewise any x above 736 is outside.
     */
    private boolean isOutsideTouch(Activity act, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(act).getScaledWindowTouchSlop();
        View decorView = act.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    // swallow every key, including back
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    private void bindData() {
        tvGiftCode.setText(giftBean.giftCode);
        TextView tvTitle = ButterKnife.findById(GiftShareDialog.this, R.id.title);
        // A type of "1" picks the first title; any other value, null included, picks the second.
        tvTitle.setText("1".equals(giftBean.type) ? "淘号成功" : "领取成功");
        boolean isSubscribed = "1".equals(giftBean.followStatus);
        // When the game is already followed the box is disabled, so its checked state cannot be
        // changed from here.
        cbFollow.setEnabled(!isSubscribed);
    }

    private void followGame() {
        // When this returns false nothing is sent and the activity stays open.
        if (App.checkSignedIn(this, true)) {
            // Maps each follow URL to its sorted parameter set; one POST is sent per key.
            Map<String, TreeMap<String, String>> requests = UtilsUrl.buildGameFollowRequest(giftBean.gameId);
            Set<String> sets = requests.keySet();
            for (String url : sets) {
                HttpManager.postGson(url, requests.get(url), FollowGameGiftBean.class, new SimpleRequestCallback<FollowGameGiftBean>(true, GiftShareDialog.this) {
                    @Override
                    public void onResponse(FollowGameGiftBean response) {
                        super.onResponse(response);
                        // A status other than 1 shows the server's message and leaves the activity
                        // open.
                        if (response.getStatus() != 1) {
                            UtilsToast.showShortToast(response.getInfo());
                        } else {
                            // Each successful response posts the follow event and opens a success
                            // dialog.
                            EventBus.post(new FollowGameGiftEvent(response.getData().getGame_id(), true));
                            showResultDialog();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        UtilsToast.showShortToast(R.string.network_failure);
                    }
                });
            }
        }
    }

    private void showResultDialog() {
        // The activity finishes only once the success dialog is dismissed.
        UtilsDialog.showFollowSuccess(GiftShareDialog.this, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    @OnClick({R.id.tv_copy, R.id.bt_close, R.id.open_game, R.id.iv_sico1, R.id.iv_sico2, R.id.iv_sico3, R.id.iv_sico4})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_copy:
                // Copies the code from the bean, which is the same value bindData put in the view.
                UtilsApp.copyToClipboard(giftBean.giftCode, GiftShareDialog.this);
                break;
            case R.id.bt_close:
                // A checked box defers finish until the follow flow completes; otherwise the
                // screen closes immediately.
                if (cbFollow.isChecked()) {
                    followGame();
                } else {
                    finish();
                }
                break;
            case R.id.open_game:
                // The game is launched first, and the follow or finish step then runs as it does
                // for close.
                DownloadManager.openApp(GiftShareDialog.this, giftBean.packageName);
                if (cbFollow.isChecked()) {
                    followGame();
                } else {
                    finish();
                }
                break;
            case R.id.iv_sico1:
                // The two Wx icons differ only in the boolean flag; shareUrl is passed in two
                // argument positions.
                UtilsShare.shareWebpageToWxWithThumb(giftBean.shareTitle, giftBean.shareDesc, giftBean.shareUrl, null, giftBean.shareUrl, true, wxShareListener);
                break;
            case R.id.iv_sico2:
                UtilsShare.shareWebpageToWxWithThumb(giftBean.shareTitle, giftBean.shareDesc, giftBean.shareUrl, null, giftBean.shareUrl, false, wxShareListener);
                break;
            case R.id.iv_sico3:
                // QQ uses the share image where the Wx calls pass null.
                UtilsShare.shareToQQ(GiftShareDialog.this, tencent, giftBean.shareTitle, giftBean.shareDesc, giftBean.shareImage, giftBean.shareUrl, "", uiListener);
                break;
            case R.id.iv_sico4:
                UtilsShare.shareToQzone(GiftShareDialog.this, tencent, giftBean.shareTitle, giftBean.shareDesc, giftBean.shareImage, giftBean.shareUrl, "", uiListener);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ / Qzone share request codes
        if (requestCode == 10103
                || requestCode == 10104) {
            // Only RESULT_OK results are passed on to uiListener.
            if (resultCode == Activity.RESULT_OK)
                Tencent.handleResultData(data, uiListener);
        }
    }

    /**
     * Carries everything the screen needs through the launching intent; the string fields are
     * written and read in a fixed order.
     */
    public static class GiftShareBean implements Parcelable {
        String followUrls;//关注地址s
        String gameId;
        String followStatus;//关注状态
        String packageName;//打开参数
        String shareTitle;
        String shareDesc;
        String giftCode;
        String type;
        String shareImage;
        String shareUrl;

        /**
         * The argument order differs from the field order, and shareImage is not included; it is
         * set afterwards through setShareImage.
         */
        public GiftShareBean(String gameId, String followUrls, String followStatus, String packageName, String shareTitle, String shareDesc, String giftCode, String type, String shareUrl) {
            this.followUrls = followUrls;
            this.gameId = gameId;
            this.followStatus = followStatus;
            this.packageName = packageName;
            this.shareTitle = shareTitle;
            this.shareDesc = shareDesc;
            this.giftCode = giftCode;
            this.type = type;
            this.shareUrl = shareUrl;
        }

        public void setShareImage(String shareImage) {
            this.shareImage = shareImage;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the reads in the Parcel constructor exactly; shareImage
            // sits ninth, just before shareUrl.
            dest.writeString(this.followUrls);
            dest.writeString(this.gameId);
            dest.writeString(this.followStatus);
            dest.writeString(this.packageName);
            dest.writeString(this.shareTitle);
            dest.writeString(this.shareDesc);
            dest.writeString(this.giftCode);
            dest.writeString(this.type);
            dest.writeString(this.shareImage);
            dest.writeString(this.shareUrl);
        }

        protected GiftShareBean(Parcel in) {
            this.followUrls = in.readString();
            this.gameId = in.readString();
            this.followStatus = in.readString();
            this.packageName = in.readString();
            this.shareTitle = in.readString();
            this.shareDesc = in.readString();
            this.giftCode = in.readString();
            this.type = in.readString();
            this.shareImage = in.readString();
            this.shareUrl = in.readString();
        }

        /**
         * Used by the platform to rebuild the bean from the intent extras.
         */
        public static final Creator<GiftShareBean> CREATOR = new Creator<GiftShareBean>() {
            @Override
            public GiftShareBean createFromParcel(Parcel source) {
                return new GiftShareBean(source);
            }

            @Override
            public GiftShareBean[] newArray(int size) {
                return new GiftShareBean[size];
            }
        };
    }
}
