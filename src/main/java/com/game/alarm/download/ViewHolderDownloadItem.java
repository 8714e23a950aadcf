/*
 * Maps a game's download record onto list-row widgets and turns taps on those widgets into
 * download-manager calls. Each update method reads an integer state from a DownloadInfo, 0 through
 * 5. When an AppBeasBean carries no DownloadInfo, it falls back to the bean's isanzhuang and
 * isUpdate flags, then sets the button text, background, text color and progress bar; the variants
 * differ mainly in styling, wording and which extra views they touch. The click handlers use the
 * same state codes: 0, 3 and 5 start a download, 2 pauses it, 4 opens or installs the package, and
 * 1 does nothing. Starting a download checks connectivity first and, off Wi-Fi, asks for
 * confirmation in a dialog before handing the job to the manager from DownloadService.
 */
package com.game.alarm.download;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.pay.NetworkUtil;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsBtye;
import com.game.alarm.utils.UtilsFormat;
import com.game.alarm.utils.UtilsToast;

/**
 * Holds no fields besides the shared instance; every method works only on the views and beans
 * passed in. Calling one again for a recycled row overwrites only the attributes that the chosen
 * branch sets.
 */
public class ViewHolderDownloadItem {

    /**
     * Public, so callers can read it directly, but only getInstance guarantees it is non-null.
     */
    public static ViewHolderDownloadItem instance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards. The null
     * check and the assignment are not synchronized, so the single-instance guarantee holds for
     * calls made from one thread, such as the UI thread.
     */
    public static ViewHolderDownloadItem getInstance() {
        if (instance == null) {
            instance = new ViewHolderDownloadItem();
        }
        return instance;
    }

    /**
     * Renders a DownloadInfo into a detailed row: operationButton gets the action label, statuss a
     * status line, description and statusView the downloaded and total sizes, and progressBar the
     * byte progress. The type parameter T is not used. info must be non-null because its state is
     * read first, and a state outside 0–5 matches no case and leaves every view as it was.
     */
    public <T extends AppBeasBean> void updateDownloadStatus(final DownloadInfo info, final ProgressBar progressBar, TextView operationButton, final TextView description, TextView statusView, TextView statuss) {
        switch (info.getState()) {
            case 0:
                Logout.log(getClass().toString(), "开始");
                // In state 0, bytes already written mean a partial download exists, so the row is
                // drawn as paused with R.string.jixu and real progress. With progress 0 the status
                // line is hidden, the R.string.xiazai label is shown and the bar is left
                // untouched.
                if (info.getProgress() > 0) {
                    setBarProgress(progressBar, info.getFileLength(), info.getProgress());
                    statuss.setVisibility(View.VISIBLE);
                    statuss.setText(R.string.zantingzhong);
                    operationButton.setText(R.string.jixu);
                } else {
                    statuss.setVisibility(View.GONE);
                    operationButton.setText(R.string.xiazai);
                }
                applyDownloadButtonStyle(operationButton);
                break;
            // In state 1 only the labels and button style change; the bar and the size texts keep
            // whatever the previous bind left in them.
            case 1:
                operationButton.setText(R.string.dengdai);
                statuss.setVisibility(View.VISIBLE);
                statuss.setText(R.string.dengdaizhong);
                Logout.log(getClass().toString(), "等待");
                applyDownloadButtonStyle(operationButton);
                break;
            case 2:
                Logout.log(getClass().toString(), "LOADING");
                operationButton.setText(R.string.zanting);
                statuss.setVisibility(View.VISIBLE);
                statuss.setText(R.string.xiazaizhong);
                // Only state 2 writes the size texts: description shows the bytes so far, and
                // statusView shows a slash followed by the formatted total. In every other state
                // these two views keep their last text.
                description.setText(UtilsFormat.formatSize(info.getProgress()));
                statusView.setText("/" + UtilsFormat.formatSize(info.getFileLength()));
                setBarProgress(progressBar, info.getFileLength(), info.getProgress());
                applyDownloadButtonStyle(operationButton);
                break;
            // State 3 is drawn exactly like state 0 with partial progress: real progress on the
            // bar, a visible status line with R.string.zantingzhong, and the R.string.jixu label.
            case 3:
                Logout.log(getClass().toString(), "CANCELLED");
                setBarProgress(progressBar, info.getFileLength(), info.getProgress());
                operationButton.setText(R.string.jixu);
                statuss.setVisibility(View.VISIBLE);
                statuss.setText(R.string.zantingzhong);
                applyDownloadButtonStyle(operationButton);
                break;
            // State 4 hides the bar with GONE, which also removes its layout space. This is the
            // only case in this method that touches the bar's visibility.
            case 4:
                // isInstalled chooses between the open style with R.string.dakai and the download
                // style with R.string.anzhuang. The order of the style and text calls differs
                // between the branches, but the result is the same because they set different
                // attributes.
                if (info.isInstalled()) {
                    progressBar.setVisibility(View.GONE);
                    statuss.setVisibility(View.VISIBLE);
                    statuss.setText(R.string.yianzhuang);
                    applyOpenButtonStyle(operationButton);
                    operationButton.setText(R.string.dakai);
                } else {
                    progressBar.setVisibility(View.GONE);
                    statuss.setVisibility(View.VISIBLE);
                    statuss.setText(R.string.daianzhuang);
                    operationButton.setText(R.string.anzhuang);
                    applyDownloadButtonStyle(operationButton);
                }
                break;
            case 5:
                Logout.log(getClass().toString(), "FAILURE");
                // On failure the bar gets 1 of 1, a full bar, rather than the partial byte count,
                // and the status line is hidden.
                setBarProgress(progressBar, 1, 1);
                statuss.setVisibility(View.GONE);
                operationButton.setText(R.string.shibai);
                applyDownloadButtonStyle(operationButton);
                break;
        }
    }

