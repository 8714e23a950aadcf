package com.game.alarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.StandInUser;
import com.game.alarm.utils.UtilsUrl;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** My coupons (我的优惠券): the unused and expired tabs with the stand-in's coupon/mine, and a coupon's detail. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponsTest {

    private Screen screen;

    @After
    public void close() {
        if (screen != null) {
            screen.close();
        }
    }

    /** Mine → 我的优惠券; its tab (0 未使用, 1 已过期) once shown. */
    private View tab(Fragment coupons, int index) throws InterruptedException {
        screen.tapText(coupons.getView(), index == 0 ? "未使用" : "已过期");
        return coupons.getChildFragmentManager().getFragments().get(index).getView();
    }

    /** The detail that the row of this coupon opens: its texts below the title. */
    private List<String> detail(View tab, String coupon) throws InterruptedException {
        GamesTabTest.tapRow(screen, tab, coupon);
        Fragment_FirstPay_QuanDetail page = screen.waitForTop(Fragment_FirstPay_QuanDetail.class);
        assertEquals("myCoupon", page.getArguments().getString("from"));
        screen.idle();
        List<String> texts = Screen.texts(page.getView());
        screen.back();
        return texts.subList(1, texts.size());
    }

    @Test
    public void aClaimedCouponShowsUnusedAndOpensItsDetailWithItsGame() throws Exception {
        MyGamesTest.install("com.example.xcxy");
        screen = Screen.open();
        View mine = MyGamesTest.signedInMine(screen);
        StandInUser.ask(UtilsUrl.buildFirstPayBuyingRequest("1"));
        screen.tapText(mine, "我的优惠券");
        Fragment coupons = screen.waitForTop(Fragment_My_Coupon.class);
        View unused = tab(coupons, 0);
        List<String> row = MyGamesTest.row(unused, "首充6元抵用券");
        assertTrue(row.get(1).startsWith("有效期至："));
        assertEquals("￥ 6", row.get(2));
        List<String> detail = detail(unused, "首充6元抵用券");
        assertEquals(Arrays.asList("首充6元抵用券", "￥ 6"), detail.subList(0, 2));
        assertTrue(detail.get(2).contains(" 至 "));
        // its game (from the game's detail): installed, so the button opens it; nothing to claim here
        assertEquals(Arrays.asList("星辰西游", "充值卡", "充值时抵扣", "打开游戏"), detail.subList(3, detail.size()));
    }

    @Test
    public void eachTabHoldsItsOwnCouponsAndACouponForAnyGameHasNoGamePart() throws Exception {
        screen = Screen.open();
        View mine = MyGamesTest.signedInMine(screen);
        StandInUser.ask(UtilsUrl.buildReceiveGiftRequest()); // the new-user coupon: no game, valid 7 days
        StandInUser.ask(UtilsUrl.buildFirstPayBuyingRequest("1"));
        screen.tapText(mine, "我的优惠券");
        Fragment coupons = screen.waitForTop(Fragment_My_Coupon.class);
        View unused = tab(coupons, 0);
        MyGamesTest.row(unused, "首充6元抵用券");
        assertEquals(2, GamesTabTest.rows((PullToRefreshListView2) unused.findViewById(R.id.prlv_listview)));
        assertFalse(Screen.texts(unused).contains("消消乐园10元券"));
        List<String> anyGame = detail(unused, "新人5元礼券");
        assertEquals(Arrays.asList("新人5元礼券", "￥ 5"), anyGame.subList(0, 2));
        assertEquals(Arrays.asList("不限游戏", "充值卡", "充值时抵扣"), anyGame.subList(3, anyGame.size()));

        View expired = tab(coupons, 1);
        assertEquals("￥ 10", MyGamesTest.row(expired, "消消乐园10元券").get(2));
        assertEquals(1, GamesTabTest.rows((PullToRefreshListView2) expired.findViewById(R.id.prlv_listview)));
        List<String> old = detail(expired, "消消乐园10元券");
        assertEquals(Arrays.asList("开心消消乐园", "充值卡", "充值时抵扣", "下载游戏"), old.subList(3, old.size()));
    }
}
