package com.game.alarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.StandInUser;
import com.game.alarm.app.App;
import com.game.alarm.dialog.PublicDialog;
import com.game.alarm.fragment.FragmentWeb;
import com.game.alarm.fragment.Fragment_Charge;
import com.game.alarm.fragment.Fragment_My_FB;
import com.game.alarm.fragment.Fragment_RealName_Auth;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.wxapi.WXPayEntryActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.unionpay.PayActivity;
import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Recharge (ChargeActivity → Fragment_Charge) against the stand-in and the pay SDKs as they run here; H5 pay. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    private Screen screen;
    private ActivityController<ChargeActivity> charge;
    private final IWXAPI wxApi = App.wxApi;
    private final List<BaseReq> sentToWeixin = new ArrayList<>();

    @After
    public void close() {
        App.wxApi = wxApi;
        UPPayAssistEx.setResultForTest("fail");
        if (charge != null) {
            charge.pause().stop().destroy();
        }
        if (screen != null) {
            screen.close();
        }
    }

    private void signIn(boolean realName) throws Exception {
        screen = Screen.open();
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
        if (realName) {
            StandInUser.fetch(UtilsUrl.getRealNameAuthParams("张三", "110105198503072428"));
        }
    }

    /** Taps the entry (it starts the recharge for result 300) and starts the recharge as Android would. */
    private void openCharge(View root, String entry) throws Exception {
        screen.tapText(root, entry);
        ShadowActivity.IntentForResult started = shadowOf(screen.activity).getNextStartedActivityForResult();
        assertEquals(ChargeActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(300, started.requestCode);
        charge = Robolectric.buildActivity(ChargeActivity.class, started.intent).setup();
        Screen.waitForText(page(), "充值满100送10");
    }

    private View mineTab() {
        return ((ViewGroup) screen.activity.findViewById(R.id.tb_main)).getChildAt(3);
    }

    private Fragment top() {
        return charge.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private View page() {
        return top().getView();
    }

    private void pay(String method, String button) throws Exception { // choose the method, tap the pay button
        screen.tapText(page(), method);
        screen.tapText(page(), button);
    }

    /** Runs the UnionPay screen that the pay started and hands its result back; answers the tn it was given. */
    private String unionPayAnswers() {
        ShadowActivity.IntentForResult started = shadowOf(charge.get()).getNextStartedActivityForResult();
        assertEquals(10, started.requestCode);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
        shadowOf(charge.get()).receiveResult(started.intent, shadowOf(pay).getResultCode(),
                shadowOf(pay).getResultIntent());
        return started.intent.getStringExtra("tn");
    }

    /** WeChat's answer to a pay, as WeChat hands it to WXPayEntryActivity. */
    private void weixinAnswers(int errCode) throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int sdk = 0x27000d00;
        Intent intent = new Intent().putExtras(extras).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get().isFinishing());
        screen.idle();
    }

    /** The served WeChat SDK, as if WeChat were installed; keeps what the app sends. */
    private void weixinInstalled() {
        App.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("isWXAppInstalled")) {
                        return true;
                    }
                    if (method.getName().equals("sendReq")) {
                        sentToWeixin.add((BaseReq) args[0]);
                    }
                    return method.invoke(wxApi, args);
                });
    }

    @Test
    public void rechargeFromMyBalanceAsksRealNameThenEachMethodIsHandedItsOrderAndAnswersUnpaid() throws Exception {
        signIn(false);
        mineTab().performClick();
        screen.idle();
        screen.tapText(screen.page(), "我的F币");
        openCharge(screen.waitForTop(Fragment_My_FB.class).getView(), "充值");
        assertEquals(List.of("充值", "充值记录", "13800000001", "100元", "200元", "500元", "1000元", "2000元", "立即支付100元",
                "支付宝支付", "银联支付", "F币余额：100.00", "充值满100送10", "微信支付"), Screen.texts(page()));

        screen.tapText(page(), "200元");
        pay("支付宝支付", "立即支付200元"); // the stand-in answers 110: real name first
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(List.of("充值前请先完成实名认证", "取消", "去认证"), Screen.texts(dialog));
        screen.tapText(dialog, "去认证");
        assertTrue(top() instanceof Fragment_RealName_Auth);
        View auth = page();
        ((EditText) auth.findViewById(R.id.realname_auth_name_et)).setText("张三");
        ((EditText) auth.findViewById(R.id.realname_auth_id_et)).setText("110105198503072428");
        screen.tapText(auth, "提交认证");
        Screen.waitFor(() -> page().findViewById(R.id.bt_pay) != null);

        ShadowToast.reset();
        pay("支付宝支付", "立即支付200元"); // PayTask without the Alipay app answers unpaid (4000): nothing is shown
        Thread.sleep(500);
        screen.idle();
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(page().findViewById(R.id.pay_main).isShown());

        pay("银联支付", "立即支付200元");
        assertTrue(unionPayAnswers().matches("\\d{21}"));
        screen.idle();
        assertEquals("充值失败", ShadowToast.getTextOfLatestToast());

        pay("微信支付", "立即支付200元");
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        weixinInstalled();
        pay("微信支付", "立即支付200元");
        PayReq req = (PayReq) sentToWeixin.get(0);
        assertTrue(req.checkArgs());
        assertEquals("YOUR_WECHAT_APP_ID Sign=WXPay", req.appId + " " + req.packageValue);
        assertTrue(req.prepayId.startsWith("wx"));
        weixinAnswers(-2);
        assertEquals("取消操作 ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidRechargeShowsItsPanelAndTheNewBalanceOnMine() throws Exception {
        signIn(true);
        openCharge(screen.page(), "充值"); // the home page's charge icon
        ((EditText) page().findViewById(R.id.et_amount)).setText("50");
        UPPayAssistEx.setResultForTest("success"); // no payment succeeds here but by a test's own call
        pay("银联支付", "立即支付50元");
        unionPayAnswers();
        screen.idle();
        assertEquals(List.of("完成", "您已成功充值50元"), Screen.texts(page()));
        assertEquals(301, shadowOf(charge.get()).getResultCode());
        assertEquals("150.00", App.getUserInfo().getBalance());

        screen.tapText(page(), "完成");
        assertTrue(charge.get().isFinishing());
        shadowOf(screen.activity).receiveResult(charge.getIntent(), 301, null);
        mineTab().performClick();
        screen.idle();
        assertEquals("150", ((TextView) screen.activity.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void amountsComeFromThePresetOrTheTypedValueAndEmptyOrZeroIsRefused() throws Exception {
        signIn(false); // without real name: an order that reached the stand-in would open the real-name dialog
        openCharge(screen.page(), "充值");
        EditText typed = (EditText) page().findViewById(R.id.et_amount);
        TextView button = (TextView) page().findViewById(R.id.bt_pay);
        typed.performClick();
        typed.setText("0");
        assertEquals("", typed.getText().toString()); // a leading 0 is cleared
        assertEquals("立即支付0元", button.getText().toString());
        typed.setText("88");
        assertEquals("立即支付88元", button.getText().toString());
        screen.tapText(page(), "2000元");
        assertEquals("", typed.getText().toString());
        assertEquals("立即支付2000元", button.getText().toString());

        typed.performClick();
        typed.setText("");
        pay("支付宝支付", "立即支付0元");
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PublicDialog);
    }

    @Test
    public void payResultCodesShowTheirMessages() throws Exception {
        signIn(true);
        openCharge(screen.page(), "充值");
        pay("银联支付", "立即支付100元");
        unionPayAnswers(); // fail
        screen.idle();
        assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
        UPPayAssistEx.setResultForTest("cancel");
        ShadowToast.reset();
        pay("银联支付", "立即支付100元");
        unionPayAnswers();
        screen.idle();
        assertEquals(0, ShadowToast.shownToastCount());

        Field handlerField = Fragment_Charge.class.getDeclaredField("handler");
        handlerField.setAccessible(true);
        Handler alipay = (Handler) handlerField.get(top());
        for (String code : new String[]{"6001", "8000"}) { // PayTask's answers: of the unpaid ones only 8000 is told
            alipay.obtainMessage(1, Collections.singletonMap("resultStatus", code)).sendToTarget();
            screen.idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("充值结果确认中", ShadowToast.getTextOfLatestToast());
        weixinAnswers(-1);
        assertEquals("操作失败 ", ShadowToast.getTextOfLatestToast());
        assertTrue(page().findViewById(R.id.pay_main).isShown());

        alipay.obtainMessage(1, Collections.singletonMap("resultStatus", "9000")).sendToTarget();
        screen.idle();
        assertEquals(List.of("完成", "您已成功充值100元"), Screen.texts(page()));
        weixinAnswers(0);
        assertEquals("300.00", App.getUserInfo().getBalance());
    }

    @Test
    public void loginFirstAndALoginTakenOverIsTold() throws Exception {
        screen = Screen.open();
        charge = Robolectric.buildActivity(ChargeActivity.class).setup(); // as a menu or a web page may start it
        assertEquals(SignActivity.class.getName(),
                shadowOf(charge.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
        charge.pause().stop().destroy();

        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
        openCharge(screen.page(), "充值");
        StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")); // signed in on another device
        pay("银联支付", "立即支付100元");
        assertEquals("您的账号已在其他设备登录，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(charge.get()).getNextStartedActivityForResult());
    }

    private static void answered(ShadowWebView page, String callback, String state, String gameId) {
        assertEquals("window.WebViewJavascriptBridge._answer(\"" + callback + "\",\"{\\\"state\\\":\\\"" + state
                + "\\\",\\\"game_id\\\":\\\"" + gameId + "\\\"}\");", page.getLastEvaluatedJavascript());
    }

    @Test
    public void h5PayHandsThePageParamsToTheSdksAndAnswersThePage() throws Exception {
        signIn(false);
        weixinInstalled();
        screen.tapText(screen.page(), "H5游戏");
        BridgeWebView web = (BridgeWebView) screen.waitForTop(FragmentWeb.class).getView().findViewById(R.id.wap_web);
        ShadowWebView page = shadowOf((WebView) web.getView());
        Object bridge = page.getJavascriptInterface("WebViewJavascriptBridgeNative");
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);

        call.invoke(bridge, "h5_call_ori_wx_pay", "{\"param\":{\"appid\":\"a\",\"partnerid\":\"p\",\"prepayid\":\"wx1\","
                + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"9\",\"sign\":\"s\"},\"game_id\":\"7\"}", "cb_1");
        screen.idle();
        PayReq req = (PayReq) sentToWeixin.get(0);
        assertEquals("a p wx1 Sign=WXPay n 9 s", String.join(" ", req.appId, req.partnerId, req.prepayId,
                req.packageValue, req.nonceStr, req.timeStamp, req.sign));
        weixinAnswers(0);
        answered(page, "cb_1", "1", "7");
        weixinAnswers(-2);
        answered(page, "cb_1", "0", "7");

        call.invoke(bridge, "h5_call_ori_ali_pay", "{\"param\":\"app_id=1&biz_content=%7B%7D&sign=s\",\"game_id\":\"8\"}",
                "cb_2"); // PayTask answers unpaid
        assertTrue(Screen.waitFor(() -> page.getLastEvaluatedJavascript().contains("cb_2")));
        answered(page, "cb_2", "0", "8");
    }
}
