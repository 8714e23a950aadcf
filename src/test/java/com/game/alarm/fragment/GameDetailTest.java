package com.game.alarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.StandInUser;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.app.App;
import com.game.alarm.dialog.BindPhoneDialog;
import com.game.alarm.dialog.CouponSuccessDialog;
import com.game.alarm.dialog.PublicDialog;
import com.game.alarm.dialog.ShareDialog;
import com.game.alarm.server.BackendServer;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.AdsShowView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Game detail opened from a home row, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailTest {

    private Screen screen;

    @After
    public void close() {
        if (screen != null) {
            screen.close();
        }
    }

    /** Taps the game in the home page's lists and waits until the detail shows loaded. */
    private View openFromHome(String game, String loaded) throws Exception {
        screen.tapText(screen.page(), game);
        screen.waitForTop(Fragment_Game_Detail.class);
        Screen.waitForText(screen.page(), loaded);
        screen.idle();
        return screen.page();
    }

    private String host() throws Exception {
        return "http://127.0.0.1:" + BackendServer.appPort() + "/";
    }

    @Test
    public void headerIntroScreenshotsAndServers() throws Exception {
        screen = Screen.open();
        View page = openFromHome("星辰西游", "双线188服");
        assertTrue(Screen.texts(page).containsAll(Arrays.asList("星辰西游", "版本号：2.3.1", "双线189服", "双线190服",
                "首充6元抵用券", "领取", "角色扮演")));
        String info = ((TextView) page.findViewById(R.id.game_detail_info_tv)).getText().toString();
        assertTrue(info, info.startsWith("128000下载  .  500.00MB  .  ") && info.endsWith("更新"));

        TextView intro = (TextView) page.findViewById(R.id.game_detail_intro_content_tv);
        assertEquals(3, intro.getMaxLines());
        page.findViewById(R.id.game_detail_intro_fold_img).performClick();
        screen.idle();
        assertEquals(100, intro.getMaxLines());
        page.findViewById(R.id.game_detail_intro_fold_img).performClick();
        screen.idle();
        assertEquals(3, intro.getMaxLines());

        RecyclerView shots = (RecyclerView) page.findViewById(R.id.game_detail_intro_recycle);
        assertEquals(3, shots.getAdapter().getItemCount());
        shots.getChildAt(1).performClick();
        screen.idle();
        screen.waitForTop(Fragment_dislay_Image.class);
        AdsShowView viewer = (AdsShowView) screen.page().findViewById(R.id.adsshouview);
        assertEquals(1, viewer.getViewPager().getCurrentItem());
        viewer.getViewPager().getChildAt(0).performClick(); // any tap closes the viewer
        screen.idle();
        screen.waitForTop(Fragment_Game_Detail.class);
    }

    @Test
    public void activitiesAndGiftsOpenWithTheGame() throws Exception {
        screen = Screen.open();
        View page = openFromHome("星辰西游", "双线188服");
        screen.tapText(page, "春节登录有礼");
        assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.top() instanceof Fragment_Game_Detail);
        screen.tapText(page, "星辰西游 每日登录送元宝");
        assertEquals(host() + "h5/activity/5.html", screen.waitForTop(FragmentWeb.class).getArguments().getString("url"));
        screen.back();

        screen.tapText(page, "全部活动");
        final Fragment_SingleGame_Activity activities = screen.waitForTop(Fragment_SingleGame_Activity.class);
        final ListView rows = ((PullToRefreshListView2) screen.page().findViewById(R.id.singlegame_list)).getRefreshableView();
        assertTrue(Screen.waitFor(() -> rows.getAdapter().getCount() == 10 + 2)); // the pull header and the footer
        Screen.waitForText(screen.page(), "星辰西游 充值返利");
        activities.onPullUpToRefresh(null);
        assertTrue(Screen.waitFor(() -> rows.getAdapter().getCount() == 12 + 2));
        screen.back();

        screen.tapText(page, "全部礼包");
        Fragment_Game_Gift gifts = screen.waitForTop(Fragment_Game_Gift.class);
        assertEquals("1", gifts.getArguments().getString("id"));
        screen.back();
        screen.tapText(page, "VIP礼包");
        Fragment_Gift_Detail gift = screen.waitForTop(Fragment_Gift_Detail.class);
        assertEquals("2", gift.getArguments().getString("id"));
        assertEquals("VIP礼包", gift.getArguments().getString("title"));
    }

    @Test
    public void shareSearchDownloadsAndEveryoneIsPlaying() throws Exception {
        screen = Screen.open();
        View page = openFromHome("星辰西游", "双线188服");
        page.findViewById(R.id.game_detail_title_share_img).performClick();
        Intent share = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(ShareDialog.class.getName(), share.getComponent().getClassName());
        assertEquals(0, share.getIntExtra("type", -1));
        assertEquals("1", share.getStringExtra("id"));
        assertEquals("推荐一款好玩的游戏：星辰西游", share.getStringExtra("title"));
        assertEquals(host() + "h5/game.html?id=1", share.getStringExtra("page_url"));
        assertEquals(host() + "apk/com.example.xcxy.apk", share.getStringExtra("apk_url"));
        assertEquals(host() + "img/game_1.png", share.getStringExtra("img_url"));
        assertEquals(100, ((Bitmap) share.getParcelableExtra("img")).getWidth());

        screen.idle();
        page.findViewById(R.id.game_detail_title_search_img).performClick();
        screen.idle();
        screen.waitForTop(Fragment_Search.class);
        screen.back();
        page.findViewById(R.id.game_detail_title_down_img).performClick();
        screen.idle();
        screen.waitForTop(Fragment_Task_Manager.class);
        screen.back();

        screen.tapText(page, "开心消消乐园"); // the most downloaded game, first in "everyone is playing"
        assertEquals("4", screen.waitForTop(Fragment_Game_Detail.class).getArguments().getString("game_id"));
    }

    @Test
    public void anUpcomingGameIsBookedOnceSignedIn() throws Exception {
        screen = Screen.open();
        RecyclerView today = (RecyclerView) screen.page().findViewById(R.id.today_recommend_game_recyclerview);
        today.scrollToPosition(3);
        screen.idle();
        View page = openFromHome("仙侠奇缘", "即将上线");
        TextView info = (TextView) page.findViewById(R.id.game_detail_info_tv);
        assertTrue(info.getText().toString().startsWith("3200预约"));

        screen.tapText(page, "关注");
        assertEquals("请先登录后再关注", ShadowToast.getTextOfLatestToast());
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
        screen.tapText(page, "关注");
        Screen.waitForText(page, "已关注");
        assertEquals("预约成功，游戏上线时会通知您", ShadowToast.getTextOfLatestToast());
        assertTrue(info.getText().toString().startsWith("3201预约"));
        assertTrue(App.getUserInfo().getExpectIds().contains("10"));
    }

    /** Claiming the first-pay coupon asks for a login, then a bound phone, then the installed game, in that order. */
    @Test
    public void couponChecksLoginThenPhoneThenInstalledGame() throws Exception {
        screen = Screen.open();
        View page = openFromHome("星辰西游", "首充6元抵用券");
        View get = page.findViewById(R.id.coupon_get_tv);
        Dialog shown = ShadowDialog.getLatestDialog(); // the home page's first-start dialog

        get.performClick();
        screen.idle();
        ShadowActivity.IntentForResult signIn = shadowOf(screen.activity).getNextStartedActivityForResult();
        assertEquals(SignActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(400, signIn.requestCode);
        assertSame(shown, ShadowDialog.getLatestDialog());

        // an account without a phone, the game not installed: the phone comes first
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildRegisterByNameRequest("nophone1", "pass123")));
        get.performClick();
        screen.idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BindPhoneDialog);
        ShadowDialog.getLatestDialog().dismiss();

        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
        get.performClick();
        screen.idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PublicDialog);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("领取", ((TextView) get).getText().toString());

        // the game installed, the page opened again: the stand-in hands out the coupon
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.xcxy";
        installed.versionName = "2.3.1";
        shadowOf(screen.activity.getPackageManager()).installPackage(installed);
        screen.back();
        page = openFromHome("星辰西游", "打开");
        page.findViewById(R.id.coupon_get_tv).performClick();
        Screen.waitForText(page, "已领取");
        assertTrue(ShadowDialog.getLatestDialog() instanceof CouponSuccessDialog);
        ShadowDialog.getLatestDialog().dismiss();
        screen.idle();
        page.findViewById(R.id.coupon_get_tv).performClick(); // claimed: opens my coupons
        screen.idle();
        screen.waitForTop(Fragment_My_Coupon.class);
    }
}
