package com.game.alarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadService;
import com.game.alarm.server.BackendServer;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The download manager's update tab: installed games with a newer version from the stand-in, update, update all, open. */
@RunWith(RobolectricTestRunner.class)
public class GameUpdatesTest {

    private Screen screen;

    @After
    public void close() {
        if (screen != null) {
            screen.close();
        }
    }

    private static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    private static void install(String pkg, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.lastUpdateTime = System.currentTimeMillis() + 1000;
        packages().installPackage(info);
    }

    /** The update tab of the download manager, opened from the view of this id, once its list is loaded. */
    private View updateTab(View entry) throws InterruptedException {
        entry.performClick();
        screen.idle();
        Fragment manager = screen.waitForTop(Fragment_Task_Manager.class);
        screen.tapText(screen.page(), "更新");
        View tab = manager.getChildFragmentManager().getFragments().get(1).getView();
        LoadingFrameView frame = (LoadingFrameView) tab.findViewById(R.id.fv_frame);
        Screen.waitFor(() -> !frame.isShown() || Screen.findText(frame, "加载失败，点击重试") != null);
        return tab;
    }

    private static List<String> rows(View tab) {
        ListView list = ((PullToRefreshListView2) tab.findViewById(R.id.prlv_listview_)).getRefreshableView();
        List<String> names = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            names.add(((GameNewList) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    /** Taps 继续下载 on each of the count mobile-data prompts, and waits until their downloads are done. */
    private void continueOnMobileData(int count) throws InterruptedException {
        Screen.waitFor(() -> prompts().size() == count);
        for (AlertDialog prompt : prompts()) {
            prompt.getButton(Dialog.BUTTON_POSITIVE).performClick();
        }
        Screen.waitFor(() -> tasks().size() == count && tasks().stream().allMatch(DownloadInfo::isCompleted));
        screen.idle(); // the pages hear of it on the main looper
        assertEquals(count, tasks().size());
    }

    private static List<AlertDialog> prompts() {
        List<AlertDialog> prompts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                prompts.add((AlertDialog) dialog);
            }
        }
        return prompts;
    }

    private static List<DownloadInfo> tasks() {
        return DownloadService.getDownloadManager().getDownloadInfoList();
    }

    @Test
    public void anOlderGameIsUpdatedFromItsRowThenOpens() throws Exception {
        install("com.example.xcxy", "2.3.0"); // 星辰西游 is 2.3.1 at the stand-in
        screen = Screen.open();
        BackendServer.stop(); // the first look fails and says so; the next look at the tab lists the update
        View tab = updateTab(screen.page().findViewById(R.id.index_title_down_img));
        Screen.waitForText(tab, "加载失败，点击重试");
        BackendServer.start();
        screen.tapText(screen.page(), "下载");
        screen.tapText(screen.page(), "更新");
        Screen.waitForText(tab, "需要更新(1)");
        TextView button = (TextView) ((View) Screen.findText(tab, "星辰西游").getParent()).findViewById(R.id.gamenew_item_tv);
        assertEquals("更新", button.getText().toString());

        button.performClick();
        continueOnMobileData(1);
        DownloadInfo update = tasks().get(0);
        assertTrue((Boolean) ReflectionHelpers.getField(update, "isCover")); // started as an update
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        Screen.waitForText(tab, "安装");

        install("com.example.xcxy", "2.3.1"); // the system installed it: the row opens the game
        ComponentName main = new ComponentName("com.example.xcxy", "com.example.xcxy.Main");
        packages().addActivityIfNotPresent(main);
        packages().addIntentFilterForActivity(main, new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        screen.tapText(screen.page(), "下载"); // the downloading tab takes in the installed task
        screen.tapText(screen.page(), "更新");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        button.performClick();
        assertEquals(main, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
    }

    @Test
    public void onlyOlderInstalledVersionsAreListedAndUpdateAllStartsThemAll() throws Exception {
        screen = Screen.open(); // nothing installed
        View mine = MinePageTest.tab(screen, 3).getView();
        View tab = updateTab(mine.findViewById(R.id.iv_download));
        Screen.waitForText(tab, "暂无需要更新的游戏");
        assertFalse(tab.findViewById(R.id.update_all_game_ll).isShown());

        install("com.example.xcxy", "2.3.0");  // older than 2.3.1
        install("com.example.lcby", "1.8.0");  // the same
        install("com.example.sgml", "3.0.10"); // newer than 3.0.2
        install("com.example.kxxx", "1.99");   // older than 1.120
        install("com.example.xxqy", "1.0");    // an H5 game, without a version
        screen = screen.restart();
        mine = MinePageTest.tab(screen, 3).getView();
        tab = updateTab(mine.findViewById(R.id.iv_download));
        Screen.waitForText(tab, "需要更新(2)");
        assertEquals(Arrays.asList("星辰西游", "开心消消乐园"), rows(tab));
        assertNull(Screen.findText(tab, "暂无需要更新的游戏"));

        screen.tapText(tab, "全部更新（600MB）"); // 500 MB + 100 MB
        continueOnMobileData(2);
        List<String> started = new ArrayList<>();
        for (DownloadInfo info : tasks()) {
            assertTrue((Boolean) ReflectionHelpers.getField(info, "isCover"));
            started.add(info.getName());
        }
        assertEquals(Arrays.asList("星辰西游", "开心消消乐园"), started);
    }
}
