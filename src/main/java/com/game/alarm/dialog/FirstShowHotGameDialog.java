/*
 * Presents a full-width grid of recommended games, lets the user pick some, and starts their
 * downloads. The games list and a parallel selected list share one index. Installed games start
 * out picked, and a grid tap flips one entry, after which updateDownloadButton recounts picks and
 * total size. A download tap starts the picked games at once on Wi-Fi, and otherwise asks first
 * through a second dialog. Skipping, a download, and either answer of that second dialog all clear
 * the UtilsShared first-show flag and call the listener's onRecommend.
 */
package com.game.alarm.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.adapter.FirstShowHotGameGridAdapter;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.listener.NewRecommendListener;
import com.game.alarm.utils.ApkUtils;
import com.game.alarm.utils.UtilsDeviceInfo;
import com.game.alarm.utils.UtilsFormat;
import com.game.alarm.utils.UtilsShared;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页热门游戏弹窗
 */
public class FirstShowHotGameDialog extends AlertDialog implements View.OnClickListener {

    private FragmentActivity activity;
    NewRecommendListener listener;
    private RelativeLayout rootLayout = null;
    private TextView jumpButton = null;
    private TextView netStatusView = null;
    private TextView downloadButton = null;
    private GridView gridView = null;

    private FirstShowHotGameGridAdapter adapter = null;


    /**
     * Replaced by the caller's list in the constructor. Entry i pairs with selected entry i.
     */
    private List<GameNewList> games = new ArrayList<GameNewList>();
    /**
     * One flag per game, true when that game is picked for download.
     */
    private List<Boolean> selected = new ArrayList<>();

    /**
     * Recomputed by updateDownloadButton. onClick reads it to ignore a download tap when nothing
     * is picked.
     */
    private int selectedCount = 0;

