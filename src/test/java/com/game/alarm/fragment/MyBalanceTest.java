package com.game.alarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.StandInUser;
import com.game.alarm.activity.ChargeActivity;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.app.App;
import com.game.alarm.utils.UtilsUrl;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** My balance (我的F币, from Mine) with its banner, records and recharge; customer service from the home page's tip. */
@RunWith(RobolectricTestRunner.class)
public class MyBalanceTest {

    private Screen screen;

    @After
    public void close() {
        if (screen != null) {
            screen.close();
        }
    }

    @Test
    public void myBalanceShowsItsBannerRecordsAndTheNewBalanceAfterARecharge() throws Exception {
        screen = Screen.open();
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
        View mine = MinePageTest.tab(screen, 3).getView();
        screen.tapText(mine, "我的F币");
        View page = screen.waitForTop(Fragment_My_FB.class).getView();
        Screen.waitForText(page, "余额可在所有游戏中使用");
        assertEquals(Arrays.asList("我的F币", "充值记录", "充值", "￥100.00", "余额可在所有游戏中使用"), Screen.texts(page));

        page.findViewById(R.id.iv_acty).performClick(); // the stand-in's balance_activity: type 1, a web page
        FragmentWeb web = screen.waitForTop(FragmentWeb.class);
        assertEquals(screen.activity.getString(R.string.api_host) + "h5/activity.html?id=1", web.getArguments().getString("url"));
        screen.back();
        screen.tapText(page, "充值记录");
        screen.waitForTop(Fragment_Charge_Detail.class);
        screen.back();

        screen.tapText(page, "充值");
        ShadowActivity.IntentForResult charge = shadowOf(screen.activity).getNextStartedActivityForResult();
        assertEquals(ChargeActivity.class.getName(), charge.intent.getComponent().getClassName());
        assertEquals(300, charge.requestCode);
        App.getUserInfo().setBalance("150.00"); // what the recharge does on success, with result 301
        shadowOf(screen.activity).receiveResult(charge.intent, 301, null);
        screen.idle();
        assertEquals("￥150", ((TextView) page.findViewById(R.id.tv1_my_fb)).getText().toString());
        assertEquals("150", ((TextView) mine.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void customerServiceFromTheHomeTipAsksForStorageThenOpensTheChat() throws Exception {
        screen = Screen.open();
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
        screen.activity.sendBroadcast(new Intent(MainTabActivity.msgReceiverAction).putExtra("show", true)
                .putExtra("msg_type", "service_msg").putExtra("msg_count", "3"));
        screen.idle();
        View tip = screen.activity.findViewById(R.id.rl_kefu);
        screen.tapText(tip, "您有3条新的客服回复，点击查看");
        assertNull(Screen.findText(tip, "您有3条新的客服回复，点击查看"));
        ShadowActivity main = shadowOf(screen.activity);
        ShadowActivity.PermissionsRequest asked = main.getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        assertEquals("the chat waits for the answer", "android.content.pm.action.REQUEST_PERMISSIONS",
                main.getNextStartedActivity().getAction());

        screen.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chat = main.getNextStartedActivity();
        assertEquals(MQConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(App.getUserInfo().getUid(), chat.getStringExtra(MQIntentBuilder.EXTRA_CUSTOMIZED_ID));
    }
}