    /**
     * Download look: the R.drawable.btn_down background with c_ffffff text. updateDownloadStatus
     * uses it for every state except installed.
     */
    private void applyDownloadButtonStyle(TextView btn) {
        btn.setBackgroundResource(R.drawable.btn_down);
        btn.setTextColor(App.getColorById(R.color.c_ffffff));
    }


    /**
     * true removes any background drawable, including one set by an earlier bind, and leaves white
     * text. false delegates to the open style. The compact update methods use true for every state
     * except the installed-and-current ones.
     */
    private void applyButtonStyle(TextView btn, boolean isDownloadBtn) {
        if (isDownloadBtn) {
            btn.setBackgroundDrawable(null);
            btn.setTextColor(App.getColorById(R.color.c_ffffff));
        } else {
            applyOpenButtonStyle(btn);
        }
    }

    /**
     * Open look: the R.drawable.btn_open background with c_fd6f75 text. It is used by
     * applyButtonStyle's false branch and by the installed case of updateDownloadStatus.
     */
    private void applyOpenButtonStyle(TextView btn) {
        btn.setBackgroundResource(R.drawable.btn_open);
        btn.setTextColor(App.getColorById(R.color.c_fd6f75));
    }

    /**
     * Sets the label and progress of a compact button from a bean that may or may not carry a
     * DownloadInfo. Without one, isanzhuang and isUpdate pick update, open or download; with one,
     * only the record's state code decides. It uses the gift_ strings and never changes the bar's
     * visibility. info must be non-null.
     */
    public <T extends AppBeasBean> void updateDownloadButton(T info, final ProgressBar progressBar, TextView operationButton) {
        /* 下载信息为空 */
        if (info.getInfo() == null) {
            /* 判断是否安装过 */
            if (info.isanzhuang()) {
                /* 判断是否是最新的，如果不是最新的，就显示更新按钮，否则，显示打开 */
                if (info.isUpdate()) {
                    // An installed but outdated game is drawn with the download look, not the open
                    // look; handleButtonClick answers this case by starting a download flagged as
                    // an update.
                    applyButtonStyle(operationButton, true);
                    operationButton.setText(R.string.gift_update_game);
                    // Passing 1 and 1 sets both max and progress to 1, a full bar. Every branch
                    // without real byte counts does this, so the bar does not keep a partial value
                    // from an earlier bind.
                    setBarProgress(progressBar, 1, 1);
                    Logout.log(getClass().toString(), "已安装了但需要更新");
                    Logout.log(getClass().toString(), "更新");
                } else {
                    applyButtonStyle(operationButton, false);
                    operationButton.setText(R.string.gift_open_game);
                    setBarProgress(progressBar, 1, 1);
                    Logout.log(getClass().toString(), "已安装了直接打开");
                    Logout.log(getClass().toString(), "打开");
                }
            } else {
                // When the game is not installed and there is no record yet, the button shows the
                // plain download label over a full bar.
                applyButtonStyle(operationButton, true);
                operationButton.setText(R.string.gift_download_game);
                setBarProgress(progressBar, 1, 1);
                Logout.log(getClass().toString(), info.getName() + "没有下载信息");
                Logout.log(getClass().toString(), "下载");
            }
        } else {
            // From here the record's state alone decides; the bean's own installed and update
            // flags are not consulted.
            final DownloadInfo downloadInfo = info.getInfo();
            int downloadStatus = downloadInfo.getState();
            Logout.log(getClass().toString(), "要下载的游戏" + info.getName() + "按钮的状态为:" + downloadStatus);
            switch (downloadStatus) {
                case 0:
                    Logout.log(getClass().toString(), "开始");
                    // Partial progress is shown as real bytes on the bar, e.g. progress 40 of file
                    // length 100 gives max 100 and progress 40, a 40% fill. With no progress the
                    // bar is filled with 1 of 1.
                    if (downloadInfo.getProgress() > 0) {
                        setBarProgress(progressBar, downloadInfo.getFileLength(), downloadInfo.getProgress());
                        operationButton.setText(R.string.jixu);
                    } else {
                        setBarProgress(progressBar, 1, 1);
                        operationButton.setText(R.string.gift_download_game);
                    }
                    applyButtonStyle(operationButton, true);
                    break;
                case 1:
                    setBarProgress(progressBar, 1, 1);
                    applyButtonStyle(operationButton, true);
                    // While waiting, the button shows a full bar and R.string.dengdai;
                    // handleButtonClick ignores clicks in this state.
                    operationButton.setText(R.string.dengdai);
                    Logout.log(getClass().toString(), "等待");
                    break;
                case 2:
                    Logout.log(getClass().toString(), "LOADING");
                    applyButtonStyle(operationButton, true);
                    // While downloading, the button text itself becomes the value
                    // UtilsBtye.formatPercent builds from progress and file length, and the bar
                    // follows the same two numbers.
                    operationButton.setText(UtilsBtye.formatPercent(downloadInfo.getProgress(), downloadInfo.getFileLength()));
                    setBarProgress(progressBar, downloadInfo.getFileLength(), downloadInfo.getProgress());
                    break;
                case 3:
                    Logout.log(getClass().toString(), "PAUSE");
                    applyButtonStyle(operationButton, true);
                    // A paused download keeps the real partial fill here, unlike updateOpenButton,
                    // which replaces it with a full bar.
                    setBarProgress(progressBar, downloadInfo.getFileLength(), downloadInfo.getProgress());
                    operationButton.setText(R.string.jixu);
                    break;
                // When the download is finished, an installed package gets the open look and
                // gift_open_game; otherwise it gets the download look and gift_install_game. Both
                // branches fill the bar.
                case 4:
                    if (downloadInfo.isInstalled()) {
                        setBarProgress(progressBar, 1, 1);
                        applyButtonStyle(operationButton, false);
                        operationButton.setText(R.string.gift_open_game);
                    } else {
                        setBarProgress(progressBar, 1, 1);
                        applyButtonStyle(operationButton, true);
                        operationButton.setText(R.string.gift_install_game);
                    }
                    break;
                // Failure shows a full bar with R.string.shibai; a click in this state goes back
                // through startDownload.
                case 5:
                    Logout.log(getClass().toString(), "FAILURE");
                    applyButtonStyle(operationButton, true);
                    setBarProgress(progressBar, 1, 1);
                    operationButton.setText(R.string.shibai);
                    break;
            }
        }
    }

