package com.game.alarm.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.fragment.Fragment_Category_Game;
import com.game.alarm.fragment.Fragment_Game_Detail;
import com.game.alarm.server.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipInputStream;

/** A game's download button on the app's screens; the stand-in sends each game's file (16 KB) slowly, with Range. */
@RunWith(RobolectricTestRunner.class)
public class DownloadButtonTest {

    private Screen screen;

    @After
    public void close() {
        if (screen != null) {
            screen.close();
        }
    }

    /** 30 ms pass, while the clock that spaces the progress reports moves on by 0.6 s. */
    public static void tick() throws InterruptedException {
        Thread.sleep(30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static String tickUntil(TextView view, String end) throws InterruptedException {
        for (int i = 0; i < 100 && !view.getText().toString().endsWith(end); i++) {
            tick();
        }
        return view.getText().toString();
    }

    /** Robolectric's network is mobile data: a download asks first; this answers the dialog's button. */
    public static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        ShadowAlertDialog.reset();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView todayButton(int position) throws InterruptedException {
        RecyclerView today = (RecyclerView) Screen.waitForText(screen.page(), "精选角色扮演").getRootView()
                .findViewById(R.id.today_recommend_game_recyclerview);
        today.scrollToPosition(position);
        Screen.waitFor(() -> today.findViewHolderForAdapterPosition(position) != null);
        return (TextView) today.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.hot_game_btn_download);
    }

    @Test
    public void homeButtonDownloadsPausesResumesFromItsByteAndOpensTheInstaller() throws Exception {
        screen = Screen.open();
        TextView button = todayButton(0); // 星辰西游
        View icon = screen.page().findViewById(R.id.index_title_down_img);
        TextView badge = (TextView) ((View) icon.getParent()).findViewById(R.id.tv_download_hint);
        assertEquals("下载", button.getText().toString());
        button.performClick();
        assertEquals("当前为移动网络，继续下载会消耗流量，是否继续？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(tickUntil(button, "%").matches("\\d+%"));
        assertEquals("1", badge.isShown() ? badge.getText().toString() : "");

        button.performClick(); // pauses
        assertEquals("继续", tickUntil(button, "继续"));
        assertFalse(badge.isShown());
        File file = new File(DownloadService.getDownloadManager().getDownloadInfoList().get(0).getFilePath());
        long paused = file.length();
        tick();
        assertTrue(paused > 0 && paused < 16 * 1024 && file.length() == paused);

        button.performClick(); // resumes from that byte
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("安装", tickUntil(button, "安装"));
        assertEquals(Arrays.asList("apk/com.example.xcxy.apk", "apk/com.example.xcxy.apk bytes=" + paused + "-"),
                BackendServer.apkRequests());
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) { // every entry's check holds
            assertEquals("AndroidManifest.xml", zip.getNextEntry().getName());
            zip.readAllBytes();
            assertEquals("classes.dex", zip.getNextEntry().getName());
            assertEquals(16 * 1024, zip.readAllBytes().length);
        }

        // the finished file goes once to the system installer, through the FileProvider; 安装 opens it again
        Screen.waitFor(() -> shadowOf(screen.activity).peekNextStartedActivity() != null); // told after the last piece
        Intent installer = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", installer.getAction() + " " + installer.getType());
        assertTrue(installer.getData().toString().startsWith("content://com.game.alarm.fileprovider/"));
        assertNull(shadowOf(screen.activity).getNextStartedActivity());
        button.performClick();
        assertEquals(installer.getData(), shadowOf(screen.activity).getNextStartedActivity().getData());
    }

    @Test
    public void installedGamesOpenAndOlderOnesUpdate() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (String[] game : new String[][]{{"com.example.xcxy", "2.0.0"}, {"com.example.lcby", "1.8.0"}}) {
            PackageInfo installed = new PackageInfo(); // 星辰西游 2.3.1 and 龙城霸业 1.8.0 at the stand-in
            installed.packageName = game[0];
            installed.versionName = game[1];
            shadowOf(pm).installPackage(installed);
        }
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.lcby";
        launcher.activityInfo.name = "com.example.lcby.Main";
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.example.lcby"), launcher);
        screen = Screen.open();
        assertEquals("更新", todayButton(0).getText().toString());
        TextView open = todayButton(1);
        assertEquals("打开", open.getText().toString());
        open.performClick();
        assertEquals("com.example.lcby/.Main", shadowOf(screen.activity).getNextStartedActivity().getComponent().flattenToShortString());
    }

