package com.game.alarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.StandInUser;
import com.game.alarm.app.App;
import com.game.alarm.download.DownloadService;
import com.game.alarm.utils.UtilsUrl;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** My games (installed / not installed, last played, downloads) and my bookings (cancel), from Mine. */
@RunWith(RobolectricTestRunner.class)
public class MyGamesTest {

    private Screen screen;

    @After
    public void close() {
        if (screen != null) {
            screen.close();
        }
    }

    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The main screen with the user signed in, then Mine (我的). */
    static View signedInMine(Screen screen) throws Exception {
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
        return mine(screen);
    }

    static View mine(Screen screen) throws InterruptedException {
        ((ViewGroup) screen.activity.findViewById(R.id.tb_main)).getChildAt(3).performClick();
        screen.idle();
        return screen.top().getChildFragmentManager().getFragments().get(3).getView();
    }

    /** The texts of the list row that shows text, scrolled into view. */
    static List<String> row(View page, String text) throws InterruptedException {
        ListView list = ((PullToRefreshListView2) page.findViewById(R.id.prlv_listview)).getRefreshableView();
        Screen.waitFor(() -> list.getCount() > 2);
        list.scrollListBy(-5000);
        for (int i = 0; i < 40 && Screen.findText(list, text) == null; i++) {
            list.scrollListBy(100);
        }
        return Screen.texts(GamesTabTest.row(list, text));
    }

    private static String booking(View upcoming, String game) {
        return ((TextView) GamesTabTest.row(upcoming, game).findViewById(R.id.expect_item_tv)).getText().toString();
    }

    private View myGames(View mine) throws InterruptedException {
        Screen.waitForText(mine, "星辰西游"); // Mine's own list of my games has come
        screen.tapText(mine, "我的游戏");
        return screen.waitForTop(Fragment_My_Game.class).getView();
    }

    @Test
    public void myGamesSplitsInstalledFromNotInstalledWithLastPlayedTagsDownloadAndDetail() throws Exception {
        install("com.example.xcxy");
        install("com.example.lcby");
        screen = Screen.open();
        View page = myGames(signedInMine(screen));
        // played yesterday and installed; installed, never played; played two days ago, not installed
        assertEquals(Arrays.asList("已安装", "星辰西游", "打开", "礼包", "活动", "开服"), row(page, "星辰西游").subList(0, 6));
        assertTrue(row(page, "星辰西游").get(6).endsWith("玩过"));
        assertEquals(Arrays.asList("龙城霸业", "打开", "礼包", "开服", "未登录过"), row(page, "龙城霸业"));
        assertEquals(Arrays.asList("未安装", "三国谋略", "下载"), row(page, "三国谋略").subList(0, 3));

        screen.tapText(page, "下载");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // mobile data
        for (int i = 0; i < 20 && !row(page, "三国谋略").contains("安装"); i++) {
            screen.idle();
        }
        assertEquals("安装", row(page, "三国谋略").get(2)); // downloaded
        GamesTabTest.tapRow(screen, page, "三国谋略");
        assertEquals("3", screen.waitForTop(Fragment_Game_Detail.class).getArguments().getString("game_id"));
    }

    @Test
    public void theHeadersFollowTheInstallsAndStayOnTheirRowsUnderLocalDownloads() throws Exception {
        install("com.example.xcxy");
        screen = Screen.open();
        View mine = signedInMine(screen);
        View page = myGames(mine);
        assertEquals("未安装", row(page, "三国谋略").get(0));
        install("com.example.sgml"); // installed since: a pull down moves it up, and no row is "not installed"
        ((Fragment_My_Game) screen.top()).onPullDownToRefresh(null);
        for (int i = 0; i < 20 && row(page, "三国谋略").contains("下载"); i++) {
            screen.idle();
        }
        assertEquals(Arrays.asList("三国谋略", "打开"), row(page, "三国谋略").subList(0, 2));
        assertFalse(Screen.texts(page).contains("未安装"));
        screen.back();

        // a finished download of a game not among them comes first, the headers stay on their rows
        DownloadService.getDownloadManager().addNewDownload("5", "com.example.hlwy",
                screen.activity.getString(R.string.api_host) + "apk/com.example.hlwy.apk", "幻灵物语", "", false);
        Screen.waitFor(() -> DownloadService.getDownloadManager().getDownloadInfoList().get(0).isCompleted());
        screen.tapText(mine, "我的游戏");
        View again = screen.waitForTop(Fragment_My_Game.class).getView();
        assertEquals("幻灵物语", row(again, "幻灵物语").get(0));
        assertEquals("已安装", row(again, "星辰西游").get(0));
    }

    @Test
    public void cancellingABookingTellsTheStandInRemovesItsCalendarEventAndReachesTheUpcomingTab() throws Exception {
        screen = Screen.open();
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
        StandInUser.ask(UtilsUrl.buildFollowGameRequest("10"));
        StandInUser.ask(UtilsUrl.buildFollowGameRequest("12"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        Fragment_Game games = GamesTabTest.gamesTab(screen);
        screen.tapText(games.getView(), "期待");
        View upcoming = GamesTabTest.tab(games, 2);
        Screen.waitForText(upcoming, "仙侠奇缘");
        assertEquals("已关注", booking(upcoming, "仙侠奇缘"));

        screen.tapText(mine(screen), "我的预约");
        View page = screen.waitForTop(Fragment_My_Follow.class).getView();
        assertEquals(Arrays.asList("仙侠奇缘", "御剑飞行，仙侠新作即将上线", "取消预约"), row(page, "仙侠奇缘").subList(0, 3));
        Screen.findText(GamesTabTest.row(page, "仙侠奇缘"), "取消预约").performClick();
        Screen.waitFor(() -> "已取消预约".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已取消预约", ShadowToast.getTextOfLatestToast());
        assertNull(Screen.findText(page, "仙侠奇缘"));
        assertFalse(StandInUser.ask(UtilsUrl.buildFollowListRequest(1, 10)).toString().contains("仙侠奇缘"));
        ShadowContentResolver.DeleteStatement deleted = shadowOf(screen.activity.getContentResolver()).getDeleteStatements().get(0);
        assertEquals(CalendarContract.Events.CONTENT_URI, deleted.getUri());
        assertEquals("预约的游戏《仙侠奇缘》今天上线啦", deleted.getSelectionArgs()[0]);

        GamesTabTest.tapRow(screen, page, "极速酷跑"); // → its booking page
        assertEquals("12", screen.waitForTop(FragmentWeb.class).getArguments().getString("gameId"));
        screen.back();
        screen.back();
        ((ViewGroup) screen.activity.findViewById(R.id.tb_main)).getChildAt(1).performClick();
        screen.idle();
        assertEquals("关注", booking(upcoming, "仙侠奇缘"));
        assertEquals("已关注", booking(upcoming, "极速酷跑"));
    }
}
