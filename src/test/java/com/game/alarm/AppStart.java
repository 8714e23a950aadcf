package com.game.alarm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.alarm.server.BackendServer;
import com.game.alarm.widget.GuideVp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * The start: runs the app from its launcher icon against the stand-in backend, as a first-time user goes through it
 * (privacy dialog, permissions, guide pages), up to the main screen with the home page's data; prints the text of
 * that screen and saves a screenshot as target/start-screen.png.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Before
    public void startServer() throws Exception {
        BackendServer.start();
    }

    @After
    public void stopServer() {
        BackendServer.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the launcher icon: the activity that answers MAIN + LAUNCHER in this package
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ComponentName launcher = app.getPackageManager().resolveActivity(launch, 0).activityInfo.getComponentName();
        launch.setComponent(launcher).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        System.out.println("launcher activity: " + launcher.getClassName());
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.getClassName()).asSubclass(Activity.class), launch)
                .setup().get();

        // the privacy dialog: agree
        View agree = ShadowDialog.getLatestDialog().findViewById(R.id.privacy_agree_tv);
        System.out.println("privacy dialog: tap " + ((TextView) agree).getText());
        agree.performClick();

        // the permissions it asks for: grant them, and answer as the system does
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        System.out.println("permissions asked: " + Arrays.toString(asked.requestedPermissions) + ", granted");
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);

        // a first start shows the guide pages: swipe to the last one and tap "立即进入"
        idle(Duration.ofSeconds(1));
        GuideVp guide = (GuideVp) splash.findViewById(R.id.welcome_splash_vp);
        ViewPager pages = guide.getViewPager();
        for (int i = 1; i < pages.getAdapter().getCount(); i++) {
            pages.setCurrentItem(i);
            idle(Duration.ofMillis(500));
        }
        System.out.println("guide pages: " + pages.getAdapter().getCount() + ", tap 立即进入");
        findText(guide, "立即进入").performClick();

        // the main screen that the splash started, until the home page shows the stand-in's games
        Intent main = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main)
                .setup().get();
        View decor = home.getWindow().getDecorView();
        RecyclerView hotGames = (RecyclerView) decor.findViewById(R.id.hot_game_recyclerview);
        for (int i = 0; i < 300 && (hotGames.getAdapter() == null || hotGames.getAdapter().getItemCount() == 0); i++) {
            idle(Duration.ofMillis(50));
        }
        assertTrue("the home page got no games from the stand-in", hotGames.getAdapter() != null && hotGames.getAdapter().getItemCount() > 0);
        idle(Duration.ofSeconds(1));

        System.out.println("screen: " + home.getClass().getName());
        printTexts(decor);
        for (Dialog dialog : new LinkedHashSet<>(ShadowDialog.getShownDialogs())) {
            if (dialog.isShowing()) {
                System.out.println("dialog over it: " + dialog.getClass().getName());
                printTexts(dialog.getWindow().getDecorView());
            }
        }

        File png = new File("target/start-screen.png");
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void idle(Duration time) throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** The visible view that shows this text, or null. */
    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().trim());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
