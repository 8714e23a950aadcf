package com.game.alarm.fragment;

import static com.game.alarm.fragment.GameGiftsTest.giftShared;
import static com.game.alarm.fragment.GameGiftsTest.install;
import static com.game.alarm.fragment.GameGiftsTest.openGameGifts;
import static com.game.alarm.fragment.GameGiftsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.app.App;
import com.game.alarm.server.BackendServer;
import com.tencent.tauth.Tencent;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Claiming a gift code from one game's gifts, the game detail and the gift detail, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GiftClaimTest {

    private Screen screen;

    @After
    public void close() {
        if (screen != null) {
            screen.close();
        }
    }

    private View openDetail(String game) throws Exception {
        screen.tapText(screen.page(), game);
        screen.waitForTop(Fragment_Game_Detail.class);
        Screen.waitForText(screen.page(), "VIP礼包");
        screen.idle();
        return screen.page();
    }

    /** Login first, then the installed game, then the stand-in's code; GiftShareDialog copies it and follows the game. */
    @Test
    public void claimFromAGamesGiftsThenTheDetailRefusesASecondClaim() throws Exception {
        screen = Screen.open();
        View page = openGameGifts(screen);
        screen.tapText(page, "领取");
        assertEquals("请先登录后再领取", ShadowToast.getTextOfLatestToast());
        assertEquals(SignActivity.class.getName(), shadowOf(screen.activity).getNextStartedActivity().getComponent().getClassName());
        signIn("test");
        screen.tapText(page, "领取");
        assertEquals("请先下载安装游戏后再领取", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen.activity).getNextStartedActivity());

        install(screen, "com.example.xcxy");
        screen.tapText(page, "领取");
        Activity shared = giftShared(screen);
        View dialog = shared.getWindow().getDecorView();
        assertEquals(Arrays.asList("领取成功", "XCXY-NEW-0001", "关注游戏", "复制", "关闭", "打开游戏"), Screen.texts(dialog));
        Screen.waitForText(page, "查看");
        Screen.waitForText(page, "剩余：80.0%");
        Screen.findText(dialog, "关注游戏").performClick();
        Screen.findText(dialog, "关闭").performClick();
        screen.idle();
        Screen.waitForText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关注成功");
        ShadowDialog.getLatestDialog().dismiss();
        screen.idle();
        assertTrue(shared.isFinishing());
        Screen.waitForText(page, "已关注");

        screen.back(); // the game detail's row was not told: the stand-in refuses the second claim
        screen.page().findViewById(R.id.game_detail_gift_1_get_tv).performClick();
        Screen.waitFor(() -> "您已领取过该礼包".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您已领取过该礼包", ShadowToast.getTextOfLatestToast());
    }

    /** A code leaves the stock once: each user gets another one; when it is gone the detail takes ("淘") an issued one. */
    @Test
    public void stockThenTaoFromTheGameDetailAndTheGiftDetail() throws Exception {
        screen = Screen.open();
        install(screen, "com.example.xcxy");
        List<String> codes = Arrays.asList("XCXY-VIP-0001", "XCXY-VIP-0002");
        for (String user : new String[]{"test", "gifter2"}) {
            signIn(user);
            View page = openDetail("星辰西游");
            TextView get = (TextView) page.findViewById(R.id.game_detail_gift_2_get_tv);
            assertEquals("领取", get.getText().toString());
            get.performClick();
            Screen.waitFor(() -> "查看".contentEquals(get.getText()));
            assertEquals(codes.get(user.equals("test") ? 0 : 1), Screen.texts(giftShared(screen).getWindow().getDecorView()).get(1));
            assertEquals("1", App.getUserInfo().getGift()); // Mine's count (notify 17)
            screen.back();
        }

        signIn("gifter3");
        View page = openDetail("星辰西游");
        assertEquals("已领完", ((TextView) page.findViewById(R.id.game_detail_gift_2_get_tv)).getText().toString());
        page.findViewById(R.id.game_detail_gift_2_get_tv).performClick();
        Screen.waitFor(() -> "礼包已领完，可以试试淘号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("礼包已领完，可以试试淘号", ShadowToast.getTextOfLatestToast());

        screen.tapText(page, "VIP礼包");
        screen.waitForTop(Fragment_Gift_Detail.class);
        Screen.waitForText(screen.page(), "剩余：0.0%");
        screen.tapText(screen.page(), "淘号");
        List<String> shown = Screen.texts(giftShared(screen).getWindow().getDecorView());
        assertEquals("淘号成功", shown.get(0));
        assertTrue(codes.contains(shown.get(1)));
        Screen.waitForText(screen.page(), "已淘");
        screen.tapText(screen.page(), "再淘一次");
        Activity shared = giftShared(screen);
        assertEquals("淘号成功", Screen.texts(shared.getWindow().getDecorView()).get(0));
        Tencent.completeNextShareForTest(); // shared to QQ: the stand-in counts a share of the game
        shared.findViewById(R.id.iv_sico3).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Screen.waitFor(() -> BackendServer.reportCount("1", "3") == 1));
    }
}
