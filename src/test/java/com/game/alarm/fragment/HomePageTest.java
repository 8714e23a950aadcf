package com.game.alarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.StandInUser;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.app.App;
import com.game.alarm.beans.WelcomeBean;
import com.game.alarm.cache.ACache;
import com.game.alarm.dialog.ActivityDialog;
import com.game.alarm.dialog.FirstShowHotGameDialog;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadService;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.server.BackendServer;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.IndexADSpinView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home tab (Fragment_Index) on the main screen against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    private Screen screen;

    @After
    public void tearDown() {
        if (screen != null) {
            screen.close();
        }
        UtilsUrl.setFiveIconSlides(null);
        UtilsUrl.setSignUrl(null);
        MainTabActivity.updateDialogShown = false;
        BackendServer.stop();
        App.setUserInfo(null);
    }

    /** The main screen, once the home tab shows the stand-in's data; the first-start dialog skipped unless asked. */
    private View openHome(boolean firstStart) throws Exception {
        UtilsShared.setFirstShowHotGame(firstStart);
        ShadowDialog.reset();
        screen = Screen.open();
        Screen.waitForText(index().getView(), "精选角色扮演");
        return index().getView();
    }

    private Fragment_Index index() {
        return index(screen.activity);
    }

    private static Fragment_Index index(MainTabActivity activity) {
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag(Fragment_Home.class.getName());
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            if (page instanceof Fragment_Index) {
                return (Fragment_Index) page;
            }
        }
        return null;
    }

    /** Back on the home tab, taps the view and answers what it opened: "Page arg=value ...", an activity or a tab. */
    private String opened(View view) throws Exception {
        ViewPager tabs = backHome();
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        screen.idle();
        Intent started = shadowOf(screen.activity).getNextStartedActivity();
        if (started != null) {
            return started.getComponent().getShortClassName();
        }
        return screen.top() instanceof Fragment_Home ? "tab " + tabs.getCurrentItem() : describeTop();
    }

    /** Back on the home tab, taps the view that shows this text. */
    private String opened(View root, String text) throws Exception {
        backHome();
        return opened(Screen.waitForText(root, text));
    }

    private ViewPager backHome() throws InterruptedException {
        while (screen.activity.getSupportFragmentManager().popBackStackImmediate()) {
            // back to the tabs
        }
        ViewPager tabs = (ViewPager) screen.activity.findViewById(R.id.mvp);
        tabs.setCurrentItem(0, false);
        screen.idle();
        return tabs;
    }

    /** The page on top with its arguments (but the header bean), the stand-in's address left out. */
    private String describeTop() throws Exception {
        Fragment top = screen.top();
        StringBuilder page = new StringBuilder(top.getClass().getSimpleName());
        for (String key : top.getArguments() == null ? new ArrayList<String>() : new ArrayList<>(top.getArguments().keySet())) {
            if (!key.equals("infoBean")) {
                page.append(' ').append(key).append('=').append(top.getArguments().get(key));
            }
        }
        return page.toString().replace("http://127.0.0.1:" + BackendServer.appPort() + "/", "");
    }

    private View item(View home, int list, int position) throws InterruptedException {
        backHome();
        RecyclerView recycler = (RecyclerView) home.findViewById(list);
        recycler.scrollToPosition(position);
        Screen.waitFor(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<Dialog> shown(Class<?> type) {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing() && !dialogs.contains(dialog)) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    @Test
    public void hotWordsTurnAndTheHeaderOpensItsPages() throws Exception {
        View home = openHome(false);
        TextView search = (TextView) home.findViewById(R.id.et_search);
        List<String> words = Arrays.asList("星辰西游", "三国谋略", "幻灵物语");
        int word = words.indexOf(search.getText().toString());
        assertTrue(search.getText().toString(), word >= 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(words.get((word + 1) % 3), search.getText().toString());

        // the banner's slides are, in turn, a game, a web page, a gift and the first-pay coupons
        ViewGroup banner = ((IndexADSpinView) home.findViewById(R.id.index_spinner_img_view)).getViewPager();
        String[] slides = {"Fragment_Game_Detail game_id=1", "FragmentWeb url=h5/test.html title=", "Fragment_Gift_Detail id=1",
                "Fragment_FirstPay"};
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            pages.add(banner.getChildAt(i));
        }
        for (View page : pages) {
            assertEquals(slides[(Integer) page.getTag()], opened(page));
        }
        ViewGroup boxes = (ViewGroup) home.findViewById(R.id.four_box);
        String[] boxPages = {"Fragment_Hot_Gift", "Fragment_Activity", "Fragment_Sort_New", "tab 2"};
        for (int i = 0; i < 4; i++) {
            assertEquals(boxPages[i], opened(boxes.getChildAt(i)));
        }

        // without the start's menu the five icons fall back to their own pages; most need the user
        assertEquals(".activity.SignActivity", opened(home, "充值"));
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
        UtilsUrl.setSignUrl("http://127.0.0.1:" + BackendServer.appPort() + "/h5/sign.html");
        assertEquals(".activity.ChargeActivity", opened(home, "充值"));
        assertEquals("Fragment_Sort_New", opened(home, "排行"));
        assertEquals("FragmentWeb url=h5/game.html title=", opened(home, "H5游戏"));
        assertEquals("FragmentWeb url=h5/sign.html?token=" + App.getUserInfo().getToken() + "&uidcode=AF10001 title=",
                opened(home, "签到"));
        assertEquals("FragmentWeb url=https://gm.example title=", opened(home, "客服"));
    }

    @Test
    public void fiveIconsFollowTheMenuHandedOnByTheStart() throws Exception {
        BackendServer.start();
        final WelcomeBean[] welcome = new WelcomeBean[1];
        for (String url : UtilsUrl.buildHomeStartRequest().keySet()) {
            HttpManager.postGson(url, UtilsUrl.buildHomeStartRequest().get(url), WelcomeBean.class,
                    new SimpleRequestCallback<WelcomeBean>() {
                        @Override
                        public void onResponse(WelcomeBean response) {
                            welcome[0] = response;
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            throw new AssertionError(error);
                        }
                    });
        }
        Screen.waitFor(() -> welcome[0] != null);
        UtilsUrl.setFiveIconSlides(welcome[0].getData().getMenu_ico()); // as SplashActivity hands it on
        View home = openHome(false);

        assertEquals("Fragment_Sort_New", opened(home, "排行"));
        assertEquals(".activity.SignActivity", opened(home, "客服"));
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
        // the menu's customer service (slide type 23), not the icon's own fallback page
        assertEquals("FragmentWeb url=https://gm.gamesite.example title=", opened(home, "客服"));
    }

    @Test
    public void eachListOpensItsItemsAndItsMorePage() throws Exception {
        View home = openHome(false);
        assertEquals("Fragment_Game_Detail game_id=1 title=星辰西游", opened(item(home, R.id.today_recommend_game_recyclerview, 0)));
        assertEquals("Fragment_Game_Detail game_id=2 title=龙城霸业", opened(item(home, R.id.af_game_recyclerview, 0)));
        assertEquals("Fragment_Game_Detail game_id=5 title=幻灵物语", opened(item(home, R.id.hot_game_recyclerview, 1)));
        String activity = opened(item(home, R.id.hot_act_recyclerview, 0));
        assertTrue(activity, activity.matches("FragmentWeb url=h5/activity\\S+ title=星辰西游 充值返利"));
        assertEquals("Fragment_Collect_detail id=2 title=休闲时光", opened(item(home, R.id.well_collect_recyclerview, 1)));
        View h5 = item(home, R.id.h5_game_recyclerview, 1);
        assertEquals("FragmentWeb url=h5/game.html?id=h2 title=", opened(h5));
        assertEquals(".activity.SignActivity", opened(h5.findViewById(R.id.h5_game_open_tv)));
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
        assertEquals("FragmentWeb url=h5/game.html?id=h2&play=1 title=", opened(h5.findViewById(R.id.h5_game_open_tv)));

        // each "more" opens its page with the stand-in's data
        String[] mores = {"Fragment_Collect_Detail_New id=3 num=5 title=示例专区", "Fragment_Sort_New", "Fragment_Activity",
                "Fragment_Wellselect", "FragmentWeb url=h5/game.html title="};
        String[] shows = {"龙城霸业", "排行榜", "周末双倍经验", "斗魂大陆", null};
        int[] ids = {R.id.af_game_more_tv, R.id.hot_game_more_tv, R.id.hot_act_more_tv, R.id.well_collect_more_tv,
                R.id.h5_game_more_tv};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(mores[i], opened(home.findViewById(ids[i])));
            if (shows[i] != null) {
                Screen.waitForText(screen.page(), shows[i]);
            }
        }
        opened(home.findViewById(R.id.hot_game_more_tv)); // the ranking: the stand-in's games or H5 games
        assertTrue(Screen.waitFor(() -> Screen.texts(screen.page()).contains("开心消消乐园")
                || Screen.texts(screen.page()).contains("合成大西瓜")));

        // editor's picks: rows under the header, each opens its game
        backHome();
        ListView picks = ((PullToRefreshListView2) home.findViewById(R.id.prlv_listview_index)).getRefreshableView();
        int first = picks.getHeaderViewsCount();
        picks.setSelection(first + 1);
        screen.idle();
        View row = Screen.waitForText(picks, "斗魂大陆");
        while (row.getParent() != picks) {
            row = (View) row.getParent();
        }
        picks.performItemClick(row, picks.getPositionForView(row), 0);
        screen.idle();
        assertEquals("Fragment_Game_Detail", screen.top().getClass().getSimpleName());
        assertEquals("6", screen.top().getArguments().getString("game_id"));
    }

    private static void pull(View list) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 60, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 100, ys[Math.min(i, 2)], 0));
        }
    }

    @Test
    public void pullDownReloadsAndTheCachedPageShowsWhenTheBackendIsGone() throws Exception {
        UtilsShared.setFirstShowHotGame(false);
        for (String url : UtilsUrl.getIndexRequest().keySet()) {
            ACache.get(RuntimeEnvironment.getApplication()).remove(url); // nothing cached by earlier tests
        }
        Screen.enableClicks();
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        View home = index(main.get()).getView();
        for (int i = 0; i < 50; i++) { // the stand-in is down: the request fails, nothing is cached
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(Screen.texts(home).contains("精选角色扮演"));

        BackendServer.start();
        pull(home.findViewById(R.id.prlv_listview_index));
        Screen.waitForText(home, "精选角色扮演");
        main.pause().stop().destroy();

        BackendServer.stop();
        main = Robolectric.buildActivity(MainTabActivity.class).setup();
        Screen.waitForText(index(main.get()).getView(), "精选角色扮演");
        assertEquals("星辰西游", Screen.texts(index(main.get()).getView().findViewById(R.id.today_recommend_game_recyclerview)).get(0));
        main.pause().stop().destroy();
    }

    @Test
    public void activityPopUpShowsOnceADayAfterTheFirstStartAndUntilItIsOpened() throws Exception {
        openHome(true);
        assertEquals(1, shown(FirstShowHotGameDialog.class).size());
        assertTrue(shown(ActivityDialog.class).isEmpty()); // not on the first start
        shown(FirstShowHotGameDialog.class).get(0).findViewById(R.id.dialog_hot_game_jump_tv).performClick();
        Screen.waitFor(() -> !shown(ActivityDialog.class).isEmpty());
        assertEquals(1, shown(ActivityDialog.class).size()); // once skipped, the pop-up follows
        assertFalse(UtilsShared.isFirstShowHotGame());
        shown(ActivityDialog.class).get(0).findViewById(R.id.iv_close).performClick();
        assertTrue(shown(ActivityDialog.class).isEmpty());

        screen.close();
        openHome(false);
        assertTrue("once a day", shown(ActivityDialog.class).isEmpty());

        screen.close();
        UtilsShared.setIndexPopShowDate("2000-01-01");
        MainTabActivity.updateDialogShown = true;
        openHome(false);
        assertTrue("not over the update dialog", shown(ActivityDialog.class).isEmpty());

        screen.close();
        UtilsShared.setIndexPopShowDate("2000-01-01");
        MainTabActivity.updateDialogShown = false;
        openHome(false);
        Screen.waitFor(() -> !shown(ActivityDialog.class).isEmpty());
        shown(ActivityDialog.class).get(0).findViewById(R.id.iv_main).performClick();
        screen.idle();
        assertEquals("FragmentWeb url=h5/activity.html?id=2 title=热门活动", describeTop());

        screen.close();
        UtilsShared.setIndexPopShowDate("2000-01-01");
        openHome(false);
        assertTrue("an opened activity is not shown again", shown(ActivityDialog.class).isEmpty());
    }

    @Test
    public void firstStartDialogTicksInstalledGamesAndDownloadsTheTickedOnes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.lcby"; // 龙城霸业
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(app.getPackageManager()).installPackage(installed);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);

        openHome(true);
        Dialog dialog = shown(FirstShowHotGameDialog.class).get(0);
        View window = dialog.getWindow().getDecorView();
        assertEquals("已经连接到WIFI，请放心下载", ((TextView) dialog.findViewById(R.id.dialog_hot_game_net_tv)).getText().toString());
        assertEquals("下载（1个，共298MB）", ((TextView) dialog.findViewById(R.id.dialog_hot_game_down_tv)).getText().toString());
        GridView grid = (GridView) dialog.findViewById(R.id.dialog_hot_game_grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0); // 星辰西游
        assertEquals("下载（2个，共798MB）", ((TextView) dialog.findViewById(R.id.dialog_hot_game_down_tv)).getText().toString());
        screen.tapText(window, "下载（2个，共798MB）");

        assertFalse(dialog.isShowing());
        List<String> downloads = new ArrayList<>();
        for (DownloadInfo info : DownloadService.getDownloadManager().getDownloadInfoList()) {
            downloads.add(info.getGameId() + " " + info.getName());
        }
        assertTrue(downloads.toString(), downloads.containsAll(Arrays.asList("1 星辰西游", "2 龙城霸业")));
        assertEquals(2, downloads.size());
        assertFalse(UtilsShared.isFirstShowHotGame());
    }

    @Test
    public void upcomingGameInAHomeListIsBookedThere() throws Exception {
        View home = openHome(false);
        View game = item(home, R.id.today_recommend_game_recyclerview, 3);
        assertEquals(Arrays.asList("仙侠奇缘", "角色扮演", "0B", "关注"), Screen.texts(game));
        screen.tapText(game, "关注");
        assertEquals(SignActivity.class.getName(), shadowOf(screen.activity).getNextStartedActivity().getComponent().getClassName());

        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
        screen.tapText(game, "关注");
        Screen.waitForText(game, "已关注");
        assertEquals("预约成功，游戏上线时会通知您", ShadowToast.getTextOfLatestToast());
        assertTrue(App.getUserInfo().getExpectIds().contains("10"));
    }
}
