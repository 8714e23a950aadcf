package com.game.alarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.StandInUser;
import com.game.alarm.activity.ShareActivity;
import com.game.alarm.app.App;
import com.game.alarm.server.BackendServer;
import com.game.alarm.utils.GeeTestHelper;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsUrl;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/** Score detail (积分明细) and the task center (任务中心): the user's points records, done/total and each task's button. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    private Screen screen;

    @After
    public void close() {
        if (screen != null) {
            screen.close();
        }
    }

    static Screen signedIn() throws Exception {
        Screen screen = Screen.open();
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
        return screen;
    }

    /** Mine (我的), as a tap on its tab shows it. */
    static View mine(Screen screen) throws InterruptedException {
        ((ViewGroup) screen.activity.findViewById(R.id.tb_main)).getChildAt(3).performClick();
        screen.idle();
        return screen.top().getChildFragmentManager().getFragments().get(3).getView();
    }

    private View taskCenter(View entry) throws InterruptedException {
        entry.performClick();
        View page = screen.waitForTop(Fragment_Task_Center.class).getView();
        Screen.waitForText(page, "去完成");
        return page;
    }

    /** The button of a task's row, scrolled into view. */
    private static TextView button(View page, String task) {
        ListView list = ((PullToRefreshListView2) page.findViewById(R.id.prlv_listview)).getRefreshableView();
        while (list.canScrollVertically(-1)) {
            list.scrollListBy(-100);
        }
        for (int i = 0; i < 40 && Screen.findText(list, task) == null; i++) {
            list.scrollListBy(100);
        }
        return (TextView) GamesTabTest.row(list, task).findViewById(R.id.tv_done);
    }

    /** The main tab shown, and for the games tab its inner tab (0 分类, 1 新游, 2 期待). */
    private String shownTab() {
        int tab = ((ViewPager) screen.page().findViewById(R.id.mvp)).getCurrentItem();
        Fragment games = screen.top().getChildFragmentManager().getFragments().get(1);
        return tab == 1 ? "tab 1 " + ((ViewPager) games.getView().findViewById(R.id.mvp)).getCurrentItem() : "tab " + tab;
    }

    @Test
    public void scoreDetailFromMineListsTheUsersPointsNewestFirstTenAPage() throws Exception {
        screen = signedIn();
        mine(screen).findViewById(R.id.ll_score).performClick();
        View page = screen.waitForTop(Fragment_Score_Detail.class).getView();
        Screen.waitForText(page, "充值返利");
        String yesterday = UtilsDate.formatDate(System.currentTimeMillis() - 86400000L);
        assertEquals(Arrays.asList("积分明细", "每日签到", yesterday, "+5", "充值返利"), Screen.texts(page).subList(0, 5));
        PullToRefreshListView2 list = (PullToRefreshListView2) page.findViewById(R.id.prlv_listview);
        assertEquals(10, GamesTabTest.rows(list));

        GamesTabTest.pullUp(screen, list);
        Screen.waitFor(() -> GamesTabTest.rows(list) == 13);
        assertEquals(13, GamesTabTest.rows(list));
        GamesTabTest.toEnd(list);
        List<String> end = Screen.texts(page);
        String firstDay = UtilsDate.formatDate(System.currentTimeMillis() - 60 * 86400000L);
        assertEquals(Arrays.asList("注册奖励", firstDay, "+100", "没有更多了"), end.subList(end.size() - 4, end.size()));
    }

    @Test
    public void taskCenterFromMineAndTheHomePageCountsTheTasksDoneInTheUsersState() throws Exception {
        screen = signedIn();
        View page = taskCenter(mine(screen).findViewById(R.id.userinfo_task_center_ll));
        assertEquals(Arrays.asList("返回", "积分明细", "13800000001", "520", "0/6", "每日签到（+5积分）", "每天签到一次", "去完成"),
                Screen.texts(page).subList(0, 8));
        screen.tapText(page, "积分明细");
        screen.waitForTop(Fragment_Score_Detail.class);
        screen.back();
        screen.tapText(page, "返回");
        GeeTestHelper.GeeSecondReturnBean gee = new GeeTestHelper.GeeSecondReturnBean("c", "v", "s");
        StandInUser.ask(UtilsUrl.buildGetCodeRequest("1", gee));
        StandInUser.ask(UtilsUrl.buildGameFollowRequest("2"));

        ((ViewGroup) screen.activity.findViewById(R.id.tb_main)).getChildAt(0).performClick();
        page = taskCenter(screen.page().findViewById(R.id.index_task_icon_img));
        Screen.waitForText(page, "2/6");
        for (String task : new String[]{"领取礼包（+5积分）", "关注游戏（+5积分）"}) {
            assertEquals("已完成", button(page, task).getText().toString());
            assertFalse(button(page, task).hasOnClickListeners());
        }
        assertEquals("去完成", button(page, "预约新游（+5积分）").getText().toString());
    }

    @Test
    public void eachTaskTypesButtonGoesToItsPageAndTheInviteReloadsTheTasksOnReturn() throws Exception {
        screen = signedIn();
        String host = "http://127.0.0.1:" + BackendServer.appPort() + "/";
        UtilsUrl.setSignUrl(host + "h5/sign.html"); // as the start screen sets it from home/start's users_sign
        button(taskCenter(mine(screen).findViewById(R.id.userinfo_task_center_ll)), "每日签到（+5积分）").performClick();
        assertEquals(host + "h5/sign.html?token=" + App.getUserInfo().getToken() + "&uidcode=AF10001",
                screen.waitForTop(FragmentWeb.class).getArguments().getString("url"));
        screen.back();
        screen.back();
        String[][] table = {
                {"领取礼包（+5积分）", "tab 0"}, {"关注游戏（+5积分）", "tab 1 0"}, {"预约新游（+5积分）", "tab 1 2"}, {"分享礼包（+5积分）", "tab 0"}};
        for (String[] row : table) {
            button(taskCenter(mine(screen).findViewById(R.id.userinfo_task_center_ll)), row[0]).performClick();
            screen.idle();
            assertEquals(row[0], row[1], shownTab());
        }

        View page = taskCenter(mine(screen).findViewById(R.id.userinfo_task_center_ll));
        button(page, "邀请好友（+3积分）").performClick();
        ShadowActivity.IntentForResult invite = shadowOf(screen.activity).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), invite.intent.getComponent().getClassName());
        StandInUser.ask(UtilsUrl.buildInviteShareRequest("3")); // the friend got the invite
        shadowOf(screen.activity).receiveResult(invite.intent, 201, new Intent());
        Screen.waitForText(page, "1/6");
        assertEquals("已完成", button(page, "邀请好友（+3积分）").getText().toString());
    }
}
