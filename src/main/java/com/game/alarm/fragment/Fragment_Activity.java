/*
 * Shows a paged list of activities in a pull-to-refresh list and opens a chosen activity's page in
 * a web fragment. The first load runs when the fragment first becomes visible. After that,
 * pull-down reloads page 1 and pull-up asks for the page after currentPage. Each load posts a
 * request, and its callback either replaces the adapter's items (page 1) or appends them. The
 * callback also records the server's page counters and switches the loading frame and list footer
 * between content, empty, error and no-more states. The adapter is created on the first load and
 * reused by every later load.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.ActivityBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Fragment_Activity extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    private View rootView;
    /**
     * Page number last reported by the server; pull-up requests currentPage + 1.
     */
    private int currentPage;
    /**
     * Total pages last reported by the server; while it exceeds currentPage the footer stays in
     * its "more" state.
     */
    private int totalPages;
    @BindView(R.id.prlv_listview)
    PullToRefreshListView2 prlvListview;
    @BindView(R.id.fv_frame)
    LoadingFrameView fvFrame;
    @BindView(R.id.actionbar)
    ActionBar actionbar;
    /**
     * Created lazily in loadPage; loadData treats null here as nothing loaded yet.
     */
    private CommonAdapter<ActivityBean.DataBean.Activity> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so only the first call inflates.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_charge_detail, container, false);

        // A cached root may still be attached to its previous container, and Android refuses to
        // add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) parent.removeView(rootView);
        ButterKnife.bind(this, rootView);
        initActionBar();
        // BOTH enables pull-down and pull-up, which arrive in onPullDownToRefresh and
        // onPullUpToRefresh.
        prlvListview.setMode(PullToRefreshBase.Mode.BOTH);
        prlvListview.setOnRefreshListener(this);
        // Progress stays shown until a response switches the frame to content or empty.
        fvFrame.setProgressShown(true);
        prlvListview.setFooterShown(true);
        prlvListview.getRefreshableView().setDivider(null);
        prlvListview.setOnItemClickListener(this);
        return rootView;
    }

    private void initActionBar() {
        actionbar.setTitleViewVisibility(true);
        actionbar.addLeftTextView(R.string.activity, R.drawable.ico_back);
        // Both action bar listeners are this fragment, so onClick tells left and right apart by
        // view id.
        actionbar.setLeftViewListener(this);
        actionbar.addRightTextView(R.string.index_server);
        actionbar.setRightTextListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    public static Fragment_Activity newInstance() {
        Fragment_Activity fragment = new Fragment_Activity();
        return fragment;
    }

    @Override
    protected void loadData(boolean isVisible) {
        // Skips loading when hidden or when an adapter already exists, so becoming visible again
        // doesn't refetch.
        if (isVisible && adapter == null) {
            loadPage(1);
        }
    }

    private void loadPage(int page) {
        Map<String, TreeMap<String, String>> request = UtilsUrl.buildActivityListRequest(page);
        // One request is posted per URL key in the built map, each with that key's parameter map.
        for (String url : request.keySet()) {
            // Runs before each post, whose handle then replaces request.
            cancelRequest();
            if (adapter == null) {
                adapter = new CommonAdapter<ActivityBean.DataBean.Activity>(getActivity(), R.layout.adapter_activity) {
                    @Override
                    public void convert(ViewHolder holder, ActivityBean.DataBean.Activity activity) {
                        ImageView ivImage = (ImageView) holder.findView(R.id.iv_acty_image);
                        ImageLoaderHelper.getInstance().displayImage(ivImage,activity.getImg());
                        // The ended overlay below is sized with the same arguments as the image.
                        UtilsApp.adjustViewSize(ivImage, 670, 240, 15, true);
                        RelativeLayout activityEndRl = (RelativeLayout) holder.findView(R.id.act_end_rl);
                        UtilsApp.adjustViewSize(activityEndRl, 670, 240, 15, true);
                        ImageView ivStatus = (ImageView) holder.findView(R.id.iv_status);
                        TextView actTitleTv = (TextView) holder.findView(R.id.act_title_tv);
                        TextView actDateTv = (TextView) holder.findView(R.id.act_date_tv);
                        TextView actStausTv = (TextView) holder.findView(R.id.act_staus_tv);
                        View vLine = holder.findView(R.id.act_line_view);
                        // Every row but the last shows a separator; with 4 items positions 0 to 2
                        // show it and position 3 hides it.
                        if (holder.getPosition() < adapter.getCount() - 1)
                            vLine.setVisibility(View.VISIBLE);
                        else vLine.setVisibility(View.GONE);
                        Log.i("itemPos", "pos = " + holder.getPosition() + ",count = " + adapter.getCount());
                        actTitleTv.setText(activity.getTitle());
                        actDateTv.setText(UtilsDate.formatDateTimeMinute(activity.getStart_time())
                                + " 至 " + UtilsDate.formatDateTimeMinute(activity.getEnd_time()));
                        actStausTv.setVisibility(View.VISIBLE);
                        // Grey is set again on each bind, so only the running branches below turn
                        // the text red.
                        actStausTv.setTextColor(getResources().getColor(R.color.c_999999));
                        // Flags are checked in the order end, new, hot, so an item flagged both
                        // ended and new shows as ended.
                        if ("1".equals(activity.getIco_end())) {
                            ivStatus.setVisibility(View.GONE);
                            ivStatus.setImageResource(R.drawable.ico_end);
                            actStausTv.setText("已结束");
                            activityEndRl.setVisibility(View.VISIBLE);
                        } else if ("1".equals(activity.getIco_new())) {
                            ivStatus.setVisibility(View.VISIBLE);
                            ivStatus.setImageResource(R.drawable.ico_new);
                            actStausTv.setText("进行中");
                            actStausTv.setTextColor(getResources().getColor(R.color.c_ff5043));
                            activityEndRl.setVisibility(View.GONE);
                        } else if ("1".equals(activity.getIco_hot())) {
                            ivStatus.setVisibility(View.VISIBLE);
                            ivStatus.setImageResource(R.drawable.hot);
                            actStausTv.setText("进行中");
                            actStausTv.setTextColor(getResources().getColor(R.color.c_ff5043));
                            activityEndRl.setVisibility(View.GONE);
                        } else {
                            ivStatus.setVisibility(View.GONE);
                            // No flag set: decide by end time (seconds)
                            if (Long.parseLong(activity.getEnd_time()) > System.currentTimeMillis()/1000){
                                actStausTv.setText("进行中");
                                actStausTv.setTextColor(getResources().getColor(R.color.c_ff5043));
                                activityEndRl.setVisibility(View.GONE);
                            }else{
                                actStausTv.setText("已结束");
                                activityEndRl.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                };
                prlvListview.setAdapter(adapter);
            }
            // The callback captures page, so its response knows whether to replace or append.
            this.request = HttpManager.postGson(url, request.get(url), ActivityBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((ActivityBean) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // Views are left alone once the fragment is gone.
                    if (!isGone()) {
                        // With nothing shown, the frame's retry action shows progress again and
                        // restarts from page 1.
                        if (adapter == null || adapter.isEmpty()) {
                            fvFrame.setRepeatRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    fvFrame.setProgressShown(true);
                                    loadPage(1);
                                }
                            });
                        } else {
                            if (adapter.getCount() > 0) {
                                // With items on screen, the error appears only in the footer and
                                // the loaded items stay.
                                prlvListview.setFooterErrotShown();
                            } else {
                                fvFrame.setContainerShown(true);
                                prlvListview.setFooterTryListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadPage(1);
                                    }
                                });
                            }
                        }
                        // The pull animation is ended on errors too, so the list can be pulled
                        // again.
                        prlvListview.onRefreshComplete();
                    }
                }

                public void handleResponse(ActivityBean activityBean) {
                    super.onResponse(activityBean);
                    Logout.log(("onResponse:" + activityBean.toString()));
                    // The base handler runs first; nothing on screen changes once the fragment is
                    // gone.
                    if (isGone())
                        return;

                    // Status 1 marks a usable response; any other status is handled as no data.
                    if (activityBean.getStatus() == 1) {
                        // The first page replaces the list, later pages append
                        if (page == 1) {
                            adapter.setItems(activityBean.getData().getData());
                        } else {
                            adapter.addItems(activityBean.getData().getData());
                        }
                        // Example: page 2 of 5 keeps the footer offering more, while page 5 of 5
                        // shows no more.
                        currentPage = activityBean.getData().getPage();
                        totalPages = activityBean.getData().getTotal_pages();
                        fvFrame.delayShowContainer(true);
                        if (totalPages > currentPage) {
                            prlvListview.setFooterShown(true);
                        } else {
                            prlvListview.setFooterShowNoMore();
                        }
                    } else {
                        // An empty list shows the empty view, whose click reloads page 1; a
                        // non-empty list just marks the end in the footer.
                        if (adapter == null || adapter.isEmpty()) {
                            fvFrame.setEmptyShown(true);
                            fvFrame.setEmptyListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadPage(1);
                                }
                            });
                        } else {
                            prlvListview.setFooterShowNoMore();
                        }
                    }
                    prlvListview.onRefreshComplete();
                }
            });
        }
    }

    @Override
    public void onNavigate(int direction, Bundle data) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The next page loads only with at least 10 items loaded and no refresh running; with
        // currentPage 2 this requests page 3.
        if (adapter != null && !adapter.isEmpty()
                && adapter.getCount() >= 10 && !prlvListview.isRefreshing())
            loadPage(currentPage + 1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_left_view_click:
                UtilsFragment.getInstance().popBackFragment(getActivity());
                break;
            case R.id.actionbar_right_text_click:
                // Opening the service page requires a signed-in user.
                if (App.checkSignedIn(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.
                            newInstance("https://service.example", ""), true, null);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of adapter positions: with 5 items, positions 1 to 5 map to
        // items 0 to 4, and position 6, one past the last item, is ignored.
        if (position != adapter.getCount() + 1) {int pos = position-1;
            ActivityBean.DataBean.Activity item = adapter.getItem(pos);
            // Ended activities are not opened
            if ("1".equals(item.getIco_end())||Long.parseLong(item.getEnd_time()) <= System.currentTimeMillis() / 1000) {
                return;
            }
            // A signed-in user's page URL gets token and uidcode query parameters appended;
            // otherwise the URL opens unchanged.
            String url = item.getUrl();
            if (App.checkSignedIn(getActivity(), false)) {
                url = url + "?token=" + App.getUserInfo().getToken() + "&uidcode=" + App.getUserInfo().getUidcode();
            }
            Map<String, String> map = new HashMap<>();
            map.put("acty_id", item.getId());
            map.put("acty_name", item.getTitle());
            // The analytics event is sent before navigating, once per opened item, with its id and
            // title.
            MobclickAgent.onEvent(getActivity(), "click_per_activity", map);
            UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.newInstance(url, ""), true);
        }
    }
}
