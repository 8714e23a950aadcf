package com.game.alarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.adapter.MyViewPagerAdapter;
import com.game.alarm.fragment.Fragment_Game;
import com.game.alarm.fragment.Fragment_Gift;
import com.game.alarm.fragment.Fragment_Index;
import com.game.alarm.fragment.Fragment_Mine;
import com.game.alarm.widget.MyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The main screen without a backend: its four tabs show, and tapping each opens its page. */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    /** Lets the pages' requests fail (no backend) and their error handling run. */
    private static void letAnswersArrive() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void eachOfTheFourTabsOpensItsPage() throws Exception {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity activity = controller.get();
        letAnswersArrive();
        ViewGroup tabBar = (ViewGroup) activity.findViewById(R.id.tb_main);
        MyViewPager pager = (MyViewPager) activity.findViewById(R.id.mvp);
        String[] titles = {"首页", "游戏", "礼包", "我的"};
        Class<?>[] pages = {Fragment_Index.class, Fragment_Game.class, Fragment_Gift.class, Fragment_Mine.class};
        assertEquals(4, tabBar.getChildCount());

        for (int i : new int[]{1, 2, 3, 0}) {
            ViewGroup tab = (ViewGroup) tabBar.getChildAt(i);
            TextView title = (TextView) tab.getChildAt(1);
            assertEquals(titles[i], title.getText().toString());

            tab.performClick();
            letAnswersArrive();

            assertTrue(titles[i], tab.isSelected());
            assertEquals(titles[i], i, pager.getCurrentItem());
            Fragment page = ((MyViewPagerAdapter) pager.getAdapter()).getItem(i);
            assertEquals(pages[i], page.getClass());
            assertTrue(titles[i], page.isResumed() && page.getUserVisibleHint());
            assertNotNull(titles[i], page.getView());
        }
        controller.pause().stop().destroy(); // its pages leave the app-wide EventBus for the next tests
    }
}
