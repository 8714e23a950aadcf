package com.game.alarm;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.app.App;
import com.game.alarm.db.DatabaseHelper;
import com.game.alarm.download.DownloadService;
import com.game.alarm.server.BackendServer;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The main screen as a user drives it in a test: started over the stand-in backend, waited on, read and tapped. */
public final class Screen {

    public final ActivityController<MainTabActivity> controller;
    public final MainTabActivity activity;

    private Screen(ActivityController<MainTabActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Starts the stand-in backend and the main screen, as the launcher leaves a user on it. */
    public static Screen open() throws Exception {
        enableClicks();
        freshApp();
        BackendServer.start();
        Screen screen = new Screen(Robolectric.buildActivity(MainTabActivity.class).setup());
        screen.idle();
        return screen;
    }

    /** Forgets the app-wide singletons that keep the app (its database and folders) of the test that made them. */
    public static void freshApp() {
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(DownloadService.class, "downloadManager", null);
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** A new start of the app over the same backend state: this screen ends, the app reads its stored user again. */
    public Screen restart() throws Exception {
        controller.pause().stop().destroy();
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        Screen screen = new Screen(Robolectric.buildActivity(MainTabActivity.class).setup());
        screen.idle();
        return screen;
    }

    /** Ends the screen (its pages leave the app-wide EventBus), the backend and the signed-in user. */
    public void close() {
        controller.pause().stop().destroy();
        BackendServer.stop();
        App.setUserInfo(null);
    }

    /** ButterKnife's click debounce is one static flag, re-enabled by a runnable on the main looper: a click in an
     *  earlier test whose looper was dropped before that ran would leave every @OnClick dead. */
    public static void enableClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Lets the main looper run what is due, the stand-in's answers included. */
    public void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until done holds, for at most about 6 s. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    /** The page on top of the activity's container. */
    public Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The page on top, once it is of this class. */
    public <T extends Fragment> T waitForTop(final Class<T> page) throws InterruptedException {
        waitFor(() -> page.isInstance(top()) && top().getView() != null);
        assertNotNull("opened " + page.getSimpleName() + ", on top: " + top(), page.isInstance(top()) ? top().getView() : null);
        return page.cast(top());
    }

    /** The root view of the top page. */
    public View page() {
        return top().getView();
    }

    /** The shown view under root whose text is this one, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until root shows this text, and returns its view. */
    public static TextView waitForText(final View root, final String text) throws InterruptedException {
        waitFor(() -> findText(root, text) != null);
        TextView found = findText(root, text);
        assertNotNull("shown: " + text + " among " + texts(root), found);
        return found;
    }

    /** Taps the view that shows this text, or the nearest clickable view holding it. */
    public void tapText(View root, String text) throws InterruptedException {
        View view = waitForText(root, text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The texts that root shows, in order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Back, as the system back key does it. */
    public void back() throws InterruptedException {
        activity.onBackPressed();
        idle();
    }
}
