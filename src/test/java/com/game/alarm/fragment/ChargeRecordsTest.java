package com.game.alarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.StandInUser;
import com.game.alarm.activity.ChargeActivity;
import com.game.alarm.app.App;
import com.game.alarm.beans.PayRecordBean;
import com.game.alarm.utils.UtilsUrl;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Charge records (充值记录, from my balance and from recharge): the stand-in's paid orders, 10 a page, delete. */
@RunWith(RobolectricTestRunner.class)
public class ChargeRecordsTest {

    private Screen screen;

    @After
    public void close() {
        if (screen != null) {
            screen.close();
        }
    }

    /** Mine → 我的F币 → 充值记录 as this user, once its first answer is shown. */
    private PullToRefreshListView2 records(Map<String, TreeMap<String, String>> signIn) throws Exception {
        screen = Screen.open();
        App.setUserInfo(StandInUser.fetch(signIn));
        screen.tapText(MinePageTest.tab(screen, 3).getView(), "我的F币");
        screen.tapText(screen.waitForTop(Fragment_My_FB.class).getView(), "充值记录");
        View page = screen.waitForTop(Fragment_Charge_Detail.class).getView();
        PullToRefreshListView2 list = (PullToRefreshListView2) page.findViewById(R.id.prlv_listview);
        Screen.waitFor(() -> GamesTabTest.rows(list) > 0 || Screen.findText(page, "暂无充值记录") != null);
        return list;
    }

    /** The amounts of the list's rows, in order (as the rows show them: 充值<amount>元). */
    private static List<String> amounts(PullToRefreshListView2 list) {
        List<String> amounts = new ArrayList<>();
        ListView rows = list.getRefreshableView();
        for (int i = rows.getHeaderViewsCount(); i < rows.getCount() - rows.getFooterViewsCount(); i++) {
            amounts.add("充值" + ((PayRecordBean.DataBean.PayRecord) rows.getItemAtPosition(i)).getAmount() + "元");
        }
        return amounts;
    }

    /** Long press on the row of this amount, then 删除 in its menu. */
    private void delete(PullToRefreshListView2 list, String amount) throws InterruptedException {
        ListView rows = list.getRefreshableView();
        rows.showContextMenuForChild(GamesTabTest.row(rows, amount));
        screen.idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("删除", Screen.texts(menu.getWindow().getDecorView()).get(0));
        shadowOf(menu).clickOnItem(0);
        Screen.waitFor(() -> !amounts(list).contains(amount));
        screen.idle();
    }

    @Test
    public void recordsFromMyBalanceAndRechargeNewestFirstTenAPage() throws Exception {
        PullToRefreshListView2 list = records(UtilsUrl.buildLoginRequest("test", "test123"));
        assertEquals(10, GamesTabTest.rows(list));
        assertEquals("充值100.00元", MyGamesTest.row(screen.page(), "充值100.00元").get(1));
        GamesTabTest.pullUp(screen, list);
        assertEquals(12, GamesTabTest.rows(list));
        assertEquals("充值648.00元", amounts(list).get(11));
        list.getRefreshableView().scrollListBy(2000);
        screen.idle();
        assertTrue(Screen.texts(list).contains("没有更多了"));

        screen.back();
        screen.tapText(screen.page(), "充值");
        Intent charge = shadowOf(screen.activity).getNextStartedActivity();
        ChargeActivity recharge = Robolectric.buildActivity(ChargeActivity.class, charge).setup().get();
        screen.idle();
        screen.tapText(recharge.findViewById(R.id.container), "充值记录");
        Screen.waitFor(() -> recharge.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Fragment_Charge_Detail);
        View page = recharge.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        Screen.waitForText(page, "充值100.00元");
        recharge.finish();
    }

    /** Deleting leaves fewer than 10 rows: the next page is loaded, if there is one. */
    @Test
    public void deleteByLongPressLoadsTheNextPageWhenFewerThanTenRemain() throws Exception {
        PullToRefreshListView2 list = records(UtilsUrl.buildLoginRequest("test", "test123"));
        delete(list, "充值50.00元");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(10, GamesTabTest.rows(list)); // 9 left, and page 2 of the 11 that the stand-in keeps
        assertEquals("充值648.00元", amounts(list).get(9));
        delete(list, "充值200.00元"); // no page after this one
        assertEquals(9, GamesTabTest.rows(list));
    }

    @Test
    public void aUserWithoutRecordsSeesTheEmptyState() throws Exception {
        PullToRefreshListView2 list = records(UtilsUrl.buildRegisterByNameRequest("norecord01", "pass123"));
        assertEquals(0, GamesTabTest.rows(list));
        Screen.waitForText(screen.page(), "暂无充值记录");
    }
}