    /**
     * Follows the same decision tree as updateDownloadButton but uses the shorter labels
     * down_update, dakai, xiazai and anzhuang. States 0 and 3 differ: the real progress is written
     * and then replaced by a full bar.
     */
    public <T extends AppBeasBean> void updateOpenButton(T info, final ProgressBar progressBar, TextView operationButton) {
        /* 下载信息为空 */
        if (info.getInfo() == null) {
            Logout.log(getClass().getSimpleName(), "没有下载信息");
            /* 判断是否安装过 */
            if (info.isanzhuang()) {
                /* 判断是否是最新的，如果不是最新的，就显示更新按钮，否则，显示打开 */
                if (info.isUpdate()) {
                    applyButtonStyle(operationButton, true);
                    operationButton.setText(R.string.down_update);
                    setBarProgress(progressBar, 1, 1);
                    Logout.log(getClass().toString(), "已安装了但需要更新");
                    Logout.log(getClass().toString(), "更新");
                } else {
                    applyButtonStyle(operationButton, false);
                    operationButton.setText(R.string.dakai);
                    setBarProgress(progressBar, 1, 1);
                    Logout.log(getClass().toString(), "已安装了直接打开");
                    Logout.log(getClass().toString(), "打开");
                }
            } else {
                applyButtonStyle(operationButton, true);
                operationButton.setText(R.string.xiazai);
                setBarProgress(progressBar, 1, 1);
                Logout.log(getClass().toString(), info.getName() + "没有下载信息");
                Logout.log(getClass().toString(), "下载");
            }
        } else {
            final DownloadInfo downloadInfo = info.getInfo();
            int downloadStatus = downloadInfo.getState();
            Logout.log(getClass().toString(), "要下载的游戏" + info.getName() + "按钮的状态为:" + downloadStatus);
            switch (downloadStatus) {
                case 0:
                    Logout.log(getClass().toString(), "开始");
                    if (downloadInfo.getProgress() > 0) {
                        // The real-progress call is overwritten two lines later by setBarProgress
                        // with 1 and 1, so with partial progress the bar still ends full. Only the
                        // R.string.jixu text tells this apart from a fresh download.
                        setBarProgress(progressBar, downloadInfo.getFileLength(), downloadInfo.getProgress());
                        applyButtonStyle(operationButton, true);
                        setBarProgress(progressBar, 1, 1);
                        operationButton.setText(R.string.jixu);
                    } else {
                        setBarProgress(progressBar, 1, 1);
                        applyButtonStyle(operationButton, true);
                        operationButton.setText(R.string.xiazai);
                    }
                    break;
                case 1:
                    setBarProgress(progressBar, 1, 1);
                    applyButtonStyle(operationButton, true);
                    operationButton.setText(R.string.dengdai);
                    Logout.log(getClass().toString(), "等待");
                    break;
                case 2:
                    Logout.log(getClass().toString(), "LOADING");
                    applyButtonStyle(operationButton, true);
                    // State 2 is the only state in this method where real progress is still on the
                    // bar when the method returns.
                    operationButton.setText(UtilsBtye.formatPercent(downloadInfo.getProgress(), downloadInfo.getFileLength()));
                    setBarProgress(progressBar, downloadInfo.getFileLength(), downloadInfo.getProgress());
                    break;
                case 3:
                    Logout.log(getClass().toString(), "PAUSE");
                    applyButtonStyle(operationButton, true);
                    setBarProgress(progressBar, downloadInfo.getFileLength(), downloadInfo.getProgress());
                    // As in state 0, this second call wins, so a paused download also ends with a
                    // full bar.
                    setBarProgress(progressBar, 1, 1);
                    operationButton.setText(R.string.jixu);
                    break;
                case 4:
                    if (downloadInfo.isInstalled()) {
                        applyButtonStyle(operationButton, false);
                        setBarProgress(progressBar, 1, 1);
                        operationButton.setText(R.string.dakai);
                    } else {
                        applyButtonStyle(operationButton, true);
                        setBarProgress(progressBar, 1, 1);
                        operationButton.setText(R.string.anzhuang);
                    }
                    break;
                case 5:
                    Logout.log(getClass().toString(), "FAILURE");
                    applyButtonStyle(operationButton, true);
                    setBarProgress(progressBar, 1, 1);
                    operationButton.setText(R.string.shibai);
                    break;
            }
        }
    }

