package com.game.alarm.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.listener.WXShareListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * 分享到微信（好友/朋友圈）、QQ好友和QQ空间
 */
public class UtilsShare {

    private static final int THUMB_SIZE = 120;

    // QQ互联分享的参数名
    private static final String QQ_KEY_TYPE = "req_type";
    private static final String QQ_KEY_TITLE = "title";
    private static final String QQ_KEY_SUMMARY = "summary";
    private static final String QQ_KEY_TARGET_URL = "targetUrl";
    private static final String QQ_KEY_IMAGE_URL = "imageUrl";
    private static final String QQ_KEY_APP_NAME = "appName";
    private static final int QQ_TYPE_DEFAULT = 1; // QQ好友：图文
    private static final int QZONE_TYPE_IMAGE_TEXT = 1; // QQ空间：图文

    /**
     * 以网页的形式分享到微信，图标为资源图片
     *
     * @param toChat true 分享给微信好友，false 分享到朋友圈
     */
    public static void shareWebpageToWx(String title, String description, String url, int thumbRes, boolean toChat,
                                        WXShareListener listener) {
        Bitmap thumb = BitmapFactory.decodeResource(App.getAppResources(), thumbRes);
        shareWebpageToWxWithThumb(title, description, url, thumb, url, toChat, listener);
    }

    /**
     * 以网页的形式分享到微信；pageUrl 为空时分享 apkUrl；thumb 可为null
     *
     * @param toChat true 分享给微信好友，false 分享到朋友圈
     */
    public static void shareWebpageToWxWithThumb(String title, String description, String pageUrl, Bitmap thumb,
                                                 String apkUrl, boolean toChat, WXShareListener listener) {
        if (App.wxApi == null || !App.wxApi.isWXAppInstalled()) {
            UtilsToast.showShortToast(R.string.install_wx_first);
            listener.onShareResult(false);
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = TextUtils.isEmpty(pageUrl) ? apkUrl : pageUrl;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        if (thumb != null) {
            Bitmap scaled = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
            message.setThumbImage(scaled);
            if (scaled != thumb) {
                scaled.recycle();
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = toChat ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        if (!App.wxApi.sendReq(req)) {
            listener.onShareResult(false);
        }
    }

    /**
     * 分享到QQ好友，appName 为空时不传
     */
    public static void shareToQQ(Activity activity, Tencent tencent, String title, String summary, String imageUrl,
                                 String targetUrl, String appName, IUiListener listener) {
        Bundle params = new Bundle();
        params.putInt(QQ_KEY_TYPE, QQ_TYPE_DEFAULT);
        params.putString(QQ_KEY_TITLE, title);
        params.putString(QQ_KEY_SUMMARY, summary);
        params.putString(QQ_KEY_TARGET_URL, targetUrl);
        params.putString(QQ_KEY_IMAGE_URL, imageUrl);
        if (!TextUtils.isEmpty(appName)) {
            params.putString(QQ_KEY_APP_NAME, appName);
        }
        tencent.shareToQQ(activity, params, listener);
    }

    /**
     * 分享到QQ空间，appName 为空时不传
     */
    public static void shareToQzone(Activity activity, Tencent tencent, String title, String summary, String imageUrl,
                                    String targetUrl, String appName, IUiListener listener) {
        Bundle params = new Bundle();
        params.putInt(QQ_KEY_TYPE, QZONE_TYPE_IMAGE_TEXT);
        params.putString(QQ_KEY_TITLE, title);
        params.putString(QQ_KEY_SUMMARY, summary);
        params.putString(QQ_KEY_TARGET_URL, targetUrl);
        ArrayList<String> imageUrls = new ArrayList<>();
        if (!TextUtils.isEmpty(imageUrl)) {
            imageUrls.add(imageUrl);
        }
        params.putStringArrayList(QQ_KEY_IMAGE_URL, imageUrls);
        if (!TextUtils.isEmpty(appName)) {
            params.putString(QQ_KEY_APP_NAME, appName);
        }
        tencent.shareToQzone(activity, params, listener);
    }
}
