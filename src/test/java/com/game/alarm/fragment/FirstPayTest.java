package com.game.alarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.StandInUser;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.app.App;
import com.game.alarm.dialog.BindPhoneDialog;
import com.game.alarm.dialog.CouponFailDialog;
import com.game.alarm.dialog.CouponSuccessDialog;
import com.game.alarm.dialog.PublicDialog;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.IndexADSpinView;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/** First-pay coupons (首充券, the home banner's type-10 slide): today's and upcoming coupons, their detail, the claim. */
@RunWith(RobolectricTestRunner.class)
public class FirstPayTest {

    private Screen screen;

    @After
    public void close() {
        if (screen != null) {
            screen.close();
        }
    }

    /** Taps the home banner's slide of this index (3: first-pay coupons). */
    private void tapSlide(int index) throws InterruptedException {
        Screen.waitForText(screen.page(), "精选角色扮演");
        ViewGroup banner = ((IndexADSpinView) screen.page().findViewById(R.id.index_spinner_img_view)).getViewPager();
        int i = 0;
        while (!Integer.valueOf(index).equals(banner.getChildAt(i).getTag())) {
            i++;
        }
        banner.getChildAt(i).performClick();
        screen.idle();
    }

    /** The first-pay page's tab (0 today, 1 upcoming), once shown. */
    private View tab(Fragment firstPay, int index) throws InterruptedException {
        screen.tapText(firstPay.getView(), index == 0 ? "今日开抢" : "即将开抢");
        return firstPay.getChildFragmentManager().getFragments().get(index).getView();
    }

    /** The detail that this coupon's row opens: its texts below the title. */
    private List<String> detail(View tab, String coupon) throws InterruptedException {
        GamesTabTest.tapRow(screen, tab, coupon);
        View page = screen.waitForTop(Fragment_FirstPay_QuanDetail.class).getView();
        screen.idle();
        List<String> texts = Screen.texts(page);
        return texts.subList(1, texts.size());
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void couponsFromTheHomeBannerAndTheWebPageWithTheirDetails() throws Exception {
        MyGamesTest.install("com.example.xcxy");
        screen = Screen.open();
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
        tapSlide(3);
        Fragment firstPay = screen.waitForTop(Fragment_FirstPay.class);
        View today = tab(firstPay, 0);
        assertEquals(Arrays.asList("通用10元抵用券", "￥10", "仅剩1张", "20%", "立即领取"), MyGamesTest.row(today, "通用10元抵用券"));
        assertEquals(Arrays.asList("首充6元抵用券", "￥6", "仅剩20张", "100%", "立即领取"), MyGamesTest.row(today, "首充6元抵用券"));
        View upcoming = tab(firstPay, 1);
        List<String> row = MyGamesTest.row(upcoming, "部落首充8元券");
        assertTrue(row.toString(), row.get(2).endsWith(" 准时开抢") && row.get(3).equals("50张"));

        // an upcoming coupon's detail: its game, nothing to claim yet; its game downloads from here
        List<String> later = detail(upcoming, "部落首充8元券");
        assertEquals(Arrays.asList("部落首充8元券", "￥ 8"), later.subList(0, 2));
        assertEquals(Arrays.asList("部落守卫战", "首充券", "充值时抵扣", "下载游戏", "未开始"), later.subList(3, later.size()));
        assertFalse(screen.page().findViewById(R.id.quandetail_nowget_tv).isEnabled());
        screen.tapText(screen.page(), "下载游戏");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // mobile data
        Screen.waitForText(screen.page(), "安装"); // downloaded
        screen.back();

        // a universal coupon is for every game
        List<String> universal = detail(today, "通用10元抵用券");
        assertEquals(Arrays.asList("全部游戏", "通用券", "充值时抵扣", "下载游戏", "立即领取"),
                universal.subList(3, universal.size()));
        screen.back();

        // the web page's firstpay handler opens the same page
        screen.back();
        tapSlide(1);
        View web = ((BridgeWebView) screen.waitForTop(FragmentWeb.class).getView().findViewById(R.id.wap_web)).getView();
        Object bridge = shadowOf((WebView) web).getJavascriptInterface("WebViewJavascriptBridgeNative");
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "firstpay", "", ""); // what the page's callHandler('firstpay') does
        screen.idle();
        screen.waitForTop(Fragment_FirstPay.class);
    }

    /** A claim asks for a login, then a bound phone, then the game installed unless the coupon is universal. */
    @Test
    public void claimChecksLoginThenPhoneThenInstalledOrUniversalAndTheCountGoesDown() throws Exception {
        screen = Screen.open();
        tapSlide(3);
        View today = tab(screen.waitForTop(Fragment_FirstPay.class), 0);
        screen.tapText(today, "立即领取");
        assertEquals(SignActivity.class.getName(),
                shadowOf(screen.activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildRegisterByNameRequest("nophone03", "pass123")));
        screen.tapText(today, "立即领取");
        assertTrue(dialog() instanceof BindPhoneDialog);
        dialog().dismiss();

        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
        GamesTabTest.row(today, "首充6元抵用券").findViewById(R.id.firstpay_get_tv).performClick(); // not installed
        screen.idle();
        assertTrue(dialog() instanceof PublicDialog);
        dialog().dismiss();

        // installed now: today's detail claims it; the list, not reloaded, tries again and the stand-in refuses
        MyGamesTest.install("com.example.xcxy");
        detail(today, "首充6元抵用券");
        screen.tapText(screen.page(), "立即领取");
        Screen.waitFor(() -> dialog() instanceof CouponSuccessDialog);
        assertEquals(Arrays.asList("领取成功", "礼券可在“我的-我的礼券”中查看", "我知道了", "打开游戏使用"),
                Screen.texts(dialog().getWindow().getDecorView()));
        dialog().dismiss();
        assertFalse(screen.page().findViewById(R.id.quandetail_nowget_tv).isEnabled());
        screen.back();
        GamesTabTest.row(today, "首充6元抵用券").findViewById(R.id.firstpay_get_tv).performClick();
        Screen.waitFor(() -> dialog() instanceof CouponFailDialog);
        assertEquals(Arrays.asList("您已领取过该抵用券", "确定"), Screen.texts(dialog().getWindow().getDecorView()));
        dialog().dismiss();

        // a universal coupon's game need not be installed: the last one goes, the count goes down
        screen.tapText(today, "立即领取");
        Screen.waitFor(() -> dialog() instanceof CouponSuccessDialog);
        dialog().dismiss();
        assertEquals(Arrays.asList("通用10元抵用券", "￥10", "仅剩0张", "0%", "已领取"), MyGamesTest.row(today, "通用10元抵用券"));

        // 已领取 opens my coupons, which hold each claimed coupon once
        screen.tapText(today, "已领取");
        Fragment coupons = screen.waitForTop(Fragment_My_Coupon.class);
        View unused = coupons.getChildFragmentManager().getFragments().get(0).getView();
        assertEquals("首充6元抵用券", MyGamesTest.row(unused, "首充6元抵用券").get(0));
        assertEquals("通用10元抵用券", MyGamesTest.row(unused, "通用10元抵用券").get(0));
        assertEquals(2, GamesTabTest.rows((PullToRefreshListView2) unused.findViewById(R.id.prlv_listview)));
    }
}
