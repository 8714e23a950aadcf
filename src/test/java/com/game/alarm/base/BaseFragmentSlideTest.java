package com.game.alarm.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.game.alarm.R;
import com.game.alarm.StandInUser;
import com.game.alarm.activity.ChargeActivity;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.activity.ShareActivity;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.app.App;
import com.game.alarm.beans.IndexBean;
import com.game.alarm.fragment.FragmentWeb;
import com.game.alarm.fragment.Fragment_Activity;
import com.game.alarm.fragment.Fragment_FirstPay;
import com.game.alarm.fragment.Fragment_Game_Detail;
import com.game.alarm.fragment.Fragment_Game_Gift;
import com.game.alarm.fragment.Fragment_Gift_Detail;
import com.game.alarm.fragment.Fragment_Home;
import com.game.alarm.fragment.Fragment_Hot_Gift;
import com.game.alarm.fragment.Fragment_Index;
import com.game.alarm.fragment.Fragment_My_Game;
import com.game.alarm.fragment.Fragment_Sort_New;
import com.game.alarm.fragment.Fragment_Task_Center;
import com.game.alarm.server.BackendServer;
import com.game.alarm.utils.UtilsUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class BaseFragmentSlideTest {

    private MainTabActivity main;
    private Fragment_Index index;
    private String host;

    @Before
    public void openMain() throws Exception {
        BackendServer.start();
        host = "http://127.0.0.1:" + BackendServer.appPort() + "/";
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idle();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(Fragment_Home.class.getName());
        for (Fragment child : home.getChildFragmentManager().getFragments()) {
            if (child instanceof Fragment_Index) {
                index = (Fragment_Index) child;
            }
        }
        assertNotNull(index);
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

    /** What a slide of this type opens: the page on top of R.id.container, the activity started, or the tab shown. */
    private Object opened(boolean byParams, String type, String url, String data, String title) throws Exception {
        FragmentManager fm = main.getSupportFragmentManager();
        while (fm.popBackStackImmediate()) {
            // back to the main tabs
        }
        ViewPager tabs = (ViewPager) main.findViewById(R.id.mvp);
        tabs.setCurrentItem(0, false);
        if (byParams) {
            index.handleSlideParams(main, type, url, data, title);
        } else {
            IndexBean.IndexInfo.SlidesBean slide = new IndexBean.IndexInfo.SlidesBean();
            slide.setType(type);
            slide.setUrl(url);
            slide.setData(data);
            slide.setTitle(title);
            index.handleSlide(main, slide);
        }
        idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        if (started != null) {
            assertNull(shadowOf(main).getNextStartedActivity());
            return started.getComponent().getClassName();
        }
        Fragment top = fm.findFragmentById(R.id.container);
        if (top instanceof Fragment_Home) {
            return "tab " + tabs.getCurrentItem();
        }
        Object shown = top.getArguments() == null ? null
                : top.getArguments().containsKey("game_id") ? top.getArguments().get("game_id")
                : top.getArguments().containsKey("url") ? top.getArguments().get("url")
                : top.getArguments().get("id");
        return top.getClass().getSimpleName() + (shown == null ? "" : " " + shown);
    }

    @Test
    public void eachSlideTypeOpensItsPage() throws Exception {
        String web = host + "h5/activity.html?id=1";
        assertEquals(SignActivity.class.getName(), opened(false, "24", "", "", ""));

        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
        UtilsUrl.setSignUrl(host + "h5/sign.html");
        String sign = host + "h5/sign.html?token=" + App.getUserInfo().getToken() + "&uidcode=" + App.getUserInfo().getUidcode();
        Object[][] table = {
                // type, url, data, what opens
                {"1", web, "", FragmentWeb.class.getSimpleName() + " " + web},
                {"2", "", "3", Fragment_Game_Detail.class.getSimpleName() + " 3"},
                {"3", "", "", Fragment_Hot_Gift.class.getSimpleName()},
                {"3", "", "1", Fragment_Game_Gift.class.getSimpleName() + " 1"},
                {"4", "", "2", Fragment_Gift_Detail.class.getSimpleName() + " 2"},
                {"5", "", "", "tab 1"},
                {"6", web, "1", FragmentWeb.class.getSimpleName() + " " + web},
                {"7", web, "", FragmentWeb.class.getSimpleName() + " " + web},
                {"8", "", "", Fragment_Task_Center.class.getSimpleName()},
                {"9", "", "", ShareActivity.class.getName()},
                {"10", "", "", Fragment_FirstPay.class.getSimpleName()},
                {"11", web, "", FragmentWeb.class.getSimpleName() + " " + web},
                {"18", "", "", "tab 1"},
                {"19", "", "", Fragment_Sort_New.class.getSimpleName()},
                {"20", "", "", "tab 1"},
                {"21", "", "", Fragment_Activity.class.getSimpleName()},
                {"22", "", "", Fragment_My_Game.class.getSimpleName()},
                {"24", "", "", ChargeActivity.class.getName()},
                {"25", "", "", "tab 2"},
                {"26", "", "", FragmentWeb.class.getSimpleName() + " " + sign},
                {"99", "", "", "tab 0"},
        };
        for (Object[] row : table) {
            String type = (String) row[0];
            assertEquals("slide type " + type, row[3], opened(false, type, (String) row[1], (String) row[2], "标题"));
            if (Integer.parseInt(type) <= 11) {
                // banners of the pay pages and the activity pop-up pass the same fields one by one
                assertEquals("slide params type " + type, row[3], opened(true, type, (String) row[1], (String) row[2], "标题"));
            }
        }
    }
}
