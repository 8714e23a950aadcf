package com.game.alarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.StandInUser;
import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.base.BaseActivity;
import com.game.alarm.event.LoginSuccessEvent;
import com.game.alarm.server.BackendServer;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Logging in from the main screen: username and password, phone and SMS code, QQ / Weibo / WeChat. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Screen screen;
    private View mine;
    private int loginEvents;

    @After
    public void close() {
        EventBus.unregister(this);
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) {
                c.get().finish();
            }
        }
        destroyFinished();
        screen.close();
    }

    @EventBus.onReceive
    public void onLoginSuccess(LoginSuccessEvent e) {
        loginEvents++;
    }

    /** Mine, the main screen's fourth tab. */
    private View mine() throws InterruptedException {
        ((ViewGroup) screen.activity.findViewById(R.id.tb_main)).getChildAt(3).performClick();
        screen.idle();
        return mine = screen.top().getChildFragmentManager().getFragments().get(3).getView();
    }

    /** The main screen on Mine, logged out, and the login screen that its 立即登录 opens (through SignActivity). */
    private LoginUsernameActivity loginFromMine() throws Exception {
        screen = Screen.open();
        EventBus.register(this);
        screen.tapText(mine(), "立即登录");
        ShadowActivity.IntentForResult sign = shadowOf(screen.activity).getNextStartedActivityForResult();
        assertEquals(400, sign.requestCode);
        LoginUsernameActivity login = next(open(sign.intent));
        shadowOf(screen.activity).receiveResult(sign.intent, Activity.RESULT_CANCELED, null); // SignActivity finished
        return login;
    }

    /** Ends the screens that finished, as Android does (they leave the app-wide EventBus). */
    private void destroyFinished() {
        for (ActivityController<?> c : opened) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) throws Exception {
        destroyFinished();
        ActivityController<T> c = Robolectric.buildActivity(
                (Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        opened.add(c);
        screen.idle();
        return c.get();
    }

    /** The screen that this one started. */
    private <T extends Activity> T next(Activity from) throws Exception {
        return open(shadowOf(from).getNextStartedActivity());
    }

    private static List<String> texts(Activity a) {
        return Screen.texts(a.getWindow().getDecorView());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void tap(Activity a, int id) throws InterruptedException {
        a.findViewById(id).performClick();
        screen.idle();
    }

    /** What WeChat hands back to WXEntryActivity after the auth request: a code, or none when the user declines. */
    private void weixinAnswers(String code) throws Exception {
        WXEntryActivity entry = open(new Intent(App.getAppContext(), WXEntryActivity.class));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = code == null ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        entry.onResp(resp);
        screen.idle();
    }

    @Test
    public void usernameLoginFromMineShowsTheUserThereAndAfterANewStart() throws Exception {
        LoginUsernameActivity login = loginFromMine();
        assertEquals(Arrays.asList("用户登录", "注册", "忘记密码？", "登录", "手机验证码登录", "微信登录", "QQ登录",
                "微博登录"), texts(login));
        type(login, R.id.login_username_num_et, "test");
        type(login, R.id.login_username_pwd_et, "test123");
        tap(login, R.id.login_username_summit_tv);
        assertTrue(Screen.waitFor(login::isFinishing));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        Screen.waitForText(mine, "退出登录");
        assertEquals(Arrays.asList("我的", "test", "138****0001"), Screen.texts(mine).subList(0, 3));
        assertEquals(1, loginEvents);

        screen = screen.restart();
        Screen.waitForText(mine(), "退出登录");
        assertEquals(Arrays.asList("我的", "test", "138****0001"), Screen.texts(mine).subList(0, 3));
        assertEquals("13800000001", StandInUser.fetch(UtilsUrl.buildLoginStatusRequest()).getMobile()); // its token
    }

    @Test
    public void mobileLoginWithTheSmsCode() throws Exception {
        LoginUsernameActivity byName = loginFromMine();
        tap(byName, R.id.login_username_by_mobile_tv);
        LoginMobileActivity login = next(byName);
        assertEquals(Arrays.asList("用户登录", "注册", "获取验证码", "登录", "账号密码登录", "微信登录", "QQ登录",
                "微博登录"), texts(login));
        type(login, R.id.login_mobile_num_et, "13800000001");
        tap(login, R.id.login_mobile_getcode_tv);
        assertEquals("验证码已发送至手机13800000001，3分钟内有效", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(login).contains("60s"));
        type(login, R.id.login_mobile_code_et, BackendServer.smsCode("13800000001"));
        tap(login, R.id.login_mobile_summit_tv);
        assertTrue(Screen.waitFor(login::isFinishing));
        Screen.waitForText(mine, "退出登录");
        assertEquals(Arrays.asList("我的", "test", "138****0001"), Screen.texts(mine).subList(0, 3));
        assertEquals(1, loginEvents);
    }

    @Test
    public void weixinCodeLogsInTheAccountBoundToItsOpenid() throws Exception {
        LoginUsernameActivity login = loginFromMine();
        tap(login, R.id.login_username_third_wx_img);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        weixinAnswers("code-of-a-wechat-user");
        assertTrue(Screen.waitFor(login::isFinishing));
        String uid = App.getUserInfo().getUid();
        Screen.waitForText(mine, "wx" + uid); // a new account, named after its uid

        screen.tapText(mine, "退出登录");
        screen.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        screen.tapText(mine, "立即登录");
        LoginUsernameActivity byName = next(open(shadowOf(screen.activity).getNextStartedActivityForResult().intent));
        tap(byName, R.id.login_username_by_mobile_tv);
        LoginMobileActivity byMobile = next(byName);
        tap(byMobile, R.id.login_mobile_third_wx_img);
        weixinAnswers("code-of-a-wechat-user"); // the same WeChat user, from the other login screen
        assertTrue(Screen.waitFor(byMobile::isFinishing));
        assertEquals(uid, App.getUserInfo().getUid());
        Screen.waitForText(mine, "wx" + uid);
        assertEquals(2, loginEvents);
    }

    @Test
    public void usernameScreenRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        LoginUsernameActivity login = loginFromMine();
        String[][] cases = {{"", "test123", "请输入用户名和密码"}, {"test", "", "请输入用户名和密码"},
                {"test", "wrong1", "账号或密码错误"}};
        for (String[] c : cases) {
            type(login, R.id.login_username_num_et, c[0]);
            type(login, R.id.login_username_pwd_et, c[1]);
            ShadowToast.reset();
            tap(login, R.id.login_username_summit_tv);
            Screen.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(login.isFinishing());
        assertFalse(App.isLoggedIn());
        assertEquals(0, loginEvents);
    }

    @Test
    public void mobileScreenChecksItsDigitsHoldsTheCountdownAndRefusesAWrongCode() throws Exception {
        LoginUsernameActivity byName = loginFromMine();
        tap(byName, R.id.login_username_by_mobile_tv);
        LoginMobileActivity login = next(byName);
        String[][] cases = { // mobile, code, the button tapped, the refusal
                {"", "", "getcode", "请输入正确的手机号"}, {"1380000000", "", "getcode", "请输入正确的手机号"},
                {"1380000000", "100000", "summit", "请输入正确的手机号"}, {"13800000001", "10000", "summit", "请输入正确的验证码"},
                {"13800000001", "", "getcode", "验证码已发送至手机13800000001，3分钟内有效"},
                {"13800000001", "", "getcode", null}, // counting down: no second code
                {"13800000001", "123456", "summit", "验证码错误"}};
        for (String[] c : cases) {
            type(login, R.id.login_mobile_num_et, c[0]);
            type(login, R.id.login_mobile_code_et, c[1]);
            ShadowToast.reset();
            tap(login, c[2].equals("getcode") ? R.id.login_mobile_getcode_tv : R.id.login_mobile_summit_tv);
            Screen.waitFor(() -> c[3] == null || ShadowToast.getTextOfLatestToast() != null);
            assertEquals(Arrays.toString(c), c[3], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(texts(login).toString(), texts(login).stream().anyMatch(t -> t.matches("\\d+s")));
        assertFalse(login.isFinishing());
        assertFalse(App.isLoggedIn());
    }

    @Test
    public void qqWeiboAndADeclinedWeixinEndCleanlyOnBothScreens() throws Exception {
        LoginUsernameActivity byName = loginFromMine();
        int[][] buttons = {{R.id.login_username_third_qq_img, R.id.login_username_third_wb_img, R.id.login_username_third_wx_img},
                {R.id.login_mobile_third_qq_img, R.id.login_mobile_third_wb_img, R.id.login_mobile_third_wx_img}};
        BaseActivity login = byName;
        for (int[] ids : buttons) {
            for (int id : ids) { // the stand-ins cancel at once, WeChat is not installed
                tap(login, id);
                assertFalse(login.isLoadingDialogShowing());
            }
            assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
            weixinAnswers(null);
            assertFalse(login.isFinishing());
            if (login == byName) {
                tap(byName, R.id.login_username_by_mobile_tv);
                login = next(byName);
            }
        }
        assertFalse(App.isLoggedIn());
        assertEquals(0, loginEvents);
    }
}
