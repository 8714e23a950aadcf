package com.game.alarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.game.alarm.R;
import com.game.alarm.StandInUser;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.app.App;
import com.game.alarm.dialog.ShareDialog;
import com.game.alarm.server.BackendServer;
import com.game.alarm.utils.UtilsDeviceInfo;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.tencent.smtt.sdk.ValueCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FragmentWebTest {

    private ActivityController<MainTabActivity> main;
    private ShadowWebView page;
    private String pageUrl;
    private int callbacks;

    @Before
    public void openTestPage() throws Exception {
        BackendServer.start();
        main = Robolectric.buildActivity(MainTabActivity.class).setup();
        idle();
        pageUrl = "http://127.0.0.1:" + BackendServer.appPort() + "/h5/test.html";
        UtilsFragment.getInstance().addFragment(main.get(), FragmentWeb.newInstance(pageUrl, "测试"), true);
        idle();
        page = shadowOf((WebView) bridge().getView());
    }

    private BridgeWebView bridge() {
        return (BridgeWebView) top().getView().findViewById(R.id.wap_web);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
        App.setUserInfo(null);
        App.callBackFunction = null;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Fragment top() {
        return main.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** What the page's JS does: WebViewJavascriptBridge.callHandler(name, data, callback) reaches the native side. */
    private String callHandler(String name, String data) throws Exception {
        Object nativeSide = page.getJavascriptInterface("WebViewJavascriptBridgeNative");
        Method call = nativeSide.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        String callbackId = "cb_" + (++callbacks);
        call.invoke(nativeSide, name, data, callbackId);
        idle();
        return callbackId;
    }

    private void assertAnswered(String callbackId, String answer) {
        assertEquals("window.WebViewJavascriptBridge._answer(\"" + callbackId + "\",\"" + answer + "\");",
                page.getLastEvaluatedJavascript());
    }

    @Test
    public void pageFromTheStandInGetsTheBridgeAndItsHandlersAnswer() throws Exception {
        assertEquals(pageUrl + "#AnFengHelper/" + UtilsDeviceInfo.getVersionName(), page.getLastLoadedUrl());
        page.getWebViewClient().onPageFinished((WebView) bridge().getView(), page.getLastLoadedUrl());
        idle();
        assertTrue(page.getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge = bridge;"));

        assertAnswered(callHandler("get_users_status", ""), "");
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
        assertAnswered(callHandler("get_users_status", ""), App.getUserInfo().getToken());
        bridge().loadUrl("https://pages.example/linked.html"); // a link to another site: its page gets no token
        assertAnswered(callHandler("get_users_status", ""), "");
        bridge().loadUrl(pageUrl);

        assertAnswered(callHandler("get_version", ""), String.valueOf(UtilsDeviceInfo.getVersionCode()));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
        assertAnswered(callHandler("device_imei", ""), "860000000000001");
    }

    @Test
    public void handlersOpenTheirPagesAndShareAnswersThePage() throws Exception {
        page.pushEntryToHistory(pageUrl); // the page followed a link: its own back has somewhere to go
        page.pushEntryToHistory(pageUrl + "?page=2");
        callHandler("open_game_detail", "2");
        assertEquals(Fragment_Game_Detail.class, top().getClass());
        assertEquals("2", top().getArguments().getString("game_id"));
        main.get().onBackPressed(); // closes the game, not the hidden page's history
        idle();
        assertEquals(FragmentWeb.class, top().getClass());
        assertEquals(0, page.getGoBackInvocations());

        callHandler("open_gift_detail", "1");
        assertEquals(Fragment_Gift_Detail.class, top().getClass());
        assertEquals("1", top().getArguments().getString("id"));
        main.get().getSupportFragmentManager().popBackStackImmediate();

        callHandler("users_login", "");
        Intent sign = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals(0, sign.getIntExtra("index", -1));

        // share: the share sheet covers the page (which pauses) and its answer goes back to the page's callback
        String shareCallback = callHandler("share", "{\"title\":\"好游戏\",\"url\":\"" + pageUrl + "\"}");
        Intent share = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ShareDialog.class.getName(), share.getComponent().getClassName());
        assertEquals("好游戏", share.getStringExtra("title"));
        assertEquals(pageUrl, share.getStringExtra("page_url"));
        main.pause();
        ShareDialog sheet = Robolectric.buildActivity(ShareDialog.class, share).setup().get();
        sheet.findViewById(R.id.cancelBtn).performClick();
        main.resume();
        idle();
        assertAnswered(shareCallback, "0");
        assertTrue("the page paused under the sheet runs again", page.wasOnResumeCalled());
        assertEquals("the page waiting for the answer was reloaded", 0, page.getReloadInvocations());

        callHandler("js_back", "");
        assertEquals(Fragment_Home.class, top().getClass());
    }

    @Test
    public void aCancelledPictureChooserAnswersThePageOnce() throws Exception {
        ReflectionHelpers.setField(top(), "sdCardMounted", true);
        final int[] answers = new int[1];
        bridge().getWebChromeClient().onShowFileChooser(bridge(), value -> answers[0]++, null);
        idle();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("上传图片", shadowOf(chooser).getTitle().toString());
        chooser.cancel();
        idle();
        assertEquals(1, answers[0]);
        top().onActivityResult(400, 401, null); // then the page's login comes back
        assertEquals(1, answers[0]);
    }

    /** A gallery whose pictures have no file path (no _data column), as document providers answer. */
    public static class NoPathGallery extends FeedbackTest.Gallery {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name"});
            cursor.addRow(new Object[]{"1.jpg"});
            return cursor;
        }
    }

    @Test
    public void aPictureFromAGalleryWithoutFilePathsReachesThePage() throws Exception {
        Robolectric.setupContentProvider(NoPathGallery.class, "gallery.test");
        final Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> page = value -> chosen[0] = value;
        ReflectionHelpers.setField(top(), "uploadMessageArray", page); // the page's file input asked for a picture
        Uri picture = Uri.parse("content://gallery.test/images/1");
        top().onActivityResult(3, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(Arrays.asList(picture), Arrays.asList(chosen[0]));
    }
}
