/*
 * Pager-child base that shows and drives a game's download button through the shared download
 * manager. It registers as a listener when the child's data is initialised and unregisters when
 * its view is destroyed, so callbacks arrive only while a view exists. Every listener callback is
 * final and forwards to refreshItem, which subclasses implement to redraw the matching row.
 * bindStatusText turns a bean and its download record into a label and progress, and startOrOpen
 * performs the matching action on a tap.
 */
package com.game.alarm.base;

import android.text.TextUtils;

import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadManager;
import com.game.alarm.download.DownloadService;
import com.game.alarm.download.listener.DownloadListener;
import com.game.alarm.utils.UtilsBtye;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.PTextView;

public abstract class DownloadFragment
        extends PagerChildFragment
        implements DownloadListener{

    protected DownloadManager downloadManager;

    @Override
    protected void onInitData() {
        downloadManager = DownloadService.getDownloadManager();
        downloadManager.addDownloadListener(this);
    }

    @Override
    protected void onViewDestroyed() {
        downloadManager.removeDownloadListener(this);
    }

    protected final void bindStatusText(PTextView textView, AppBeasBean bean) {
        // A game without a valid URL and package shows a disabled download label with empty
        // progress.
        if (!canDownload(bean)) {
            textView.setText(R.string.xiazai);
            textView.setEnabled(false);
            textView.setProgress(0.0F);
        } else {
            boolean installed = DownloadManager.isInstalled(context, bean.getPackage_name());
            boolean need_update = DownloadManager.isNeedUpdate(context,bean.getPackage_name(), bean.getVersion());
            DownloadInfo info = downloadManager.getDownloadInfo(bean.getDown_url());
            textView.setEnabled(true);
            // Full progress is the default, so non-downloading states look filled; only the
            // downloading state overrides it.
            textView.setProgress(1.0F);
            if (info != null) {
                // States follow the inline codes; any other value leaves the previous text in
                // place.
                switch (info.getState()) {
                    case 0: //无状态
                        // A stopped record that already knows its file length offers to continue;
                        // otherwise it offers a fresh download.
                        if (info.getFileLength() > 0)
                            textView.setText(R.string.jixu);
                        else
                            textView.setText(R.string.xiazai);
                        break;
                    case 1: //等待
                        textView.setText(R.string.dengdai);
                        break;
                    case 2: //下载中
                        textView.setText(UtilsBtye.formatPercent(info.getProgress(), info.getFileLength()));
                        // Progress is a ratio, so 50 of 200 bytes gives 0.25; a zero length shows
                        // 0 instead of dividing by zero.
                        textView.setProgress(info.getFileLength() > 0 ? (float) info.getProgress() / info.getFileLength() : 0F);
                        break;
                    case 3: //暂停
                        textView.setText(R.string.jixu);
                        break;
                    case 4: //完成
                        // For a finished download, the update label wins over open, and open wins
                        // over install.
                        if (need_update)
                            textView.setText(R.string.down_update);
                        else if (installed)
                            textView.setText(R.string.dakai);
                        else
                            textView.setText(R.string.anzhuang);
                        break;
                    case 5: //失败
                        textView.setText(R.string.shibai);
                        break;
                }
            } else {
                // Without any record, the same precedence applies, but download replaces install
                // as the last choice.
                if (need_update)
                    textView.setText(R.string.down_update);
                else if (installed)
                    textView.setText(R.string.dakai);
                else
                    textView.setText(R.string.xiazai);
            }
        }
    }

    protected final void startOrOpen(AppBeasBean bean) {
        boolean installed = DownloadManager.isInstalled(getContext(), bean.getPackage_name());
        boolean need_update = DownloadManager.isNeedUpdate(getContext(), bean.getPackage_name(), bean.getVersion());
        // The app is opened only when it is installed and current; otherwise the tap acts on the
        // download.
        if (!installed || need_update) {
            DownloadInfo info = downloadManager.getDownloadInfo(bean.getDown_url());
            if (info != null) {
                // A running download is paused and a finished one is installed; any other state,
                // or no record at all, adds a new download with the bean's details.
                if (info.getState() == 2)
                    downloadManager.pauseDownload(info.getDownloadUrl());
                else if (info.getState() == 4)
                    DownloadService.getDownloadManager().installApk(info,context);
                else
                    downloadManager.addNewDownload(bean.getId(),
                            bean.getPackage_name(),
                            bean.getDown_url(),
                            bean.getName(),
                            bean.getCover(),
                            false);
            } else
                downloadManager.addNewDownload(bean.getId(),
                        bean.getPackage_name(),
                        bean.getDown_url(),
                        bean.getName(),
                        bean.getCover(),
                        false);
        } else
            DownloadManager.openApp(App.getAppContext(), bean.getPackage_name());
    }


    public boolean canDownload(AppBeasBean bean) {
        return UtilsUrl.isValidUrl(bean.getDown_url()) && !TextUtils.isEmpty(bean.getPackage_name());
    }

    protected abstract void refreshItem(DownloadInfo info);

    @Override
    public final void onRemove(DownloadInfo info) {
        refreshItem(info);
    }

    @Override
    public final void onStarted(DownloadInfo info) {
        refreshItem(info);
    }

    @Override
    public final void onFailure(DownloadInfo info, String tips, Exception e) {
        refreshItem(info);
    }

    @Override
    public final void onLoading(DownloadInfo info) {
        refreshItem(info);
    }

    @Override
    public final void onSuccess(DownloadInfo info) {
        refreshItem(info);
    }

    @Override
    public final void onCancelled(DownloadInfo info) {
        refreshItem(info);
    }
}
