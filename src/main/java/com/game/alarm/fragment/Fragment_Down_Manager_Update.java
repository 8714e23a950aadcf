/*
 * Shows the games that a compare-version request reports as needing an update, in a list with its
 * pull gestures disabled, and drives each row's download or follow button. When the fragment
 * becomes visible and no adapter exists, loadData calls loadUpdateList, which builds the adapter
 * once, posts the request and fills the header, the "update all" bar, updateList and the adapter
 * from the response. An error nulls the adapter so the next visible load fetches again, and it
 * arms a retry on the loading frame. Download callbacks inherited from BaseFragmentDownload redraw
 * the affected row, and a header tip offers to turn on auto-install until the user dismisses it or
 * the service is enabled.
 */
package com.game.alarm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.activity.AutoInstallTipActivity;
import com.game.alarm.adapter.CommonDownloadAdapter;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.beans.UpdateGameBean;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.ViewHolderDownload;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ApkUtils;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsBtye;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsFirstPay;
import com.game.alarm.utils.UtilsFormat;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Fragment_Down_Manager_Update extends BaseFragmentDownload {
    @BindView(R.id.prlv_listview_)
    PullToRefreshListView2 mListview;
    @BindView(R.id.update_all_game_ll)
    LinearLayout updateAllLL;
    @BindView(R.id.update_all_game_tv)
    TextView mUpdateAllTv;
    @BindView(R.id.fv_frame)
    LoadingFrameView fvFrame;
    /**
     * Stays null until the first load and is reset to null on a request error; loadData uses that
     * null as its "needs loading" signal.
     */
    private CommonDownloadAdapter<GameNewList> adapter;

    private View headerView;

    private TextView needUpdateTv;
    private TextView noDataTv;
    private RelativeLayout autoInstallLayout;

    /**
     * The update-all listener reads this list; it starts empty, so a click before any successful
     * response starts nothing.
     */
    private List<GameNewList> updateList = new ArrayList<GameNewList>();
    /**
     * The listener goes on the "update all" text in onCreateView; its label shows the summed size
     * built in handleResponse.
     */
    private View.OnClickListener updateAllClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (updateList != null && updateList.size() > 0) {
                for (int i = 0; i < updateList.size(); i++) {
                    // Each game gets its own prompted download call, passing true, so N listed
                    // games mean N calls in list order.
                    ViewHolderDownloadItem.getInstance().startDownloadWithPrompt(getActivity(), updateList.get(i), true);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_down_manager_update, null);
        ButterKnife.bind(this, view);
        // With pulling disabled, the list changes only through loadUpdateList, and
        // onRefreshComplete just closes out any refresh state.
        mListview.setMode(PullToRefreshBase.Mode.DISABLED);
        mListview.setFooterShown(false);
        // The header is added here, before loadUpdateList first calls setAdapter on the same list.
        initUpdateHeader(inflater);
        // The inherited footer helper gets mUpdateAllTv, the same view whose text handleResponse
        // sets and whose click starts every update.
        createAllPlayFooter(inflater, mListview, true, mUpdateAllTv);

        mUpdateAllTv.setOnClickListener(updateAllClickListener);
        return view;
    }

    public static Fragment_Down_Manager_Update newInstance() {
        return new Fragment_Down_Manager_Update();
    }

    /**
     * This fragment takes no navigation events, so the override is left empty.
     */
    @Override
    public void onNavigate(int type, Bundle extra) {
    }

    private void initUpdateHeader(LayoutInflater inflater) {
        headerView = inflater.inflate(R.layout.adapter_mygame_update_header, null);
        mListview.getRefreshableView().addHeaderView(headerView);
        needUpdateTv = (TextView) headerView.findViewById(R.id.need_update_tv);
        noDataTv = (TextView) headerView.findViewById(R.id.update_nodata_tv);
        autoInstallLayout = (RelativeLayout) headerView.findViewById(R.id.auto_install_rl);
        TextView autoOpenTv = (TextView) headerView.findViewById(R.id.auto_open_auto_tv);
        TextView autoCloseTv = (TextView) headerView.findViewById(R.id.auto_close_tv);
        // The tip is hidden if the user dismissed it or the auto-install accessibility service is
        // already on; refreshAutoInstallTip applies the same rule later.
        if (UtilsShared.isAutoInstallClose() || ApkUtils.isAutoInstallServiceEnabled(getActivity())) {
            autoInstallLayout.setVisibility(View.GONE);
        } else {
            autoInstallLayout.setVisibility(View.VISIBLE);
        }

        autoOpenTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the system accessibility settings so the user can enable the auto-install
                // service.
                Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivity(intent);
                // The tip activity starts 300 ms after the settings screen, so it is launched
                // second and follows that screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(getActivity(), AutoInstallTipActivity.class);
                        getActivity().startActivity(i);
                    }
                }, 300);
            }
        });
        autoCloseTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving the dismissal means later header setups and refreshAutoInstallTip keep
                // the tip hidden too.
                UtilsShared.setAutoInstallClose(true);
                autoInstallLayout.setVisibility(View.GONE);
            }
        });
    }


    @Override
    protected void loadData(boolean isVisibleToUser) {
        // Loading runs only when the page is visible and no adapter exists, so moving back and
        // forth between pages does not refetch after a success.
        if (isVisibleToUser) {
            if (adapter == null) {
                loadUpdateList();
            }
        }
    }

    /**
     * load update games data
     */
    public void loadUpdateList() {
        // Each key is a URL mapped to its post parameters; the loop posts once per entry.
        Map<String, TreeMap<String, String>> requestUrl = UtilsUrl.buildCompareVersionRequest();
        for (String url : requestUrl.keySet()) {
            // Each post overwrites request, and cancelRequest runs before every post, so only the
            // last request posted is kept in the field.
            cancelRequest();
            if (adapter == null) {
                // The adapter is built only when null, so later calls reuse it and only swap its
                // items.
                adapter = new CommonDownloadAdapter<GameNewList>(getActivity(), R.layout.adapter_gamenew_item) {
                    @Override
                    public void bindViewHolder(ViewHolderDownload holder, final GameNewList game) {
                        ImageView imageView = (ImageView) holder.getView(R.id.gamenew_item_iv);
                        TextView nameTv = (TextView) holder.getView(R.id.item_name);
                        final ProgressBar bar = (ProgressBar) holder.getView(R.id.gamenew_item_bar);
                        final TextView tv = (TextView) holder.getView(R.id.gamenew_item_tv);
                        TextView giftTv = (TextView) holder.getView(R.id.item_gift);
                        TextView actTv = (TextView) holder.getView(R.id.item_acty);
                        TextView areaTv = (TextView) holder.getView(R.id.item_area);
                        ImageLoaderHelper.getInstance().displayImage(imageView, game.getCover());
                        View topLine = holder.getView(R.id.top_line_view);
                        // The divider above a row is hidden for the first row only.
                        if (holder.getPosition() == 0) {
                            topLine.setVisibility(View.GONE);
                        } else {
                            topLine.setVisibility(View.VISIBLE);
                        }
                        ImageView couponImg = (ImageView) holder.getView(R.id.gamenew_first_coupon_img);
                        UtilsFirstPay.updateCouponVisibility(game.getFirstpay(), game.getFirstpay_left_num(), couponImg);
                        // each visible tag shortens the allowed name length
                        int defLength = 12;
                        // A tag counts as absent when its field is empty or "0"; each shown tag
                        // cuts the name limit by 2, e.g. gift and server shown gives 12 - 2 - 2 =
                        // 8 characters, and all three give 6.
                        if (TextUtils.isEmpty(game.getGame_gift()) || game.getGame_gift().equals("0")) {
                            giftTv.setVisibility(View.GONE);
                        } else {
                            giftTv.setVisibility(View.VISIBLE);
                            defLength -= 2;
                        }
                        if (TextUtils.isEmpty(game.getGame_activity()) || game.getGame_activity().equals("0")) {
                            actTv.setVisibility(View.GONE);
                        } else {
                            actTv.setVisibility(View.VISIBLE);
                            defLength -= 2;
                        }
                        if (TextUtils.isEmpty(game.getGame_server()) || game.getGame_server().equals("0")) {
                            areaTv.setVisibility(View.GONE);
                        } else {
                            areaTv.setVisibility(View.VISIBLE);
                            defLength -= 2;
                        }
                        // The filter is reset on every bind, because recycled rows would otherwise
                        // keep the limit from their previous game.
                        InputFilter[] filters = {new InputFilter.LengthFilter(defLength)};
                        nameTv.setFilters(filters);
                        nameTv.setText(game.getName());
                        holder.setText(R.id.gamenew_item_time, UtilsDate.formatTimeWithPattern(App.getAppContext().getString(R.string.onlinetime), game.getPublish_time()));
                        holder.setText(R.id.gamenew_item_type, game.getCategory_name());
                        // filesize is parsed with Long.valueOf, so it must be a decimal number
                        // string or binding throws NumberFormatException.
                        holder.setText(R.id.gamenew_item_size, UtilsFormat.formatSize(Long.valueOf(game.getFilesize())));
                        holder.setText(R.id.gamenew_item_info, game.getDescription());
                        holder.setText(R.id.gamenew_item_tvinfo, App.getStringFormatted(R.string.gamenewlist_tv1, new Object[]{game.getDown_count() + ""}));

                        // A full bar is the default look; the branches below change it for games
                        // that are not downloadable or are followed.
                        bar.setMax(1);
                        bar.setProgress(1);
                        holder.getView(R.id.gamenew_item_size).setVisibility(View.VISIBLE);
                        // There are three cases: an expected game shows its follow state, a
                        // downloadable game gets its button state from ViewHolderDownloadItem, and
                        // any other game gets an empty bar, the download label, no click handler
                        // and a hidden size.
                        if (!isExpect(game)) {
                            if (canDownload(game)) {
                                ViewHolderDownloadItem.getInstance().updateOpenButton(game, bar, tv);
                                tv.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        ViewHolderDownloadItem.getInstance().handleButtonClick(getActivity(), game, bar, tv);
                                    }
                                });
                            } else {
                                bar.setProgress(0);
                                tv.setText(R.string.xiazai);
                                // The listener is cleared because a recycled row may still carry
                                // one from a downloadable game.
                                tv.setOnClickListener(null);
                                holder.getView(R.id.gamenew_item_size).setVisibility(View.GONE);
                            }
                        } else {
                            holder.setText(R.id.gamenew_item_size, getString(R.string.expect_game));
                            holder.setText(R.id.gamenew_item_tvinfo, App.getStringFormatted(R.string.gamenewlist_tv2, new Object[]{game.getFollow_count() + ""}));
                            // A follow value of "0" means not followed; followed games show the
                            // cancel label and an empty bar, the others a full bar.
                            boolean isFollowed = !game.getFollow().equals("0");
                            tv.setText(isFollowed ? R.string.game_cancel_concern : R.string.game_concern);
                            bar.setMax(1);
                            bar.setProgress(isFollowed ? 0 : 1);
                            tv.setBackgroundDrawable(null);
                            tv.setTextColor(App.getColorById(R.color.c_ffffff));
                            tv.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Clicking an expected game opens its down_url in a web
                                    // fragment instead of downloading.
                                    UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.newInstance(game.getDown_url(), ""), true);
                                }
                            });
                        }
                    }
                };
                mListview.setAdapter(adapter);
            }

            request = HttpManager.postGson(url, requestUrl.get(url), UpdateGameBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    // The callback hands back a plain Object, so it is cast to the bean type
                    // passed to postGson.
                    handleResponse((UpdateGameBean) response);

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    adapter = null; // 下次显示时重新加载
                    // isGone guards every view change, so a response that arrives after the view
                    // is gone changes nothing.
                    if (!isGone()) {
                        needUpdateTv.setVisibility(View.GONE);
                        noDataTv.setVisibility(View.VISIBLE);
                        mListview.onRefreshComplete();
                        updateAllLL.setVisibility(View.GONE);
                        // The retry calls loadUpdateList straight away; the adapter is null by
                        // then, so it is rebuilt and set again.
                        fvFrame.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                loadUpdateList();
                            }
                        });
                    }
                }

                public void handleResponse(UpdateGameBean response) {
                    super.onResponse(response);
                    Logout.log("onResponse:" + response.toString());
                    if (!isGone()) {
                        // A status of 1 means success; any other status shows the no-data text and
                        // hides the update-all bar.
                        if (response.getStatus() == 1) {
                            if (response.getData().size() == 0) {
                                needUpdateTv.setVisibility(View.GONE);
                                noDataTv.setVisibility(View.VISIBLE);
                                updateAllLL.setVisibility(View.GONE);
                            } else {
                                needUpdateTv.setVisibility(View.VISIBLE);
                                noDataTv.setVisibility(View.GONE);
                                updateAllLL.setVisibility(View.VISIBLE);
                            }
                            // updateDownloadStates runs twice on the same data, so updateList and
                            // the adapter items are two separate results, and later changes to one
                            // do not reach the other.
                            updateList = updateDownloadStates(response.getData());
                            adapter.setItems(updateDownloadStates(response.getData()));
                            fvFrame.delayShowContainer(true);
                            // The header count and the update-all size are set only when games
                            // exist; e.g. sizes "1048576" and "2097152" add up to 3145728 before
                            // formatSizeInteger turns it into the label.
                            if (response.getData().size() > 0) {
                                needUpdateTv.setText("需要更新(" + response.getData().size() + ")");
                                long totalSize = 0;
                                for (int i = 0; i < response.getData().size(); i++) {
                                    totalSize = totalSize + Long.valueOf(((GameNewList) response.getData().get(i)).getFilesize());
                                }
                                String allSizeText = "全部更新（" + UtilsFormat.formatSizeInteger(totalSize) + "）";
                                mUpdateAllTv.setText(allSizeText);
                            } else {
                                // This text is set while the header line is hidden, since an empty
                                // list hid it above.
                                needUpdateTv.setText("需要更新");
                            }
                        } else {
                            needUpdateTv.setVisibility(View.GONE);
                            noDataTv.setVisibility(View.VISIBLE);
                            updateAllLL.setVisibility(View.GONE);
                        }
                        // onRefreshComplete runs for every status, as long as the view still
                        // exists.
                        mListview.onRefreshComplete();
                    }
                }
            });
        }
    }

    public void refreshAutoInstallTip() {
        // The null check covers calls made before onCreateView has built the header.
        if (autoInstallLayout != null) {
            if (UtilsShared.isAutoInstallClose() || ApkUtils.isAutoInstallServiceEnabled(getActivity())) {
                autoInstallLayout.setVisibility(View.GONE);
            } else {
                autoInstallLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // The keyboard is closed before the click is handled.
        UtilsInputMethod.hideSoftInput(getActivity());
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                // With an empty back stack, the back button finishes the activity; otherwise it
                // pops the top fragment.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    UtilsFragment.getInstance().popBackFragment(getActivity());
                }
                break;
        }

    }

    @Override
    public void onSuccess(DownloadInfo downloadInfo) {
        // Each download event updates the matching row's progress data and then redraws that row.
        updateItemProgress(adapter, downloadInfo);
        refreshItem(downloadInfo);
    }

    @Override
    public void onLoading(DownloadInfo downloadInfo) {
        // onLoading attaches the current activity before updating progress, which the other
        // callbacks do not do.
        attachActivity(getActivity());
        updateItemProgress(adapter, downloadInfo);
        refreshItem(downloadInfo);
    }

    @Override
    public void onFailure(DownloadInfo downloadInfo, String errorInfo, Exception cause) {
        // A toast appears only when an error message is supplied; the row is updated either way.
        if (errorInfo != null) {
            UtilsToast.showShortToast(errorInfo);
        }
        updateItemProgress(adapter, downloadInfo);
        refreshItem(downloadInfo);
    }

    /**
     * A cancel leaves the row as it is.
     */
    @Override
    public void onCancelled(DownloadInfo downloadInfo) {

    }

    /**
     * A start event changes nothing here; the row is updated by the onLoading events that follow.
     */
    @Override
    public void onStarted(DownloadInfo downloadInfo) {

    }

    @Override
    public void onRemove(DownloadInfo downloadInfo) {
        Logout.log(getLogTag(), "onRemove");
        // Clears the row's download info before redrawing it, so the row shows no download state.
        clearItemInfo(adapter, downloadInfo);
        refreshItem(downloadInfo);
    }
}