    /**
     * Gray variant: every state except 2 applies the gray look and makes the bar INVISIBLE. State
     * 2 clears the background, uses white text and makes the bar VISIBLE. Labels match
     * updateOpenButton. progressBar must be non-null, since applyBarButtonStyle calls
     * setVisibility on it directly.
     */
    public <T extends AppBeasBean> void updateGrayButton(T info, final ProgressBar progressBar, TextView operationButton) {
        /* 下载信息为空 */
        if (info.getInfo() == null) {
            Logout.log(getClass().getSimpleName(), "没有下载信息");
            /* 判断是否安装过 */
            if (info.isanzhuang()) {
                /* 判断是否是最新的，如果不是最新的，就显示更新按钮，否则，显示打开 */
                if (info.isUpdate()) {
                    // In all three no-record branches the bar is hidden, so the full fill set just
                    // after it is not visible.
                    applyBarButtonStyle(operationButton, progressBar, false);
                    operationButton.setText(R.string.down_update);
                    setBarProgress(progressBar, 1, 1);
                    Logout.log(getClass().toString(), "已安装了但需要更新");
                    Logout.log(getClass().toString(), "更新");
                } else {
                    applyBarButtonStyle(operationButton, progressBar, false);
                    operationButton.setText(R.string.dakai);
                    setBarProgress(progressBar, 1, 1);
                    Logout.log(getClass().toString(), "已安装了直接打开");
                    Logout.log(getClass().toString(), "打开");
                }
            } else {
                applyBarButtonStyle(operationButton, progressBar, false);
                operationButton.setText(R.string.xiazai);
                setBarProgress(progressBar, 1, 1);
                Logout.log(getClass().toString(), info.getName() + "没有下载信息");
                Logout.log(getClass().toString(), "下载");
            }
        } else {
            final DownloadInfo downloadInfo = info.getInfo();
            int downloadStatus = downloadInfo.getState();
            Logout.log(getClass().toString(), "要下载的游戏" + info.getName() + "按钮的状态为:" + downloadStatus);
            switch (downloadStatus) {
                case 0:
                    Logout.log(getClass().toString(), "开始");
                    if (downloadInfo.getProgress() > 0) {
                        // The partial fill is replaced by the 1-of-1 call below, and the bar is
                        // invisible in this state anyway.
                        setBarProgress(progressBar, downloadInfo.getFileLength(), downloadInfo.getProgress());
                        applyBarButtonStyle(operationButton, progressBar, false);
                        setBarProgress(progressBar, 1, 1);
                        operationButton.setText(R.string.jixu);
                    } else {
                        setBarProgress(progressBar, 1, 1);
                        applyBarButtonStyle(operationButton, progressBar, false);
                        operationButton.setText(R.string.xiazai);
                    }
                    break;
                case 1:
                    setBarProgress(progressBar, 1, 1);
                    applyBarButtonStyle(operationButton, progressBar, false);
                    operationButton.setText(R.string.dengdai);
                    Logout.log(getClass().toString(), "等待");
                    break;
                case 2:
                    Logout.log(getClass().toString(), "LOADING");
                    // This is the only call with true. Because every other state passes false, a
                    // row bound again after its download leaves state 2 has its bar hidden and its
                    // gray background restored.
                    applyBarButtonStyle(operationButton, progressBar, true);
                    operationButton.setText(UtilsBtye.formatPercent(downloadInfo.getProgress(), downloadInfo.getFileLength()));
                    setBarProgress(progressBar, downloadInfo.getFileLength(), downloadInfo.getProgress());
                    break;
                case 3:
                    Logout.log(getClass().toString(), "PAUSE");
                    applyBarButtonStyle(operationButton, progressBar, false);
                    setBarProgress(progressBar, downloadInfo.getFileLength(), downloadInfo.getProgress());
                    // The later 1-of-1 call replaces the partial fill, though the bar is invisible
                    // in this state.
                    setBarProgress(progressBar, 1, 1);
                    operationButton.setText(R.string.jixu);
                    break;
                case 4:
                    if (downloadInfo.isInstalled()) {
                        applyBarButtonStyle(operationButton, progressBar, false);
                        setBarProgress(progressBar, 1, 1);
                        operationButton.setText(R.string.dakai);
                    } else {
                        applyBarButtonStyle(operationButton, progressBar, false);
                        setBarProgress(progressBar, 1, 1);
                        operationButton.setText(R.string.anzhuang);
                    }
                    break;
                case 5:
                    Logout.log(getClass().toString(), "FAILURE");
                    applyBarButtonStyle(operationButton, progressBar, false);
                    setBarProgress(progressBar, 1, 1);
                    operationButton.setText(R.string.shibai);
                    break;
            }
        }
    }

