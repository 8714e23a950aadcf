package com.game.alarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.StandInUser;
import com.game.alarm.activity.PushActivity;
import com.game.alarm.app.App;
import com.game.alarm.dialog.GiftShareDialog;
import com.game.alarm.utils.GeeTestHelper;
import com.game.alarm.utils.UtilsUrl;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** My gifts (我的礼包): the user's codes with copy, tao again and manage mode, gifts of installed and followed games. */
@RunWith(RobolectricTestRunner.class)
public class MyGiftsTest {

    private static final GeeTestHelper.GeeSecondReturnBean GEE = new GeeTestHelper.GeeSecondReturnBean("c", "v", "s");

    private Screen screen;

    @After
    public void close() {
        if (screen != null) {
            screen.close();
        }
    }

    /** The ids (key) of a paged list at the stand-in: my gifts or my followed games. */
    private static List<String> standIn(Map<String, TreeMap<String, String>> request, String key) throws InterruptedException {
        List<String> ids = new ArrayList<>();
        for (Object row : StandInUser.ask(request).getJSONObject("data").getJSONArray("data")) {
            ids.add(((JSONObject) row).getString(key));
        }
        return ids;
    }

    private void signedIn() throws Exception {
        screen = Screen.open();
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
    }

    private Fragment tabPage(int index) throws InterruptedException {
        ((ViewGroup) screen.activity.findViewById(R.id.tb_main)).getChildAt(index).performClick();
        screen.idle();
        return screen.top().getChildFragmentManager().getFragments().get(index);
    }

    /** Mine (我的) → its gift row. */
    private Fragment_User_Gift fromMine() throws InterruptedException {
        screen.tapText(tabPage(3).getView(), "我的礼包");
        return screen.waitForTop(Fragment_User_Gift.class);
    }

    private static int shownTab(Fragment page) {
        return ((ViewPager) page.getView().findViewById(R.id.view_pager)).getCurrentItem();
    }

