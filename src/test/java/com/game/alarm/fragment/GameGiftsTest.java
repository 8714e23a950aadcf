package com.game.alarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.StandInUser;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.app.App;
import com.game.alarm.dialog.GiftShareDialog;
import com.game.alarm.dialog.ShareDialog;
import com.game.alarm.server.BackendServer;
import com.game.alarm.utils.UtilsUrl;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** One game's gifts (from the game detail's 全部礼包) and a gift's detail, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class GameGiftsTest {

    private Screen screen;

    @After
    public void close() {
        if (screen != null) {
            screen.close();
        }
    }

    /** Home → 星辰西游 → 全部礼包, once its gifts show. */
    static View openGameGifts(Screen screen) throws Exception {
        screen.tapText(screen.page(), "星辰西游");
        screen.waitForTop(Fragment_Game_Detail.class);
        screen.tapText(screen.page(), "全部礼包");
        screen.waitForTop(Fragment_Game_Gift.class);
        Screen.waitForText(screen.page(), "新手礼包");
        return screen.page();
    }

    static ListView rows(View page) {
        return ((PullToRefreshListView2) page.findViewById(R.id.prlv_listview)).getRefreshableView();
    }

    static void signIn(String name) throws Exception {
        App.setUserInfo(StandInUser.fetch("test".equals(name) ? UtilsUrl.buildLoginRequest(name, "test123")
                : UtilsUrl.buildRegisterByNameRequest(name, "pass123")));
    }

    static void install(Screen screen, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "9.9";
        shadowOf(screen.activity.getPackageManager()).installPackage(info);
    }

    /** The GiftShareDialog that a claim started, running, with its texts. */
    static Activity giftShared(Screen screen) {
        Intent started = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(GiftShareDialog.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(GiftShareDialog.class, started).setup().get();
    }

    @Test
    public void headerFollowDownloadAndRows() throws Exception {
        screen = Screen.open();
        View page = openGameGifts(screen);
        assertTrue(Screen.texts(page).containsAll(Arrays.asList("星辰西游", "新增礼包：1", "礼包总数：2", "关注", "下载",
                "新手礼包", "剩余：100.0%", "领取", "银两x10000,经验丹x5,宠物口粮x10")));
        ListView rows = rows(page);
        assertEquals(2 + 2, rows.getAdapter().getCount()); // with the pull header and the footer

        screen.tapText(page, "关注");
        assertEquals(SignActivity.class.getName(), shadowOf(screen.activity).getNextStartedActivity().getComponent().getClassName());
        signIn("test");
        screen.tapText(page, "关注");
        Screen.waitForText(page, "已关注");
        Screen.waitForText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关注成功");
        ShadowDialog.getLatestDialog().dismiss();

        final TextView download = (TextView) page.findViewById(R.id.tv_download);
        download.performClick();
        assertTrue(Screen.waitFor(() -> !"下载".contentEquals(download.getText())));

        rows.performItemClick(null, 2, 2);
        assertEquals("2", screen.waitForTop(Fragment_Gift_Detail.class).getArguments().getString("id"));
        screen.back();
        page.findViewById(R.id.game_icon).performClick();
        screen.idle();
        assertEquals("1", screen.waitForTop(Fragment_Game_Detail.class).getArguments().getString("game_id"));
    }

    @Test
    public void detailStockContentDatesShareAndCodeBox() throws Exception {
        screen = Screen.open();
        View list = openGameGifts(screen);
        rows(list).performItemClick(null, 1, 1);
        screen.waitForTop(Fragment_Gift_Detail.class);
        View page = screen.page();
        Screen.waitForText(page, "剩余：100.0%");
        ProgressBar stock = (ProgressBar) page.findViewById(R.id.pd_remian);
        assertEquals(5, stock.getMax());
        assertEquals(5, stock.getProgress());
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        assertTrue(Screen.texts(page).containsAll(Arrays.asList("《星辰西游》新手礼包", "银两x10000\n经验丹x5\n宠物口粮x10",
                "进入游戏后在福利-礼包兑换中输入兑换码", "领取",
                day.format(new Date(now - 5 * 86400000L)) + "—" + day.format(new Date(now + 30 * 86400000L)))));
        assertEquals(View.GONE, page.findViewById(R.id.code_container).getVisibility());

        page.findViewById(R.id.actionbar_right_view_click).performClick();
        Intent share = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(ShareDialog.class.getName(), share.getComponent().getClassName());
        assertEquals(1, share.getIntExtra("type", 0));
        assertEquals("1", share.getStringExtra("id"));
        assertEquals("星辰西游新手礼包", share.getStringExtra("title"));
        String host = "http://127.0.0.1:" + BackendServer.appPort() + "/";
        assertEquals(host + "h5/game.html?id=1", share.getStringExtra("page_url"));
        assertEquals(host + "img/game_1.png", share.getStringExtra("img_url"));

        // claimed here: the code box shows the code, copy puts it on the clipboard; the list below shows it too
        signIn("test");
        install(screen, "com.example.xcxy");
        screen.tapText(page, "领取");
        giftShared(screen);
        Screen.waitForText(page, "已领");
        Screen.waitForText(page, "剩余：80.0%");
        assertNull(Screen.findText(page, "再淘一次"));
        screen.tapText(page, "XCXY-NEW-0001");
        screen.tapText(page, "复制");
        ClipboardManager clip = (ClipboardManager) screen.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("XCXY-NEW-0001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        screen.back();
        Screen.waitForText(list, "查看");
        Screen.waitForText(list, "剩余：80.0%");
    }
}