    /**
     * Sets the button look and the bar's visibility together. true shows the bar behind a button
     * with no background and white text. false applies the gray look and uses INVISIBLE rather
     * than GONE, so the bar keeps its layout space. progress is dereferenced without a null check,
     * unlike in setBarProgress.
     */
    private void applyBarButtonStyle(TextView btn, ProgressBar progress, boolean isDownloadBtn) {
        if (isDownloadBtn) {
            btn.setBackgroundDrawable(null);
            btn.setTextColor(App.getColorById(R.color.c_ffffff));
            progress.setVisibility(View.VISIBLE);
        } else {
            applyGrayButtonStyle(btn);
            progress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Gray look: the R.drawable.index_btn_open background with c_999999 text.
     */
    private void applyGrayButtonStyle(TextView btn) {
        btn.setBackgroundResource(R.drawable.index_btn_open);
        btn.setTextColor(App.getColorById(R.color.c_999999));
    }

    /**
     * Corner variant where the flag works the opposite way from updateGrayButton.
     * applyCornerBarStyle gets false only in state 2, which shows the bar on a corner_red_touming
     * background. Every other state passes true, giving corner_white_touming and an invisible bar.
     * Labels match updateOpenButton, and progressBar must be non-null.
     */
    public <T extends AppBeasBean> void updateCornerButton(T info, final ProgressBar progressBar, TextView operationButton) {
        /* 下载信息为空 */
        if (info.getInfo() == null) {
            Logout.log(getClass().getSimpleName(), "没有下载信息");
            /* 判断是否安装过 */
            if (info.isanzhuang()) {
                /* 判断是否是最新的，如果不是最新的，就显示更新按钮，否则，显示打开 */
                if (info.isUpdate()) {
                    // Installed-and-outdated, installed and not-installed all share the same white
                    // corner look here; only the text differs.
                    applyCornerBarStyle(operationButton, progressBar, true);
                    operationButton.setText(R.string.down_update);
                    setBarProgress(progressBar, 1, 1);
                    Logout.log(getClass().toString(), "已安装了但需要更新");
                    Logout.log(getClass().toString(), "更新");
                } else {
                    applyCornerBarStyle(operationButton, progressBar, true);
                    operationButton.setText(R.string.dakai);
                    setBarProgress(progressBar, 1, 1);
                    Logout.log(getClass().toString(), "已安装了直接打开");
                    Logout.log(getClass().toString(), "打开");
                }
            } else {
                applyCornerBarStyle(operationButton, progressBar, true);
                operationButton.setText(R.string.xiazai);
                setBarProgress(progressBar, 1, 1);
                Logout.log(getClass().toString(), info.getName() + "没有下载信息");
                Logout.log(getClass().toString(), "下载");
            }
        } else {
            final DownloadInfo downloadInfo = info.getInfo();
            int downloadStatus = downloadInfo.getState();
            Logout.log(getClass().toString(), "要下载的游戏" + info.getName() + "按钮的状态为:" + downloadStatus);
            switch (downloadStatus) {
                case 0:
                    Logout.log(getClass().toString(), "开始");
                    if (downloadInfo.getProgress() > 0) {
                        // The partial fill is immediately replaced by a full bar, which is
                        // invisible in this state.
                        setBarProgress(progressBar, downloadInfo.getFileLength(), downloadInfo.getProgress());
                        applyCornerBarStyle(operationButton, progressBar, true);
                        setBarProgress(progressBar, 1, 1);
                        operationButton.setText(R.string.jixu);
                    } else {
                        setBarProgress(progressBar, 1, 1);
                        applyCornerBarStyle(operationButton, progressBar, true);
                        operationButton.setText(R.string.xiazai);
                    }
                    break;
                case 1:
                    setBarProgress(progressBar, 1, 1);
                    applyCornerBarStyle(operationButton, progressBar, true);
                    operationButton.setText(R.string.dengdai);
                    Logout.log(getClass().toString(), "等待");
                    break;
                case 2:
                    Logout.log(getClass().toString(), "LOADING");
                    // false here is the downloading look: a red corner background and a visible
                    // bar under the percentage text.
                    applyCornerBarStyle(operationButton, progressBar, false);
                    operationButton.setText(UtilsBtye.formatPercent(downloadInfo.getProgress(), downloadInfo.getFileLength()));
                    setBarProgress(progressBar, downloadInfo.getFileLength(), downloadInfo.getProgress());
                    break;
                case 3:
                    Logout.log(getClass().toString(), "PAUSE");
                    applyCornerBarStyle(operationButton, progressBar, true);
                    setBarProgress(progressBar, downloadInfo.getFileLength(), downloadInfo.getProgress());
                    setBarProgress(progressBar, 1, 1);
                    operationButton.setText(R.string.jixu);
                    break;
                case 4:
                    if (downloadInfo.isInstalled()) {
                        applyCornerBarStyle(operationButton, progressBar, true);
                        setBarProgress(progressBar, 1, 1);
                        operationButton.setText(R.string.dakai);
                    } else {
                        applyCornerBarStyle(operationButton, progressBar, true);
                        setBarProgress(progressBar, 1, 1);
                        operationButton.setText(R.string.anzhuang);
                    }
                    break;
                case 5:
                    Logout.log(getClass().toString(), "FAILURE");
                    applyCornerBarStyle(operationButton, progressBar, true);
                    setBarProgress(progressBar, 1, 1);
                    operationButton.setText(R.string.shibai);
                    break;
            }
        }
    }

    /**
     * true sets the white corner background and INVISIBLE, false sets VISIBLE and the red corner
     * background. The shared last line makes the text white in both cases.
     */
    private void applyCornerBarStyle(TextView btn, ProgressBar progress, boolean isDownloadBtn) {
        if (isDownloadBtn) {
            btn.setBackgroundResource(R.drawable.corner_white_touming);
            progress.setVisibility(View.INVISIBLE);
        } else {
            progress.setVisibility(View.VISIBLE);
            btn.setBackgroundResource(R.drawable.corner_red_touming);
        }
        btn.setTextColor(App.getColorById(R.color.c_ffffff));
    }

    /**
     * Max is written before progress because ProgressBar clamps progress to the current max. With
     * an old max of 1, setting progress 40 first would clamp it to 1, and a new max of 100 would
     * then show 1%. A null bar is skipped here. Both longs are narrowed to int, so a length of
     * 3,000,000,000 wraps to -1,294,967,296.
     */
    private void setBarProgress(ProgressBar progressBar, long maxProgress, long currentProgress) {
        if (progressBar != null) {
            progressBar.setMax((int) maxProgress);
            progressBar.setProgress((int) currentProgress);
        }
    }

    /**
     * Click handler for the compact buttons; it acts on the same state the update methods drew.
     * With a record, states 0, 3 and 5 call startDownload, which always passes update false, and
     * state 2 pauses by download URL. State 4 opens the package or asks the manager to install the
     * APK, while state 1 and unknown codes do nothing. Without a record, an installed outdated
     * game starts a download flagged as an update, an installed current game is opened, and
     * anything else starts a plain download.
     */
    public <T extends AppBeasBean> void handleButtonClick(final FragmentActivity activity, final T info, final ProgressBar progressBar, final TextView operationButton) {
        if (info.getInfo() != null) {
            final DownloadInfo downloadInfo = info.getInfo();
            int downloadStatus = downloadInfo.getState();
            Logout.log(getClass().toString(), "要下载的游戏" + info.getName() + "下载的状态为:" + downloadStatus);
            Logout.log(getClass().toString(), "要下载的信息" + downloadInfo);
            switch (downloadStatus) {
                case 0:
                case 3:
                case 5:
                    Logout.log(getClass().toString(), info.getName() + "继续下载");
                    startDownload(activity, info);
                    break;
                case 2:
                    Logout.log(getClass().toString(), info.getName() + "暂停下载");
                    // The pause request is made with the record's download URL.
                    DownloadService.getDownloadManager().pauseDownload(downloadInfo.getDownloadUrl());
                    break;
                case 4:
                    if (downloadInfo.isInstalled()) {
                        Logout.log(getClass().toString(), "打开");
                        // Opening uses the record's getPackageName, while the no-record branch
                        // below uses the bean's getPackage_name.
                        DownloadManager.openApp(App.getAppContext(), downloadInfo.getPackageName());
                    } else {
                        Logout.log(getClass().toString(), "安装");
                        DownloadService.getDownloadManager().installApk(downloadInfo, activity);
                    }
                    break;
            }
        } else {
            if (info.isanzhuang()) {
                if (info.isUpdate()) {
                    Logout.log(getClass().toString(), "没有下载信息:更新");
                    // Calls startDownloadWithPrompt directly with isupdate true; every other start
                    // path in this method goes through startDownload, which passes false.
                    startDownloadWithPrompt(activity, info, true);
                } else {
                    Logout.log(getClass().toString(), "打开");
                    DownloadManager.openApp(App.getAppContext(), info.getPackage_name());
                }
            } else {
                Logout.log(getClass().toString(), "下载");
                startDownload(activity, info);
            }
        }
    }

    /**
     * Same dispatch as handleButtonClick for callers that hold only a DownloadInfo. Starts go
     * through resumeDownloadInfo, which reads the game id, package, URL, name and cover from the
     * record itself. State 1 and unknown codes do nothing.
     */
    public void handleInfoClick(FragmentActivity activity, DownloadInfo info) {
        switch (info.getState()) {
            case 0:
            case 3:
            case 5:
                Logout.log(getClass().toString(), info.getName() + "继续下载");
                resumeDownloadInfo(activity, info);
                break;
            case 2:
                Logout.log(getClass().toString(), info.getName() + "暂停下载");
                DownloadService.getDownloadManager().pauseDownload(info.getDownloadUrl());
                break;
            case 4:
                if (info.isInstalled()) {
                    Logout.log(getClass().toString(), "打开");
                    DownloadManager.openApp(App.getAppContext(), info.getPackageName());
                } else {
                    Logout.log(getClass().toString(), "安装");
                    // Installation is handed to the download manager together with the activity.
                    DownloadService.getDownloadManager().installApk(info, activity);
                }
                break;
        }
    }

    /**
     * A plain start is startDownloadWithPrompt with isupdate false.
     */
    public <T extends AppBeasBean> void startDownload(FragmentActivity activity, T info) {
        startDownloadWithPrompt(activity, info, false);
    }

    /**
     * Queues a download for the bean after a network check. With no connection it shows
     * R.string.net_no_use and stops. On Wi-Fi it queues at once; on any other connection it shows
     * a dialog and queues only from the positive button. If activity is null on a non-Wi-Fi
     * connection, no dialog is built and nothing is queued or shown.
     */
    public <T extends AppBeasBean> void startDownloadWithPrompt(final FragmentActivity activity, final T info, final boolean isupdate) {
        boolean isNetWorkOk = NetworkUtil.isNetworkAvailable(activity);
        if (!isNetWorkOk) {
            UtilsToast.showShortToast(R.string.net_no_use);
        } else {
            boolean isWifi = NetworkUtil.isWifi(activity);
            if (isWifi) {
                DownloadService.getDownloadManager().addNewDownload(info.getId(), info.getPackage_name(), info.getDown_url(), info.getName(), info.getCover(), isupdate);
            } else {
                if (activity != null) {
                    // The listeners capture info and isupdate as finals. When the
                    // R.string.down_continue button is tapped, the dialog is cancelled first and
                    // then the download is added with the same fields as the Wi-Fi path.
                    new AlertDialog.Builder(activity).setMessage(R.string.download_net_hint).setPositiveButton(R.string.down_continue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            DownloadService.getDownloadManager().addNewDownload(info.getId(), info.getPackage_name(), info.getDown_url(), info.getName(), info.getCover(), isupdate);
                        }
                    }).setNegativeButton(R.string.quxiao, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The R.string.quxiao button only closes the dialog; nothing is
                            // queued.
                            dialog.cancel();
                        }
                    }).show();
                }
            }
        }
    }

    /**
     * Variant without the Wi-Fi prompt: any available connection queues the download straight
     * away. A null activity returns at once without a toast.
     */
    public <T extends AppBeasBean> void startDownloadIfNetworkOk(FragmentActivity activity, final T info, final boolean isupdate) {
        if (activity != null) {
            boolean isNetWorkOk = NetworkUtil.isNetworkAvailable(activity);
            if (!isNetWorkOk) {
                UtilsToast.showShortToast(R.string.net_no_use);
            } else {
                DownloadService.getDownloadManager().addNewDownload(info.getId(), info.getPackage_name(), info.getDown_url(), info.getName(), info.getCover(), isupdate);
            }
        }
    }

    /**
     * Resume entry for a DownloadInfo; it always passes isupdate false.
     */
    public <T extends AppBeasBean> void resumeDownloadInfo(FragmentActivity activity, final DownloadInfo info) {
        startDownloadInfoWithPrompt(activity, info, false);
    }

    /**
     * Mirrors startDownloadWithPrompt, but the game id, package name, URL, name and cover come
     * from the DownloadInfo rather than a bean. The network checks, the dialog and the
     * null-activity behavior are the same.
     */
    public <T extends AppBeasBean> void startDownloadInfoWithPrompt(final FragmentActivity activity, final DownloadInfo info, final boolean isupdate) {
        boolean isNetWorkOk = NetworkUtil.isNetworkAvailable(activity);
        if (!isNetWorkOk) {
            UtilsToast.showShortToast(R.string.net_no_use);
        } else {
            boolean isWifi = NetworkUtil.isWifi(activity);
            if (isWifi) {
                DownloadService.getDownloadManager().addNewDownload(info.getGameId(), info.getPackageName(), info.getDownloadUrl(), info.getName(), info.getCover(), isupdate);
            } else {
                if (activity != null) {
                    new AlertDialog.Builder(activity).setMessage(R.string.download_net_hint).setPositiveButton(R.string.down_continue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            DownloadService.getDownloadManager().addNewDownload(info.getGameId(), info.getPackageName(), info.getDownloadUrl(), info.getName(), info.getCover(), isupdate);
                        }
                    }).setNegativeButton(R.string.quxiao, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
                }
            }
        }
    }


    /**
     * Red variant that uses literal Chinese labels for the no-record texts and the fresh-download
     * text, and resource strings elsewhere. The no-record branches and an installed state 4 get
     * the btn_corner_red_white background with c_ff3600 text. Every other state, including state 4
     * not installed, clears the background and uses white text. In states 0 and 3 a full bar
     * replaces the partial progress, as in updateOpenButton.
     */
    public <T extends AppBeasBean> void updateRedButton(T info, final ProgressBar progressBar, TextView operationButton) {
        /* 下载信息为空 */
        if (info.getInfo() == null) {
            Logout.log(getClass().getSimpleName(), "没有下载信息");
            /* 判断是否安装过 */
            if (info.isanzhuang()) {
                /* 判断是否是最新的，如果不是最新的，就显示更新按钮，否则，显示打开 */
                if (info.isUpdate()) {
                    operationButton.setBackgroundResource(R.drawable.btn_corner_red_white);
                    operationButton.setTextColor(App.getColorById(R.color.c_ff3600));
                    operationButton.setText("更新游戏");
                    setBarProgress(progressBar, 1, 1);
                    Logout.log(getClass().toString(), "已安装了但需要更新");
                    Logout.log(getClass().toString(), "更新游戏");
                } else {
                    operationButton.setBackgroundResource(R.drawable.btn_corner_red_white);
                    operationButton.setTextColor(App.getColorById(R.color.c_ff3600));
                    operationButton.setText("打开游戏");
                    setBarProgress(progressBar, 1, 1);
                    Logout.log(getClass().toString(), "已安装了直接打开");
                    Logout.log(getClass().toString(), "打开游戏");
                }
            } else {
                // Clearing the background first has no lasting effect, since the next line sets a
                // new one.
                operationButton.setBackgroundDrawable(null);
                operationButton.setBackgroundResource(R.drawable.btn_corner_red_white);
                operationButton.setTextColor(App.getColorById(R.color.c_ff3600));
                operationButton.setText("下载游戏");
                setBarProgress(progressBar, 1, 1);
                Logout.log(getClass().toString(), info.getName() + "没有下载信息");
                Logout.log(getClass().toString(), "下载游戏");
            }
        } else {
            final DownloadInfo downloadInfo = info.getInfo();
            int downloadStatus = downloadInfo.getState();
            Logout.log(getClass().toString(), "要下载的游戏" + info.getName() + "按钮的状态为:" + downloadStatus);
            switch (downloadStatus) {
                case 0:
                    Logout.log(getClass().toString(), "开始");
                    if (downloadInfo.getProgress() > 0) {
                        // With partial progress, the real fill is overwritten three lines below,
                        // so only the R.string.jixu text sets this apart from the fresh-download
                        // branch.
                        setBarProgress(progressBar, downloadInfo.getFileLength(), downloadInfo.getProgress());
                        operationButton.setBackgroundDrawable(null);
                        operationButton.setTextColor(App.getColorById(R.color.c_ffffff));
                        setBarProgress(progressBar, 1, 1);
                        operationButton.setText(R.string.jixu);
                    } else {
                        setBarProgress(progressBar, 1, 1);
                        operationButton.setBackgroundDrawable(null);
                        operationButton.setTextColor(App.getColorById(R.color.c_ffffff));
                        operationButton.setText("下载游戏");
                    }
                    break;
                case 1:
                    setBarProgress(progressBar, 1, 1);
                    operationButton.setBackgroundDrawable(null);
                    operationButton.setTextColor(App.getColorById(R.color.c_ffffff));
                    operationButton.setText(R.string.dengdai);
                    Logout.log(getClass().toString(), "等待");
                    break;
                case 2:
                    Logout.log(getClass().toString(), "LOADING");
                    operationButton.setBackgroundDrawable(null);
                    operationButton.setTextColor(App.getColorById(R.color.c_ffffff));
                    // State 2 is the only one that keeps real progress on the bar and shows the
                    // percentage as the button text.
                    operationButton.setText(UtilsBtye.formatPercent(downloadInfo.getProgress(), downloadInfo.getFileLength()));
                    setBarProgress(progressBar, downloadInfo.getFileLength(), downloadInfo.getProgress());
                    break;
                case 3:
                    Logout.log(getClass().toString(), "PAUSE");
                    operationButton.setBackgroundDrawable(null);
                    operationButton.setTextColor(App.getColorById(R.color.c_ffffff));
                    setBarProgress(progressBar, downloadInfo.getFileLength(), downloadInfo.getProgress());
                    setBarProgress(progressBar, 1, 1);
                    operationButton.setText(R.string.jixu);
                    break;
                case 4:
                    // An installed package goes back to the same red-white look and c_ff3600 text
                    // as the no-record branches, with R.string.dakai.
                    if (downloadInfo.isInstalled()) {
                        operationButton.setBackgroundResource(R.drawable.btn_corner_red_white);
                        operationButton.setTextColor(App.getColorById(R.color.c_ff3600));
                        setBarProgress(progressBar, 1, 1);
                        operationButton.setText(R.string.dakai);
                    } else {
                        operationButton.setBackgroundDrawable(null);
                        operationButton.setTextColor(App.getColorById(R.color.c_ffffff));
                        setBarProgress(progressBar, 1, 1);
                        operationButton.setText(R.string.anzhuang);
                    }
                    break;
                case 5:
                    // Failure clears the background, fills the bar and shows R.string.shibai,
                    // matching the other variants.
                    Logout.log(getClass().toString(), "FAILURE");
                    operationButton.setBackgroundDrawable(null);
                    operationButton.setTextColor(App.getColorById(R.color.c_ffffff));
                    setBarProgress(progressBar, 1, 1);
                    operationButton.setText(R.string.shibai);
                    break;
            }
        }
    }
}
