package com.game.alarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.beans.UserBean;
import com.game.alarm.fragment.FragmentWeb;
import com.game.alarm.fragment.Fragment_Collect_detail;
import com.game.alarm.fragment.Fragment_FirstPay;
import com.game.alarm.fragment.Fragment_Game_Detail;
import com.game.alarm.fragment.Fragment_Game_Gift;
import com.game.alarm.fragment.Fragment_Gift_Detail;
import com.game.alarm.fragment.Fragment_Home;
import com.game.alarm.server.BackendServer;
import com.game.alarm.utils.UtilsShared;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Links from outside (anfan://...?type=..): SplashActivity passes them on as out_* extras, MainTabActivity opens the page. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Before
    public void startServer() throws Exception {
        BackendServer.start();
    }

    @After
    public void stopServer() {
        BackendServer.stop();
        App.setUserInfo(null);
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void gameLinkOpensTheGameOnTheMainScreen() throws Exception {
        // a user who has started the app before: privacy agreed, permissions granted
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("isAgreePrivacy", true).apply();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        UtilsShared.setFirstStartApp(false);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("anfan://open?type=7&gameid=1"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        link.setComponent(app.getPackageManager().resolveActivity(link, 0).activityInfo.getComponentName());
        assertEquals(SplashActivity.class.getName(), link.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("7", main.getStringExtra("out_type"));
        assertEquals("1", main.getStringExtra("out_gameid"));
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class, main).setup();
        MainTabActivity home = controller.get();
        Fragment page = home.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(Fragment_Game_Detail.class, page.getClass());
        for (int i = 0; i < 300 && !showsText(page.getView(), "星辰西游"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(showsText(page.getView(), "星辰西游"));
        controller.pause().stop().destroy(); // its pages leave the app-wide EventBus
    }

    /** BaseFragmentActivity.handleMenuAction: which link type opens which page, with which of the link's values. */
    @Test
    public void eachLinkTypeOpensItsPage() {
        Object[][] table = {
                // out_type, signed in, page or activity opened, its argument, expected value
                {"1", false, FragmentWeb.class, "url", "http://127.0.0.1/a.html"},
                {"2", true, ChargeActivity.class, null, null},
                {"2", false, SignActivity.class, null, null},
                {"3", false, FragmentWeb.class, "url", "http://127.0.0.1/a.html"},
                {"4", false, FragmentWeb.class, "url", "http://127.0.0.1/a.html"},
                {"5", false, Fragment_FirstPay.class, null, null},
                {"6", false, SignActivity.class, null, null},
                {"7", false, Fragment_Game_Detail.class, "game_id", "1"},
                {"8", false, FragmentWeb.class, "url", "http://127.0.0.1/a.html"},
                {"9", false, Fragment_Game_Gift.class, "id", "1"},
                {"10", false, Fragment_Gift_Detail.class, "id", "2"},
                {"11", false, Fragment_Collect_detail.class, "id", "3"},
                {"99", false, Fragment_Home.class, null, null},
        };
        for (Object[] row : table) {
            UserBean.UserInfo user = null;
            if ((Boolean) row[1]) {
                user = new UserBean.UserInfo();
                user.setUid("10001");
                user.setNotes("0");
                user.setFollow_game_ids("");
            }
            App.setUserInfo(user);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
                    .putExtra("out_type", (String) row[0]).putExtra("out_gameid", "1")
                    .putExtra("out_url", "http://127.0.0.1/a.html").putExtra("out_giftid", "2")
                    .putExtra("collection_id", "3").putExtra("collection_name", "精选");
            ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
            MainTabActivity main = controller.get();

            String name = "type " + row[0] + (((Boolean) row[1]) ? " signed in" : "");
            Class<?> opened = (Class<?>) row[2];
            if (android.app.Activity.class.isAssignableFrom(opened)) {
                Intent started = shadowOf(main).getNextStartedActivity();
                assertNotNull(name, started);
                assertEquals(name, opened.getName(), started.getComponent().getClassName());
            } else {
                Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.container);
                assertEquals(name, opened, page.getClass());
                if (row[3] != null) {
                    assertEquals(name, row[4], page.getArguments().getString((String) row[3]));
                }
            }
            controller.pause().stop().destroy();
        }
    }
}
