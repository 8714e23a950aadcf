/*
 * Turns a push notification into a screen: onCreate reads the "push_type" and "push_data" extras
 * and dispatchPush picks a target from the type. Most types open a detail or list fragment inside
 * this activity, with push_data as the id or URL. The listed numeric types, and unknown types,
 * start MainTabActivity instead and finish this one. "service_message" tells the main tab by
 * broadcast, checks storage permission, and then opens the customer-service chat through
 * checkStoragePermission, onRequestPermissionsResult and openCustomerService. Analytics sessions
 * follow onResume and onPause.
 */
package com.game.alarm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragmentActivity;
import com.game.alarm.fragment.FragmentWeb;
import com.game.alarm.fragment.Fragment_Game_Detail;
import com.game.alarm.fragment.Fragment_Game_Gift;
import com.game.alarm.fragment.Fragment_Gift_Detail;
import com.game.alarm.fragment.Fragment_My_Coupon;
import com.game.alarm.fragment.Fragment_My_FB;
import com.game.alarm.fragment.Fragment_My_Qustion_Detail;
import com.game.alarm.fragment.Fragment_NotifiMesDetails_web;
import com.game.alarm.fragment.Fragment_User_Gift;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.TreeMap;

/**
 * 描述:接收推送 筛选action跳转明细
 */
public class PushActivity extends BaseFragmentActivity {
    /**
     * Both fields stay empty until onCreate overwrites them with the intent extras, which may be
     * null.
     */
    String pushType = "";
    String pushData = "";

    @Override
    protected FragmentActivity getSelf() {
        return getPushActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pushType = getIntent().getStringExtra("push_type");
        pushData = getIntent().getStringExtra("push_data");
        // Dispatch runs only after the content view is set, and only once per creation.
        dispatchPush();
    }

    /**
     * 分发推送消息
     */
    private void dispatchPush() {
        final Bundle bundle = new Bundle();
        // A push missing either extra has nothing to route to, so the activity closes at once
        // instead of showing an empty screen.
        if (pushType == null || pushData == null) { finish(); return; }
        if (pushType.equals("service_message")) {
            // Tells the main tab about a service message through the same broadcast action used
            // for notes, with msg_type "service_msg" and "show" false. The chat itself opens only
            // after the permission step, which also finishes this activity.
            final Intent mainIntent = new Intent(MainTabActivity.msgReceiverAction);
            mainIntent.putExtra("show", false);
            mainIntent.putExtra("msg_type", "service_msg");
            sendBroadcast(mainIntent);
            checkStoragePermission();
        } else {
            Logout.log("pushdata: push_type = " + pushType);
            switch (pushType) {
                //游戏详情
                case "game_content":
                    // The game id goes in the bundle under "game_id", while gift screens read it
                    // under "id".
                    bundle.putString("game_id", pushData);
                    UtilsFragment.getInstance().addFragment(PushActivity.this, Fragment_Game_Detail.newInstance(), false, bundle);
                    break;
                //礼包详情
                case "gift_content":
                    bundle.putString("id", pushData);
                    UtilsFragment.getInstance().addFragment(PushActivity.this, Fragment_Gift_Detail.newInstance(), false, bundle);
                    break;
                //其他页面
                case "web":
                    // push_data is passed as the first argument with an empty second one;
                    // activity_content passes a string resource there instead.
                    UtilsFragment.getInstance().addFragment(PushActivity.this, FragmentWeb.newInstance(pushData, ""), false);
                    break;
                //开服
                case "game_content_server":
                    bundle.putString("game_id", pushData);
                    // Opens the same fragment as "game_content" with the same "game_id", plus
                    // card_pos 3 in the bundle.
                    bundle.putInt("card_pos", 3);
                    UtilsFragment.getInstance().addFragment(PushActivity.this, Fragment_Game_Detail.newInstance(), false, bundle);
                    break;
                //最新活动详情
                case "activity_content":
                    UtilsFragment.getInstance().addFragment(PushActivity.this, FragmentWeb.newInstance(pushData, getString(R.string.index_newest_activity)), false);
                    break;
                //消息详情
                case "users_notes_content":
                    // Broadcasts "notes" to the main tab, then fires the detail request and opens
                    // the notice page for the same id without waiting for the response.
                    Intent mainIntent = new Intent(MainTabActivity.msgReceiverAction);
                    mainIntent.putExtra("msg_type", "notes");
                    mainIntent.putExtra("show", false);
                    sendBroadcast(mainIntent);
                    loadNotificationDetail(pushData);
                    UtilsFragment.getInstance().addFragment(getPushActivity(), Fragment_NotifiMesDetails_web.newInstance(UtilsUrl.getNoticePageUrl(pushData)), false);
                    break;
                //我的礼券
                case "users_coupon":
                    UtilsFragment.getInstance().addFragment(PushActivity.this, Fragment_My_Coupon.newInstance(), false);
                    break;
                //我的礼包
                case "users_game_gift":
                    UtilsFragment.getInstance().addFragment(PushActivity.this, Fragment_User_Gift.newInstance(), false);
                    break;
                case "users":
                    UtilsFragment.getInstance().addFragment(PushActivity.this, Fragment_My_FB.newInstance(), false);
                    break;
                //邀请好友
                case "users_invite":
                    // Invite pushes open nothing; the activity just closes.
                    finish();
                    break;
                //参与的礼包或者游戏
                case "gift_game_list":
                    bundle.putString("id", pushData);
                    UtilsFragment.getInstance().addFragment(PushActivity.this, Fragment_Game_Gift.newInstance(), false, bundle);
                    break;
                //客服消息
                case "service_my_question_content":
                    UtilsFragment.getInstance().addFragment(PushActivity.this, Fragment_My_Qustion_Detail.newInstance(pushData), false);
                    break;
                //交给主页面处理的推送类型
                case "2":
                case "4":
                case "3":
                case "10":
                case "6":
                case "14":
                case "16":
                case "17":
                case "12":
                case "13":
                case "15":
                    // These cases hold only digit strings, so parseInt cannot fail here and
                    // round-trips the value, e.g. "10" becomes 10 and then "10" again in the
                    // extra.
                    int temp = Integer.parseInt(pushType);
                    Intent intent = new Intent(this, MainTabActivity.class);
                    intent.putExtra("push_type", "" + temp);
                    intent.putExtra("push_data", pushData);
                    startActivity(intent);
                    // Finishing after the hand-off keeps this routing activity off the back stack.
                    PushActivity.this.finish();
                    break;
                default:
                    // Any type not matched above still opens the main tab, but with no push
                    // extras.
                    startActivity(new Intent(this, MainTabActivity.class));
                    PushActivity.this.finish();
                    break;
            }
        }
    }

