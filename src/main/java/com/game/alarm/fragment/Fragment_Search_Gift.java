/*
 * Shows gift packages matching a search keyword in a pull-to-refresh list and loads them page by
 * page over HTTP. The keyword is set by nameToBean or searchKeyword. Page 1 is fetched when the
 * fragment becomes visible, on a new search, on pull-down, or on retry; pull-up asks for the page
 * after the last one returned. Each response either replaces or extends the adapter and updates
 * the footer and loading frame. Tapping a row fills in the parent search screen and opens the gift
 * detail fragment, and download callbacks refresh the matching row.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.GiftListAdapter;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.beans.GiftPageListBean;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Fragment_Search_Gift extends BaseFragmentDownload implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    private View rootView;
    private String keyword;

    @BindView(R.id.prlv_listview)
    PullToRefreshListView2 prlvListview;
    @BindView(R.id.fv_frame)
    LoadingFrameView fvFrame;

    private GiftListAdapter giftAdapter;
    private GiftPageListBean.GiftPageList giftPageList;
    /**
     * Page number of the most recent successful response; pull-up adds one to it to request the
     * next page.
     */
    private int currentPage3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused when the view is created again, so list contents
        // survive.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_search_gift, container, false);
        // A reused root may still be attached to its old container, and Android throws when a view
        // that already has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);

        ButterKnife.bind(this, rootView);
        // BOTH enables pull-down and pull-up, which call onPullDownToRefresh and
        // onPullUpToRefresh.
        prlvListview.setMode(PullToRefreshBase.Mode.BOTH);
        prlvListview.setOnRefreshListener(this);
        prlvListview.setFooterShown(true);
        prlvListview.setOnItemClickListener(this);

        // The progress state stays until a successful response calls delayShowContainer.
        fvFrame.setProgressShown(true);
        giftAdapter = new GiftListAdapter(getContext(), R.layout.gift_page_list_item);
        prlvListview.setAdapter(giftAdapter);
        createAllPlayFooter(inflater, prlvListview, false, null);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    @Override
    public void onClick(View view) {

    }
    /**
     * Stores the keyword in a plain field, which every later load reads.
     */
    public static Fragment_Search_Gift nameToBean(String keyword) {
        Fragment_Search_Gift fragment_game_gift = new Fragment_Search_Gift();
        fragment_game_gift.keyword = keyword;
        return fragment_game_gift;
    }

    @Override
    protected void loadData(boolean isVisibleToUser) {
        // Loads only when the fragment becomes visible; hiding it does not load anything.
        if (isVisibleToUser) {
            loadPage(1, keyword);
        }
    }

    public void searchKeyword(String keyword) {
        this.keyword = keyword;
        loadPage(1, keyword);
    }

    private void loadPage(int page, String keyword) {
        // The helper returns a map from URL to sorted request parameters, and each entry is posted
        // with the same callback logic.
        Map<String, TreeMap<String, String>> pair = UtilsUrl.buildNewGiftListRequest(page, keyword);
        Set<String> set = pair.keySet();
        for (String url : set) {
            HttpManager.postGson(url, pair.get(url), GiftPageListBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    GiftPageListBean bean = (GiftPageListBean) response;
                    handleResponse(bean);
                }

                public void handleResponse(GiftPageListBean bean) {
                    super.onResponse(bean);
                    // A response counts as success only when status is 1 and data is present;
                    // anything else goes to the error path.
                    boolean success = (bean.getStatus() == 1 && bean.getData() != null);
                    if (success) {
                        GiftPageListBean.GiftPageList data = bean.getData();
                        if (data != null && giftAdapter != null) {
                            giftPageList = data;
                            // The page number reported by the server, not the one requested,
                            // decides what happens: page 1 replaces the list, and page 3 appends
                            // to it.
                            int page = giftPageList.getPage();
                            currentPage3 = page;
                            int total_pages = giftPageList.getTotal_pages();
                            if (page == 1)
                                giftAdapter.setItems(giftPageList.getData());
                            else
                                giftAdapter.addItems(giftPageList.getData());
                            if (giftAdapter.getCount() == 0)
                                fvFrame.setEmptyShown(true);
                            // For example, page 3 of 3 shows the no-more footer, and page 2 of 3
                            // keeps the load footer.
                            if (page >= total_pages) {
                                prlvListview.setFooterShowNoMore();
                            } else
                                prlvListview.setFooterShown(true);
                            prlvListview.onRefreshComplete();
                            fvFrame.delayShowContainer(true);
                        }
                    } else {
                        // A failed status is passed on as an error with no VolleyError, so it
                        // shows the same retry and footer state.
                        onErrorResponse(null);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A retry action is set only when nothing is listed yet. It reloads page 1
                    // with the keyword of this request.
                    if (giftAdapter == null || giftAdapter.isEmpty()) {
                        fvFrame.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                loadPage(1, keyword);
                            }
                        });
                    }
                    // The refresh animation is always stopped, whether or not rows exist, and the
                    // error footer is shown.
                    prlvListview.onRefreshComplete();
                    prlvListview.setFooterErrotShown();
                }
            });
        }
    }

    @Override
    public void onNavigate(int navigateCode, Bundle navicteArg ) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        //下拉重新加载第一页数据
        loadPage(1, keyword);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        //上拉加载更多
        if (giftAdapter != null && !giftAdapter.isEmpty() && giftAdapter.getCount() >= 10) {
            // Skipped while a refresh is running, so two page loads do not overlap.
            if (!prlvListview.isRefreshing()) {
                loadPage(currentPage3 + 1, keyword);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one higher than adapter indexes. With 5 items, positions 1 to 5 map
        // to indexes 0 to 4, and position 6 or higher is ignored.
        if (position >= giftAdapter.getCount() + 1)
            return;
        UtilsInputMethod.hideSoftInput(getActivity());
        String game_id = giftAdapter.getItem(position - 1).getGame_id();
        Logout.log(getLogTag(), game_id);
        String game_name = giftAdapter.getItem(position - 1).getGame_name();
        // This cast assumes the fragment is hosted inside Fragment_Search.
        Fragment_Search fragmentSearch = (Fragment_Search) getParentFragment();
        fragmentSearch.nameToBean(game_name);//搜索栏关键字
        fragmentSearch.getEtSearch().setText(game_name);
        //礼包数量
        String gift_num = giftAdapter.getItem(position - 1).getGift_num();
        //跳转到礼包详情
        Bundle bundle =new Bundle();
        // The game id, name and gift count travel to the detail fragment in this bundle.
        bundle.putString("id",game_id);
        bundle.putString("title",game_name);
        bundle.putString("num",gift_num);
        // 礼包详情
        UtilsFragment.getInstance().
                addFragment(getActivity(),Fragment_Game_Gift.newInstance(),true,bundle);
    }

    /*********************** 监听下载情况回调，刷新列表 **********************/
    @Override
    public void onStarted(DownloadInfo info) {
        // Each download callback redraws the row for the affected download.
        refreshItem(info);
    }

    @Override
    public void onSuccess(DownloadInfo info) {
        // On success the current activity is passed to attachActivity before the row is refreshed.
        attachActivity(getActivity());
        refreshItem(info);
    }

    @Override
    public void onFailure(DownloadInfo info, String errorMsg, Exception errorException) {
        refreshItem(info);
    }

    @Override
    public void onCancelled(DownloadInfo info) {
        refreshItem(info);
    }

    @Override
    public void onLoading(DownloadInfo info) {
        refreshItem(info);
    }

    @Override
    public void onRemove(DownloadInfo info) {
        refreshItem(info);
    }

}
