package com.game.alarm.fragment;

import static com.game.alarm.download.DownloadButtonTest.answer;
import static com.game.alarm.download.DownloadButtonTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.activity.AutoInstallTipActivity;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadManager;
import com.game.alarm.download.DownloadService;
import com.game.alarm.server.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The download manager (下载管理) from the home page's title bar, over the stand-in's game files. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp") // tall enough for every row of the downloading tab
public class TaskManagerTest {

    private static final String TIP = "开启自动安装，游戏下载完成后自动安装";
    private Screen screen;

    @After
    public void close() {
        if (screen != null) {
            screen.close();
        }
    }

    /** Ticks while root shows (or until it shows) the text, for at most about 3 s. */
    private static boolean tickWhile(View root, String text, boolean shown) throws InterruptedException {
        for (int i = 0; i < 100 && (Screen.findText(root, text) != null) == shown; i++) {
            tick();
        }
        return (Screen.findText(root, text) != null) != shown;
    }

    /** 星辰西游 downloaded, 龙城霸业 paused after some bytes. */
    private static DownloadManager twoTasks() throws Exception {
        DownloadManager downloads = DownloadService.getDownloadManager();
        String apk = "http://127.0.0.1:" + BackendServer.appPort() + "/apk/";
        downloads.addNewDownload("1", "com.example.xcxy", apk + "com.example.xcxy.apk", "星辰西游", "", false);
        assertTrue(Screen.waitFor(() -> downloads.getDownloadInfoList().get(0).isCompleted()));
        downloads.addNewDownload("2", "com.example.lcby", apk + "com.example.lcby.apk", "龙城霸业", "", false);
        Screen.waitFor(() -> downloads.getDownloadInfoList().get(1).getProgress() > 0);
        downloads.pauseDownload(apk + "com.example.lcby.apk");
        return downloads;
    }

    /** The home page's download icon opens the manager: the view of its downloading tab. */
    private View openManager() throws InterruptedException {
        Screen.waitForText(screen.page(), "精选角色扮演");
        screen.page().findViewById(R.id.index_title_down_img).performClick();
        Fragment_Task_Manager manager = screen.waitForTop(Fragment_Task_Manager.class);
        tick();
        return manager.fragments.get(0).getView();
    }

