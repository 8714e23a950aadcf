package com.game.alarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.StandInUser;
import com.game.alarm.adapter.MyViewPagerAdapter;
import com.game.alarm.app.App;
import com.game.alarm.beans.UserBean;
import com.game.alarm.fragment.Fragment_Home;
import com.game.alarm.server.BackendServer;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.MyViewPager;
import com.game.alarm.widget.RedPointView;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** The main screen against the stand-in backend: the tabs' data, the home coupon pop-up and the red dot on Mine. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenDataTest {

    private ActivityController<MainTabActivity> main;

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
        if (main != null) {
            main.pause().stop().destroy(); // its pages leave the app-wide EventBus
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

    /** The seeded account, logged in on the stand-in as the login screen does it. */
    private static UserBean.UserInfo signIn() throws InterruptedException {
        return StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123"));
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean showsRedPoint(View view) {
        if (view instanceof RedPointView) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsRedPoint(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void eachTabShowsTheBackendsDataForTheSignedInUser() throws Exception {
        BackendServer.start();
        App.setUserInfo(signIn());
        main = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity activity = main.get();
        ViewGroup tabBar = (ViewGroup) activity.findViewById(R.id.tb_main);
        final MyViewPagerAdapter pages = (MyViewPagerAdapter) ((MyViewPager) activity.findViewById(R.id.mvp)).getAdapter();
        // a text of the seed per tab: an album on the home page, a category among the games, a gift, the user's name
        String[] seedTexts = {"精选角色扮演", "角色扮演", "新手礼包", "test"};

        for (int i = 0; i < 4; i++) {
            final int tab = i;
            final String text = seedTexts[i];
            tabBar.getChildAt(tab).performClick();
            waitFor(() -> showsText(pages.getItem(tab).getView(), text));
            assertTrue(text, showsText(pages.getItem(tab).getView(), text));
        }
    }

    @Test
    public void homeCouponIsShownAndClaimedAfterSigningIn() throws Exception {
        BackendServer.start();
        main = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity activity = main.get();
        final View popup = activity.findViewById(R.id.pop_juan_parent_rl);
        waitFor(() -> popup.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals("新人专享5元礼券", ((TextView) activity.findViewById(R.id.pop_gift_name_tv)).getText().toString());
        assertEquals("充值满30元可用，有效期7天", ((TextView) activity.findViewById(R.id.pop_gift_spec_tv)).getText().toString());

        // signed out: claiming asks to sign in first
        activity.findViewById(R.id.pop_gift_get_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SignActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(400, signIn.requestCode);
        assertEquals(0, signIn.intent.getIntExtra("index", -1));
        assertEquals(View.VISIBLE, popup.getVisibility());

        App.setUserInfo(signIn());
        activity.findViewById(R.id.pop_gift_get_img).performClick();
        waitFor(() -> popup.getVisibility() == View.GONE);

        assertEquals(View.GONE, popup.getVisibility());
        assertEquals("领取成功，可在我的-我的礼券中查看", ShadowToast.getTextOfLatestToast());
        assertTrue(UtilsShared.isGetJuan());
    }

    @Test
    public void redDotOnMineFollowsTheUnreadNotesAndSignedOutHasNone() {
        main = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity activity = main.get();
        View mineTab = ((ViewGroup) activity.findViewById(R.id.tb_main)).getChildAt(3);

        UtilsFragment.getInstance().notifyFragment(activity, Fragment_Home.class, 4, null);
        assertFalse(showsRedPoint(mineTab));

        String[] notes = {"2", "0"};
        boolean[] dot = {true, false};
        for (int i = 0; i < notes.length; i++) {
            UserBean.UserInfo user = new UserBean.UserInfo();
            user.setUid("10001");
            user.setNotes(notes[i]);
            App.setUserInfo(user);
            UtilsFragment.getInstance().notifyFragment(activity, Fragment_Home.class, 4, null);
            assertEquals(notes[i], dot[i], showsRedPoint(mineTab));
        }
    }
}
