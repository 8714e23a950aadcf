package com.game.alarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.StandInUser;
import com.game.alarm.activity.ShareActivity;
import com.game.alarm.server.BackendServer;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsUrl;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Invite friends (邀请好友, ShareActivity): the link and QR code, the shares and copy, and my invites (我的分享). */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    private Screen screen;
    private ActivityController<ShareActivity> invite;

    @After
    public void close() {
        if (invite != null) {
            invite.pause().stop().destroy();
        }
        if (screen != null) {
            screen.close();
        }
    }

    /** Mine's "recommend & win" row: ShareActivity for result 200, started as Android starts it. */
    private View inviteFromMine() throws Exception {
        screen = TasksTest.signedIn();
        TasksTest.mine(screen).findViewById(R.id.userinfo_share_parent_rl).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen.activity).getNextStartedActivityForResult();
        assertEquals(200, started.requestCode);
        invite = Robolectric.buildActivity(ShareActivity.class, started.intent).setup();
        screen.idle();
        return page();
    }

    private View page() {
        return invite.get().getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static void toast(String text) throws InterruptedException {
        Screen.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static String points() throws InterruptedException {
        return StandInUser.fetch(UtilsUrl.buildLoginStatusRequest()).getPoint();
    }

    @Test
    public void inviteShowsTheQrCodeSavedOnLongPressCopiesTheLinkAndWeChatAsksForItsApp() throws Exception {
        View page = inviteFromMine();
        assertEquals(Arrays.asList("邀请好友", "我的分享", "微信好友", "朋友圈", "QQ好友", "QQ空间", "复制链接"), Screen.texts(page));
        ImageView qrcode = (ImageView) page.findViewById(R.id.iv_user_invitefriends);
        Screen.waitFor(() -> qrcode.getDrawable() != null);

        screen.tapText(page, "微信好友");
        toast("请先安装微信");
        screen.tapText(page, "复制链接");
        ClipboardManager clipboard = (ClipboardManager) invite.get().getSystemService(Context.CLIPBOARD_SERVICE);
        String link = "http://127.0.0.1:" + BackendServer.appPort() + "/h5/invite.html?code=AF10001";
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        qrcode.performLongClick();
        Screen.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片保存至目录:"));
        String saved = ShadowToast.getTextOfLatestToast().substring("图片保存至目录:".length());
        assertTrue(saved, new File(saved).length() > 0);
        Intent scan = shadowOf(invite.get()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved, scan.getData().getPath());
    }

    @Test
    public void aQqShareThatSucceedsReportsTheInviteAndSetsResult201ACancelledOneDoesNot() throws Exception {
        View page = inviteFromMine();
        Screen.waitFor(() -> ((ImageView) page.findViewById(R.id.iv_user_invitefriends)).getDrawable() != null);
        screen.tapText(page, "QQ好友"); // the QQ stand-in answers onCancel
        toast("分享已取消");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(invite.get()).getResultCode());
        assertEquals("520", points());

        Tencent.completeNextShareForTest();
        screen.tapText(page, "QQ空间");
        toast("分享成功");
        assertEquals("http://127.0.0.1:" + BackendServer.appPort() + "/h5/invite.html?code=AF10001",
                Tencent.lastShareForTest().getString("targetUrl"));
        assertFalse(Tencent.lastShareForTest().containsKey("appName"));
        Screen.waitFor(() -> shadowOf(invite.get()).getResultCode() == 201);
        assertEquals(201, shadowOf(invite.get()).getResultCode());
        assertEquals("523", points());
    }

    @Test
    public void myInvitesFromTheTitleBarListTheInvitedUsersTenAPage() throws Exception {
        View page = inviteFromMine();
        screen.tapText(page, "我的分享");
        View mine = page();
        Screen.waitForText(mine, "friend01");
        String yesterday = UtilsDate.formatDate(System.currentTimeMillis() - 86400000L);
        assertEquals(Arrays.asList("我的分享", yesterday, "friend01", "未绑定手机", "0"), Screen.texts(mine).subList(0, 5));
        PullToRefreshListView2 list = (PullToRefreshListView2) mine.findViewById(R.id.prlv_listview);
        assertEquals(10, GamesTabTest.rows(list));
        GamesTabTest.pullUp(screen, list);
        Screen.waitFor(() -> GamesTabTest.rows(list) == 12);
        GamesTabTest.toEnd(list);
        List<String> end = Screen.texts(mine);
        assertEquals(Arrays.asList("friend12", "已绑定手机", "10", "没有更多了"), end.subList(end.size() - 4, end.size()));
        invite.get().onBackPressed();
        screen.idle();
        assertTrue(page().findViewById(R.id.iv_user_invitefriends) != null);
    }
}