    private static View row(View tab, String game) {
        View row = Screen.findText(tab, game);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private void tap(View tab, String game, String button) throws InterruptedException {
        screen.tapText(row(tab, game), button);
    }

    private static String size(DownloadInfo task) {
        return String.format("%.2fKB", new File(task.getFilePath()).length() / 1024.0);
    }

    @Test
    public void downloadingTabPausesResumesInstallsDeletesAndClears() throws Exception {
        screen = Screen.open();
        DownloadManager downloads = twoTasks();
        List<DownloadInfo> tasks = downloads.getDownloadInfoList();
        View tab = openManager();
        assertEquals(Arrays.asList(TIP, "关闭", "下载任务", "龙城霸业", size(tasks.get(1)), "/16.30KB", "已暂停", "删除", "继续",
                "已完成", "清空记录", "星辰西游", "16.30KB", "/16.30KB", "待安装", "删除", "安装", "大家都在玩"),
                Screen.texts(tab).subList(0, 18));

        tap(tab, "龙城霸业", "继续");
        answer(DialogInterface.BUTTON_POSITIVE); // mobile data
        assertTrue(tickWhile(tab, "下载中", false));
        tap(tab, "龙城霸业", "暂停");
        assertTrue(tickWhile(tab, "已暂停", false));
        tap(tab, "龙城霸业", "继续");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(tickWhile(tab, "下载任务", true)); // both finished
        assertEquals(Arrays.asList("已完成", "清空记录", "星辰西游", "16.30KB", "/16.30KB", "待安装", "删除", "安装", "龙城霸业"),
                Screen.texts(tab).subList(2, 11));

        tap(tab, "星辰西游", "安装");
        Intent installer = shadowOf(screen.activity).getNextStartedActivity();
        assertTrue(installer.getData().toString().startsWith("content://com.game.alarm.fileprovider/"));

        // one task deleted with its file, then the finished ones cleared
        row(tab, "龙城霸业").findViewById(R.id.gamenew_item_delete).performClick();
        assertEquals("确定删除该下载任务吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(Screen.texts(tab).contains("龙城霸业") || new File(tasks.get(1).getFilePath()).exists());
        assertEquals(1, downloads.getDownloadInfoList().size());
        screen.tapText(tab, "清空记录");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("下载记录已清空", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(TIP, "关闭", "暂无下载任务", "大家都在玩"), Screen.texts(tab).subList(0, 4));
        assertFalse(!downloads.getDownloadInfoList().isEmpty() || new File(tasks.get(0).getFilePath()).exists());
    }

    @Test
    public void tasksAreKeptAcrossANewStartAndResumeFromTheirByte() throws Exception {
        screen = Screen.open();
        DownloadInfo paused = twoTasks().getDownloadInfoList().get(1);
        long bytes = new File(paused.getFilePath()).length();
        ReflectionHelpers.setStaticField(DownloadService.class, "downloadManager", null); // a new process
        screen = screen.restart();

        View tab = openManager();
        assertEquals(Arrays.asList("下载任务", "龙城霸业", size(paused), "/16.30KB", "已暂停", "删除", "继续", "已完成",
                "清空记录", "星辰西游", "16.30KB", "/16.30KB", "待安装", "删除", "安装"), Screen.texts(tab).subList(2, 17));
        tap(tab, "龙城霸业", "继续");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(tickWhile(tab, "下载任务", true));
        List<String> asked = BackendServer.apkRequests();
        assertEquals("apk/com.example.lcby.apk bytes=" + bytes + "-", asked.get(asked.size() - 1));
    }

    /** The tip rows of both tabs lead to the accessibility settings and the tip over them; closed, they stay closed. */
    @Test
    public void autoInstallTipOpensTheSettingsAndStaysClosed() throws Exception {
        screen = Screen.open();
        View down = openManager();
        View update = screen.waitForTop(Fragment_Task_Manager.class).fragments.get(1).getView();
        for (View tab : new View[]{down, update}) {
            assertEquals(View.VISIBLE, tab.findViewById(R.id.auto_install_rl).getVisibility());
            tab.findViewById(R.id.auto_open_auto_tv).performClick();
            assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(screen.activity).getNextStartedActivity().getAction());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Activity tip = Robolectric.buildActivity(AutoInstallTipActivity.class,
                    shadowOf(screen.activity).getNextStartedActivity()).setup().get();
            Screen.waitForText(tip.getWindow().getDecorView(), tip.getString(R.string.auto_install_tip));
            tip.findViewById(R.id.auto_install_tip_ll).performClick(); // a tap anywhere closes it
            assertTrue(tip.isFinishing());
        }

        // the service turned on, then off: the 3-s refresh hides both rows, then shows them again
        for (String services : new String[]{screen.activity.getPackageName() + "/.AutoInstallService", ""}) {
            Settings.Secure.putString(screen.activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, services);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            int shown = services.isEmpty() ? View.VISIBLE : View.GONE;
            assertEquals(Arrays.asList(shown, shown), Arrays.asList(down.findViewById(R.id.auto_install_rl).getVisibility(),
                    update.findViewById(R.id.auto_install_rl).getVisibility()));
        }

        screen.tapText(down, "关闭");
        screen = screen.restart();
        down = openManager();
        update = screen.waitForTop(Fragment_Task_Manager.class).fragments.get(1).getView();
        assertEquals(Arrays.asList(View.GONE, View.GONE), Arrays.asList(down.findViewById(R.id.auto_install_rl).getVisibility(),
                update.findViewById(R.id.auto_install_rl).getVisibility()));
    }
}