    public FirstShowHotGameDialog(FragmentActivity activity, List<GameNewList> gameList, NewRecommendListener listener) {
        super(activity);
        this.activity = activity;
        this.games = gameList;
        this.listener = listener;
        // A game whose package name is among the installed packages starts as picked. With games
        // A, B and C and only B installed, selected starts as [false, true, false].
        List<String> list = ApkUtils.getInstalledPackageNames(activity);
        for (int i = 0; games != null && i < games.size(); i++) {
            if (list.contains(games.get(i).getPackage_name())) {
                selected.add(true);
            } else {
                selected.add(false);
            }
        }
        // show runs onCreate and initContent, which read selected, so the list has to be filled
        // before this call.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window w = getWindow();
        //窗口背景透明
        if (w.getDecorView() != null) {
            w.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }
        // The window's width is set to the display width in pixels before the content view, so the
        // dialog spans the screen horizontally.
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow()
                .getAttributes();
        lp.width = display.getWidth();
        getWindow().setAttributes(lp);
        setContentView(R.layout.dialog_first_hot_game);
        setCanceledOnTouchOutside(false);
        initViews();
        initContent();
    }


    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.first_root_rl);
        rootLayout.setOnClickListener(this);
        jumpButton = (TextView) findViewById(R.id.dialog_hot_game_jump_tv);
        jumpButton.setOnClickListener(this);
        netStatusView = (TextView) findViewById(R.id.dialog_hot_game_net_tv);
        downloadButton = (TextView) findViewById(R.id.dialog_hot_game_down_tv);
        downloadButton.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.dialog_hot_game_grid);
    }

    private void initContent() {
        // An empty network type shows the no-connection text. The exact string WIFI gets the Wi-Fi
        // text and icon, and any other value gets the mobile-data text and icon.
        String network = UtilsDeviceInfo.getNetworkType();
        if (TextUtils.isEmpty(network)) {
            netStatusView.setText("当前网络状态不佳，请检查网络");
        } else if ("WIFI".equals(network)) {
            netStatusView.setText("已经连接到WIFI，请放心下载");
            Drawable draw = activity.getResources().getDrawable(R.drawable.down_btn_wifi);
            if (draw != null) {
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are set to its minimum size first.
                draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            }
            netStatusView.setCompoundDrawables(draw, null, null, null);
        } else {
            netStatusView.setText("当前连接为移动数据，请注意流量");
            Drawable draw = activity.getResources().getDrawable(R.drawable.down_btn_liuliang);
            if (draw != null) {
                draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            }
            netStatusView.setCompoundDrawables(draw, null, null, null);
        }
        // The button's label and background reflect the preselection before the grid is shown.
        updateDownloadButton();
        adapter = new FirstShowHotGameGridAdapter(activity, games, selected);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Inserting the flipped value at position pushes the old one to position + 1,
                // which is then removed. For [false, true] tapped at 0, the list goes to [true,
                // false, true] and then to [true, true]. The adapter then gets both lists again so
                // it redraws.
                boolean isClick = selected.get(position);
                selected.add(position, !isClick);
                selected.remove(position + 1);
                adapter.setData(games, selected);
                updateDownloadButton();
            }
        });
    }

    private void updateDownloadButton() {
        long size = 0;
        selectedCount = 0;
        // Each picked game adds its getFilesize to size. Picks of 10485760 and 5242880 give
        // 15728640, which UtilsFormat.formatSizeInteger turns into the label text.
        for (int i = 0; i < games.size(); i++) {
            if (selected.get(i)) {
                selectedCount++;
                size = size + Long.valueOf(games.get(i).getFilesize());
            }
        }
        // At least one pick shows the count and total size on a red background. None shows the
        // bare download label on a gray one.
        if (selectedCount > 0) {
            String str = "下载（" + selectedCount + "个，共" + UtilsFormat.formatSizeInteger(size) + "）";
            downloadButton.setText(str);
            downloadButton.setBackgroundResource(R.drawable.corner_red_bg);
        } else {
            downloadButton.setText("下载");
            downloadButton.setBackgroundResource(R.drawable.bg_quan_gray_corner);
        }
    }

    @Override
    public void onClick(View v) {
        // The root layout is registered as well but matches no case, so tapping it does nothing.
        switch (v.getId()) {
            case R.id.dialog_hot_game_jump_tv: {
                UtilsShared.setFirstShowHotGame(false);
                listener.onRecommend();
                dismiss();
            }
            break;
            case R.id.dialog_hot_game_down_tv: {
                // With nothing picked, the tap is ignored and the dialog stays open.
                if (selectedCount == 0) {
                    return;
                }
                // The network type is read again at tap time, so a change since initContent drew
                // its message decides the branch.
                if ("WIFI".equals(UtilsDeviceInfo.getNetworkType())) {
                    downloadAll();
                } else {
                    showNetworkWarning();
                }
                // This dialog closes in both branches. The warning dialog is its own window and
                // stays up after this one goes.
                dismiss();
            }
            break;
        }
    }

    /**
     * The flag and onRecommend come first, then each picked game goes to ViewHolderDownloadItem.
     * Every picked game must be an AppBeasBean, or the cast throws ClassCastException.
     */
    private void downloadAll() {
        UtilsShared.setFirstShowHotGame(false);
        listener.onRecommend();
        for (int i = 0; i < games.size(); i++) {
            if (selected.get(i)) {
                ViewHolderDownloadItem.getInstance().startDownloadIfNetworkOk(activity, (AppBeasBean) games.get(i), false);
            }
        }

    }

    /**
     * Continue cancels the warning and downloads the picks, which this dismissed dialog still
     * holds. Cancel starts no download but still clears the flag and calls onRecommend.
     */
    private void showNetworkWarning() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.download_net_hint)
                .setPositiveButton(R.string.down_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        downloadAll();
                    }
                }).setNegativeButton(R.string.quxiao, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                UtilsShared.setFirstShowHotGame(false);
                listener.onRecommend();
            }
        }).show();
    }

}
