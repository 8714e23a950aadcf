package com.game.alarm.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.StandInUser;
import com.game.alarm.app.App;
import com.game.alarm.fragment.FragmentWeb;
import com.game.alarm.fragment.Fragment_Game_Detail;
import com.game.alarm.fragment.Fragment_Gift_Detail;
import com.game.alarm.server.BackendServer;
import com.game.alarm.utils.UtilsUrl;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Arrays;

/** The share sheet (ShareDialog) from a game's detail, a gift's detail and a web page, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    private Screen screen;
    private String host;

    @After
    public void close() {
        App.callBackFunction = null;
        if (screen != null) {
            screen.close();
        }
    }

    /** Home → 星辰西游's detail, loaded. */
    private View openGame() throws Exception {
        screen = Screen.open();
        host = "http://127.0.0.1:" + BackendServer.appPort() + "/";
        screen.tapText(screen.page(), "星辰西游");
        screen.waitForTop(Fragment_Game_Detail.class);
        Screen.waitForText(screen.page(), "双线188服");
        return screen.page();
    }

    /** The sheet that the last tap started, as Android shows it over the main screen. */
    private ShareDialog sheet() throws Exception {
        assertTrue(Screen.waitFor(() -> shadowOf(screen.activity).peekNextStartedActivity() != null));
        Intent intent = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(ShareDialog.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ShareDialog.class, intent).setup().get();
    }

    private void tap(ShareDialog sheet, int id) throws Exception {
        sheet.findViewById(id).performClick();
        screen.idle();
    }

    @Test
    public void gameShareGoesToQqWithTheGameAndReportsTheShare() throws Exception {
        View page = openGame();
        page.findViewById(R.id.game_detail_title_share_img).performClick();
        ShareDialog sheet = sheet();
        assertEquals(Arrays.asList("微信好友", "朋友圈", "QQ好友", "QQ空间", "复制链接", "取消"),
                Screen.texts(sheet.getWindow().getDecorView()));
        tap(sheet, R.id.ll_weixin); // the served WeChat SDK finds no WeChat app
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isFinishing());

        page.findViewById(R.id.game_detail_title_share_img).performClick();
        sheet = sheet();
        tap(sheet, R.id.ll_copy);
        ClipboardManager clipboard = (ClipboardManager) sheet.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(host + "h5/game.html?id=1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap(sheet, R.id.ll_qq); // QQ can't be reached: the share is cancelled, the sheet stays
        Bundle qq = Tencent.lastShareForTest();
        assertEquals("推荐一款好玩的游戏：星辰西游", qq.getString("title"));
        assertEquals("这款游戏很好玩，快来一起玩吧！", qq.getString("summary"));
        assertEquals(host + "img/game_1.png", qq.getString("imageUrl"));
        assertEquals(host + "h5/game.html?id=1", qq.getString("targetUrl"));
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isFinishing());

        Tencent.completeNextShareForTest();
        tap(sheet, R.id.ll_qq);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isFinishing());
        assertTrue(Screen.waitFor(() -> BackendServer.reportCount("1", "3") == 1));
    }

    @Test
    public void giftShareGivesTheUserPointsNotAGameReport() throws Exception {
        View page = openGame();
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
        assertEquals("520", App.getUserInfo().getPoint());
        screen.tapText(page, "VIP礼包");
        screen.waitForTop(Fragment_Gift_Detail.class);
        Screen.waitForText(screen.page(), "剩余：100.0%");
        screen.page().findViewById(R.id.actionbar_right_view_click).performClick();
        ShareDialog sheet = sheet();
        Tencent.completeNextShareForTest();
        tap(sheet, R.id.ll_qq_zone);
        assertEquals(host + "h5/game.html?id=1", Tencent.lastShareForTest().getString("targetUrl"));
        assertTrue(Screen.waitFor(() -> "525".equals(point())));
        assertEquals(0, BackendServer.reportCount("1", "3"));
    }

    private static String point() {
        try {
            return StandInUser.fetch(UtilsUrl.buildLoginStatusRequest()).getPoint();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The page's script: WebViewJavascriptBridge.callHandler("share", data, callback), as FragmentWebTest calls it. */
    private ShareDialog callShare(ShadowWebView web, String data, String callbackId) throws Exception {
        Object bridge = web.getJavascriptInterface("WebViewJavascriptBridgeNative");
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "share", data, callbackId);
        screen.idle();
        ShareDialog sheet = sheet();
        screen.controller.pause(); // the sheet covers the page
        return sheet;
    }

    private void assertAnswered(ShadowWebView web, String callbackId, String answer) throws Exception {
        screen.controller.resume();
        screen.idle();
        assertEquals("window.WebViewJavascriptBridge._answer(\"" + callbackId + "\",\"" + answer + "\");",
                web.getLastEvaluatedJavascript());
    }

    @Test
    public void webPageShareAnswersThePage() throws Exception {
        View game = openGame();
        screen.tapText(game, "星辰西游 每日登录送元宝");
        screen.waitForTop(FragmentWeb.class);
        ShadowWebView web = shadowOf((WebView) ((BridgeWebView) screen.page().findViewById(R.id.wap_web)).getView());
        String data = "{\"title\":\"登录送元宝\",\"content\":\"每天登录领仙玉\",\"img\":\"" + host
                + "img/share_5.png\",\"url\":\"" + host + "h5/activity/5.html\"}";

        ShareDialog sheet = callShare(web, data, "cb_1");
        assertFalse(sheet.findViewById(R.id.ll_copy).isShown());
        tap(sheet, R.id.cancelBtn);
        assertAnswered(web, "cb_1", "0");

        sheet = callShare(web, data, "cb_2");
        Tencent.completeNextShareForTest();
        tap(sheet, R.id.ll_qq);
        Bundle qq = Tencent.lastShareForTest();
        assertEquals(Arrays.asList("登录送元宝", "每天登录领仙玉", host + "img/share_5.png", host + "h5/activity/5.html"),
                Arrays.asList(qq.getString("title"), qq.getString("summary"), qq.getString("imageUrl"), qq.getString("targetUrl")));
        assertAnswered(web, "cb_2", "1");
    }
}
