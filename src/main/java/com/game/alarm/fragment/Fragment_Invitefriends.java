/*
 * Shows the signed-in user's invite QR code and offers five ways to share the invite link. On an
 * initial load or refresh, loadData calls loadInviteInfo, which posts the invite request, stores
 * the returned share URL and QR image URL, displays the QR code and arms a long-press save.
 * onClick sends taps on the five items to two WX shares, QQ friend and QQ zone shares, or a
 * clipboard copy. QQ outcomes arrive through handleQqResult in the two IUiListeners, whose success
 * path calls nameToBean to report the share with type "3" or "4". The public static flags sharing
 * and inviteActive are shared by every instance and reset in onCreateView.
 */
package com.game.alarm.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.InviteFriendsBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.listener.WXShareListener;
import com.game.alarm.task.MyAsyncTask;
import com.game.alarm.task.MyTask;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsImage;
import com.game.alarm.utils.UtilsShare;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请好友
 */

public class Fragment_Invitefriends extends BaseFragment {
    /**
     * Static, so one value serves all instances; this class only ever sets it, to false, each time
     * the view is created.
     */
    public static boolean inviteActive;

    /**标题栏*/
    @BindView(R.id.actionbar)
    ActionBar actionbar;

    /**二维码*/
    @BindView(R.id.iv_user_invitefriends)
    ImageView ivUserInvitefriends;

    /**分享内容*/
    @BindView(R.id.tv_item1)
    LinearLayout tvItem1;
    @BindView(R.id.tv_item2)
    LinearLayout tvItem2;
    @BindView(R.id.tv_item3)
    LinearLayout tvItem3;
    @BindView(R.id.tv_item4)
    LinearLayout tvItem4;
    @BindView(R.id.tv_item5)
    LinearLayout tvItem5;

    /**
     * Set to true just before either WX share starts and back to false on each onCreateView;
     * static, so it is shared by every instance.
     */
    public static boolean sharing = false; // 是否正在启动分享
    /**
     * shareUrl and qrcodeUrl stay null until the invite request returns status 1; the share calls
     * pass shareUrl unchecked, while the copy item skips a null value.
     */
    private String qrcodeUrl, shareTitle, shareContent, shareUrl;
    private Tencent tencent;
    /**
     * Only the two WX items change it, to "1" or "2"; getShareType exposes it.
     */
    private String shareType = "1";
    /**
     * Filled on the first long-press save from the ImageView's drawable and reused by every later
     * save, since a reload does not clear it.
     */
    private Bitmap qrcodeBitmap;
    /**
     * Starts at 1 and is only read, in the two QQ cancel callbacks, which show their toast unless
     * it is 5.
     */
    private int currentItem = 1;
    public String getShareType() {

        return shareType;
    }
    /**
     * Passed to both WX shares; its callback is empty, so a WX result neither shows a toast nor
     * calls nameToBean.
     */
    WXShareListener wxShareListener = new WXShareListener() {
        @Override
        public void onShareResult(boolean success) {
        }
    };
    public static Fragment_Invitefriends newInstance() {
        return new Fragment_Invitefriends();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_invitefriends, container, false);
        ButterKnife.bind(this, view);
        // App.state is a shared global; this screen marks itself as 2 each time its view is built.
        App.state = 2;
        sharing = false;


        // The QQ instance and App.wxApi are recreated on every view creation; the WX API is stored
        // globally rather than on this fragment.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
        App.wxApi = WXAPIFactory.createWXAPI(getActivity(),"YOUR_WX_APP_ID");

        inviteActive = false;

        initActionBar();
        shareTitle = getString(R.string.app_share_title);
        shareContent = getString(R.string.app_share_content);
        // The tag works as a once-per-view gate: a successful save changes it from "1" to "2", so
        // only the first save shows the toast and triggers a media scan.
        ivUserInvitefriends.setTag("1");

