package com.game.alarm.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.StandInUser;
import com.game.alarm.activity.AutoInstallTipActivity;
import com.game.alarm.app.App;
import com.game.alarm.utils.FileManager;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.utils.UtilsUrl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Settings (系统设置) from Mine: version, toggles, account, update check, clear cache; about us (关于我们). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Screen screen;

    @After
    public void close() {
        if (screen != null) {
            screen.close();
        }
    }

    /** A start of the main screen, signed in, then Mine → 系统设置. */
    private Fragment_SystemSetting settings() throws Exception {
        screen = Screen.open();
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
        ((ViewGroup) screen.activity.findViewById(R.id.tb_main)).getChildAt(3).performClick();
        screen.idle();
        screen.tapText(screen.top().getChildFragmentManager().getFragments().get(3).getView(), "系统设置");
        return screen.waitForTop(Fragment_SystemSetting.class);
    }

    private void tapExpectingToast(String text, String toast) throws InterruptedException {
        ShadowToast.reset();
        screen.tapText(screen.page(), text);
        Screen.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** A tap on a view of the top page; the looper runs after it (ButterKnife takes one tap a loop). */
    private void tap(int id) throws InterruptedException {
        screen.page().findViewById(id).performClick();
        screen.idle();
    }

    /** The switch's picture: settings_btn_open or settings_btn_close. */
    private int switchOf(int id) {
        return shadowOf(((ImageView) screen.page().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void settingsRowsAndAboutUs() throws Exception {
        settings();
        Screen.waitForText(screen.page(), "当前版本：1.0");
        tapExpectingToast("检查更新", "已是最新版本"); // the stand-in's app/check_update has version 1, as the app

        // auto install: the accessibility settings, the tip over them, and the switch follows the service's state
        assertEquals(R.drawable.settings_btn_close, switchOf(R.id.auto_install_icon_img));
        tap(R.id.auto_install_icon_img);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(screen.activity).getNextStartedActivity().getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent tip = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(AutoInstallTipActivity.class.getName(), tip.getComponent().getClassName());
        Settings.Secure.putString(screen.activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                screen.activity.getPackageName() + "/.AutoInstallService");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.settings_btn_open, switchOf(R.id.auto_install_icon_img));

        screen.tapText(screen.page(), "账号与安全");
        screen.waitForTop(Fragment_NumberManager.class);
        screen.back();

        screen.tapText(screen.page(), "关于我们");
        screen.waitForTop(Fragment_AboutUs.class);
        Screen.waitForText(screen.page(), "www.youxi.example"); // from the stand-in's about
        tapExpectingToast("youxizhushou", "已复制到剪贴板");
        assertEquals("youxizhushou", clipboard());
        tapExpectingToast("800012345", "已复制到剪贴板");
        assertEquals("800012345", clipboard());
        ShadowToast.reset();
        tap(R.id.tv_user_version);
        Screen.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        screen.tapText(screen.page(), "意见反馈");
        screen.waitForTop(Fragment_User_Feedback.class);
    }

    @Test
    public void switchesAreKeptAcrossStartsAndClearCacheEmptiesTheFolders() throws Exception {
        settings();
        assertEquals(R.drawable.settings_btn_open, switchOf(R.id.quick_install_icon_img)); // both on at first
        assertEquals(R.drawable.settings_btn_open, switchOf(R.id.del_package_icon_img));
        tap(R.id.quick_install_icon_img);
        tap(R.id.del_package_icon_img);
        assertEquals(R.drawable.settings_btn_close, switchOf(R.id.quick_install_icon_img));
        screen.close();

        settings(); // the next start
        assertEquals(R.drawable.settings_btn_close, switchOf(R.id.quick_install_icon_img));
        assertEquals(R.drawable.settings_btn_close, switchOf(R.id.del_package_icon_img));
        assertFalse(UtilsShared.isQuickInstall());
        tap(R.id.del_package_icon_img);
        assertEquals(R.drawable.settings_btn_open, switchOf(R.id.del_package_icon_img));
        assertTrue(UtilsShared.isDelPackage());

        File[] folders = {FileManager.cacheDir, FileManager.tempDir, FileManager.imageCacheDir};
        for (File folder : folders) {
            new File(folder, "a/b").mkdirs();
            Files.write(new File(folder, "one.tmp").toPath(), new byte[100]);
            Files.write(new File(folder, "a/b/two.tmp").toPath(), new byte[100]);
        }
        tapExpectingToast("清除缓存", "缓存已清除");
        for (File folder : folders) {
            assertArrayEquals(folder.getPath(), new String[0], Files.walk(folder.toPath())
                    .filter(Files::isRegularFile).map(String::valueOf).toArray(String[]::new));
        }
    }
}
