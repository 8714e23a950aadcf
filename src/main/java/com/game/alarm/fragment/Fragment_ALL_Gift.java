/*
 * Lists games that have gifts in a pull-to-refresh list with a keyword search. The first load
 * comes from loadData once the fragment is visible. Pull down, pull up, the search button or IME
 * search, a cleared search field, and the retry and empty-view listeners all go through loadGifts,
 * which posts the request and passes the reply to handleGifts. page, totalPages and keyword are
 * shared across these paths: handleGifts records the server's page numbers, pull up asks for page
 * + 1, and keyword tracks the search field. Tapping a row opens that game's gift fragment with its
 * game id.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.game.alarm.beans.GiftBean;
import com.game.alarm.beans.GiftList;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.Map;
import java.util.TreeMap;

/**
 * 所有礼包
 */

public class Fragment_ALL_Gift extends BaseFragment implements TextWatcher, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    @BindView(R.id.actionbar)
    ActionBar actionbar;
    @BindView(R.id.et_search_game_name)
    EditText etSearchGameName;
    @BindView(R.id.search)
    Button search;
    @BindView(R.id.prlv_listview)
    PullToRefreshListView2 prlvListview;
    @BindView(R.id.fv_frame)
    LoadingFrameView fvFrame;
    /**
     * The root view is kept across onCreateView calls, so the list and its adapter survive view
     * recreation.
     */
    private View rootView;

    /**
     * Created by the first loadGifts; while it is null no load has started, which loadData relies
     * on to load only once.
     */
    private CommonAdapter<GiftList> adapter;
    private int page;
    private int totalPages;
    private String keyword;
    /**
     * Set only by newInstance and read in initViews.
     */
    private boolean focusSearchOnShow;// 是否立刻显示键盘，搜索框弹起键盘

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_all_gift, container, false);
        }
        // A cached root may still be attached to the previous container; detaching it lets the
        // caller add it again without the view already having a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Binding runs on every call, so the bound fields point at the cached root's views each
        // time.
        ButterKnife.bind(this, rootView);

        initViews();
        prlvListview.setMode(PullToRefreshBase.Mode.BOTH);
        prlvListview.setOnRefreshListener(this);
        prlvListview.setOnItemClickListener(this);
        prlvListview.setFooterShown(true);

        fvFrame.setProgressShown(true);
        return rootView;
    }

    private void initViews() {
        actionbar.setTitleViewVisibility(true);
        actionbar.addLeftTextView(R.string.gift_all, R.drawable.ico_back);
        actionbar.setLeftViewListener(this);
        etSearchGameName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action goes through onClick(search), so it gets the same
                // empty-text check as the button; returning false leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    UtilsInputMethod.hideSoftInput(getActivity());
                    if (search != null) {
                        Fragment_ALL_Gift.this.onClick(search);
                    }
                }
                return false;
            }
        });
        // Registers this fragment as the TextWatcher, whose afterTextChanged keeps keyword in step
        // with the field.
        etSearchGameName.addTextChangedListener(this);

        if (focusSearchOnShow) {
            etSearchGameName.requestFocus();
            UtilsInputMethod.showSoftInput(getActivity());
        }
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
    @OnClick(R.id.search)
    public void onClick(View v) {
        // actionbar_left_view_click arrives through setLeftViewListener(this), while R.id.search
        // arrives through the view binding.
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                UtilsFragment.getInstance().popBackFragment(getActivity());
                break;
            case R.id.search:
                String key = etSearchGameName.getText().toString().trim();
                // Blank or whitespace-only input is ignored, and keyword and the list stay as they
                // were.
                if (!TextUtils.isEmpty(key)) {
                    keyword = key;
                    UtilsInputMethod.hideSoftInput(getActivity());
                    searchGifts();
                }
                break;
        }
    }

    public static Fragment_ALL_Gift newInstance(boolean focusSearchOnShow) {
        Fragment_ALL_Gift fragment = new Fragment_ALL_Gift();
        fragment.focusSearchOnShow = focusSearchOnShow;
        return fragment;
    }

    @Override
    protected void loadData(boolean isVisibleToUser) {
        // Only the first visible call loads; once loadGifts has created the adapter, later
        // visibility changes do nothing.
        if (isVisibleToUser && adapter == null) {
            loadGifts(1, "", "");
        }
    }

    @Override
    public void onNavigate(int resId, Bundle bundle) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Reloads page 1 with the current keyword, which afterTextChanged may have set from typing
        // even without pressing search.
        loadGifts(1, "", keyword);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Fewer than 10 rows counts as one complete page, so with 7 rows page 2 is never
        // requested.
        if (adapter == null || adapter.isEmpty() || adapter.getCount() < 10) {
            return;
        }
        // Skips the load while the list is already refreshing.
        if (prlvListview == null || prlvListview.isRefreshing()) {
            return;
        }
        // page is the last page number the server reported, so after page 3 this asks for page 4.
        loadGifts(page + 1, "", keyword);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == adapter.getCount() + 1) {
            // 点击底部栏时忽略
            return;
        }
        // Positions are one ahead of adapter indices: with 20 gifts the rows are positions 1 to
        // 20, position 1 maps to item 0, and position 21 is the footer caught above.
        String gameId = adapter.getItem(position - 1).getGame_id();
        Logout.log(getLogTag(), gameId);

        Bundle bundle = new Bundle();
        bundle.putString("id", gameId);
        UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Gift.newInstance(), true, bundle);
    }

    private void searchGifts() {
        loadGifts(1, "", keyword);
    }

    private void loadGifts(final int pageNum, final String type, final String keyword) {
        // Each url key gets its own post, and cancelRequest runs before each, so with several keys
        // only the last request stays in request.
        final Map<String, TreeMap<String, String>> map = UtilsUrl.buildGiftGameListRequest(pageNum, type, keyword);
        for (final String url : map.keySet()) {
            cancelRequest();

            // The adapter is created and attached before the first request is sent, so loadData
            // and onPullUpToRefresh see it as non-null right away.
            if (adapter == null) {
                adapter = new CommonAdapter<GiftList>(getActivity(), R.layout.gift_all_item) {
                    @Override
                    public void convert(ViewHolder holder, GiftList giftList) {
                        ImageView icon = (ImageView) holder.findView(R.id.icon);
                        TextView tvName = (TextView) holder.findView(R.id.tv_name);
                        TextView tvNums = (TextView) holder.findView(R.id.tv_nums);
                        ImageLoaderHelper.getInstance().displayImage(icon, giftList.getCover());
                        tvName.setText(giftList.getName());
                        // Formats the gift count into the gift_nums string resource.
                        String content = App.getStringFormatted(R.string.gift_nums, giftList.getGift_num());
                        tvNums.setText(content);
                    }
                };
                prlvListview.setAdapter(adapter);
            }
            request = HttpManager.postGson(url, map.get(url), GiftBean.class, new SimpleRequestCallback() {

                @Override
                public void onResponse(Object response) {
                    handleGifts((GiftBean) response);
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // When isGone returns true, all view updates are skipped.
                    if (isGone()) {
                        return;
                    }

                    // With nothing shown yet, the frame's retry action shows progress and reloads
                    // page 1 with the same type and keyword.
                    if (adapter == null || adapter.isEmpty()) {
                        fvFrame.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                fvFrame.setProgressShown(true);
                                loadGifts(1, type, keyword);
                            }
                        });
                    } else {
                        if (adapter.getCount() > 0) {
                            // Rows already on screen stay; only the footer reports the error.
                            prlvListview.setFooterErrotShown();
                        } else {
                            fvFrame.setContainerShown(true);
                            prlvListview.setFooterTryListener(new Runnable() {
                                @Override
                                public void run() {
                                    loadGifts(1, type, keyword);
                                }
                            });
                        }
                    }
                    // Clears the refreshing state so later pulls are not blocked by the
                    // isRefreshing check in onPullUpToRefresh.
                    prlvListview.onRefreshComplete();
                }

                public void handleGifts(GiftBean bean) {
                    super.onResponse(bean);
                    Logout.log("onResponse:" + bean.toString());
                    if (isGone()) {
                        return;
                    }

                    // Status 1 is the success path; any other status is handled as a failure
                    // below.
                    if (bean.getStatus() == 1) {
                        if (bean.getData().getData().size() > 0) {
                            // Page 1 replaces the rows, as after a new search or a pull down;
                            // later pages are appended.
                            if (pageNum == 1) {
                                adapter.setItems(bean.getData().getData());
                            } else {
                                adapter.addItems(bean.getData().getData());
                            }
                            page = bean.getData().getPage();
                            totalPages = bean.getData().getTotal_pages();

                            fvFrame.delayShowContainer(true);

                            // The footer offers more while pages remain: page 2 of 5 keeps it, and
                            // page 5 of 5 shows the no-more footer.
                            if (totalPages > page) {
                                prlvListview.setFooterShown(true);
                            } else {
                                prlvListview.setFooterShowNoMore();
                            }
                        } else if (pageNum > 1) {
                            // An empty later page only marks the end of the list; the existing
                            // rows stay.
                            prlvListview.setFooterShowNoMore();
                        } else {
                            // An empty first page shows the empty view; tapping it clears the
                            // search field and reloads the unfiltered list.
                            fvFrame.setEmptyInfo(R.string.gift_no);
                            fvFrame.setEmptyShown(true);
                            fvFrame.setEmptyListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    etSearchGameName.getText().clear();

                                    loadGifts(1, "", "");
                                }
                            });
                        }
                    } else {

                        // A failed status with no rows offers a retry of the same request through
                        // the empty view; with rows present it only marks the end.
                        if (adapter == null || adapter.isEmpty()) {
                            fvFrame.setEmptyShown(true);
                            fvFrame.setEmptyListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadGifts(1, type, keyword);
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // keyword follows every edit untrimmed, unlike onClick, which stores the trimmed text.
        keyword = s.toString();
        // Emptying the field reloads the full list at once, without pressing search.
        if (TextUtils.isEmpty(keyword)) {
            UtilsInputMethod.hideSoftInput(getActivity());

            loadGifts(1, "", "");
        }
    }
}