        return view;
    }
    /**
     * The builder returns a map from URL to parameters; each entry cancels the request held in
     * `request` before posting, so only the last entry's request remains tracked.
     */
    private void loadInviteInfo() {
        Map<String, TreeMap<String, String>> map = UtilsUrl.buildInviteRegRequest();
        for (String url : map.keySet()) {
            cancelRequest();
            request = HttpManager.postGson(url, map.get(url),
                    InviteFriendsBean.class, new SimpleRequestCallback<InviteFriendsBean>(true, this) {
                        @Override
                        public void onResponse(InviteFriendsBean response) {
                            handleResponse(response);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                        }

                        public void handleResponse(InviteFriendsBean response) {
                            super.onResponse(response);
                            // Stops the callback from touching views once the fragment is no
                            // longer attached.
                            if (isGone()) {
                                return;
                            }
                            // Any other status leaves the QR image empty and installs no
                            // long-press listener, so a long press does nothing.
                            if (response.getStatus() == 1) {
                                shareUrl = response.getData().getUrl();
                                qrcodeUrl = response.getData().getQrcode();
                                ImageLoaderHelper.getInstance().displayImage(ivUserInvitefriends, qrcodeUrl);
                                ivUserInvitefriends.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        // The disk write runs in doInBackground; its returned path
                                        // is then passed to onResult.
                                        MyAsyncTask.execute(new MyTask.OperateResultListener<String>() {

                                            @Override
                                            public String doInBackground() {
                                                return saveQrcode();
                                            }

                                            @Override
                                            public void onResult(String result) {
                                                showSaveResult(result);
                                            }

                                            public String saveQrcode() {
                                                // The bitmap comes from whatever the ImageView is
                                                // drawing at the time of the first long press.
                                                if (qrcodeBitmap == null) {
                                                    qrcodeBitmap = UtilsImage.drawableToBitmap(ivUserInvitefriends.getDrawable());
                                                }
                                                return UtilsImage.saveBitmap(qrcodeBitmap, "code");
                                            }

                                            public void showSaveResult(String result) {
                                                // A null or empty path from saveBitmap means nothing
                                                // was saved, so no toast and no scan follow.
                                                if (!TextUtils.isEmpty(result)) {
                                                    if ("1".equals(ivUserInvitefriends.getTag().toString())) {
                                                        ivUserInvitefriends.setTag("2");
                                                        UtilsToast.showShortToast("图片保存至目录:" + result);
                                                        // A media-scanner broadcast for the saved file lets
                                                        // gallery apps list it without waiting for a full
                                                        // rescan.
                                                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                                        Uri uri = Uri.fromFile(new File(result));
                                                        Logout.log(getLogTag(), "图片保持大大大" + result);
                                                        intent.setData(uri);
                                                        getActivity().sendBroadcast(intent);
                                                    }
                                                }
                                            }
                                        });
                                        // Returning true consumes the long press so no click is
                                        // dispatched after it.
                                        return true;
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * Reports a completed share of the given type; because it calls cancelRequest first, it
     * replaces any invite request still in flight.
     */
    public void nameToBean(String shareType){
        Logout.log(getTag(),"ffffff");
         Map<String, TreeMap<String, String>> mapAddIntegral = UtilsUrl.buildInviteShareRequest(shareType);
         for (String url : mapAddIntegral.keySet()) {
                     cancelRequest();
                     request = HttpManager.postString(url, mapAddIntegral.get(url), new SimpleRequestCallback<String>(false, this) {
                                 @Override
                                 public void onResponse(String response) {
                                 handleResponse(response);
                             }
                                 @Override
                                 public void onErrorResponse(VolleyError error) {
                                 super.onErrorResponse(error);
                                 Logout.log("123","加3积分失败了哈哈哈"+error+App.getUserInfo().getToken());
                                 if (isGone()) {
                             }
        }
                             public void handleResponse(String response) {
                                 super.onResponse(response);
                                 if (isGone()) {
                                 return;
                                 }
                             Logout.log("123","加3积分了"+response.toString());
                             // A body that is not JSON or has no "status" raises JSONException,
                             // which is printed and leaves the activity result unset.
                             try {
                                     JSONObject result = new JSONObject(response);
                             if (result.getInt("status") == 1) {
                                 // Result code 201 tells the host activity that the share report
                                 // was accepted with status 1.
                                 getActivity().setResult(201);
                         }
                             } catch (JSONException e) {
                                     e.printStackTrace();
                             }
                             }
                             });
                                 }
                                 Logout.log(getTag(),"aaaaa");
                                 }
    @Override
    protected void loadData(boolean isInitOrRefresh) {
        // Loads only on initial load or refresh; other calls leave the existing QR code and URLs
        // in place.
        if (isInitOrRefresh) {
            loadInviteInfo();
        }
    }
    /**
     * Taps on the action bar's back and right text arrive through the listeners set in
     * initActionBar, carrying their own ids; R.id.actionbar and the QR image are bound here but
     * match no case, so their taps do nothing.
     */
    @OnClick({R.id.actionbar, R.id.iv_user_invitefriends, R.id.tv_item1, R.id.tv_item2, R.id.tv_item3, R.id.tv_item4, R.id.tv_item5})
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.actionbar_left_view_click:
                getActivity().finish();
                break;
            case R.id.actionbar_right_text_click:
                UtilsFragment.getInstance().addFragment(getActivity(), new Fragment_MyShare(), true);
                break;

            case R.id.tv_item1:

                // Items 1 and 2 differ only in shareType and the boolean passed to
                // shareWebpageToWx.
                shareType = "1";
                sharing = true;
                UtilsShare.shareWebpageToWx(shareTitle, shareContent, shareUrl, R.mipmap.ic_launcher, true, wxShareListener);
                break;
            case R.id.tv_item2:

                shareType = "2";
                sharing = true;

                UtilsShare.shareWebpageToWx(shareTitle, shareContent, shareUrl, R.mipmap.ic_launcher, false, wxShareListener);
                break;
            case R.id.tv_item3:
                // The QQ items do nothing if the QQ instance is null.
                if (tencent != null) {
                    UtilsShare.shareToQQ(getActivity(), tencent, shareTitle, shareContent, UtilsUrl.getIconUrl(), shareUrl, "", qqFriendListener);
                }

                break;
            case R.id.tv_item4:
                if (tencent != null) {
                    UtilsShare.shareToQzone(getActivity(), tencent, shareTitle, shareContent, UtilsUrl.getIconUrl(), shareUrl, "", qqZoneListener);
                }
                break;
            case R.id.tv_item5:
                // Copies only after a successful invite load has supplied the link.
                if (shareUrl != null) {
                    UtilsApp.copyToClipboard(shareUrl, getActivity());
                }
                break;
        }
    }
    /**
     * Receives QQ friend-share outcomes by way of handleQqResult; success reports share type "3".
     */
    IUiListener qqFriendListener = new IUiListener() {

        @Override
        public void onCancel() {
            if (currentItem != 5) {
                UtilsToast.showLongToast(R.string.fenxiangquxiao);
            }
        }

        @Override
        public void onComplete(Object response) {
        Logout.log(getLogTag(),"加3积分qq好友回调");
            nameToBean(String.valueOf(3));
            UtilsToast.showLongToast(R.string.fenxiangchenggong);
        }

        @Override
        public void onError(UiError error) {
            UtilsToast.showLongToast(R.string.fenxiangshibai);
        }
    };

    /**
     * Receives QQ zone-share outcomes; success reports share type "4".
     */
    IUiListener qqZoneListener = new IUiListener() {

        @Override
        public void onCancel() {
            if (currentItem != 5) {
                UtilsToast.showLongToast(R.string.fenxiangquxiao);
            }
        }

        @Override
        public void onComplete(Object response) {
            nameToBean(String.valueOf(4));
            UtilsToast.showLongToast(R.string.fenxiangchenggong);
        }

        @Override
        public void onError(UiError error) {
            UtilsToast.showLongToast(R.string.fenxiangshibai);
        }
    };
    /*
     * 执行分享到QQ结果
     */
    public void handleQqResult(int requestCode, Intent data) {
        // 10103: QQ 好友分享的请求码
        if (requestCode==10103) {
            // Any request code other than the friend-share code is handed to the zone listener.
            com.tencent.tauth.Tencent.handleResultData(data, qqFriendListener);
        } else {
            com.tencent.tauth.Tencent.handleResultData(data, qqZoneListener);
        }
    }
    /**
     * Registers this fragment for both the left and right action-bar clicks, which are then routed
     * through onClick.
     */
    private void initActionBar() {
        actionbar.addLeftTextView(R.string.Mine_fg_loading7, R.drawable.back);
        actionbar.setTitleViewVisibility(true);
        actionbar.setLeftViewListener(this);
        actionbar.addRightTextView(R.string.Mine_fg_loading8);
        actionbar.setRightTextListener(this);
    }
    @Override
    public void onNavigate(int navigator, Bundle bundle) {

    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the QQ instance created in onCreateView when the fragment is destroyed.
        if (tencent != null) {
            tencent.releaseResource();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