    private static <T extends Fragment> T child(Fragment_User_Gift page, Class<T> tab) {
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return tab.cast(f);
            }
        }
        throw new AssertionError(tab.getSimpleName());
    }

    private static View tab(Fragment_User_Gift page, Class<? extends Fragment> tab) {
        return child(page, tab).getView();
    }

    /** The row of a tab's list that shows this text, scrolled into view. */
    private static View row(View tab, String text) throws InterruptedException {
        PullToRefreshListView2 pull = (PullToRefreshListView2) tab.findViewById(R.id.prlv_listview);
        Screen.waitFor(() -> GamesTabTest.rows(pull) > 0);
        ListView list = pull.getRefreshableView();
        for (int i = 0; i < 20; i++) {
            list.scrollListBy(-200);
        }
        for (int i = 0; i < 40 && Screen.findText(list, text) == null; i++) {
            list.scrollListBy(100);
        }
        return GamesTabTest.row(list, text);
    }

    private static void toast(String text) throws InterruptedException {
        Screen.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myGiftsListsClaimedCodesWithCopyAndTaoAgainAndTheGamesOfTheOtherTabs() throws Exception {
        signedIn();
        StandInUser.ask(UtilsUrl.buildGetCodeRequest("1", GEE));
        StandInUser.ask(UtilsUrl.buildReGiftCodeRequest("4", GEE)); // stock gone: a code taken again
        StandInUser.ask(UtilsUrl.buildGameFollowRequest("2"));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.xcxy";
        shadowOf(screen.activity.getPackageManager()).installPackage(installed);

        Fragment_User_Gift page = fromMine();
        View all = tab(page, Fragment_UserGift_All.class);
        View claimed = row(all, "《星辰西游》新手礼包");
        assertEquals(Arrays.asList("《星辰西游》新手礼包", "银两x10000,经验丹x5,宠物口粮x10"), Screen.texts(claimed).subList(0, 2));
        assertEquals(Arrays.asList("XCXY-NEW-0001", "复制"), Screen.texts(claimed).subList(3, 5)); // no 再淘一次
        Screen.findText(claimed, "复制").performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("XCXY-NEW-0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Screen.findText(row(all, "《三国谋略》新手礼包"), "再淘一次").performClick();
        Screen.waitFor(() -> shadowOf(screen.activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(GiftShareDialog.class.getName(), share.getComponent().getClassName());
        assertTrue(share.hasExtra("gift_bean_key"));

        screen.tapText(page.getView(), "已装游戏");
        GamesTabTest.tapRow(screen, tab(page, Fragment_UserGift_InstallGame.class), "星辰西游");
        assertEquals("1", screen.waitForTop(Fragment_Game_Gift.class).getArguments().getString("id"));
        screen.back();
        screen.tapText(page.getView(), "关注游戏");
        View followed = tab(page, Fragment_UserGift_FollowGame.class);
        Screen.waitForText(followed, "龙城霸业");
        assertEquals(Arrays.asList("新增礼包：1", "礼包总数：1", "龙城霸业", "取消关注", "没有更多了"), Screen.texts(followed));
    }

    @Test
    public void manageModeDeletesTheTickedOrAllCodesAtTheStandInAndBackLeavesItDeletingNothing() throws Exception {
        signedIn();
        for (String gift : new String[]{"1", "3", "5"}) {
            StandInUser.ask(UtilsUrl.buildGetCodeRequest(gift, GEE));
        }
        Fragment_User_Gift page = fromMine();
        View all = tab(page, Fragment_UserGift_All.class);
        PullToRefreshListView2 list = (PullToRefreshListView2) all.findViewById(R.id.prlv_listview);
        screen.tapText(page.getView(), "管理");
        row(all, "《星辰西游》新手礼包").findViewById(R.id.checkbox).performClick();
        screen.back(); // leaves manage mode only
        assertSame(page, screen.top());
        Screen.waitForText(page.getView(), "管理");
        assertFalse(all.findViewById(R.id.edit_container).isShown());
        assertFalse(row(all, "《星辰西游》新手礼包").findViewById(R.id.checkbox).isShown());
        assertEquals(Arrays.asList("5", "3", "1"), standIn(UtilsUrl.buildGameGiftRequest(1, 10), "id"));

        screen.tapText(page.getView(), "管理");
        assertFalse(((CheckBox) row(all, "《星辰西游》新手礼包").findViewById(R.id.checkbox)).isChecked());
        row(all, "《龙城霸业》开服礼包").findViewById(R.id.checkbox).performClick();
        screen.tapText(all, "删除");
        toast("删除成功");
        assertEquals(2, GamesTabTest.rows(list));
        assertNull(Screen.findText(list, "《龙城霸业》开服礼包"));
        assertEquals(Arrays.asList("5", "1"), standIn(UtilsUrl.buildGameGiftRequest(1, 10), "id"));

        screen.tapText(page.getView(), "管理");
        screen.tapText(all, "全选");
        screen.tapText(all, "删除");
        Screen.waitFor(() -> GamesTabTest.rows(list) == 0);
        assertEquals(0, GamesTabTest.rows(list));
        assertTrue(standIn(UtilsUrl.buildGameGiftRequest(1, 10), "id").isEmpty());
        child(page, Fragment_UserGift_All.class).onPullDownToRefresh(null);
        Screen.waitForText(all, "暂无数据");
    }

    @Test
    public void cancelFollowRemovesTheRowAndTheFollowAtTheStandIn() throws Exception {
        signedIn();
        StandInUser.ask(UtilsUrl.buildGameFollowRequest("2"));
        StandInUser.ask(UtilsUrl.buildGameFollowRequest("5"));
        Fragment_User_Gift page = fromMine();
        screen.tapText(page.getView(), "关注游戏");
        View followed = tab(page, Fragment_UserGift_FollowGame.class);
        row(followed, "龙城霸业").findViewById(R.id.follow).performClick();
        toast("已取消关注");
        assertNull(Screen.findText(followed, "龙城霸业"));
        assertEquals(Arrays.asList("5"), standIn(UtilsUrl.getFollowGameList(1, 10), "game_id"));
        row(followed, "幻灵物语").findViewById(R.id.follow).performClick();
        Screen.waitForText(followed, "暂无数据");
        assertTrue(standIn(UtilsUrl.getFollowGameList(1, 10), "game_id").isEmpty());
    }

    @Test
    public void eachEntryOpensItsTab() throws Exception {
        signedIn();
        assertEquals(0, shownTab(fromMine()));
        screen.back();
        View giftTab = tabPage(2).getView();
        giftTab.findViewById(R.id.gift_btn).performClick();
        assertEquals(0, shownTab(screen.waitForTop(Fragment_User_Gift.class)));
        screen.back();
        giftTab.findViewById(R.id.more).performClick(); // installed games with gifts: more
        Fragment_User_Gift page = screen.waitForTop(Fragment_User_Gift.class);
        assertEquals(1, shownTab(page));
        Screen.waitForText(tab(page, Fragment_UserGift_InstallGame.class), "暂无数据");

        Intent push = new Intent(screen.activity, PushActivity.class)
                .putExtra("push_type", "users_game_gift").putExtra("push_data", "");
        ActivityController<PushActivity> pushed = Robolectric.buildActivity(PushActivity.class, push).setup();
        screen.idle();
        assertEquals(0, shownTab(pushed.get().getSupportFragmentManager().findFragmentById(R.id.container)));
        pushed.pause().stop().destroy();
    }
}
