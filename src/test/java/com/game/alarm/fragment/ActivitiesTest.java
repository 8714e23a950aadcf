package com.game.alarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.StandInUser;
import com.game.alarm.app.App;
import com.game.alarm.beans.ActivityBean;
import com.game.alarm.server.BackendServer;
import com.game.alarm.utils.UtilsUrl;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The activities list (Fragment_Activity) from the home page's hot activities "more", against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    private Screen screen;

    @After
    public void close() {
        if (screen != null) {
            screen.close();
        }
    }

    private ListView openFromHome() throws Exception {
        screen.page().findViewById(R.id.hot_act_more_tv).performClick();
        screen.waitForTop(Fragment_Activity.class);
        Screen.waitForText(screen.page(), "星辰西游 充值返利");
        return ((PullToRefreshListView2) screen.page().findViewById(R.id.prlv_listview)).getRefreshableView();
    }

    /** Taps the row at index (0 = first activity; the list's row 0 is the pull header). */
    private ActivityBean.DataBean.Activity tap(ListView list, int index) throws InterruptedException {
        list.performItemClick(null, index + 1, 0);
        screen.idle();
        return (ActivityBean.DataBean.Activity) list.getAdapter().getItem(index + 1);
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void aRunningActivityOpensWithTheUsersToken() throws Exception {
        screen = Screen.open();
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
        ListView list = openFromHome();
        assertEquals("星辰西游 充值返利", tap(list, 0).getTitle());
        FragmentWeb web = screen.waitForTop(FragmentWeb.class);
        assertEquals("http://127.0.0.1:" + BackendServer.appPort() + "/h5/activity/1.html?token=" + App.getUserInfo().getToken()
                + "&uidcode=AF10001", web.getArguments().getString("url"));
    }

    @Test
    public void activitiesPageAndAnEndedOneDoesNotOpen() throws Exception {
        screen = Screen.open();
        final ListView list = openFromHome();
        final Fragment_Activity page = (Fragment_Activity) screen.top();
        assertEquals(10, rows(list));
        page.onPullUpToRefresh(null);
        assertTrue(Screen.waitFor(() -> rows(list) == 14));
        page.onPullDownToRefresh(null); // page 1 again replaces the list
        assertTrue(Screen.waitFor(() -> rows(list) == 10));

        ActivityBean.DataBean.Activity ended = tap(list, 3);
        assertEquals("春节登录有礼", ended.getTitle());
        assertSame(page, screen.top());

        // signed out, a running one opens without a token
        tap(list, 0);
        assertEquals("http://127.0.0.1:" + BackendServer.appPort() + "/h5/activity/1.html",
                screen.waitForTop(FragmentWeb.class).getArguments().getString("url"));
    }
}
