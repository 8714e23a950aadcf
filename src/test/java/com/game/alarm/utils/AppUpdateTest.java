package com.game.alarm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.dialog.UpdateDialog;
import com.game.alarm.fragment.Fragment_SystemSetting;
import com.game.alarm.server.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;

/** The app's own update: the stand-in's newer version shows the dialog (at start, from settings), the APK installs. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    private Screen screen;

    private static void installerFolders() {
        // FileManager keeps the cache folder of the first test that used it: FileProvider serves the update from there
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        ReflectionHelpers.callStaticMethod(FileProvider.class, "getPathStrategy",
                ReflectionHelpers.ClassParameter.from(Context.class, new ContextWrapper(RuntimeEnvironment.getApplication()) {
                    @Override
                    public File getCacheDir() {
                        return FileManager.cacheDir;
                    }
                }), ReflectionHelpers.ClassParameter.from(String.class, "com.game.alarm.fileprovider"));
    }

    @After
    public void close() {
        if (screen != null) {
            screen.close();
        }
        MainTabActivity.updateDialogShown = false;
    }

    private static UpdateDialog updateDialog() throws InterruptedException {
        Screen.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UpdateDialog));
        return (UpdateDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpdateDialog).findFirst().get();
    }

    @Test
    public void aNewerVersionShowsItsChangesAtStartAndItsApkInstalls() throws Exception {
        screen = Screen.open(); // the stand-in's version is the app's: no dialog
        installerFolders();
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UpdateDialog));

        BackendServer.publishAppVersion(2, "1. 礼包领取更快\n2. 修复下载", false);
        screen = screen.restart();
        UpdateDialog dialog = updateDialog();
        View content = dialog.getWindow().getDecorView();
        Screen.waitForText(content, "1. 礼包领取更快\n2. 修复下载");
        assertTrue(dialog.findViewById(R.id.iv_close).isShown());

        Screen.findText(content, "立即更新").performClick();
        Screen.waitFor(() -> !dialog.isShowing());
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progressbar)).getProgress());
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        Intent installer = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("content://com.game.alarm.fileprovider/temp/update.apk", installer.getData().toString());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void aForcedUpdateFromSettingsCannotBeClosed() throws Exception {
        screen = Screen.open();
        BackendServer.publishAppVersion(3, "必须更新", true);
        ((ViewGroup) screen.activity.findViewById(R.id.tb_main)).getChildAt(3).performClick(); // Mine
        screen.idle();
        screen.tapText(screen.top().getChildFragmentManager().getFragments().get(3).getView(), "系统设置");
        screen.waitForTop(Fragment_SystemSetting.class);
        screen.tapText(screen.page(), "检查更新");
        UpdateDialog dialog = updateDialog();
        assertFalse(dialog.findViewById(R.id.iv_close).isShown());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        BackendServer.stop(); // a failed download leaves the forced update up, to be tried again
        Screen.findText(dialog.getWindow().getDecorView(), "立即更新").performClick();
        assertTrue(Screen.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.tv_update).isClickable());
    }
}
