package com.game.alarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.StandInUser;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.app.App;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.MyViewPager;
import com.game.alarm.zxing.CaptureActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The games tab (游戏) of the main screen: categories, new and upcoming games, its title bar, paging and booking. */
@RunWith(RobolectricTestRunner.class)
public class GamesTabTest {

    private Screen screen;

    @After
    public void close() {
        if (screen != null) {
            screen.close();
        }
    }

    /** The games tab, as a tap on 游戏 in the tab bar shows it. */
    static Fragment_Game gamesTab(Screen screen) throws InterruptedException {
        ((ViewGroup) screen.activity.findViewById(R.id.tb_main)).getChildAt(1).performClick();
        screen.idle();
        for (Fragment page : screen.top().getChildFragmentManager().getFragments()) {
            if (page instanceof Fragment_Game) {
                return (Fragment_Game) page;
            }
        }
        throw new AssertionError("no games tab");
    }

    /** The view of the games tab's inner tab: 0 分类, 1 新游, 2 期待. */
    static View tab(Fragment_Game games, int index) {
        return games.getChildFragmentManager().getFragments().get(index).getView();
    }

    /** Scrolls the lists under root until a row shows this text, and taps that row. */
    static void tapRow(Screen screen, View root, String text) throws InterruptedException {
        Screen.waitFor(() -> !lists(root).isEmpty() && lists(root).get(0).getCount() > 2);
        for (int i = 0; i < 60 && Screen.findText(root, text) == null; i++) {
            for (AbsListView list : lists(root)) {
                list.scrollListBy(100);
            }
        }
        View row = Screen.waitForText(root, text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        View clickable = Screen.findText(row, text);
        while (clickable != row && !clickable.hasOnClickListeners()) {
            clickable = (View) clickable.getParent();
        }
        if (clickable.hasOnClickListeners()) {
            clickable.performClick();
        } else {
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        screen.idle();
    }

    /** The shown row (of a list under root) that shows this text. */
    static View row(View root, String text) {
        View row = Screen.findText(root, text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    static List<AbsListView> lists(View root) {
        List<AbsListView> lists = new ArrayList<>();
        if (root instanceof AbsListView && root.isShown()) {
            lists.add((AbsListView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                lists.addAll(lists(((ViewGroup) root).getChildAt(i)));
            }
        }
        return lists;
    }

    /** Scrolls the list to its end, where its footer shows. */
    static ListView toEnd(PullToRefreshListView2 pull) {
        ListView list = pull.getRefreshableView();
        for (int i = 0; i < 100 && list.canScrollVertically(1); i++) {
            list.scrollListBy(200);
        }
        return list;
    }

    /** At the list's end, drags it up as a user pulls for more. */
    static void pullUp(Screen screen, PullToRefreshListView2 pull) throws InterruptedException {
        toEnd(pull);
        long t = SystemClock.uptimeMillis();
        int[] ys = {400, 250, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 100, ys[i], 0));
        }
        screen.idle();
    }

    /** The game rows of the list (its pull header and footer left out). */
    static int rows(PullToRefreshListView2 pull) {
        ListView list = pull.getRefreshableView();
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static PullToRefreshListView2 listOf(View page) {
        return (PullToRefreshListView2) page.findViewById(R.id.prlv_listview);
    }

    @Test
    public void gamesTabShowsCategoriesNewAndUpcomingGamesAndItsTitleBarOpensItsPages() throws Exception {
        screen = Screen.open();
        Fragment_Game games = gamesTab(screen);
        View grid = tab(games, 0);
        Screen.waitForText(grid, "12款游戏");

        tapRow(screen, grid, "角色扮演"); // type 1: the category's games
        Screen.waitForText(screen.waitForTop(Fragment_Category_Game.class).getView(), "星辰西游");
        assertEquals("角色扮演", Screen.texts(screen.page()).get(0));
        screen.back();
        tapRow(screen, grid, "示例专区"); // another type: the zone's list
        View zone = screen.waitForTop(Fragment_Collect_Detail_New.class).getView();
        Screen.waitForText(zone, "龙城霸业");
        assertEquals("示例专区", Screen.texts(zone).get(0));
        screen.back();

        screen.tapText(games.getView(), "新游");
        Screen.waitForText(tab(games, 1), "忍者之刃"); // the newest game that is out
        screen.tapText(games.getView(), "期待");
        Screen.waitForText(tab(games, 2), "极速酷跑"); // the soonest upcoming one

        // title bar: the home page's hot words turn in the search box every 5 s
        TextView search = (TextView) games.getView().findViewById(R.id.et_search);
        assertEquals("星辰西游", search.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("三国谋略", search.getText().toString());
        search.performClick();
        assertEquals("三国谋略", ((TextView) screen.waitForTop(Fragment_Search.class).getView()
                .findViewById(R.id.et_search)).getHint().toString());
        screen.back();
        games.getView().findViewById(R.id.iv_download).performClick();
        screen.waitForTop(Fragment_Task_Manager.class);
        screen.back();
        ShadowActivity main = shadowOf(screen.activity);
        games.getView().findViewById(R.id.iv_code).performClick();
        screen.idle();
        assertEquals(CaptureActivity.class.getName(), main.getNextStartedActivity().getComponent().getClassName());
        games.getView().findViewById(R.id.iv_user).performClick(); // signed out: sign in first
        assertEquals(SignActivity.class.getName(), main.getNextStartedActivityForResult().intent.getComponent().getClassName());
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
        games.getView().findViewById(R.id.iv_user).performClick();
        assertEquals(3, ((MyViewPager) screen.activity.findViewById(R.id.mvp)).getCurrentItem()); // 我的
    }

    /** 10 rows and "loading" at the end; a pull up loads the last page, then the list ends. */
    private void pagesTo(View page, int all) throws InterruptedException {
        PullToRefreshListView2 list = listOf(page);
        assertEquals(10, rows(list));
        assertTrue(Screen.texts(toEnd(list)).contains("正在加载…"));
        pullUp(screen, list);
        assertEquals(all, rows(list));
        assertTrue(Screen.texts(toEnd(list)).contains("没有更多了"));
        pullUp(screen, list);
        assertEquals(all, rows(list));
    }

    @Test
    public void listsLoadTheNextPageOnPullUpUntilTheLastOne() throws Exception {
        screen = Screen.open();
        Fragment_Game games = gamesTab(screen);
        tapRow(screen, tab(games, 0), "角色扮演");
        View category = screen.waitForTop(Fragment_Category_Game.class).getView();
        Screen.waitForText(category, "星辰西游");
        pagesTo(category, 12);
        screen.back();
        screen.tapText(games.getView(), "新游");
        Screen.waitForText(tab(games, 1), "忍者之刃");
        pagesTo(tab(games, 1), 17); // the games that are out
        screen.tapText(games.getView(), "期待");
        Screen.waitForText(tab(games, 2), "极速酷跑");
        pagesTo(tab(games, 2), 11); // the upcoming ones
    }

    private static String button(View list, String game, int id) {
        return ((TextView) row(list, game).findViewById(id)).getText().toString();
    }

    @Test
    public void bookingNeedsSignInTogglesAndReachesTheOtherLists() throws Exception {
        screen = Screen.open();
        Fragment_Game games = gamesTab(screen);
        screen.tapText(games.getView(), "期待");
        View upcoming = tab(games, 2);
        Screen.waitForText(upcoming, "极速酷跑");

        row(upcoming, "极速酷跑").findViewById(R.id.expect_item_tv).performClick(); // signed out: sign in first
        assertEquals(SignActivity.class.getName(),
                shadowOf(screen.activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals("关注", button(upcoming, "极速酷跑", R.id.expect_item_tv));
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
        String[] toasts = {"预约成功，游戏上线时会通知您", "已取消预约"};
        String[] shown = {"已关注", "关注"};
        for (int i = 0; i < 2; i++) {
            row(upcoming, "极速酷跑").findViewById(R.id.expect_item_tv).performClick();
            final String toast = toasts[i];
            Screen.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
            assertEquals(shown[i], button(upcoming, "极速酷跑", R.id.expect_item_tv));
        }

        // booked on the detail page of a game of a category list: that list and the upcoming tab show it
        screen.tapText(games.getView(), "分类");
        tapRow(screen, tab(games, 0), "角色扮演");
        View category = screen.waitForTop(Fragment_Category_Game.class).getView();
        tapRow(screen, category, "仙侠奇缘");
        TextView detailButton = (TextView) screen.waitForTop(Fragment_Game_Detail.class).getView()
                .findViewById(R.id.game_detail_down_tv);
        Screen.waitFor(() -> "关注".equals(detailButton.getText().toString()));
        detailButton.performClick();
        Screen.waitFor(() -> "已关注".equals(detailButton.getText().toString()));
        screen.back();
        assertEquals("已关注", button(category, "仙侠奇缘", R.id.gamenew_item_tv));
        screen.back();
        assertEquals("已关注", button(upcoming, "仙侠奇缘", R.id.expect_item_tv));
        // signed out and in again, the tab takes the bookings from the user
        App.setUserInfo(null);
        screen.idle();
        assertEquals("关注", button(upcoming, "仙侠奇缘", R.id.expect_item_tv));
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
        screen.idle();
        assertEquals("已关注", button(upcoming, "仙侠奇缘", R.id.expect_item_tv));

        // the row opens the game's booking page, whose button books or cancels: here it cancels
        tapRow(screen, upcoming, "仙侠奇缘");
        WebView page = (WebView) ((BridgeWebView) screen.waitForTop(FragmentWeb.class).getView()
                .findViewById(R.id.wap_web)).getView();
        Object bridge = shadowOf(page).getJavascriptInterface("WebViewJavascriptBridgeNative");
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        shadowOf(screen.activity.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        String launch = String.valueOf(System.currentTimeMillis() / 1000 + 86400);
        call.invoke(bridge, "game_order_2", "{'gameId':'10','downTime':'" + launch + "','gameName':'仙侠奇缘'}", "");
        Screen.waitFor(() -> "已取消预约".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue("a cancelled booking adds no reminder", shadowOf(screen.activity.getContentResolver()).getInsertStatements()
                .stream().noneMatch(insert -> "com.android.calendar".equals(insert.getUri().getAuthority())));
        assertFalse(App.getUserInfo().getExpectIds().contains("10"));
        screen.back();
        assertEquals("关注", button(upcoming, "仙侠奇缘", R.id.expect_item_tv));
    }
}
