package com.game.alarm.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Picks (Fragment_Wellselect) from the home page's collections, and a collection with its recommended footer. */
@RunWith(RobolectricTestRunner.class)
public class PicksTest {

    private Screen screen;

    @After
    public void close() {
        if (screen != null) {
            screen.close();
        }
    }

    @Test
    public void picksOpenCollectionsWhoseFooterTurnsAndReloadsAndGames() throws Exception {
        screen = Screen.open();
        Screen.waitForText(screen.page(), "精选角色扮演"); // the home page's collections
        screen.activity.findViewById(R.id.well_collect_more_tv).performClick();
        View picks = screen.waitForTop(Fragment_Wellselect.class).getView();
        Screen.waitForText(picks, "精选角色扮演"); // an album row: the cover, then the album's other games
        Screen.waitForText(picks, "斗魂大陆");
        picks.findViewById(R.id.top_game_iv_photo).performClick();
        View collection = screen.waitForTop(Fragment_Collect_detail.class).getView();
        Screen.waitForText(collection, "星辰西游");
        assertEquals("[精选角色扮演, 《精选角色扮演》, 共3款, 编辑精选的角色扮演佳作]", Screen.texts(collection).subList(0, 4).toString());

        // the footer recommends two collections at a time, in turn; a tap on one reloads the page with it
        PullToRefreshListView2 list = (PullToRefreshListView2) collection.findViewById(R.id.prlv_listview);
        Screen.waitFor(() -> Screen.findText(GamesTabTest.toEnd(list), "换一组") != null);
        assertEquals("[换一组, 共3款, 共3款]", end(list));
        screen.tapText(collection, "换一组");
        assertEquals("[换一组, 共5款, 共3款]", end(collection));
        collection.findViewById(R.id.foot_recommend_1_big_img).performClick();
        Screen.waitFor(() -> GamesTabTest.rows(list) == 5);
        for (int i = 0; i < 50 && list.getRefreshableView().canScrollVertically(-1); i++) {
            list.getRefreshableView().scrollListBy(-200);
        }
        assertEquals("[示例专区, 《示例专区》, 共5款, 专区独家福利游戏, 龙城霸业]", Screen.texts(collection).subList(0, 5).toString());
        screen.back();

        GamesTabTest.tapRow(screen, picks, "斗魂大陆"); // a game of an album row
        assertEquals("6", screen.waitForTop(Fragment_Game_Detail.class).getArguments().getString("game_id"));
        screen.back();
        GamesTabTest.tapRow(screen, picks, "三国谋略"); // a game row
        assertEquals("3", screen.waitForTop(Fragment_Game_Detail.class).getArguments().getString("game_id"));
    }

    private static String end(View view) {
        List<String> texts = Screen.texts(view);
        return texts.subList(texts.size() - 3, texts.size()).toString();
    }
}
