/*
 * Shows a grid of hot gift packs loaded from the server. The grid supports pull-to-refresh, opens
 * an item's detail page on tap, and links to the full gift list. The root view is inflated once
 * and reused across onCreateView calls. loadData starts the first fetch, and loadHotGifts creates
 * the list adapter on first use and updates it from each response. Empty or failed results switch
 * LoadingFrameView to its empty or retry state, and the handlers for those states call
 * loadHotGifts again.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.HotGiftBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.Map;
import java.util.TreeMap;

public class Fragment_Hot_Gift extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

    @BindView(R.id.fv_frame)
    LoadingFrameView frameView;           //加载动画+空页面
    @BindView(R.id.pr_gridview)
    PullToRefreshGridView gvGift;        //礼包列表
    /**
     * Static, so every instance shares it. newInstance resets it to false, which selects the
     * back-button branch in setupActionBar.
     */
    private static boolean titleOnly = false;

    @BindView(R.id.actionbar)
    ActionBar actionbar;
    @BindView(R.id.view_more)
    TextView viewMore;

    @BindView(R.id.ll_search)
    LinearLayout llSearchView;


    /**
     * Stays null until the first loadHotGifts call; loadData relies on this to fetch only once.
     */
    private CommonAdapter<HotGiftBean.HotGift> adapter;         //列表未加载前是空
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //复用已创建的视图
        if (rootView == null) {
            rootView=inflater.inflate(R.layout.fragment_hot_gift, container, false);
        }
        // A reused root may still be attached to the container of the previous view. A View can
        // have only one parent, so it is detached before being returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null)
        {
            parent.removeView(rootView);
        }

        // Binding runs on every call, including for a reused root, so the fields always point at
        // its views.
        ButterKnife.bind(this, rootView);
        setupActionBar();

        // Only a pull from the start of the grid triggers onRefresh.
        gvGift.setMode(PullToRefreshBase.Mode.PULL_FROM_START);  //下拉刷新

        // The progress state stays until a response replaces it.
        frameView.setProgressShown(true);
        gvGift.setOnItemClickListener(this);
        gvGift.setOnRefreshListener(this);
        return rootView;
    }

    private void setupActionBar() {
        // With titleOnly set, the bar shows only the title text. Otherwise a back item with the
        // title is added, and its clicks go to this fragment's onClick.
        if (titleOnly) {
            actionbar.setTitleText(getActivity().getResources().getString(R.string.index_hot_gift));
            actionbar.setTitleViewVisibility(false);
        } else {
            actionbar.addLeftTextView(R.string.index_hot_gift, R.drawable.back);
            actionbar.setTitleViewVisibility(true);
            actionbar.setLeftViewListener(this);
        }
    }

    public static Fragment_Hot_Gift newInstance() {
        Fragment_Hot_Gift fragment = new Fragment_Hot_Gift();
        titleOnly = false;
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    @OnClick({R.id.actionbar_left_view_click, R.id.view_more})
    public void onClick(View v) {
        switch (v.getId()) {
            // Back pops this fragment. The other cases open Fragment_ALL_Gift, passing true for
            // ll_search and false for the plain list.
            case R.id.actionbar_left_view_click:
                UtilsFragment.getInstance().popBackFragment(getActivity());
                break;
            case R.id.view_more:
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_ALL_Gift.newInstance(false),true);
                break;

            case R.id.ll_search:
                Logout.log(getLogTag(), "点击响应");
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_ALL_Gift.newInstance(true),true);
                break;

        }
    }

    @Override
    protected void loadData(boolean fromCache) {
        // Fetches only on a cache load with no adapter yet, which means the first load. Later
        // loads come from pull-to-refresh or the empty and retry handlers.
        if (fromCache && adapter == null) {
            loadHotGifts();
        }
    }

    //  热门礼包
    private void loadHotGifts() {
        Map<String, TreeMap<String, String>> params = UtilsUrl.buildHotGiftRequest();
        // Each URL in the request map is posted in turn, and the returned request is kept in the
        // inherited request field.
        for (String url : params.keySet()) {
            cancelRequest();

            // The adapter is created and attached on the first call only. Later calls reuse it, so
            // its items survive a failed refresh.
            if (adapter == null) {
                adapter = new CommonAdapter<HotGiftBean.HotGift>(getActivity(), R.layout.gift_hot_item) {
                    @Override
                    public void convert(ViewHolder holder, HotGiftBean.HotGift gift) {
                        ImageView ivIcon = (ImageView) holder.findView(R.id.icon);//图标
                        TextView tvName = (TextView) holder.findView(R.id.tv_name);//标题
                        TextView tvNums = (TextView) holder.findView(R.id.tv_nums); //礼包数量
                        ImageLoaderHelper.getInstance().displayImage(ivIcon, gift.getCover());
                        tvName.setText(gift.getName());
                        // The gift count is filled into the gift_nums format string.
                        tvNums.setText(App.getStringFormatted(R.string.gift_nums, gift.getGift_num()));

                    }
                };
                gvGift.setAdapter(adapter);
            }

            request = HttpManager.postGson(url, params.get(url), HotGiftBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    super.onResponse(response);
                    HotGiftBean bean = (HotGiftBean) response;
                    Logout.log(getLogTag(), bean);
                    // If the fragment is gone, the response is dropped before any view is touched.
                    if (isGone()) {
                        return;
                    }
                    // Status 1 with items replaces the grid contents. Status 1 with no items shows
                    // the empty page, and a click on it reloads. Any other status shows that page
                    // only when nothing has been loaded yet, so earlier items stay visible.
                    if (bean.getStatus() == 1) {
                        if (bean.getData().size() > 0) {
                            Logout.log(getLogTag(), "有数据");
                            adapter.setItems(bean.getData());
                            frameView.delayShowContainer(true);
                        } else {
                            Logout.log(getLogTag(), "没有数据");
                            frameView.setEmptyShown(true);
                            frameView.setEmptyListener(new View.OnClickListener() { //当数据为空时，点击空页面，重新加载
                                @Override
                                public void onClick(View v) {
                                    loadHotGifts();
                                }
                            });
                        }
                    } else if (adapter.isEmpty()) {
                        frameView.setEmptyShown(true);
                        frameView.setEmptyListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadHotGifts();
                            }
                        });
                    }
                    // Ends the pull-to-refresh animation for every response handled past the
                    // isGone check.
                    gvGift.onRefreshComplete();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    Logout.log(getLogTag(), "请求出错");
                    if (isGone()) {
                        return;
                    }
                    // When items are already shown, an error keeps them and only stops the
                    // refresh. When there are none, the retry handler shows progress again and
                    // reloads.
                    if (adapter.isEmpty()) {
                        frameView.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                frameView.setProgressShown(true);
                                loadHotGifts();
                            }
                        });
                    }
                    gvGift.onRefreshComplete();
                }
            });
        }
    }

    @Override
    public void onNavigate(int action, Bundle extra) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked gift's id is passed to Fragment_Game_Gift under the key "id".
        String id1 = adapter.getItem(position).getId();
        Logout.log(getLogTag(), id1);


        Bundle args = new Bundle();
        args.putString("id", id1);

        UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Gift.newInstance(), true, args);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A pull refresh reuses the full load path, including cancelRequest and the existing
        // adapter.
        loadHotGifts();
    }
}
