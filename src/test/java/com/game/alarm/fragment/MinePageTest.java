package com.game.alarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.StandInUser;
import com.game.alarm.activity.ShareActivity;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.app.App;
import com.game.alarm.download.DownloadManager;
import com.game.alarm.download.DownloadService;
import com.game.alarm.server.BackendServer;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.utils.UtilsUrl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** My page (我的): the user, the rows and what they open, my games, pull-down refresh, logout and a taken-over login. */
@RunWith(RobolectricTestRunner.class)
public class MinePageTest {

    private Screen screen;

    @After
    public void close() {
        if (screen != null) {
            screen.close();
        }
    }

    private static void signIn() throws InterruptedException {
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
    }

    /** The main screen's tab of this index (3 is Mine). */
    static Fragment tab(Screen screen, int index) throws InterruptedException {
        ((ViewGroup) screen.activity.findViewById(R.id.tb_main)).getChildAt(index).performClick();
        screen.idle();
        return screen.top().getChildFragmentManager().getFragments().get(index);
    }

    /** Sends a request (as the user signed in now) and answers the stand-in's status. */
    private static int status(Map<String, TreeMap<String, String>> request) throws InterruptedException {
        return StandInUser.ask(request).getIntValue("status");
    }

    /** Drags Mine down from its top, as a user pulls to refresh. */
    private static void pullDown(View mine) throws InterruptedException {
        View pull = mine.findViewById(R.id.pr_scroll_view);
        long t = SystemClock.uptimeMillis();
        int[] ys = {100, 250, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 100, ys[i], 0));
        }
    }

    @Test
    public void rowsAskForLoginThenShowTheUserAndOpenTheirPagesAndPullDownRefreshes() throws Exception {
        screen = Screen.open();
        View mine = tab(screen, 3).getView();
        assertEquals(Arrays.asList("我的", "立即登录", "登录享受更多福利", "我的F币"), Screen.texts(mine).subList(0, 4));
        ShadowActivity main = shadowOf(screen.activity);
        for (String row : new String[]{"立即登录", "我的F币", "我的礼包", "我的优惠券", "我的积分", "我的游戏", "我的预约",
                "任务中心", "消息中心", "联系客服", "邀请好友"}) {
            screen.tapText(mine, row);
            ShadowActivity.IntentForResult login = main.getNextStartedActivityForResult();
            assertEquals(row, "400 " + SignActivity.class.getName(), login.requestCode + " " + login.intent.getComponent().getClassName());
        }

        signIn();
        screen.idle();
        assertEquals(Arrays.asList("我的", "test", "138****0001", "我的F币", "100", "我的礼包", "0", "我的优惠券",
                "0", "我的积分", "520", "我的游戏"), Screen.texts(mine).subList(0, 12));
        assertTrue(Screen.texts(mine).containsAll(Arrays.asList("14条新消息", "退出登录")));
        List<String> opened = new ArrayList<>();
        for (String row : new String[]{"test", "我的F币", "我的礼包", "我的优惠券", "我的积分", "我的游戏", "我的预约", "H5游戏",
                "任务中心", "消息中心", "联系客服", "系统设置"}) {
            screen.tapText(mine, row);
            Screen.waitFor(() -> !(screen.top() instanceof Fragment_Home));
            Object url = screen.top().getArguments() == null ? null : screen.top().getArguments().get("url");
            opened.add(row + " " + screen.top().getClass().getSimpleName() + (url == null ? "" : " " + url));
            screen.back();
        }
        assertEquals(Arrays.asList("test Fragment_NumberManager", "我的F币 Fragment_My_FB", "我的礼包 Fragment_User_Gift",
                "我的优惠券 Fragment_My_Coupon", "我的积分 Fragment_Score_Detail", "我的游戏 Fragment_My_Game",
                "我的预约 Fragment_My_Follow", "H5游戏 FragmentWeb " + UtilsShared.getH5GameUrl(),
                "任务中心 Fragment_Task_Center", "消息中心 Fragment_NotificationMessage", "联系客服 FragmentWeb https://gm.example",
                "系统设置 Fragment_SystemSetting"), opened);
        screen.tapText(mine, "邀请好友");
        ShadowActivity.IntentForResult invite = main.getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), invite.intent.getComponent().getClassName());
        assertEquals(200, invite.requestCode);
        mine.findViewById(R.id.iv_download).performClick();
        screen.waitForTop(Fragment_Task_Manager.class);
        screen.back();

        assertEquals(1, status(UtilsUrl.buildNoticeDetailRequest("1"))); // the stand-in's user has a notice read
        pullDown(mine);
        Screen.waitForText(mine, "13条新消息");
    }

    @Test
    public void myGamesShowLocalFinishedDownloadsFirstThenTheStandInsGames() throws Exception {
        Screen.freshApp(); // downloads before the start
        BackendServer.start();
        String host = RuntimeEnvironment.getApplication().getString(R.string.api_host);
        DownloadManager downloads = DownloadService.getDownloadManager();
        String[][] games = {{"1", "com.example.xcxy", "星辰西游"}, {"2", "com.example.lcby", "龙城霸业"}};
        for (String[] g : games) {
            downloads.addNewDownload(g[0], g[1], host + "apk/" + g[1] + ".apk", g[2], host + "img/game_" + g[0] + ".png", false);
        }
        assertTrue(Screen.waitFor(() -> downloads.getDownloadInfoList().stream().allMatch(d -> d.isCompleted())));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.lcby"; // 龙城霸业 is installed: the stand-in names it among my games
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        signIn();

        screen = Screen.open();
        View mine = tab(screen, 3).getView();
        RecyclerView strip = (RecyclerView) mine.findViewById(R.id.mine_mygame_recyclerview);
        Screen.waitFor(() -> Screen.findText(strip, "龙城霸业") != null);
        // the local download of a game that the stand-in names is left out
        assertEquals(Arrays.asList("星辰西游", "打开", "龙城霸业", "打开"), Screen.texts(strip));
        strip.getChildAt(0).performClick();
        assertEquals("1", screen.waitForTop(Fragment_Game_Detail.class).getArguments().getString("game_id"));
        screen.back();
        strip.getChildAt(1).performClick();
        assertEquals("2", screen.waitForTop(Fragment_Game_Detail.class).getArguments().getString("game_id"));
    }

    @Test
    public void logoutClearsTheUserEverywhereAndANewStartIsLoggedOut() throws Exception {
        screen = Screen.open();
        signIn();
        View mine = tab(screen, 3).getView();
        pullDown(mine); // the refreshed user's unread notes put a dot on the Mine tab
        View bar = screen.activity.findViewById(R.id.tb_main);
        Screen.waitFor(() -> ReflectionHelpers.getField(bar, "msgTip") != null);
        View dot = ReflectionHelpers.getField(bar, "msgTip");
        assertTrue(dot.isShown());
        View home = tab(screen, 0).getView();
        Screen.waitForText(home, "精选角色扮演");
        RecyclerView today = (RecyclerView) home.findViewById(R.id.today_recommend_game_recyclerview);
        today.scrollToPosition(3);
        Screen.waitFor(() -> today.findViewHolderForAdapterPosition(3) != null);
        View upcoming = today.findViewHolderForAdapterPosition(3).itemView;
        screen.tapText(upcoming, "关注"); // 仙侠奇缘 booked on the home page
        Screen.waitForText(upcoming, "已关注");
        Map<String, TreeMap<String, String>> withOldToken = UtilsUrl.buildLoginStatusRequest();

        tab(screen, 3);
        screen.tapText(mine, "退出登录");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(Arrays.asList("退出登录", "确定要退出当前账号吗？", "取消", "确定"), Screen.texts(dialog));
        screen.tapText(dialog, "确定");
        Screen.waitForText(mine, "立即登录");
        assertNull(Screen.findText(mine, "退出登录"));
        assertFalse(dot.isShown());
        Screen.waitForText(upcoming, "关注");
        assertNotEquals(1, status(withOldToken)); // the stand-in no longer takes the token

        ((App) RuntimeEnvironment.getApplication()).onCreate(); // a new start reads the stored user
        assertFalse(App.isLoggedIn());
    }

    @Test
    public void aLoginTakenOverElsewhereLogsOutWithItsMessage() throws Exception {
        screen = Screen.open();
        signIn();
        View mine = tab(screen, 3).getView();
        Screen.waitForText(mine, "退出登录");
        StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")); // the same account signs in on another device

        pullDown(mine);
        Screen.waitForText(mine, "立即登录");
        assertEquals("您的账号已在其他设备登录，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(App.isLoggedIn());
        assertNull(UtilsShared.loadUserInfo(screen.activity).getUid());
    }
}
