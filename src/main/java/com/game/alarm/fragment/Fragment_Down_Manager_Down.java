/*
 * Lists downloads that are not yet installed and keeps their rows in step with download events.
 * refreshData rebuilds downloadInfos from the shared DownloadManager, dropping installed entries,
 * and passes it on to showList, which creates the MyGameAdapter once and reveals the frame's
 * content. onLoading, onSuccess and onFailure rebuild the list and update the row's progress views
 * through refreshDownloadRow, while onCancelled and onRemove only refresh the item. The footer
 * from createAllPlayFooter is built on view creation and rebuilt whenever the adapter reports a
 * deletion.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.game.alarm.R;
import com.game.alarm.adapter.MyGameAdapter;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.cache.ACache;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadManager;
import com.game.alarm.download.DownloadService;
import com.game.alarm.download.ViewHolderDownload;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.listener.DeleteListener;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Down_Manager_Down extends BaseFragmentDownload {

    @BindView(R.id.prlv_listview_)
    PullToRefreshListView2 prlvListview;
    @BindView(R.id.fv_frame)
    LoadingFrameView fvFrame;
    ACache aCache;

    /**
     * Saved from onCreateView so deleteListener can rebuild the footer later.
     */
    LayoutInflater layoutInflater;
    private List<DownloadInfo> downloadInfos;

    /**
     * The list is created here so refreshData can clear it on its first run.
     */
    public Fragment_Down_Manager_Down() {
        downloadInfos = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_down_manager_down, null);
        ButterKnife.bind(this, v);

        aCache = ACache.get(getActivity());

        // Pull-to-refresh is off and the footer hidden; the list changes only through refreshData
        // and the download callbacks.
        prlvListview.setMode(PullToRefreshBase.Mode.DISABLED);
        prlvListview.setFooterShown(false);
        // Runs right after binding because showList does nothing until fvFrame is bound.
        refreshData();

        layoutInflater = inflater;

        createAllPlayFooter(inflater, prlvListview, false, null);
        return v;
    }

    DeleteListener deleteListener = new DeleteListener() {
        @Override
        public void onDelete() {
            createAllPlayFooter(layoutInflater, prlvListview, false, null);
        }
    };

    public static Fragment_Down_Manager_Down newInstance() {
        Fragment_Down_Manager_Down mFragment = new Fragment_Down_Manager_Down();
        return mFragment;
    }

    @Override
    protected void loadData(boolean lazyLoad) {
        // Shows the list only on a lazy load when no adapter exists yet.
        if (lazyLoad) {
            if (adapter == null) {
                showList();
            }
        }
    }

    /**
     * Stays null until showList first runs with the views bound.
     */
    private MyGameAdapter adapter;

    protected void refreshData() {
        downloadInfos.clear();
        DownloadManager manager = DownloadService.getDownloadManager();
        List<DownloadInfo> infos = manager.getDownloadInfoList();
        for (DownloadInfo downloadInfo : infos) {
            if (!downloadInfo.isInstalled()) {
                downloadInfos.add(downloadInfo);
            }
        }
        showList();
    }

    protected void notifyAdapter() {
        if (adapter != null) {
            adapter.refreshAutoInstallTip();
        }
    }

    /**
     * Does nothing until fvFrame is bound. The first call shows progress and attaches a new
     * adapter; every call then hands over the current list when it is non-empty and reveals the
     * container either way.
     */
    private void showList() {
        if (fvFrame != null) {
            if (adapter == null) {
                fvFrame.setProgressShown(true);
                adapter = new MyGameAdapter(this, R.layout.adapter_mygame_item,deleteListener){

                };
                prlvListview.setAdapter(adapter);
            }

            if (downloadInfos.size() > 0) {
                adapter.setDownloads(downloadInfos);
                fvFrame.delayShowContainer(true);
            } else {
                fvFrame.delayShowContainer(true);
            }
        }
    }

    @Override
    public void onNavigate(int type, Bundle data) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        UtilsInputMethod.hideSoftInput(getActivity());
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                // With an empty back stack, popping has nothing to return to, so the whole
                // activity is closed instead.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    UtilsFragment.getInstance().popBackFragment(getActivity());
                }
                break;
        }
    }


    @Override
    public void onLoading(DownloadInfo downloadInfo) {
        refreshDownloadRow(downloadInfo);
        refreshItem(downloadInfo);
    }


    @Override
    public void onSuccess(DownloadInfo downloadInfo) {
        // attachActivity runs before the row update, then the adapter marks the download finished.
        attachActivity(getActivity());

        refreshDownloadRow(downloadInfo);
        adapter.markFinished(downloadInfo);
        refreshItem(downloadInfo);
    }

    @Override
    public void onFailure(DownloadInfo downloadInfo, String error, Exception e) {
        if (error != null) {
            UtilsToast.showShortToast(error);
        }
        refreshDownloadRow(downloadInfo);
        refreshItem(downloadInfo);
    }

    @Override
    public void onStarted(DownloadInfo downloadInfo) {
    }

    @Override
    public void onCancelled(DownloadInfo downloadInfo) {
        // The adapter drops its finished mark, and only the item is refreshed, without rebuilding
        // the list.
        adapter.removeFinished(downloadInfo);
        refreshItem(downloadInfo);
    }

    @Override
    public void onRemove(DownloadInfo downloadInfo) {
        Logout.log(getLogTag(), "onRemove");
        refreshItem(downloadInfo);
    }

    /**
     * Rebuilds the filtered list, then looks up the row's view holder by download URL and updates
     * its progress bar, button and size and state texts; when no holder is found for that URL the
     * row update is skipped.
     */
    private void refreshDownloadRow(DownloadInfo downloadInfo) {
        refreshData();
        refreshItem(downloadInfo);
        ViewHolderDownload holder = adapter.findViewHolderByKey(downloadInfo.getDownloadUrl());
        if (holder != null) {
            holder.setDownloadInfo(downloadInfo);
            ViewHolderDownloadItem.getInstance().updateDownloadStatus(downloadInfo,
                    (ProgressBar) holder.getView(R.id.progress_bar),
                    (TextView) holder.getView(R.id.hot_game_btn_download),
                    (TextView) holder.getView(R.id.mygame_item_downsize),
                    (TextView) holder.getView(R.id.mygame_item_totalsize),
                    (TextView) holder.getView(R.id.mygame_item_state));
        }
    }
}
