package com.game.alarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.adapter.CommonDownloadAdapter;
import com.game.alarm.adapter.SortH5Adapter;
import com.game.alarm.beans.GameNewList;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The ranking: the games most downloaded first, paged, and the H5 games by players, the top three above the list. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    private Screen screen;

    @After
    public void close() {
        screen.close();
    }

    private static ListView list(View page) {
        return ((PullToRefreshListView2) page.findViewById(R.id.prlv_listview)).getRefreshableView();
    }

    @Test
    public void rankingIconShowsTheGamesByDownloadsAndTheH5GamesByPlayers() throws Exception {
        screen = Screen.open();
        Screen.waitForText(screen.page(), "星辰西游");
        screen.activity.findViewById(R.id.index_five_sort_ll).performClick();
        screen.idle();
        screen.waitForTop(Fragment_Sort_New.class);
        ViewPager pages = (ViewPager) screen.page().findViewById(R.id.view_pager);

        ListView games = list(pages.getChildAt(0));
        final CommonDownloadAdapter<GameNewList> gameRows =
                (CommonDownloadAdapter<GameNewList>) ((HeaderViewListAdapter) games.getAdapter()).getWrappedAdapter();
        assertTrue(Screen.waitFor(() -> gameRows.getCount() == 10));
        assertEquals("开心消消乐园", gameRows.getDataItem(0).getName());
        for (int i = 1; i < gameRows.getCount(); i++) {
            assertTrue(gameRows.getDataItem(i - 1).getDown_count() >= gameRows.getDataItem(i).getDown_count());
        }
        games.performItemClick(null, 1, 0);
        screen.idle();
        assertEquals(gameRows.getDataItem(0).getId(), screen.waitForTop(Fragment_Game_Detail.class).getArguments().getString("game_id"));
        screen.back();

        screen.tapText(screen.page(), "H5榜");
        LinearLayout top = (LinearLayout) pages.getChildAt(1).findViewById(R.id.sort_top_ll);
        List<String> topRows = new ArrayList<>();
        for (int i = 0; i < top.getChildCount(); i++) {
            topRows.add(((TextView) top.getChildAt(i).findViewById(R.id.h5_game_title_tv)).getText() + " "
                    + ((TextView) top.getChildAt(i).findViewById(R.id.sort_h5_rank_tv)).getText());
        }
        assertEquals(Arrays.asList("消灭星星 1", "跳一跳 2", "合成大西瓜 3"), topRows);
        ListView h5 = list(pages.getChildAt(1));
        SortH5Adapter h5Rows = (SortH5Adapter) ((HeaderViewListAdapter) h5.getAdapter()).getWrappedAdapter();
        assertEquals(2, h5Rows.getCount());
        View fourth = h5Rows.getView(0, null, h5);
        assertEquals("2048", ((TextView) fourth.findViewById(R.id.h5_game_title_tv)).getText().toString());
        assertEquals("4", ((TextView) fourth.findViewById(R.id.sort_h5_rank_tv)).getText().toString());
    }

    @Test
    public void hotGamesMoreOpensTheGamesRankingWhichPages() throws Exception {
        screen = Screen.open();
        Screen.waitForText(screen.page(), "星辰西游");
        screen.activity.findViewById(R.id.hot_game_more_tv).performClick();
        screen.idle();
        screen.waitForTop(Fragment_Sort_New.class);
        ViewPager pages = (ViewPager) screen.page().findViewById(R.id.view_pager);
        assertEquals(0, pages.getCurrentItem());
        PullToRefreshListView2 games = (PullToRefreshListView2) pages.getChildAt(0).findViewById(R.id.prlv_listview);
        final CommonDownloadAdapter<?> gameRows =
                (CommonDownloadAdapter<?>) ((HeaderViewListAdapter) games.getRefreshableView().getAdapter()).getWrappedAdapter();
        assertTrue(Screen.waitFor(() -> gameRows.getCount() == 10));
        // at the end of the list, the user pulls up
        for (int i = 0; i < 50 && games.getRefreshableView().canScrollVertically(1); i++) {
            games.getRefreshableView().scrollListBy(200);
        }
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_UP, 50}}) {
            games.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        Screen.waitFor(() -> gameRows.getCount() == 17);
        assertEquals(17, gameRows.getCount()); // every game that is out
    }
}
