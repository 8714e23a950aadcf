package com.game.alarm.activity;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.server.BackendServer;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.widget.GuideVp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void startServer() throws Exception {
        BackendServer.start();
    }

    @After
    public void stopServer() {
        BackendServer.stop();
    }

    private static SplashActivity launch(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static void clickPrivacy(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    /** Answers the last permission request as the system does: grants or denies each, then calls back. */
    private static void answerPermissions(Activity activity, int... results) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        for (int i = 0; i < results.length; i++) {
            if (results[i] == PERMISSION_GRANTED) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions[i]);
            } else {
                shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(request.requestedPermissions[i]);
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the system's permission screen
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The class of the activity that this one started last, or "". */
    private static String lastStarted(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null || started.getComponent() == null ? "" : started.getComponent().getClassName();
    }

    private static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void privacyDeclinedClosesTheAppAndAgreedIsRemembered() {
        SplashActivity declined = launch(launcherIntent());
        clickPrivacy(R.id.privacy_disagree_tv);
        assertTrue(declined.isFinishing());
        assertNull(shadowOf(declined).getLastRequestedPermission());

        SplashActivity agreed = launch(launcherIntent());
        clickPrivacy(R.id.privacy_agree_tv);
        assertNotNull(shadowOf(agreed).getLastRequestedPermission());

        Dialog before = ShadowDialog.getLatestDialog();
        SplashActivity again = launch(launcherIntent());
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertNotNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void welcomeShowsTheAdAndCountdownAndSkipGoesToTheMainScreen() throws Exception {
        UtilsShared.setFirstStartApp(false);
        final SplashActivity splash = launch(launcherIntent());
        clickPrivacy(R.id.privacy_agree_tv);
        answerPermissions(splash, PERMISSION_GRANTED, PERMISSION_GRANTED);

        final ImageView ad = (ImageView) splash.findViewById(R.id.welcone_iv);
        final TextView jump = (TextView) splash.findViewById(R.id.tv_jump);
        waitUntil(() -> ad.getDrawable() != null);
        assertNotNull(ad.getDrawable());
        assertEquals(View.VISIBLE, jump.getVisibility());
        assertEquals("跳过 3", jump.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("跳过 2", jump.getText().toString());

        jump.performClick();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tappingTheAdOpensItsGameOverTheMainScreen() throws Exception {
        UtilsShared.setFirstStartApp(false);
        final SplashActivity splash = launch(launcherIntent());
        clickPrivacy(R.id.privacy_agree_tv);
        answerPermissions(splash, PERMISSION_GRANTED, PERMISSION_GRANTED);
        final ImageView ad = (ImageView) splash.findViewById(R.id.welcone_iv);
        waitUntil(() -> ad.getDrawable() != null);

        ad.performClick();
        // the last started comes first: the ad's page over the main screen
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(PushActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("game_content", page.getStringExtra("push_type"));
        assertEquals("1", page.getStringExtra("push_data"));
        assertEquals(MainTabActivity.class.getName(), lastStarted(splash));
    }

    @Test
    public void firstStartShowsTheGuideAndEnterGoesToTheMainScreen() throws Exception {
        SplashActivity splash = launch(launcherIntent());
        clickPrivacy(R.id.privacy_agree_tv);
        answerPermissions(splash, PERMISSION_GRANTED, PERMISSION_GRANTED);

        GuideVp guide = (GuideVp) splash.findViewById(R.id.welcome_splash_vp);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertFalse(UtilsShared.isFirstStartApp());
        ViewPager pages = guide.getViewPager();
        assertEquals(4, pages.getAdapter().getCount());
        assertNull(findText(guide, "立即进入"));
        pages.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("", lastStarted(splash));

        findText(guide, "立即进入").performClick();
        assertEquals(MainTabActivity.class.getName(), lastStarted(splash));
    }

    @Test
    public void skipPageExtraGoesStraightToTheMainScreenWithTheExtras() {
        Intent intent = launcherIntent().putExtra("key_skip_page", 1).putExtra("push_type", "10").putExtra("push_data", "2");
        SplashActivity splash = launch(intent);
        clickPrivacy(R.id.privacy_agree_tv);
        answerPermissions(splash, PERMISSION_GRANTED, PERMISSION_GRANTED);

        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("10", main.getStringExtra("push_type"));
        assertEquals("2", main.getStringExtra("push_data"));
        assertTrue(splash.isFinishing());
    }

    /**
     * Any permission denied stops the start: denied for good (no rationale) shows the dialog that sends the user to
     * the settings, denied once asks again; both granted goes on to the welcome screen.
     */
    @Test
    public void permissionAnswersDecideBetweenWelcomeAskingAgainAndTheSettingsDialog() {
        final String welcome = "welcome", askAgain = "ask again", settings = "settings";
        Object[][] table = {
                // storage, phone state, rationale for the denied one, what follows
                {PERMISSION_GRANTED, PERMISSION_GRANTED, false, welcome},
                {PERMISSION_DENIED, PERMISSION_GRANTED, false, settings},
                {PERMISSION_GRANTED, PERMISSION_DENIED, false, settings},
                {PERMISSION_GRANTED, PERMISSION_DENIED, true, askAgain},
        };
        UtilsShared.setFirstStartApp(false);
        launch(launcherIntent());
        clickPrivacy(R.id.privacy_agree_tv); // once: later starts go straight to the permissions
        for (Object[] row : table) {
            String name = row[0] + "," + row[1] + "," + row[2];
            SplashActivity splash = launch(launcherIntent());
            ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
            for (String permission : asked.requestedPermissions) {
                shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(permission, (Boolean) row[2]);
            }
            ShadowAlertDialog.reset();
            answerPermissions(splash, (Integer) row[0], (Integer) row[1]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            String followed = MainTabActivity.class.getName().equals(lastStarted(splash)) ? welcome
                    : dialog != null && dialog.isShowing() ? settings
                    : shadowOf(splash).getLastRequestedPermission() != asked ? askAgain : "nothing";
            assertEquals(name, row[3], followed);
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(asked.requestedPermissions);
        }
    }
}
