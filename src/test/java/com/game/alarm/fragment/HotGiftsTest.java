package com.game.alarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.adapter.MyViewPagerAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Hot gifts (the home page's box 热门礼包) and all gifts by game, with its keyword search. */
@RunWith(RobolectricTestRunner.class)
public class HotGiftsTest {

    private Screen screen;

    @After
    public void close() {
        screen.close();
    }

    @Test
    public void hotGiftsOpenAGamesGiftsAndAllGiftsSearchByKeyword() throws Exception {
        screen = Screen.open();
        View home = ((MyViewPagerAdapter) ((ViewPager) screen.activity.findViewById(R.id.mvp)).getAdapter())
                .getItem(0).getView();
        Screen.waitForText(home, "精选角色扮演");
        ((ViewGroup) home.findViewById(R.id.four_box)).getChildAt(0).performClick();
        View hot = screen.waitForTop(Fragment_Hot_Gift.class).getView();
        Screen.waitForText(hot, "三国谋略"); // its codes were handed out most
        GridView grid = ((PullToRefreshGridView) hot.findViewById(R.id.pr_gridview)).getRefreshableView();
        assertEquals(11, grid.getCount());
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        assertEquals("Fragment_Game_Gift Bundle[{id=1}]", GiftTabTest.opened(screen));

        screen.tapText(hot, "搜索游戏礼包");
        assertTrue(screen.waitForTop(Fragment_ALL_Gift.class).getView().findViewById(R.id.et_search_game_name).hasFocus());
        screen.back();
        screen.tapText(hot, "更多");
        View all = screen.waitForTop(Fragment_ALL_Gift.class).getView();
        Screen.waitForText(all, "共2款礼包");
        PullToRefreshListView2 pull = (PullToRefreshListView2) all.findViewById(R.id.prlv_listview);
        assertEquals(10, GamesTabTest.rows(pull));
        GamesTabTest.pullUp(screen, pull);
        assertEquals(11, GamesTabTest.rows(pull));

        EditText box = (EditText) all.findViewById(R.id.et_search_game_name);
        box.setText("传说");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        screen.idle();
        assertEquals(2, GamesTabTest.rows(pull));
        ListView list = pull.getRefreshableView();
        list.performItemClick(list.getChildAt(2), 2, 0);
        assertEquals("Fragment_Game_Gift Bundle[{id=14}]", GiftTabTest.opened(screen));
        box.setText("");
        screen.idle();
        assertEquals(10, GamesTabTest.rows(pull)); // cleared: all of them again
    }
}
