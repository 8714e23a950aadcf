package com.game.alarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.StandInUser;
import com.game.alarm.app.App;
import com.game.alarm.server.BackendServer;
import com.game.alarm.utils.UtilsUrl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Registering by username and by phone, and finding the password, from Mine's login against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private Screen screen;
    private View mine;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        if (screen != null) {
            screen.close();
        }
        BackendServer.stop();
        App.setUserInfo(null);
    }

    /** Mine → 立即登录 → SignActivity → the username login screen. */
    private Activity loginScreenFromMine() throws Exception {
        screen = Screen.open();
        ((ViewGroup) screen.activity.findViewById(R.id.tb_main)).getChildAt(3).performClick();
        screen.idle();
        mine = screen.top().getChildFragmentManager().getFragments().get(3).getView();
        screen.tapText(mine, "立即登录");
        Activity sign = open(SignActivity.class, shadowOf(screen.activity).getNextStartedActivityForResult().intent);
        return next(sign, LoginUsernameActivity.class);
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        opened.add(c);
        return c.setup().get();
    }

    private <T extends Activity> T open(Class<T> cls) throws Exception {
        Screen.enableClicks();
        BackendServer.start();
        return open(cls, new Intent(App.getAppContext(), cls));
    }

    /** The screen that from started, opened as Android would. */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    private static View view(Activity a, String text) throws InterruptedException {
        View v = Screen.waitForText(a.getWindow().getDecorView(), text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and answers the toast that the screen or the stand-in's answer shows. */
    private static String toast(View v) throws InterruptedException {
        ShadowToast.reset();
        click(v);
        Screen.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String toast(Activity a, String text) throws InterruptedException {
        return toast(view(a, text));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static List<String> texts(Activity a) {
        return Screen.texts(a.getWindow().getDecorView());
    }

    private String logIn(String name, String pwd) throws InterruptedException {
        LoginUsernameActivity login = open(LoginUsernameActivity.class, new Intent(App.getAppContext(), LoginUsernameActivity.class));
        type(login, R.id.login_username_num_et, name);
        type(login, R.id.login_username_pwd_et, pwd);
        return toast(login.findViewById(R.id.login_username_summit_tv));
    }

    @Test
    public void registeringByUsernameShowsTheAgreementAndTheNewAccountLogsIn() throws Exception {
        Activity login = loginScreenFromMine();
        click(view(login, "注册"));
        RegUsernameActivity reg = next(login, RegUsernameActivity.class);
        assertEquals(Arrays.asList("用户名注册", "注册账号", "手机注册", "注册即表示同意《用户协议》"), texts(reg));
        click(view(reg, "注册即表示同意《用户协议》"));
        assertEquals("用户协议", texts(next(reg, AgreementActivity.class)).get(0));

        type(reg, R.id.reg_username_account_et, "player01");
        type(reg, R.id.reg_username_pwd_et, "abc123");
        assertEquals("注册成功", toast(reg, "注册账号"));
        assertTrue(reg.isFinishing());
        Screen.waitForText(mine, "player01");
        App.setUserInfo(null);
        assertEquals("登录成功", logIn("player01", "abc123"));
        assertEquals("player01", App.getUserInfo().getUsername());
    }

    @Test
    public void registeringByPhoneWithItsSmsCodeThenLoggingInByCode() throws Exception {
        Activity login = loginScreenFromMine();
        click(view(login, "注册"));
        RegUsernameActivity byName = next(login, RegUsernameActivity.class);
        click(view(byName, "手机注册"));
        RegMobileActivity reg = next(byName, RegMobileActivity.class);
        String mobile = "13900000002";
        type(reg, R.id.reg_mobile_num_et, mobile);
        assertEquals("请填写验证码", toast(reg, "获取验证码"));
        type(reg, R.id.reg_mobile_code_et, BackendServer.smsCode(mobile));
        assertEquals("注册成功", toast(reg, "注册账号"));
        assertTrue(reg.isFinishing());
        Screen.waitForText(mine, "139****0002");

        App.setUserInfo(null);
        LoginMobileActivity byCode = open(LoginMobileActivity.class, new Intent(App.getAppContext(), LoginMobileActivity.class));
        type(byCode, R.id.login_mobile_num_et, mobile);
        toast(byCode.findViewById(R.id.login_mobile_getcode_tv));
        type(byCode, R.id.login_mobile_code_et, BackendServer.smsCode(mobile));
        assertEquals("登录成功", toast(byCode.findViewById(R.id.login_mobile_summit_tv)));
        assertEquals(mobile, App.getUserInfo().getMobile());
    }

    @Test
    public void findingThePasswordFromTheLoginScreenLeavesOnlyTheNewOneWorking() throws Exception {
        Activity login = loginScreenFromMine();
        click(login.findViewById(R.id.login_username_forget_tv));
        FindPwdCodeActivity find = next(login, FindPwdCodeActivity.class);
        type(find, R.id.find_pwd_mobile_num_et, "13800000001");
        assertEquals("请填写验证码", toast(find, "获取验证码"));
        type(find, R.id.find_pwd_code_et, BackendServer.smsCode("13800000001"));
        click(view(find, "下一步"));
        Screen.waitFor(find::isFinishing);
        FindPwdResetPwdActivity reset = next(find, FindPwdResetPwdActivity.class);
        assertEquals(Arrays.asList("找回密码", "显示", "提交"), texts(reset));

        type(reset, R.id.modify_pwd_new_pwd_2_et, "newpass1");
        assertEquals("密码修改成功，请重新登录", toast(reset, "提交"));
        assertTrue(reset.isFinishing());
        assertEquals("账号或密码错误", logIn("test", "test123"));
        assertEquals("登录成功", logIn("test", "newpass1"));
    }

    @Test
    public void registerScreensRefuseBadInputAndATakenNameOrMobile() throws Exception {
        RegUsernameActivity reg = open(RegUsernameActivity.class);
        StandInUser.fetch(UtilsUrl.buildRegisterByNameRequest("player02", "abc123"));
        String[][] cases = {
                {"", "abc123", "请输入用户名和密码"},
                {"abcd1", "abc123", "用户名长度为6-15位"},
                {"abcdefghijklm123", "abc123", "用户名长度为6-15位"},
                {"12345678", "abc123", "用户名不能全是数字"},
                {"abcde1", "", "请输入用户名和密码"},
                {"abcdefghijklm12", "12345", "密码长度为6-20位"},
                {"abcde1", "123456789012345678901", "密码长度为6-20位"},
                {"player02", "12345678901234567890", "该用户名已被注册"},
        };
        for (String[] c : cases) {
            type(reg, R.id.reg_username_account_et, c[0]);
            type(reg, R.id.reg_username_pwd_et, c[1]);
            assertEquals(c[0] + "/" + c[1], c[2], toast(reg, "注册账号"));
        }

        RegMobileActivity byMobile = open(RegMobileActivity.class, new Intent(App.getAppContext(), RegMobileActivity.class));
        type(byMobile, R.id.reg_mobile_num_et, "1380000000");
        assertEquals("请输入正确的手机号", toast(byMobile, "获取验证码"));
        type(byMobile, R.id.reg_mobile_code_et, "100000");
        assertEquals("请输入正确的手机号", toast(byMobile, "注册账号"));
        type(byMobile, R.id.reg_mobile_num_et, "13800000001");
        assertEquals("请填写验证码", toast(byMobile, "获取验证码"));
        type(byMobile, R.id.reg_mobile_code_et, "10000");
        assertEquals("请输入正确的验证码", toast(byMobile, "注册账号"));
        type(byMobile, R.id.reg_mobile_code_et, BackendServer.smsCode("13800000001"));
        assertEquals("该手机号已注册，请直接登录", toast(byMobile, "注册账号"));
    }

    @Test
    public void findPasswordRefusesBadInputAWrongCodeAndAnUnregisteredMobile() throws Exception {
        FindPwdCodeActivity find = open(FindPwdCodeActivity.class);
        type(find, R.id.find_pwd_mobile_num_et, "1380000000");
        assertEquals("请输入正确的手机号", toast(find, "获取验证码"));
        assertEquals("请输入正确的手机号", toast(find, "下一步"));
        type(find, R.id.find_pwd_mobile_num_et, "13700000009");
        assertEquals("该手机号未注册", toast(find, "获取验证码"));
        type(find, R.id.find_pwd_mobile_num_et, "13800000001");
        type(find, R.id.find_pwd_code_et, "12345");
        assertEquals("请输入正确的验证码", toast(find, "下一步"));
        type(find, R.id.find_pwd_code_et, "123456");
        assertEquals("请先获取验证码", toast(find, "下一步")); // no code asked for yet
        toast(find, "获取验证码");
        assertEquals("验证码错误", toast(find, "下一步"));

        type(find, R.id.find_pwd_code_et, BackendServer.smsCode("13800000001"));
        click(view(find, "下一步"));
        Screen.waitFor(find::isFinishing);
        FindPwdResetPwdActivity reset = next(find, FindPwdResetPwdActivity.class);
        assertEquals("密码不能为空", toast(reset, "提交"));
        type(reset, R.id.modify_pwd_new_pwd_2_et, "12345");
        assertEquals("密码长度为6-20位", toast(reset, "提交"));
    }
}
