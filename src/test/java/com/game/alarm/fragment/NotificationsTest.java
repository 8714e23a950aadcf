package com.game.alarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.StandInUser;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.app.App;
import com.game.alarm.server.BackendServer;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.RedPointView;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Supplier;

/** Notifications (消息中心) from Mine: the activity and system tabs with their unread counts, a notice's page, clear. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private Screen screen;
    private Fragment mine;

    @After
    public void close() {
        if (screen != null) {
            screen.close();
        }
    }

    /** Signed in as test (14 unread notices: 11 activity, 3 system), on the Mine tab. */
    private void onMine() throws Exception {
        screen = Screen.open();
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
        ((ViewGroup) screen.activity.findViewById(R.id.tb_main)).getChildAt(3).performClick();
        screen.idle();
        mine = screen.top().getChildFragmentManager().getFragments().get(3);
    }

    private static boolean showsRedPoint(View view) {
        if (view instanceof RedPointView) {
            return view.isShown();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsRedPoint(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The tips of the main screen: Mine's message line, the dot on the Mine tab, the dot on the home title's user icon. */
    private void assertTips(String mineTip) {
        assertEquals(mineTip, mineTip != null ? Screen.findText(mine.getView(), mineTip).getText() : null);
        assertEquals(mineTip != null, mine.getView().findViewById(R.id.tv_msg_tip).isShown());
        assertEquals(mineTip != null, showsRedPoint(((ViewGroup) screen.activity.findViewById(R.id.tb_main)).getChildAt(3)));
        Fragment index = screen.top().getChildFragmentManager().getFragments().get(0);
        assertEquals(mineTip != null, showsRedPoint((View) index.getView().findViewById(R.id.iv_user).getParent()));
    }

    /** The page that the top page's web view loaded. */
    private String loadedUrl() {
        return shadowOf((WebView) ((BridgeWebView) screen.page().findViewById(R.id.wap_web)).getView()).getLastLoadedUrl();
    }

    private static String standInNotes() throws InterruptedException {
        return StandInUser.fetch(UtilsUrl.buildLoginStatusRequest()).getNotes();
    }

    @Test
    public void noticesOfBothTabsAndANoticeOpensItsPage() throws Exception {
        onMine();
        screen.tapText(mine.getView(), "消息中心");
        Fragment_NotificationMessage page = screen.waitForTop(Fragment_NotificationMessage.class);
        Screen.waitForText(page.getView(), "活动消息(11)");
        Screen.waitForText(page.getView(), "系统消息(3)");
        GamesTabTest.tapRow(screen, page.getView(), "星辰西游 新服开启"); // newest first, a notice with its own page
        screen.waitForTop(Fragment_NotifiMesDetails_web.class);
        assertEquals("http://127.0.0.1:" + BackendServer.appPort() + "/h5/activity.html?id=1", loadedUrl());
        screen.back();
        Screen.waitForText(page.getView(), "活动消息(10)");

        PullToRefreshListView2 acts = (PullToRefreshListView2) page.getChildFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.prlv_listview);
        assertEquals(10, GamesTabTest.rows(acts));
        GamesTabTest.pullUp(screen, acts);
        Screen.waitFor(() -> GamesTabTest.rows(acts) == 11);
        assertEquals(11, GamesTabTest.rows(acts));
        GamesTabTest.tapRow(screen, page.getView(), "幻灵物语 活动第10期"); // on the second page
        Fragment_NotifiMesDetails_web detail = screen.waitForTop(Fragment_NotifiMesDetails_web.class);
        assertNotNull(Screen.findText(detail.getView(), "消息中心"));
        assertEquals(UtilsUrl.getNoticePageUrl("12"), loadedUrl());
        screen.back();
        Screen.waitForText(page.getView(), "活动消息(9)");

        screen.tapText(page.getView(), "系统消息(3)");
        Screen.waitForText(page.getView(), "账号安全提醒");
    }

    @Test
    public void clearOnAScreenRebuiltAsByARotationEmptiesTheTabShown() throws Exception {
        onMine();
        screen.tapText(mine.getView(), "消息中心");
        screen.waitForTop(Fragment_NotificationMessage.class);
        final MainTabActivity rebuilt = screen.controller.recreate().get();
        final Supplier<View> page = () -> rebuilt.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        Screen.waitForText(page.get(), "三国谋略 活动第1期");
        screen.tapText(page.get(), "清空");
        Screen.waitForText(page.get(), "活动消息");
        assertFalse(Screen.texts(page.get()).contains("三国谋略 活动第1期"));
        assertEquals("3", standInNotes());
    }

    @Test
    public void countsGoDownAsReadClearIsPerTabAndTheTipsFollow() throws Exception {
        onMine();
        assertEquals("14条新消息", Screen.findText(mine.getView(), "14条新消息").getText());
        screen.tapText(mine.getView(), "14条新消息"); // the tip opens the notifications too
        Fragment_NotificationMessage page = screen.waitForTop(Fragment_NotificationMessage.class);
        Screen.waitForText(page.getView(), "活动消息(11)");

        GamesTabTest.tapRow(screen, page.getView(), "幻灵物语 活动第2期");
        screen.back();
        GamesTabTest.tapRow(screen, page.getView(), "幻灵物语 活动第2期"); // read already: no count down
        screen.back();
        Screen.waitForText(page.getView(), "活动消息(10)");
        screen.tapText(page.getView(), "系统消息(3)");
        GamesTabTest.tapRow(screen, page.getView(), "账号安全提醒");
        screen.back();
        Screen.waitForText(page.getView(), "系统消息(2)");
        assertEquals("12", standInNotes());
        screen.back();
        assertTips("12条新消息");

        screen.tapText(mine.getView(), "消息中心");
        page = screen.waitForTop(Fragment_NotificationMessage.class);
        screen.tapText(page.getView(), "系统消息(2)");
        screen.tapText(page.getView(), "清空"); // the system tab only
        Screen.waitForText(page.getView(), "系统消息");
        Screen.waitForText(page.getView(), "活动消息(10)");
        assertNull(Screen.findText(page.getView(), "账号安全提醒"));
        assertEquals("10", standInNotes());
        screen.back();
        assertTips("10条新消息");

        screen.tapText(mine.getView(), "消息中心");
        page = screen.waitForTop(Fragment_NotificationMessage.class);
        Screen.waitForText(page.getView(), "三国谋略 活动第1期");
        screen.tapText(page.getView(), "清空");
        Screen.waitForText(page.getView(), "活动消息");
        assertFalse(Screen.texts(page.getView()).contains("三国谋略 活动第1期"));
        assertEquals("0", standInNotes());
        screen.back();
        assertTips(null);

        // another user's notices are untouched
        assertEquals("14", StandInUser.fetch(UtilsUrl.buildRegisterByNameRequest("reader2", "pass1234")).getNotes());
    }
}