    /** What updateOpenButton (the lists' and the detail's button) shows for a game and each state of its task. */
    @Test
    public void buttonStateForEachDownloadInfoState() {
        TextView button = new TextView(RuntimeEnvironment.getApplication());
        ProgressBar bar = new ProgressBar(RuntimeEnvironment.getApplication());
        GameNewList game = new GameNewList();
        List<String> shown = new ArrayList<>();
        for (boolean[] installedAndOlder : new boolean[][]{{false, false}, {true, false}, {true, true}}) {
            game.setIsanzhuang(installedAndOlder[0]);
            game.setIsUpdate(installedAndOlder[1]);
            ViewHolderDownloadItem.getInstance().updateOpenButton(game, bar, button);
            shown.add(button.getText().toString());
        }
        DownloadInfo info = new DownloadInfo("1", "com.example.xcxy", "u", "星辰西游", "c", false, 0);
        info.setFileLength(16 * 1024);
        game.setInfo(info);
        int[] states = {0, 1, 2, 3, 4, 5, 4}; // the last: a finished task whose game got installed since
        for (int i = 0; i < states.length; i++) {
            info.setState(states[i]);
            info.setProgress(states[i] == 2 ? 4 * 1024 : 0);
            info.setInstalled(i == 6);
            ViewHolderDownloadItem.getInstance().updateOpenButton(game, bar, button);
            shown.add(button.getText().toString());
        }
        assertEquals(Arrays.asList("下载", "打开", "更新", "下载", "等待", "25%", "继续", "安装", "重试", "打开"), shown);
    }

    /** One task, paused in a category list, resumed on the detail's header, paused on its sticky bar, finished from
     *  the home page: each screen that lists the game shows each state. */
    @Test
    public void theSameStateShowsOnEveryScreen() throws Exception {
        screen = Screen.open();
        todayButton(0);
        ((ViewGroup) screen.activity.findViewById(R.id.tb_main)).getChildAt(1).performClick(); // 游戏
        screen.idle();
        Fragment games = screen.top().getChildFragmentManager().getFragments().get(1);
        View kinds = games.getChildFragmentManager().getFragments().get(0).getView();
        Screen.waitForText(kinds, "12款游戏");
        tapRow(kinds, "角色扮演");
        View category = screen.waitForTop(Fragment_Category_Game.class).getView();
        Screen.waitForText(category, "128000人下载");
        TextView row = (TextView) rowOf(category, "星辰西游").findViewById(R.id.gamenew_item_tv);
        row.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        tickUntil(row, "%");
        row.performClick();
        assertEquals("继续", tickUntil(row, "继续"));

        tapRow(category, "星辰西游");
        View detail = screen.waitForTop(Fragment_Game_Detail.class).getView();
        TextView header = (TextView) Screen.waitForText(detail, "双线188服").getRootView().findViewById(R.id.game_detail_down_tv);
        TextView sticky = (TextView) detail.findViewById(R.id.title_2_down_tv);
        assertEquals("继续 继续", header.getText() + " " + sticky.getText());
        header.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(tickUntil(header, "%").endsWith("%"));
        assertEquals(header.getText(), sticky.getText());
        sticky.performClick(); // one tap pauses: no dialog, no second start
        assertEquals("继续 继续", tickUntil(sticky, "继续") + " " + header.getText());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        screen.back();
        assertEquals("继续", row.getText().toString());
        screen.back();
        assertEquals(Arrays.asList("继续", "继续"), homeButtons());

        TextView today = todayButton(0);
        today.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("安装", tickUntil(today, "安装"));
        assertEquals(Arrays.asList("安装", "安装"), homeButtons());
    }

    private static View rowOf(View root, String text) {
        View row = Screen.findText(root, text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private void tapRow(View root, String text) throws InterruptedException {
        View row = rowOf(root, text);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        screen.idle();
    }

    /** The buttons of 星辰西游's cards in the home page's today and hot lists. */
    private List<String> homeButtons() throws InterruptedException {
        ((ViewGroup) screen.activity.findViewById(R.id.tb_main)).getChildAt(0).performClick();
        tick();
        List<String> buttons = new ArrayList<>();
        for (int list : new int[]{R.id.today_recommend_game_recyclerview, R.id.hot_game_recyclerview}) {
            View card = ((RecyclerView) screen.page().findViewById(list)).getChildAt(0);
            if (Screen.findText(card, "星辰西游") != null) {
                buttons.add(((TextView) card.findViewById(R.id.hot_game_btn_download)).getText().toString());
            }
        }
        return buttons;
    }
}
