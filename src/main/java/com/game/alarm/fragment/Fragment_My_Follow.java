/*
 * Shows the games the user follows as a paged pull-to-refresh list, opens a game's web page on
 * tap, and lets the user unfollow a game from its row. loadData starts the first load, and
 * loadExpectList posts the list request and either replaces or appends the adapter items. The pull
 * handlers, the retry hooks and cancelFollow call it again with page 1 or currentPage + 1.
 * currentPage and totalPages come from each successful response and decide whether the footer
 * offers more rows. cancelFollow posts the unfollow request, updates shared user info and
 * listeners, removes the row, and may fetch the next page to fill the gap.
 */
package com.game.alarm.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.ExpectList;
import com.game.alarm.beans.ExpectListBean;
import com.game.alarm.event.GameFollowChangedEvent;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的关注列表
 */
public class Fragment_My_Follow extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {
    /**
     * Size of the first page, and the row count the list must reach before a pull-up asks for
     * more.
     */
    private static final int PAGE_SIZE = 10;
    @BindView(R.id.prlv_listview)
    PullToRefreshListView2 mListView;
    @BindView(R.id.fv_frame)
    LoadingFrameView mFrameView;
    @BindView(R.id.actionbar)
    ActionBar actionbar;

    /**
     * Created only on the first loadExpectList call and never replaced afterwards; while it is
     * null, loadData treats the list as not yet loaded.
     */
    private CommonAdapter<ExpectList> adapter;
    private View rootView;
    /**
     * Page number reported by the last successful response; pull-up and the retry hooks ask for
     * currentPage + 1.
     */
    private int currentPage;
    private int totalPages;
    /**
     * Set to the adapter's item list after each successful load and null until then; the item
     * click handler and the paging size in loadExpectList read it.
     */
    private List<ExpectList> expectList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and kept; if it is still attached to an earlier container, it is detached
        // below because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_follow, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        initActionBar();
        mListView.setOnRefreshListener(this);
        mListView.setFooterShown(true);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which asks for the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mFrameView.setProgressShown(true);
        // Item positions run one ahead of expectList, so position p opens entry p - 1; for
        // example, position 1 opens the first followed game in FragmentWeb with its download URL,
        // id and name.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position <= expectList.size()) {
                    ExpectList bean = expectList.get(position - 1);
                    UtilsFragment.getInstance().addFragment(getActivity(),
                            FragmentWeb.newInstanceWithIcon(bean.getDown_url(), "", bean.getId(),
                                    bean.getName(), null), true);
                }
            }
        });
        return rootView;
    }

    /**
     * Only the action bar's back view, registered in initActionBar, uses this listener; it goes
     * back through UtilsFragment.popBackFragment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click://返回
                UtilsFragment.getInstance().popBackFragment(getActivity());
                break;
        }
    }

    public static Fragment_My_Follow newInstance() {
        Fragment_My_Follow follow = new Fragment_My_Follow();
        return follow;
    }

    private void initActionBar() {
        actionbar.setTitleViewVisibility(true);
        actionbar.addLeftTextView(R.string.Mine_fg_loading6, R.drawable.ico_back);
        actionbar.setLeftViewListener(this);
    }

    /**
     * Loads page 1 only on a resume before any load has created the adapter; later resumes keep
     * the current list as it is.
     */
    @Override
    protected void loadData(boolean isResume) {
        if (isResume && adapter == null) {
            loadExpectList(1);
        }
    }

    /**
     * Fetches one page of followed games: page 1 replaces the adapter contents and any other page
     * is appended. Traced: with 10 items loaded, loadExpectList(3) is sent as page 2 with size 10,
     * while loadExpectList(1) is always sent as page 1 with size PAGE_SIZE.
     */
    private void loadExpectList(final int page) {
        // 之后的页从已加载的条数接着取：以列表长度为页长的第2页
        boolean more = expectList != null && expectList.size() > 0 && page != 1;
        Map<String, TreeMap<String, String>> requestMap = UtilsUrl.buildFollowListRequest(more ? 2 : page,
                more ? expectList.size() : PAGE_SIZE);
        for (String url : requestMap.keySet()) {
            cancelRequest();
            // The adapter is attached before the first response arrives; convert fills each row
            // from its item and wires that row's unfollow button.
            if (adapter == null) {
                adapter = new CommonAdapter<ExpectList>(getActivity(), R.layout.adapter_expect_item) {
                    @Override
                    public void convert(final ViewHolder viewHolder, final ExpectList item) {
                        ImageView iv = (ImageView) viewHolder.findView(R.id.expect_item_iv);
                        TextView tvName = (TextView) viewHolder.findView(R.id.expect_item_name);
                        TextView tvInfo = (TextView) viewHolder.findView(R.id.expect_item_info);
                        TextView tvState = (TextView) viewHolder.findView(R.id.expect_item_tv);
                        TextView expect_item_info = (TextView) viewHolder.findView(R.id.gamenewsend_item_info);
                        LinearLayout ll_expect_item = (LinearLayout) viewHolder.findView(R.id.ll_expect_item);
                        // The ll_expect_item block is hidden, and tvState becomes a selected
                        // cancel-follow button that calls cancelFollow with its own view and the
                        // row's item.
                        ll_expect_item.setVisibility(View.GONE);
                        ImageLoaderHelper.getInstance().displayImage(iv, item.getCover());
                        tvName.setText(item.getName());
                        tvInfo.setText(item.getDescription());
                        expect_item_info.setText(getString(R.string.online_time, item
                                .getFirst_time()));
                        tvState.setText(R.string.cancel_concern);
                        tvState.setTextSize(12);
                        tvState.setSelected(true);
                        tvState.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cancelFollow((TextView) v, item);
                            }
                        });
                    }
                };
                mListView.setAdapter(adapter);
            }
            request = HttpManager.postGson(url, requestMap.get(url), ExpectListBean.class, new SimpleRequestCallback() {
                // Called from onResponse. Once isGone reports the view gone, nothing is touched,
                // not even the refresh indicator.
                public void handleExpectList(ExpectListBean responseBean) {
                    super.onResponse(responseBean);
                    if (!isGone()) {
                        Logout.log("onResponse:" + responseBean.toString());
                        // A usable page needs status 1 and at least one page in total; any other
                        // answer counts as no data.
                        if (responseBean.getStatus() == 1 && responseBean.getData().getTotal_pages() > 0) {
                            if (page == 1) {
                                adapter.setItems(responseBean.getData().getData());
                            } else {
                                adapter.addItems(responseBean.getData().getData());
                            }
                            expectList = adapter.getItems();
                            currentPage = responseBean.getData().getPage();
                            totalPages = responseBean.getData().getTotal_pages();
                            if (mFrameView != null) {
                                mFrameView.delayShowContainer(true);
                            }
                            // For example, page 1 of 3 keeps the load-more footer, while page 3 of
                            // 3 shows the no-more footer.
                            if (totalPages > currentPage) {
                                mListView.setFooterShown(true);
                            } else {
                                mListView.setFooterShowNoMore();
                            }
                        } else {
                            // With nothing on screen, the empty view is shown and a tap on it
                            // reloads page 1; with rows already shown, an empty answer only marks
                            // the end of the list.
                            if (adapter == null || adapter.isEmpty()) {
                                mFrameView.setEmptyInfo(R.string.no_expect);
                                mFrameView.setEmptyShown(true);
                                mFrameView.setEmptyListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadExpectList(1);
                                    }
                                });
                            } else {
                                mListView.setFooterShowNoMore();
                            }
                        }
                        // Ends the pull animation in both branches, so a pull never stays spinning
                        // after a response while the view is present.
                        mListView.onRefreshComplete();
                    }
                }

                @Override
                public void onResponse(Object response) {
                    handleExpectList((ExpectListBean) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // An empty list gets a frame-level retry that shows progress and reloads page
                    // 1; a non-empty list keeps its rows and shows a footer retry for the next
                    // page.
                    if (isGone()) return;
                    if (adapter == null || adapter.isEmpty()) {
                        mFrameView.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                mFrameView.setProgressShown(true);
                                loadExpectList(1);
                            }
                        });
                    } else if (adapter.getCount() > 0) {
                        mListView.setFooterErrotShown();
                        mFrameView.setContainerShown(true);
                        mListView.setFooterTryListener(new Runnable() {
                            @Override
                            public void run() {
                                loadExpectList(currentPage + 1);
                            }
                        });
                    }
                    mListView.onRefreshComplete();
                }
            });
        }
    }

    @Override
    public void onNavigate(int requestCode, Bundle data) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Reloading page 1 replaces all rows through setItems.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadExpectList(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // A pull-up fetches only when the list holds at least PAGE_SIZE rows and no refresh is
        // running; for example, with 7 rows no request is made.
        if (adapter != null && !adapter.isEmpty() && adapter.getCount() >= PAGE_SIZE) {
            if (!mListView.isRefreshing()) {
                loadExpectList(currentPage + 1);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void cancelFollow(final TextView tv, final ExpectList expectItem) {
        Map<String, TreeMap<String, String>> submitRequest = UtilsUrl.buildFollowGameRequest(expectItem.getId());
        for (String url : submitRequest.keySet()) {
            tv.setClickable(false);
            HttpManager.postString(url, submitRequest.get(url), new SimpleRequestCallback() {
                public void handleCancelResponse(String response) {
                    super.onResponse(response);
                    Logout.log(getLogTag(), response);
                    tv.setClickable(true);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The reply is JSON with an int status and a string info. A missing key or
                        // bad JSON throws JSONException, which is only printed, so the row and the
                        // follow state stay unchanged.
                        int status = jsonObject.getInt("status");
                        String info = jsonObject.getString("info");
                        if (status == 1) {
                            UtilsToast.showShortToast(info);
                            // Shared state is updated before the isGone check, so the item's
                            // follow flag, the user's expect ids and GameFollowChangedEvent
                            // listeners all learn of the unfollow even when this view is gone.
                            expectItem.setFollow(String.valueOf(0));
                            App.getUserInfo().getExpectIds().remove(expectItem.getId());
                            EventBus.post(new GameFollowChangedEvent(false, expectItem.getId()));
                            if (isGone()) return;
                            String title = getResources().getString(R.string.expect_title_1) + expectItem.getName() + getResources().
                                    getString(R.string.expect_title_2);
                            // Calendar events whose title is the game name between the two
                            // expect_title strings are deleted, and only when calendar permission
                            // is held.
                            if (UtilsApp.hasCalendarPermission(getActivity())) {
                                //按标题删除对应的日历提醒
                                int row = getActivity().getContentResolver().delete(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.TITLE + "=?", new String[]{title});
                                Logout.log("calendar", "delete Row = " + row);
                            }
                            // Fragment_Home is notified with code 15 and a bundle holding the game
                            // id and its new follow value of "0".
                            Bundle data = new Bundle();
                            data.putString("id", expectItem.getId());
                            data.putString("follow", expectItem.getFollow());
                            UtilsFragment.getInstance().notifyFragment(getActivity(),
                                    Fragment_Home.class, 15, data);
                            adapter.getItems().remove(expectItem);
                            adapter.notifyDataSetChanged();
                            if (adapter.isEmpty()) {
                                mFrameView.setEmptyInfo(R.string.no_expect);
                                mFrameView.setEmptyShown(true);
                            }
                            // After the removal, if the last row is the last visible position and
                            // more pages exist, the next page is fetched; for example, an adapter
                            // count of 9, a last visible position of 8 and currentPage 1 of 2
                            // trigger loadExpectList(2).
                            if (adapter.getCount() - 1 == mListView.getRefreshableView().getLastVisiblePosition()) {
                                if (currentPage < totalPages) {//最后一项可见时加载下一页
                                    loadExpectList(currentPage + 1);
                                }
                            }
                        } else {
                            UtilsToast.showShortToast(R.string.followfailed);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Object response) {
                    handleCancelResponse((String) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    tv.setClickable(true);
                }
            });
        }
    }
}
