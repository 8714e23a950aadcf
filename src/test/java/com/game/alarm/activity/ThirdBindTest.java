package com.game.alarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.StandInUser;
import com.game.alarm.app.App;
import com.game.alarm.beans.UserBean;
import com.game.alarm.fragment.Fragment_NumberManager;
import com.game.alarm.listener.QQAuthListener;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.utils.UtilsUrl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Third-party binding (第三方账号绑定) from the account hub: states from the stand-in, bind, forced bind, unbind. */
@RunWith(RobolectricTestRunner.class)
public class ThirdBindTest {

    private Screen screen;
    private final List<ActivityController<ThirdBindActivity>> opened = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<ThirdBindActivity> c : opened) {
            c.pause().stop().destroy();
        }
        if (screen != null) {
            screen.close();
        }
    }

    private ThirdBindActivity open(Intent intent) throws InterruptedException {
        ActivityController<ThirdBindActivity> c = Robolectric.buildActivity(ThirdBindActivity.class, intent).setup();
        opened.add(c);
        Screen.waitFor(() -> rows(c.get()).size() == 7); // the states came
        return c.get();
    }

    /** The page's texts: title, then each platform with its state. */
    private static List<String> rows(ThirdBindActivity page) {
        return Screen.texts(page.getWindow().getDecorView());
    }

    private void tap(ThirdBindActivity page, String text) throws InterruptedException {
        ShadowToast.reset();
        screen.tapText(page.getWindow().getDecorView(), text);
    }

    /** What the QQ SDK hands to the listener after the user authorised (the stand-in SDK cancels instead). */
    private void qqAuthorised(ThirdBindActivity page, String openid) throws Exception {
        tap(page, "QQ");
        ShadowToast.reset();
        QQAuthListener listener = ReflectionHelpers.getField(page, "qqAuthListener");
        listener.onComplete(new JSONObject().put("openid", openid).put("access_token", "token-" + openid));
        screen.idle();
    }

    private static String toast() throws InterruptedException {
        Screen.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static View dialog(String text) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        View root = dialog.getWindow().getDecorView();
        Screen.waitForText(root, text);
        return root;
    }

    @Test
    public void hubOpensBindingsThenBindThroughQqAndUnbindWithConfirm() throws Exception {
        screen = Screen.open();
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
        ((ViewGroup) screen.activity.findViewById(R.id.tb_main)).getChildAt(3).performClick(); // Mine
        screen.idle();
        screen.tapText(screen.top().getChildFragmentManager().getFragments().get(3).getView(), "test");
        screen.waitForTop(Fragment_NumberManager.class).getView().findViewById(R.id.accout_manage_third_rl).performClick();
        screen.idle();
        ThirdBindActivity page = open(shadowOf(screen.activity).getNextStartedActivity());
        assertEquals("[第三方账号绑定, QQ, 未绑定, 微信, 未绑定, 微博, 未绑定]", rows(page).toString());

        tap(page, "QQ"); // the SDK stand-ins cancel: the loading ends, nothing is sent
        assertFalse(page.isLoadingDialogShowing());
        tap(page, "微博");
        assertFalse(page.isLoadingDialogShowing());
        tap(page, "微信");
        assertEquals("请先安装微信", toast());

        qqAuthorised(page, "qq-openid-test");
        assertEquals("绑定成功", toast());
        page = open(new Intent()); // a new visit reads the stand-in's state
        assertEquals("[第三方账号绑定, QQ, 已绑定, 微信, 未绑定, 微博, 未绑定]", rows(page).toString());

        tap(page, "QQ"); // the user has a mobile: unbinding asks first
        View confirm = dialog("确定要解除绑定吗？");
        screen.tapText(confirm, "确定");
        assertEquals("解绑成功", toast());
        assertEquals("[第三方账号绑定, QQ, 未绑定, 微信, 未绑定, 微博, 未绑定]", rows(page).toString());
    }

    @Test
    public void lastWayInIsRefusedAndAnOpenidOfAnotherAccountMovesOnlyWhenForced() throws Exception {
        screen = Screen.open();
        UserBean.UserInfo owner = StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123"));
        App.setUserInfo(owner);
        qqAuthorised(open(new Intent()), "qq-openid-shared");
        assertEquals("绑定成功", toast());

        // registered by name: no mobile, and no password kept on the device (only a username login keeps it)
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildRegisterByNameRequest("bindrule01", "pass123")));
        ThirdBindActivity page = open(new Intent());
        qqAuthorised(page, "qq-openid-shared"); // bound to test: the stand-in answers 109
        screen.tapText(dialog("该账号已绑定其他用户，是否强制绑定到当前账号？"), "取消");
        assertEquals("已取消绑定", toast());
        assertEquals("[第三方账号绑定, QQ, 未绑定, 微信, 未绑定, 微博, 未绑定]", rows(page).toString());
        qqAuthorised(page, "qq-openid-shared");
        screen.tapText(dialog("该账号已绑定其他用户，是否强制绑定到当前账号？"), "确定");
        assertEquals("绑定成功", toast());
        assertEquals("[第三方账号绑定, QQ, 已绑定, 微信, 未绑定, 微博, 未绑定]", rows(page).toString());

        Dialog before = ShadowDialog.getLatestDialog();
        tap(page, "QQ"); // the only binding, no mobile, no password: refused without asking
        assertEquals("这是您唯一的登录方式，不能解绑", toast());
        assertEquals(before, ShadowDialog.getLatestDialog());
        UtilsShared.saveUserPwd(page, "pass123"); // as a username login keeps it: now there is another way in
        tap(page, "QQ");
        screen.tapText(dialog("确定要解除绑定吗？"), "确定");
        assertEquals("解绑成功", toast());
        assertEquals("[第三方账号绑定, QQ, 未绑定, 微信, 未绑定, 微博, 未绑定]", rows(open(new Intent())).toString()); // the stand-in's state

        App.setUserInfo(owner); // the forced bind took the openid from test
        assertEquals("[第三方账号绑定, QQ, 未绑定, 微信, 未绑定, 微博, 未绑定]", rows(open(new Intent())).toString());
    }
}
