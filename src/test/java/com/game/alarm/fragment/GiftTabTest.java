package com.game.alarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.StandInUser;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.app.App;
import com.game.alarm.beans.UserBean;
import com.game.alarm.dialog.GiftShareDialog;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.server.BackendServer;
import com.game.alarm.utils.GeeTestHelper;
import com.game.alarm.utils.UtilsUrl;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

/** The gift tab (礼包) of the main screen: hint, slides, installed games, the paged games with their gifts, follow, claim. */
@RunWith(RobolectricTestRunner.class)
public class GiftTabTest {

    private Screen screen;
    private View tab;

    @After
    public void close() {
        screen.close();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Taps 礼包 in the tab bar and waits for the first game row. */
    private void openTab() throws Exception {
        ((ViewGroup) screen.activity.findViewById(R.id.tb_main)).getChildAt(2).performClick();
        screen.idle();
        tab = screen.top().getChildFragmentManager().getFragments().get(2).getView();
        Screen.waitFor(() -> GamesTabTest.rows(pull()) > 0);
        screen.idle();
    }

    private PullToRefreshListView2 pull() {
        return (PullToRefreshListView2) tab.findViewById(R.id.prlv_listview);
    }

    /** The list, scrolled to its top. */
    private ListView toTop() {
        ListView list = pull().getRefreshableView();
        for (int i = 0; i < 100 && list.canScrollVertically(-1); i++) {
            list.scrollListBy(-200);
        }
        return list;
    }

    /** The list row of this game, scrolled to. */
    private View row(String game) {
        ListView list = toTop();
        for (int k = 0; k < 100; k++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (row.findViewById(R.id.follow) != null
                        && game.contentEquals(((TextView) row.findViewById(R.id.game_name)).getText())) {
                    return row;
                }
            }
            list.scrollListBy(100);
        }
        throw new AssertionError("no row " + game);
    }