    /**
     * Returns this instance; getSelf and the permission and chat helpers use it as their context.
     */
    protected PushActivity getPushActivity() {
        return PushActivity.this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session timing is tied to this activity's resume/pause pair; both calls are
        // needed for the session to close.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 检查存储权限后打开客服
     */
    private void checkStoragePermission() {
        // A result of 0 means granted (PackageManager.PERMISSION_GRANTED), which goes straight to
        // the chat. Anything else shows the system dialog with request code 1, and the chat then
        // opens from onRequestPermissionsResult.
        int permission = ContextCompat.checkSelfPermission(getPushActivity(), "android.permission.WRITE_EXTERNAL_STORAGE");
        if (permission != 0) {
            ActivityCompat.requestPermissions(getPushActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        } else {
            openCustomerService();
        }
    }

    /**
     * 打开客服对话
     */
    private void openCustomerService() {
        String userId = "";
        // For a guest, userId stays empty, so the builder gets no customized id and the chat opens
        // without linking a user.
        if (App.checkSignedIn(getPushActivity(), false))
            userId = App.getUserInfo().getUid();
        MQIntentBuilder builder = new MQIntentBuilder(getPushActivity());
        if (!TextUtils.isEmpty(userId)) {
            builder.setCustomizedId(userId);
        }
        startActivity(builder.build());
        // Finishes after launching the chat, so returning from it does not land on this blank
        // routing screen.
        finish();
    }

    /**
     * 加载消息详情
     */
    protected void loadNotificationDetail(String noticeId) {
        // The helper returns URL-to-parameters pairs; one POST is sent per key, so an empty map
        // sends nothing.
        Map<String, TreeMap<String, String>> paramObj = UtilsUrl.buildNoticeDetailRequest(noticeId);
        for (String url : paramObj.keySet()) {
            HttpManager.postString(url, paramObj.get(url), new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    // The response is cast to String before handling, so the callback assumes a
                    // string body.
                    handleNotificationResponse((String) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }

                public void handleNotificationResponse(String object) {
                    super.onResponse(object);
                    Logout.log("Fragment_NotificationMessage:" + object.toString());
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Called once the dialog from checkStoragePermission returns. It goes on to the chat
        // without reading requestCode or grantResults.
        openCustomerService();
    }
}
