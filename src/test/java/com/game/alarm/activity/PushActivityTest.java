package com.game.alarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.game.alarm.R;
import com.game.alarm.StandInUser;
import com.game.alarm.app.App;
import com.game.alarm.fragment.FragmentWeb;
import com.game.alarm.fragment.Fragment_Game_Detail;
import com.game.alarm.fragment.Fragment_Game_Gift;
import com.game.alarm.fragment.Fragment_Gift_Detail;
import com.game.alarm.fragment.Fragment_My_Coupon;
import com.game.alarm.fragment.Fragment_My_FB;
import com.game.alarm.fragment.Fragment_My_Qustion_Detail;
import com.game.alarm.fragment.Fragment_NotifiMesDetails_web;
import com.game.alarm.fragment.Fragment_User_Gift;
import com.game.alarm.server.BackendServer;
import com.game.alarm.utils.UtilsUrl;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
        App.setUserInfo(null);
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ActivityController<PushActivity> push(String type, String data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushActivity.class);
        if (type != null) {
            intent.putExtra("push_type", type);
            intent.putExtra("push_data", data);
        }
        return Robolectric.buildActivity(PushActivity.class, intent).setup();
    }

    @Test
    public void eachPushTypeOpensItsPage() throws Exception {
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
        int unread = Integer.parseInt(App.getUserInfo().getNotes());
        String page = "http://127.0.0.1:" + BackendServer.appPort() + "/h5/activity.html?id=1";
        Object[][] table = {
                // push_type, push_data, page in R.id.container, argument key, its value
                {"game_content", "1", Fragment_Game_Detail.class, "game_id", "1"},
                {"game_content_server", "1", Fragment_Game_Detail.class, "card_pos", 3},
                {"gift_content", "1", Fragment_Gift_Detail.class, "id", "1"},
                {"web", page, FragmentWeb.class, "url", page},
                {"activity_content", page, FragmentWeb.class, "title",
                        RuntimeEnvironment.getApplication().getString(R.string.index_newest_activity)},
                {"users_notes_content", "2", Fragment_NotifiMesDetails_web.class, "url", UtilsUrl.getNoticePageUrl("2")},
                {"users_coupon", "", Fragment_My_Coupon.class, null, null},
                {"users_game_gift", "", Fragment_User_Gift.class, null, null},
                {"users", "", Fragment_My_FB.class, null, null},
                {"gift_game_list", "1", Fragment_Game_Gift.class, "id", "1"},
                {"service_my_question_content", "1", Fragment_My_Qustion_Detail.class, "id", "1"},
        };
        for (Object[] row : table) {
            ActivityController<PushActivity> controller = push((String) row[0], (String) row[1]);
            idle();
            Fragment shown = controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
            assertNotNull(row[0] + " opens no page", shown);
            assertEquals((String) row[0], row[2], shown.getClass());
            if (row[3] != null) {
                assertEquals((String) row[0], row[4], shown.getArguments().get((String) row[3]));
            }
            assertTrue((String) row[0], !controller.get().isFinishing());
            controller.pause().stop().destroy();
        }
        // the notice pushed is read now
        assertEquals(unread - 1, Integer.parseInt(StandInUser.fetch(UtilsUrl.buildLoginStatusRequest()).getNotes()));

        // types the main screen opens are handed to it
        PushActivity forwarding = push("2", "5").get();
        Intent main = shadowOf(forwarding).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("2", main.getStringExtra("push_type"));
        assertEquals("5", main.getStringExtra("push_data"));
        assertTrue(forwarding.isFinishing());

        // a customer-service message: the main screen's tip is told, and the chat opens once storage is allowed
        Application app = RuntimeEnvironment.getApplication();
        PushActivity service = push("service_message", "").get();
        Intent tip = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(MainTabActivity.msgReceiverAction, tip.getAction());
        assertEquals("service_msg", tip.getStringExtra("msg_type"));
        ShadowActivity.PermissionsRequest asked = shadowOf(service).getLastRequestedPermission();
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", asked.requestedPermissions[0]);
        assertEquals("the chat waits for the answer", "android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(service).getNextStartedActivity().getAction());
        service.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chat = shadowOf(service).getNextStartedActivity();
        assertEquals(MQConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(App.getUserInfo().getUid(), chat.getStringExtra("customizedId"));
        assertTrue(service.isFinishing());

        // opened without extras it does not stay as a blank screen
        assertTrue(push(null, null).get().isFinishing());
    }
}