    /** At the list's top, drags it down as a user pulls to refresh. */
    private void pullDown() throws Exception {
        toTop();
        long t = SystemClock.uptimeMillis();
        int[] ys = {100, 250, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            pull().dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 100, ys[i], 0));
        }
        assertTrue(pull().isRefreshing());
        Screen.waitFor(() -> !pull().isRefreshing());
    }

    private String text(String game, int id) {
        return ((TextView) row(game).findViewById(id)).getText().toString();
    }

    /** The page on top and its arguments, then back to the tab. */
    static String opened(Screen screen) throws Exception {
        screen.idle();
        String page = screen.top().getClass().getSimpleName() + " " + screen.top().getArguments();
        screen.back();
        return page;
    }

    private String signInAsked() {
        return shadowOf(screen.activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabShowsHintSlidesInstalledGamesAndPagedGamesAndOpensTheirPages() throws Exception {
        install("com.example.xcxy");
        screen = Screen.open();
        openTab();
        TextView hint = (TextView) tab.findViewById(R.id.gift_search_view);
        assertEquals("星辰西游", hint.getText().toString()); // the home page's hot words turn every 5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("三国谋略", hint.getText().toString());
        hint.performClick();
        assertEquals("Fragment_Search Bundle[{pageIndex=1}]", opened(screen)); // the search, on its gift tab

        screen.tapText(tab, "公测礼包"); // the newest gift's slide
        assertEquals("Fragment_Gift_Detail Bundle[{id=5}]", opened(screen));
        screen.tapText(tab, "新增1个"); // the installed game with gifts
        assertEquals("Fragment_Game_Gift Bundle[{id=1}]", opened(screen));

        row("星辰西游").findViewById(R.id.game_container).performClick();
        screen.idle();
        assertEquals("Fragment_Game_Gift Bundle[{id=1, name=星辰西游}]", opened(screen));
        assertNull(Screen.findText(row("星辰西游"), "VIP礼包"));
        screen.tapText(row("星辰西游"), "展开更多(1)");
        screen.tapText(row("星辰西游"), "VIP礼包");
        assertEquals("Fragment_Gift_Detail Bundle[{id=2}]", opened(screen));
        screen.tapText(row("星辰西游"), "收起");
        assertNull(Screen.findText(row("星辰西游"), "VIP礼包"));

        // ten games a page: a pull up adds the last one, a pull down loads page 1 again
        assertEquals(10, GamesTabTest.rows(pull()));
        GamesTabTest.pullUp(screen, pull());
        assertEquals(11, GamesTabTest.rows(pull()));
        assertTrue(Screen.texts(GamesTabTest.toEnd(pull())).contains("没有更多了"));
        pullDown();
        assertEquals(10, GamesTabTest.rows(pull()));

        screen.tapText(tab, "我的礼包");
        assertEquals(SignActivity.class.getName(), signInAsked());
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
        screen.tapText(tab, "我的礼包");
        assertEquals("Fragment_User_Gift null", opened(screen));
        screen.tapText(tab, "更多");
        assertEquals("Fragment_User_Gift Bundle[{page_index_key=1}]", opened(screen)); // its installed games' tab
    }

    @Test
    public void pageOneIsCachedAndShownWhenTheBackendIsGone() throws Exception {
        screen = Screen.open();
        openTab();
        screen.close();

        screen = Screen.open();
        BackendServer.stop();
        openTab();
        Screen.waitForText(tab, "公测礼包"); // the slides
        assertEquals(10, GamesTabTest.rows(pull()));
        assertEquals("开服礼包", text("龙城霸业", R.id.gift_name));
    }

    /** Sends a request as the app does, as this user, and answers the stand-in's info. */
    private String send(Map<String, TreeMap<String, String>> request, UserBean.UserInfo user) throws Exception {
        final String[] answer = new String[1];
        for (String url : request.keySet()) {
            request.get(url).put("uid", user.getUid());
            request.get(url).put("token", user.getToken());
            HttpManager.postString(url, request.get(url), new SimpleRequestCallback<String>() {
                @Override
                public void onResponse(String response) {
                    answer[0] = com.alibaba.fastjson.JSON.parseObject(response).getString("info");
                }
            });
        }
        Screen.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void followIsTheSignedInUsers() throws Exception {
        screen = Screen.open();
        openTab();
        row("星辰西游").findViewById(R.id.follow).performClick();
        assertEquals(SignActivity.class.getName(), signInAsked());

        UserBean.UserInfo test = StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123"));
        App.setUserInfo(test);
        screen.idle();
        row("星辰西游").findViewById(R.id.follow).performClick();
        Screen.waitFor(() -> "已关注".equals(text("星辰西游", R.id.follow)));
        assertFalse(row("星辰西游").findViewById(R.id.follow).isEnabled());
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the follow-success dialog

        App.setUserInfo(null);
        screen.idle();
        assertEquals("关注", text("星辰西游", R.id.follow));
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildRegisterByNameRequest("other01", "pass123")));
        screen.idle();
        assertEquals("关注", text("星辰西游", R.id.follow)); // another user follows nothing
        App.setUserInfo(test);
        screen.idle();
        assertEquals("已关注", text("星辰西游", R.id.follow));

        assertEquals("已取消关注", send(UtilsUrl.cancelFollowGame("1"), test)); // unfollowed on my gifts' page
        pullDown();
        assertEquals("关注", text("星辰西游", R.id.follow));
    }

    /** The code and title that the share dialog, started by the claim, shows. */
    private String shareDialog() {
        Intent started = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(GiftShareDialog.class.getName(), started.getComponent().getClassName());
        GiftShareDialog dialog = Robolectric.buildActivity(GiftShareDialog.class, started).setup().get();
        String shown = ((TextView) dialog.findViewById(R.id.title)).getText() + " "
                + ((TextView) dialog.findViewById(R.id.tv_gift_code)).getText();
        dialog.finish();
        return shown;
    }

    @Test
    public void claimNeedsSignInAndTheGameThenTakesACodeOrATaoAndTheRowShowsIt() throws Exception {
        screen = Screen.open();
        openTab();
        screen.tapText(row("星辰西游"), "领取");
        assertEquals(SignActivity.class.getName(), signInAsked());
        assertEquals("请先登录后再领取", ShadowToast.getTextOfLatestToast());

        UserBean.UserInfo test = StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123"));
        App.setUserInfo(test);
        screen.idle();
        screen.tapText(row("星辰西游"), "领取");
        assertEquals("请先下载安装游戏后再领取", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen.activity).getNextStartedActivity());

        install("com.example.xcxy");
        screen.tapText(row("星辰西游"), "领取");
        assertEquals("领取成功 XCXY-NEW-0001", shareDialog());
        assertEquals("查看", text("星辰西游", R.id.gift_get));
        assertEquals("剩余：80.0%", text("星辰西游", R.id.gift_surplus));
        screen.tapText(row("星辰西游"), "查看");
        assertEquals("Fragment_Gift_Detail Bundle[{id=1}]", opened(screen));

        install("com.example.sgml"); // its gift's stock is gone: 淘号 takes a code given before
        screen.tapText(row("三国谋略"), "淘号");
        assertTrue(shareDialog().matches("淘号成功 SGML-NEW-000[12]"));
        assertEquals("查看", text("三国谋略", R.id.gift_get));

        // the list was loaded before these claims made elsewhere: the stand-in refuses and says why
        install("com.example.kxxx");
        install("com.example.hlwy");
        GeeTestHelper.GeeSecondReturnBean gee = new GeeTestHelper.GeeSecondReturnBean("c", "v", "s");
        UserBean.UserInfo other = StandInUser.fetch(UtilsUrl.buildRegisterByNameRequest("other01", "pass123"));
        assertEquals("领取成功", send(UtilsUrl.buildGetCodeRequest("7", gee), other)); // its only code
        assertEquals("领取成功", send(UtilsUrl.buildGetCodeRequest("5", gee), test));
        screen.tapText(row("开心消消乐园"), "领取");
        assertTrue(Screen.waitFor(() -> "礼包已领完，可以试试淘号".equals(ShadowToast.getTextOfLatestToast())));
        screen.tapText(row("幻灵物语"), "领取");
        assertTrue(Screen.waitFor(() -> "您已领取过该礼包".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(screen.activity).getNextStartedActivity());
    }
}
