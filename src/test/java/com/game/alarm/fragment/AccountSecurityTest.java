package com.game.alarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.StandInUser;
import com.game.alarm.activity.ModifyPwdBindCodeActivity;
import com.game.alarm.activity.ModifyPwdBindPwdActivity;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.app.App;
import com.game.alarm.server.BackendServer;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/** The account hub's password, phone and username rows, from Mine, with the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    private Screen screen;

    @Before
    public void open() throws Exception {
        screen = Screen.open();
    }

    @After
    public void close() {
        screen.close();
    }

    /** Signs this user in, then opens the account hub from Mine's name row. */
    private View hub(Map<String, TreeMap<String, String>> login) throws Exception {
        App.setUserInfo(StandInUser.fetch(login));
        screen.tapText(MinePageTest.tab(screen, 3).getView(), App.getUserInfo().getUsername());
        return screen.waitForTop(Fragment_NumberManager.class).getView();
    }

    private static void type(View root, int field, String text) {
        ((EditText) root.findViewById(field)).setText(text);
    }

    /** Taps the button and answers the toast that it brings (a check's, or the stand-in's answer). */
    private String tap(View root, String button) throws Exception {
        ShadowToast.reset();
        screen.tapText(root, button);
        Screen.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The activity that this one started, created as Android would. */
    private static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }

    /** The mobile that Mine (under the hub) shows. */
    private String mobileOnMine() {
        return ((android.widget.TextView) screen.activity.findViewById(R.id.tv_phone)).getText().toString();
    }

    @Test
    public void passwordChangeWithTheBoundPhoneLogsOutAndTheNewPasswordLogsIn() throws Exception {
        screen.tapText(hub(UtilsUrl.buildLoginRequest("test", "test123")), "修改密码");
        Activity sign = Robolectric.buildActivity(SignActivity.class,
                shadowOf(screen.activity).getNextStartedActivityForResult().intent).setup().get();
        Activity code = next(sign);
        View root = code.findViewById(android.R.id.content);
        assertTrue(Screen.texts(root).contains("请先验证手机号：138****0001"));
        assertEquals("请填写验证码", tap(root, "获取验证码"));
        type(root, R.id.modify_pwd_bind_1_code_et, BackendServer.smsCode("13800000001"));
        screen.tapText(root, "下一步");
        Screen.waitFor(code::isFinishing);
        Activity password = next(code);
        root = password.findViewById(android.R.id.content);
        type(root, R.id.modify_pwd_new_pwd_2_et, "newpass1");
        assertEquals("密码修改成功，请重新登录", tap(root, "提交"));
        assertTrue(password.isFinishing());
        assertFalse(App.isLoggedIn());
        screen.back();
        assertEquals("立即登录", Screen.texts(MinePageTest.tab(screen, 3).getView()).get(1));
        assertEquals(0, StandInUser.ask(UtilsUrl.buildLoginRequest("test", "test123")).getIntValue("status"));
        assertEquals("test", StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "newpass1")).getUsername());
    }

    @Test
    public void passwordChangeWithoutPhoneClosesTheHubLogsOutAndTheNewPasswordLogsIn() throws Exception {
        screen.tapText(hub(UtilsUrl.buildRegisterByNameRequest("nophone01", "pass123")), "修改密码");
        Intent request = shadowOf(screen.activity).getNextStartedActivityForResult().intent;
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, request).setup().get();
        View root = sign.findViewById(R.id.container);
        type(root, R.id.modify_pwd_old_pwd_et, "pass123");
        type(root, R.id.modify_pwd_new_pwd_et, "newpass2");
        assertEquals("密码修改成功，请重新登录", tap(root, "提交"));
        assertEquals(402, shadowOf(sign).getResultCode());
        shadowOf(screen.activity).receiveResult(request, 402, null);
        screen.idle();
        assertTrue(screen.top() instanceof Fragment_Home);
        assertEquals("立即登录", Screen.texts(MinePageTest.tab(screen, 3).getView()).get(1));
        assertEquals("nophone01", StandInUser.fetch(UtilsUrl.buildLoginRequest("nophone01", "newpass2")).getUsername());
    }

    @Test
    public void bindThenUnbindAPhoneShowsOnTheHubAndMine() throws Exception {
        View hub = hub(UtilsUrl.buildRegisterByNameRequest("nophone02", "pass123"));
        screen.tapText(hub, "未绑定");
        View bind = screen.waitForTop(Fragment_Mobile_Bind.class).getView();
        type(bind, R.id.bind_mobile_et, "13712345678");
        assertEquals("请填写验证码", tap(bind, "获取验证码"));
        type(bind, R.id.bind_code_et, BackendServer.smsCode("13712345678"));
        assertEquals("绑定成功", tap(bind, "提交"));
        Screen.waitFor(() -> screen.top() instanceof Fragment_NumberManager);
        assertEquals(Arrays.asList("手机号", "1371****678"), Screen.texts(hub).subList(4, 6));
        assertEquals("137****5678", mobileOnMine());

        screen.tapText(hub, "1371****678");
        View unbind = screen.waitForTop(Fragment_Mobile_Unbind.class).getView();
        assertTrue(Screen.texts(unbind).contains("请先验证手机号：137****5678"));
        assertEquals("请填写验证码", tap(unbind, "获取验证码"));
        type(unbind, R.id.unbind_code_et, BackendServer.smsCode("13712345678"));
        assertEquals("解绑成功", tap(unbind, "提交"));
        Screen.waitFor(() -> screen.top() instanceof Fragment_NumberManager);
        assertEquals(Arrays.asList("手机号", "未绑定"), Screen.texts(hub).subList(4, 6));
        assertEquals("手机号未验证", mobileOnMine());
    }

    @Test
    public void theUsernameRowRenamesOnceThenStaysLocked() throws Exception {
        String mobile = "13600001111";
        String token = StandInUser.ask(UtilsUrl.buildMobileCodeRequest(mobile, "reg")).getJSONObject("data").getString("token");
        View hub = hub(UtilsUrl.buildRegVerifyRequest(mobile, token, BackendServer.smsCode(mobile)));
        screen.tapText(hub, mobile);
        View rename = screen.waitForTop(Fragment_Modify_Username.class).getView();
        type(rename, R.id.modify_username_newname_et, "player01");
        assertEquals("修改成功", tap(rename, "提交"));
        Screen.waitFor(() -> screen.top() instanceof Fragment_NumberManager);
        assertTrue(Screen.texts(hub).contains("player01"));
        assertFalse(hub.findViewById(R.id.rl_user_numbermanager2).isClickable());
        screen.back();
        screen.tapText(MinePageTest.tab(screen, 3).getView(), "player01");
        hub = screen.waitForTop(Fragment_NumberManager.class).getView();
        screen.tapText(hub, "player01");
        assertTrue(screen.top() instanceof Fragment_NumberManager);
        assertEquals(View.GONE, hub.findViewById(R.id.iv_user_numbermanager).getVisibility());
    }

    @Test
    public void eachPageRefusesWhatItsChecksOrTheStandInRefuse() throws Exception {
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
        View root = Robolectric.buildActivity(ModifyPwdBindCodeActivity.class).setup().get().findViewById(android.R.id.content);
        assertEquals("请输入正确的验证码", tap(root, "下一步"));
        type(root, R.id.modify_pwd_bind_1_code_et, "123456");
        assertEquals("请先获取验证码", tap(root, "下一步"));
        tap(root, "获取验证码");
        assertEquals("验证码错误", tap(root, "下一步"));
        root = Robolectric.buildActivity(ModifyPwdBindPwdActivity.class).setup().get().findViewById(android.R.id.content);
        type(root, R.id.modify_pwd_new_pwd_2_et, "12345");
        assertEquals("密码长度为6-20位", tap(root, "提交"));

        String[][] pages = {
                // old password, new password: toast
                {"", "", "请输入正确的旧密码"}, {"12345", "", "请输入正确的旧密码"}, {"test123", "", "新密码不能为空"},
                {"test123", "12345", "密码长度为6-20位"}, {"wrong12", "newpass1", "原密码错误"}};
        root = add(Fragment_Modify_Pwd_Unbind.newInstance());
        for (String[] c : pages) {
            type(root, R.id.modify_pwd_old_pwd_et, c[0]);
            type(root, R.id.modify_pwd_new_pwd_et, c[1]);
            assertEquals(c[2], tap(root, "提交"));
        }

        root = add(Fragment_Mobile_Bind.newInstance());
        type(root, R.id.bind_mobile_et, "1380000000");
        assertEquals("请输入正确的手机号", tap(root, "获取验证码"));
        assertEquals("请输入正确的手机号", tap(root, "提交"));
        type(root, R.id.bind_mobile_et, "13800000001");
        assertEquals("该手机号已绑定其他账号", tap(root, "获取验证码"));
        type(root, R.id.bind_code_et, "12345");
        assertEquals("请输入正确的验证码", tap(root, "提交"));
        type(root, R.id.bind_code_et, "123456");
        assertEquals("请先获取验证码", tap(root, "提交"));

        root = add(Fragment_Mobile_Unbind.newInstance());
        assertEquals("请输入正确的验证码", tap(root, "提交"));
        type(root, R.id.unbind_code_et, "123456");
        assertEquals("请先获取验证码", tap(root, "提交"));

        root = add(new Fragment_Modify_Username());
        String[][] names = {{"", "用户名不能为空"}, {"abc12", "用户名不能少于6位"}, {"abcdefghijklmnop", "用户名不能超过15位"},
                {"1234567", "用户名必须包含字母"}, {"player02", "用户名只能修改一次"}};
        for (String[] c : names) {
            type(root, R.id.modify_username_newname_et, c[0]);
            assertEquals(c[1], tap(root, "提交"));
        }
    }

    private View add(android.support.v4.app.Fragment page) throws Exception {
        UtilsFragment.getInstance().addFragment(screen.activity, page, true);
        return screen.waitForTop(page.getClass()).getView();
    }
}
