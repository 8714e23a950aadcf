package com.game.alarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.adapter.CommonDownloadAdapter;
import com.game.alarm.adapter.GiftListAdapter;
import com.game.alarm.adapter.MyViewPagerAdapter;
import com.game.alarm.adapter.SearchAdapter;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.server.BackendServer;
import com.game.alarm.utils.UtilsShared;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search from the home and games tabs and the detail page: history, hot games, results in two tabs, the hit report. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private Screen screen;

    @After
    public void close() {
        screen.close();
    }

    /** Taps the search box of main tab 0 (home) or 1 (games) and waits for the search page. */
    private Fragment_Search openSearchFromTab(int tab) throws Exception {
        ((ViewGroup) screen.activity.findViewById(R.id.tb_main)).getChildAt(tab).performClick();
        Fragment page = ((MyViewPagerAdapter) ((ViewPager) screen.activity.findViewById(R.id.mvp)).getAdapter()).getItem(tab);
        final TextView box = (TextView) page.getView().findViewById(R.id.et_search);
        Screen.waitFor(() -> box.getText().length() > 0);
        box.performClick();
        screen.idle();
        return screen.waitForTop(Fragment_Search.class);
    }

    private static Fragment resultTab(Fragment_Search search, int tab) {
        return ((MyViewPagerAdapter) ((ViewPager) search.getView().findViewById(R.id.view_pager)).getAdapter()).getItem(tab);
    }

    private static ListView list(Fragment tab) {
        return ((PullToRefreshListView2) tab.getView().findViewById(R.id.prlv_listview)).getRefreshableView();
    }

    /** The game names that a result tab lists. */
    private static List<String> names(Fragment tab) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = ((HeaderViewListAdapter) list(tab).getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter instanceof GiftListAdapter ? ((GiftListAdapter) adapter).getItem(i).getGame_name()
                    : ((CommonDownloadAdapter<GameNewList>) adapter).getDataItem(i).getName());
        }
        return names;
    }

    @Test
    public void anEmptyBoxSearchesTheHomeHintAndAGiftRowOpensThatGamesGifts() throws Exception {
        screen = Screen.open();
        Fragment_Search search = openSearchFromTab(0);
        EditText box = search.getEtSearch();
        final String word = box.getHint().toString(); // the hot word the home box showed
        Screen.waitForText(screen.page(), "幻灵物语"); // hot games
        assertEquals("", box.getText().toString());

        screen.page().findViewById(R.id.iv_search).performClick();
        final Fragment games = resultTab(search, 0);
        Screen.waitFor(() -> names(games).size() == 1);
        assertEquals(word, box.getText().toString());
        assertEquals(Arrays.asList(word), names(games));

        screen.tapText(screen.page(), "礼包");
        final Fragment gifts = resultTab(search, 1);
        Screen.waitFor(() -> names(gifts).size() == 1);
        assertEquals(Arrays.asList(word), names(gifts));
        list(gifts).performItemClick(null, 1, 0);
        screen.idle();
        Fragment_Game_Gift gameGifts = screen.waitForTop(Fragment_Game_Gift.class);
        assertEquals(word, gameGifts.getArguments().getString("title"));
        Screen.waitForText(screen.page(), "新手礼包");
    }

    @Test
    public void resultsPageAndAGameOpenedFromThemIsReported() throws Exception {
        screen = Screen.open();
        Fragment_Search search = openSearchFromTab(1);
        search.getEtSearch().setText("传说");
        search.getEtSearch().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final Fragment_Search_Game games = (Fragment_Search_Game) resultTab(search, 0);
        assertTrue(Screen.waitFor(() -> names(games).size() == 10));
        games.onPullUpToRefresh(null);
        assertTrue(Screen.waitFor(() -> names(games).size() == 16));
        games.onPullUpToRefresh(null); // the last page was shown: nothing more
        screen.idle();
        assertEquals(16, names(games).size());
        assertEquals("天命传说", names(games).get(2));

        list(games).performItemClick(null, 3, 0);
        screen.idle();
        Fragment_Game_Detail detail = screen.waitForTop(Fragment_Game_Detail.class);
        assertTrue(detail.getArguments().getBoolean("from_search"));
        Screen.waitForText(screen.page(), "版本号：1.0.15");

        // the detail page's search: no hint given, so the backend's; the reported game now leads the hot games
        screen.page().findViewById(R.id.game_detail_title_search_img).performClick();
        screen.idle();
        final Fragment_Search again = screen.waitForTop(Fragment_Search.class);
        final SearchAdapter hot = (SearchAdapter) ((PullToRefreshGridView) screen.page().findViewById(R.id.pr_gridview))
                .getRefreshableView().getAdapter();
        Screen.waitFor(() -> hot.getCount() > 0);
        assertEquals("天命传说", hot.getHotGame(0).getName());
        assertEquals("星辰西游", again.getEtSearch().getHint().toString());
    }

    @Test
    public void aFirstSearchThatFailsOffersARetryInBothTabs() throws Exception {
        screen = Screen.open();
        Fragment_Search search = openSearchFromTab(1);
        BackendServer.stop();
        search.getEtSearch().setText("传说");
        search.getEtSearch().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final Fragment games = resultTab(search, 0);
        final Fragment gifts = resultTab(search, 1);
        final List<String> failed = Arrays.asList("加载失败，点击重试");
        assertTrue(Screen.waitFor(() -> failed.equals(Screen.texts(games.getView().findViewById(R.id.fv_frame)))));
        screen.tapText(screen.page(), "礼包");
        assertTrue(Screen.waitFor(() -> failed.equals(Screen.texts(gifts.getView().findViewById(R.id.fv_frame)))));

        BackendServer.start();
        screen.tapText(games.getView().findViewById(R.id.fv_frame), "加载失败，点击重试");
        assertTrue(Screen.waitFor(() -> names(games).size() == 10));
        screen.tapText(gifts.getView().findViewById(R.id.fv_frame), "加载失败，点击重试");
        assertTrue(Screen.waitFor(() -> names(gifts).size() > 0));
    }

    @Test
    public void historyKeepsTheLastFiveNamesOnceSavesThemOnLeavingAndClears() throws Exception {
        screen = Screen.open();
        Fragment_Search search = openSearchFromTab(0);
        for (String name : new String[]{"星辰西游", "龙城霸业", "三国谋略", "星辰西游", "开心消消乐园", "幻灵物语", "斗魂大陆"}) {
            search.nameToBean(name);
        }
        assertTrue(UtilsShared.getSearchHistory(screen.activity).isEmpty());
        screen.back();
        List<String> kept = Arrays.asList("龙城霸业", "三国谋略", "开心消消乐园", "幻灵物语", "斗魂大陆");
        assertEquals(kept, UtilsShared.getSearchHistory(screen.activity));

        openSearchFromTab(0);
        Screen.waitForText(screen.page(), "幻灵物语");
        List<String> shown = Screen.texts(screen.page().findViewById(R.id.search_his_gridview));
        assertEquals(kept, shown);
        screen.tapText(screen.page(), "清空");
        assertFalse(screen.page().findViewById(R.id.ll_history).isShown());
        screen.back();
        assertTrue(UtilsShared.getSearchHistory(screen.activity).isEmpty());
    }
}
