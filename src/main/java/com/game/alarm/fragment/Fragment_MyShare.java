/*
 * Shows a paged list of records from the invite-list request, with each row holding a formatted
 * date, username, status and points. Pull-down reloads page 1 and pull-up fetches the next page.
 * loadData starts the first load when the fragment becomes visible and no adapter exists yet.
 * loadPage creates the adapter once, calls cancelRequest, and stores the new post in the inherited
 * request field. handleResponse replaces items for page 1, appends them for later pages, records
 * currentPage and totalPages, and picks a footer or empty state. The error path shows a footer
 * error or sets a retry on the frame view.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.MyShareBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.Map;
import java.util.TreeMap;

public class Fragment_MyShare extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    @BindView(R.id.actionbar)
    ActionBar actionbar;

    @BindView(R.id.prlv_listview)
    PullToRefreshListView2 mListView;
    @BindView(R.id.fv_frame)
    LoadingFrameView mFrameView;

    /**
     * Stays null until the first loadPage, and loadData treats null as "not loaded yet".
     */
    private CommonAdapter<MyShareBean.DataBean.DataBean1> adapter;
    /**
     * Taken from the server's page field in the response, not from the requested pageIndex;
     * pull-up asks for this value plus one.
     */
    private int currentPage;
    private int totalPages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so layout parameters on the layout's root element are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_user_myshare, null);
        ButterKnife.bind(this, view);
        // BOTH enables pull-down and pull-up, which call onPullDownToRefresh and
        // onPullUpToRefresh.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mFrameView.setProgressShown(true);
        mListView.setFooterShown(true);

        initActionBar();

        return view;
    }

    private void initActionBar() {
        actionbar.addLeftTextView(R.string.Mine_fg_loading8, R.drawable.back);
        actionbar.setTitleViewVisibility(true);
        actionbar.setLeftViewListener(this);

    }


    /**
     * Loads only on the first visible call while adapter is null; later visibility changes do not
     * reload, so refreshing is left to pull-down.
     */
    @Override
    protected void loadData(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (adapter == null) {
                loadPage(1);
            }
        }

    }


    @Override
    public void onNavigate(int id, Bundle bundle) {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Only the action bar's left-view id is handled; clicks on the list or frame roots match no
     * case.
     */
    @Override
    @OnClick({R.id.actionbar, R.id.prlv_listview, R.id.fv_frame})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    UtilsFragment.getInstance().popBackFragment(getActivity());
                }
                break;


        }

    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The next page is requested only with at least 10 loaded items and no refresh running.
        // Example: 7 items from one page means pull-up sends nothing.
        if (adapter != null && !adapter.isEmpty() && adapter.getCount() >= 10 && !mListView.isRefreshing()) {
            loadPage(currentPage + 1);
        }

    }

    /**
     * pageIndex is final because the callback reads it to choose between replacing and appending
     * items.
     */
    private void loadPage(final int pageIndex) {
        Map<String, TreeMap<String, String>> map = UtilsUrl.buildInviteListRequest(pageIndex);

        for (String url : map.keySet()) {

            // The inherited cancelRequest is called before each new post is stored in request.
            cancelRequest();

            if (adapter == null) {

                Logout.log(getLogTag(), "1");
                // convert fills the four row texts from the model: the formatted create time, then
                // username, status and point.
                adapter = new CommonAdapter<MyShareBean.DataBean.DataBean1>(getActivity(), R.layout.adapter_myshare_item) {
                    @Override
                    public void convert(ViewHolder holder, MyShareBean.DataBean.DataBean1 model) {

                        TextView tv1_my_share = (TextView) holder.findView(R.id.tv1_my_share);
                        TextView tv2_my_share = (TextView) holder.findView(R.id.tv2_my_share);
                        TextView tv3_my_share = (TextView) holder.findView(R.id.tv3_my_share);
                        TextView tv4_my_share = (TextView) holder.findView(R.id.tv4_my_share);

                        tv1_my_share.setText(UtilsDate.formatDate(model.getCreate_time()));
                        tv2_my_share.setText(model.getUsername());
                        tv3_my_share.setText(model.getStatus());
                        tv4_my_share.setText(model.getPoint());

                    }
                };
                mListView.setAdapter(adapter);
            }


            request = HttpManager.postGson(url, map.get(url), MyShareBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object responseData) {
                    handleResponse((MyShareBean) responseData);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // With items already shown the footer shows an error. With no items, the frame
                    // view gets a repeat action that shows progress and reloads page 1.
                    if (isGone()) return;

                    if (adapter != null && !adapter.isEmpty()) {
                        if (adapter.getCount() > 0) {
                            mListView.setFooterErrotShown();
                        } else {
                            mFrameView.setContainerShown(true);
                            mListView.setFooterTryListener(new Runnable() {
                                @Override
                                public void run() {
                                    loadPage(1);
                                }
                            });
                        }
                    } else {
                        // Returns early when the view fields have already been cleared by
                        // unbinding.
                        if (mFrameView == null) return;
                        mFrameView.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                mFrameView.setProgressShown(true);
                                loadPage(1);
                            }
                        });
                    }
                    // Ends the pull indicator on the error path as well, so the list can be pulled
                    // again.
                    mListView.onRefreshComplete();
                }


                public void handleResponse(MyShareBean myShareBean) {
                    super.onResponse(myShareBean);
                    if (isGone()) return;

                    // Status 1 with a positive page count is the normal case. Example: page 1 of 3
                    // keeps the footer shown, and page 3 of 3 shows no-more.
                    if (myShareBean != null && myShareBean.getStatus() == 1) {
                        MyShareBean.DataBean data = myShareBean.getData();
                        if (data.getTotal_pages() > 0) {
                            // Page 1 replaces the items, so a pull-down reload does not duplicate
                            // rows; any other page appends.
                            if (pageIndex == 1) {
                                adapter.setItems(data.getData());
                            } else {
                                adapter.addItems(data.getData());
                            }

                            currentPage = data.getPage();
                            totalPages = data.getTotal_pages();
                            mFrameView.delayShowContainer(true);

                            if (totalPages > currentPage) {
                                mListView.setFooterShown(true);
                            } else {
                                mListView.setFooterShowNoMore();
                            }
                        } else {
                            // Zero pages with nothing shown gives the empty state, where a tap
                            // reloads page 1; with items already present, only the no-more footer
                            // shows.
                            if (adapter == null || adapter.isEmpty()) {
                                mFrameView.setEmptyShown(true);
                                mFrameView.setEmptyListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadPage(1);
                                    }
                                });
                            } else {
                                // 显示没有更多数据
                                mListView.setFooterShowNoMore();
                            }
                        }
                    } else {
                        // A null bean or a non-1 status is handled the same way as an empty
                        // result.
                        if (adapter == null || adapter.isEmpty()) {
                            mFrameView.setEmptyShown(true);
                            mFrameView.setEmptyListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadPage(1);
                                }
                            });
                        } else {
                            // 显示没有更多数据
                            mListView.setFooterShowNoMore();
                        }
                    }

                    mListView.onRefreshComplete();
                }


            });
        }
    }
}
