/*
 * Search screen that shows saved search history and server-supplied hot games until the user
 * submits a keyword, then swaps in a two-tab pager of game and gift results. loadData triggers
 * loadHotSearch, which reloads history from shared storage, fills the history grid and posts a
 * request whose response fills the hot-game grid and may set the input hint. Submitting by IME
 * action, search icon, history tap or hot-game tap ends in showSearchResults or a detail page. The
 * searchHistory list is shared by these paths and is written back to storage in onDestroy.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.MyViewPagerAdapter;
import com.game.alarm.adapter.SearchAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.GameDetailBean;
import com.game.alarm.beans.HotSeachBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.LoadingFrameView;
import com.game.alarm.widget.PagerSlidingTabStrip;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Fragment_Search extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.tv_header)
    TextView tvHeader;
    @BindView(R.id.pr_gridview)
    PullToRefreshGridView gvGift;
    @BindView(R.id.fv_frame)
    LoadingFrameView frameView;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.ll_search_view)
    LinearLayout contentView;
    private SearchAdapter searchAdapter;
    private MyViewPagerAdapter pagerAdapter;
    /**
     * Recent searches, oldest first; nameToBean caps it at five entries and loadHotSearch replaces
     * it with the stored copy.
     */
    ArrayList<String> searchHistory = new ArrayList<>();

    @BindView(R.id.search_his_gridview)
    GridView mHisGridview; //搜索历史列表
    @BindView(R.id.ll_history)
    LinearLayout llHistory;
    @BindView(R.id.top_clear_img)
    ImageView mTopClearImg;
    @BindView(R.id.tv_clear)
    TextView tvClear;


    private CommonAdapter<String> historyAdapter;
    private View rootView;
    Handler handler = new Handler();
    /**
     * Tab titles in the same order as the pages built in loadResults: games first, gifts second.
     */
    int[] tabTitles = {R.string.service_game, R.string.game_gift};

    public EditText getEtSearch() {
        return etSearch;
    }

    /**
     * Set only through newInstance; when non-empty it takes precedence over the hint keyword
     * returned by the hot-search request.
     */
    private String searchHint;

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logout.log(getLogTag(), "个数:" + searchHistory.size());
        // An empty list is not saved, so clearing relies on tv_clear having already erased the
        // stored copy.
        if (!searchHistory.isEmpty()) {
            UtilsShared.saveSearchHistory(getActivity(), searchHistory);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search, container, false);
        }
        // The cached root view may still be attached to the previous container, and Android
        // rejects adding a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        initListeners();
        if (!TextUtils.isEmpty(searchHint)) {
            etSearch.setHint(searchHint);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initListeners() {
        etSearch.requestFocus();
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Routes the keyboard's search key through the same path as tapping the search
                // icon; returning false leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //搜索btn
                    UtilsInputMethod.hideSoftInput(getActivity());
                    onClick(ivSearch);
                }
                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text returns to the hot-search state: results are hidden, history
                // reappears only if it has entries, and the clear icon is hidden.
                if (TextUtils.isEmpty(s)) {
                    // 1.1输入框没有内容
                    tvHeader.setVisibility(View.VISIBLE);
                    gvGift.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                    if (searchHistory.size() > 0) {
                        //有搜索记录
                        llHistory.setVisibility(View.VISIBLE);
                    }
                    mTopClearImg.setVisibility(View.GONE);
                } else {
                    mTopClearImg.setVisibility(View.VISIBLE);
                }
            }
        });
        // Opens the keyboard after 300 ms; the null check skips it if the fragment has lost its
        // context by then.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (getContext() != null) {
                    UtilsInputMethod.showSoftInput(getContext());
                }
            }
        }, 300);
    }


    /**
     * Adds a name unless it is already present, dropping the oldest entry at five. Example:
     * [a,b,c,d,e] plus f gives [b,c,d,e,f]; adding c instead leaves the list unchanged.
     */
    public void nameToBean(String name) {
        if (!searchHistory.contains(name)) {
            if (searchHistory.size() >= 5) {
                String removed = searchHistory.remove(0);
                Logout.log("shared", "被移除的 " + removed);
            }
            searchHistory.add(name);
        }
    }

    /**
     * Builds the result pager on the first search and only forwards the keyword on later searches,
     * so both child fragments persist across searches.
     */
    private void loadResults(String keyword) {
        llHistory.setVisibility(View.GONE);
        if (pagerAdapter == null) {
            //初始化
            ArrayList<Fragment> searchList = new ArrayList<>();
            Fragment_Search_Game search_game = Fragment_Search_Game.newInstance(keyword);
            Fragment_Search_Gift game_gift = Fragment_Search_Gift.nameToBean(keyword);
            searchList.add(search_game);
            searchList.add(game_gift);
            pagerAdapter = new MyViewPagerAdapter(getChildFragmentManager(), searchList, tabTitles);
            viewPager.setAdapter(pagerAdapter);
            // A limit of 2 keeps both result pages alive while the user switches tabs, so each
            // keeps its loaded results.
            viewPager.setOffscreenPageLimit(2);
            tabs.setViewPager(viewPager);
            // pageIndex from newInstance picks the starting tab, but only when the pager is first
            // built.
            Bundle bundle = getArguments();
            if (bundle != null) {
                int pageIndex = bundle.getInt("pageIndex", 0);
                viewPager.setCurrentItem(pageIndex);
            }
        } else {
            // Indexes 0 and 1 must match the order used when building the list above, or the casts
            // fail.
            List<Fragment> fragments = pagerAdapter.getFragments();
            Fragment_Search_Game search_game = (Fragment_Search_Game) fragments.get(0);
            Fragment_Search_Gift game_gift = (Fragment_Search_Gift) fragments.get(1);
            search_game.searchKeyword(keyword);
            game_gift.searchKeyword(keyword);
        }
    }

    /**
     * Opens on the first (game) tab.
     */
    public static Fragment_Search newInstance(String hint) {
        return newInstance(hint, 0);
    }

    /**
     * The hint is kept in a field while the page index goes into the arguments Bundle.
     */
    public static Fragment_Search newInstance(String hint, int pageIndex) {
        Fragment_Search fragment = new Fragment_Search();
        fragment.searchHint = hint;
        Bundle bundle = new Bundle();
        bundle.putInt("pageIndex", pageIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onNavigate(int direction, Bundle anim) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the keyboard whenever the view is torn down, including back navigation.
        UtilsInputMethod.hideSoftInput(getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    @OnClick({R.id.iv_back, R.id.iv_search, R.id.tv_clear,R.id.top_clear_img})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                UtilsInputMethod.hideSoftInput(getActivity());
                // The pop is delayed 100 ms after the keyboard hide request.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UtilsFragment.getInstance().popBackFragment(getActivity());
                    }
                }, 100);
                break;
            case R.id.iv_search: //搜索
                // Falls back to the hint when the trimmed text is empty. Example: text "  " with
                // hint "X" puts "X" into the box and searches "X"; a null or empty hint ends the
                // click with no search.
                String keyword = etSearch.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    //输入框没值时,取hint值
                    if (etSearch.getHint() == null)
                        break;
                    keyword = etSearch.getHint().toString();
                    if (TextUtils.isEmpty(keyword))
                        break;
                    etSearch.setText(keyword);
                }
                // Within this class this path does not call nameToBean, so only hot-game taps add
                // names to history.
                UtilsInputMethod.hideSoftInput(getActivity());
                showSearchResults(keyword);
                break;
            // Clears both the in-memory list and the stored copy.
            case R.id.tv_clear://清空
                searchHistory.clear();
                UtilsShared.clearSearchHistory(getActivity());
                llHistory.setVisibility(View.GONE);
                break;
            case R.id.top_clear_img:
                // Setting empty text also fires afterTextChanged, which restores the hot-search
                // view.
                etSearch.setText("");
                mTopClearImg.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void loadData(boolean isInit) {
        // Hot searches and history load only when isInit is true.
        if (isInit) {
            loadHotSearch();
        }
    }

    /**
     * Hides the hot-game header and grid and shows the result area before loading results.
     */
    private void showSearchResults(String keyword) {
        tvHeader.setVisibility(View.GONE);
        gvGift.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        loadResults(keyword);
    }

    private void loadHotSearch() {
        // Replaces the in-memory list with the stored history, so names added since the last save
        // but not yet persisted are dropped here.
        searchHistory = UtilsShared.getSearchHistory(getActivity());
        if (searchHistory.size() > 0) {
            llHistory.setVisibility(View.VISIBLE);
            //有搜索记录
            if (historyAdapter == null) {
                historyAdapter = new CommonAdapter<String>(getActivity(), R.layout.search) {
                    @Override
                    public void convert(ViewHolder holder, String name) {
                        LinearLayout view = (LinearLayout) holder.getItemView();
                        final TextView textView = (TextView) view.getChildAt(0);
                        textView.setText(name);
                        textView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                //搜索历史text
                                etSearch.setText(textView.getText());
                                //展示搜索结果
                                showSearchResults(etSearch.getText().toString());
                            }
                        });
                    }
                };
                historyAdapter.setItems(searchHistory);
                mHisGridview.setAdapter(historyAdapter);
            }
        } else {
            llHistory.setVisibility(View.GONE);
        }
        // Each map key is used as the request URL and its TreeMap as the posted parameters.
        Map<String, TreeMap<String, String>> request = UtilsUrl.buildSearchRequest();
        Iterator<String> iterator = request.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            cancelRequest();
            // Grid mode, listeners and adapter are set up only on the first pass, when
            // searchAdapter is still null.
            if (searchAdapter == null) {
                gvGift.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                frameView.setProgressShown(true);
                gvGift.setOnItemClickListener(this);
                gvGift.setOnRefreshListener(this);
                searchAdapter = new SearchAdapter(getActivity());
                gvGift.setAdapter(searchAdapter);
            }
            // The call is kept in the request field after cancelRequest runs, so each new load
            // first cancels the previous one.
            this.request = HttpManager.postGson(next, request.get(next), HotSeachBean.class, new SimpleRequestCallback<HotSeachBean>() {
                @Override
                public void onResponse(HotSeachBean reponseObj) {
                    super.onResponse(reponseObj);
                    Logout.log(getLogTag(), reponseObj);
                    // Stops before touching views when isGone() reports true.
                    if (isGone())
                        return;
                    // A null response or a status other than 1 shows the empty view with a retry
                    // click, but only if no hot games are already displayed.
                    if (reponseObj == null || reponseObj.getStatus() != 1) {
                        //相应对象为null或status!=1
                        if (searchAdapter.isEmpty()) {
                            frameView.setEmptyShown(true);
                            frameView.setEmptyListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadHotSearch();
                                }
                            });
                        }
                    } else {
                        String keyword = reponseObj.getData().getInput_keyword();
                        // The server keyword becomes the hint only if the caller gave none, so a
                        // hint from newInstance is kept.
                        if (TextUtils.isEmpty(searchHint) && !TextUtils.isEmpty(keyword)) {
                            etSearch.setHint(keyword);
                        }
                        if (reponseObj.getData().getHot_game().size() > 0) {
                            Logout.log(getLogTag(), "有数据");
                            searchAdapter.setHotGames(reponseObj.getData().getHot_game());
                            frameView.delayShowContainer(true);
                        } else {
                            Logout.log(getLogTag(), "没有数据");
                            frameView.setEmptyShown(true);
                            frameView.setEmptyListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadHotSearch();
                                }
                            });
                        }
                    }
                    // Ends the pull-to-refresh indicator whichever branch ran; onErrorResponse
                    // does the same.
                    gvGift.onRefreshComplete();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    Logout.log(getLogTag(), "请求出错");
                    if (isGone()) {
                        return;
                    }
                    // On error, a retry action is installed only when the grid has no data yet,
                    // and it shows the progress view again before reloading.
                    if (searchAdapter.isEmpty()) {
                        frameView.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                frameView.setProgressShown(true);
                                loadHotSearch();
                            }
                        });
                    }
                    gvGift.onRefreshComplete();
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UtilsInputMethod.hideSoftInput(getActivity());
        String gameId = searchAdapter.getHotGame(position).getId();
        Logout.log(getLogTag(), gameId);
        String name = searchAdapter.getHotGame(position).getName();
        //跳到详情,并记录名称
        nameToBean(name);
        etSearch.setText(name);
        Bundle extra = new Bundle();
        extra.putString("game_id", gameId);
        extra.putString("title", name);
        // The detail page receives a partial DataBean holding only cover and name from the
        // hot-game row, with empty version and filesize "0".
        GameDetailBean.DataBean dataBean = new GameDetailBean.DataBean();
        dataBean.setCover(searchAdapter.getHotGame(position).getCover());
        dataBean.setName(searchAdapter.getHotGame(position).getName());
        dataBean.setVersion("");
        dataBean.setFilesize("0");
        extra.putSerializable("infoBean", dataBean);
        UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Detail.newInstance(), true, extra);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        loadHotSearch();
    }
}
