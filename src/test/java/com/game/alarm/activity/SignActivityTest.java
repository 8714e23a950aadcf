package com.game.alarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.StandInUser;
import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.beans.UserBean;
import com.game.alarm.event.LoginSuccessEvent;
import com.game.alarm.fragment.Fragment_Modify_Pwd_Unbind;
import com.game.alarm.server.BackendServer;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.utils.UtilsUrl;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** SignActivity's routing by index, and signing in and registering by phone against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private LoginSuccessEvent loginSuccess;

    @Before
    public void enableClicks() throws Exception {
        // ButterKnife's click debounce is one static flag, re-enabled by a runnable on the main looper: a click in an
        // earlier test whose looper was dropped before that ran would leave every @OnClick here dead
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void tearDown() {
        EventBus.unregister(this);
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy(); // the login screens leave the app-wide EventBus
        }
        BackendServer.stop();
        App.setUserInfo(null);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private SignActivity startSign(int index) {
        Intent intent = new Intent(App.getAppContext(), SignActivity.class).putExtra("index", index);
        return open(SignActivity.class, intent);
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Opens SignActivity at the index and the screen it goes on to. */
    private <T extends Activity> T openThrough(int index, Class<T> screen) {
        Intent next = shadowOf(startSign(index)).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    @EventBus.onReceive
    public void onLoginSuccess(LoginSuccessEvent e) {
        loginSuccess = e;
    }

    @Test
    public void eachIndexOpensItsScreen() {
        UserBean.UserInfo withMobile = new UserBean.UserInfo();
        withMobile.setUid("10001");
        withMobile.setMobile("13800000001");
        UserBean.UserInfo withoutMobile = new UserBean.UserInfo();
        withoutMobile.setUid("10002");
        Object[][] cases = {
                {0, null, LoginUsernameActivity.class},
                {1, null, RegMobileActivity.class},
                {2, null, FindPwdCodeActivity.class},
                {3, withMobile, ModifyPwdBindCodeActivity.class},
        };
        for (Object[] c : cases) {
            App.setUserInfo((UserBean.UserInfo) c[1]);
            SignActivity sign = startSign((Integer) c[0]);
            Intent next = shadowOf(sign).getNextStartedActivity();
            assertEquals("index " + c[0], ((Class<?>) c[2]).getName(), next.getComponent().getClassName());
            assertTrue("index " + c[0], sign.isFinishing());
        }

        // changing the password without a bound mobile stays here, on the old-and-new-password page
        App.setUserInfo(withoutMobile);
        SignActivity sign = startSign(3);
        assertEquals(null, shadowOf(sign).getNextStartedActivity());
        assertFalse(sign.isFinishing());
        assertTrue(sign.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Fragment_Modify_Pwd_Unbind);
    }

    @Test
    public void signingInWithUsernameAndPasswordKeepsTheUser() throws Exception {
        BackendServer.start();
        EventBus.register(this);
        final LoginUsernameActivity login = openThrough(0, LoginUsernameActivity.class);
        ((EditText) login.findViewById(R.id.login_username_num_et)).setText("test");
        ((EditText) login.findViewById(R.id.login_username_pwd_et)).setText("test123");

        login.findViewById(R.id.login_username_summit_tv).performClick();
        waitFor(() -> loginSuccess != null && login.isFinishing());

        assertTrue(login.isFinishing());
        assertNotNull(loginSuccess);
        assertEquals("10001", App.getUserInfo().getUid());
        assertFalse(App.getUserInfo().getToken().isEmpty());
        assertEquals(App.getUserInfo().getToken(), UtilsShared.loadUserInfo(login).getToken());
        assertEquals("test123", UtilsShared.getUserPwd(login));
    }

    @Test
    public void registeringByPhoneWithTheSmsCodeMakesAnAccount() throws Exception {
        BackendServer.start();
        EventBus.register(this);
        final RegMobileActivity reg = openThrough(1, RegMobileActivity.class);
        String mobile = "13912345678";
        ((EditText) reg.findViewById(R.id.reg_mobile_num_et)).setText(mobile);

        final TextView getCode = (TextView) reg.findViewById(R.id.reg_mobile_getcode_tv);
        getCode.performClick();
        waitFor(() -> getCode.getText().toString().contains("s"));
        ((EditText) reg.findViewById(R.id.reg_mobile_code_et)).setText(BackendServer.smsCode(mobile));
        reg.findViewById(R.id.reg_mobile_summit_tv).performClick();
        waitFor(() -> loginSuccess != null && reg.isFinishing());

        assertTrue(reg.isFinishing());
        assertNotNull(loginSuccess);
        assertEquals(mobile, App.getUserInfo().getMobile());
        assertNotEquals("10001", App.getUserInfo().getUid());
        assertFalse(App.getUserInfo().getUid().isEmpty());
        // the kept token is the new account's on the backend
        assertEquals(mobile, StandInUser.fetch(UtilsUrl.buildLoginStatusRequest()).getMobile());
    }
}
