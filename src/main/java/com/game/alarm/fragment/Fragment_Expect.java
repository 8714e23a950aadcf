package com.game.alarm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.game.alarm.event.UserChangedEvent;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏 - 期待：即将上线的游戏，可预约/取消预约
 */
public class Fragment_Expect extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshListView2 mListView;
    private LoadingFrameView mFrameView;

    private CommonAdapter<ExpectList> adapter;
    private View rootView;
    private int currentPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_expect, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        mListView = (PullToRefreshListView2) rootView.findViewById(R.id.prlv_listview);
        mFrameView = (LoadingFrameView) rootView.findViewById(R.id.fv_frame);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.setFooterShown(true);
        mFrameView.setProgressShown(true);
        EventBus.register(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 1 && position <= adapter.getCount()) {
                    ExpectList bean = adapter.getItem(position - 1);
                    UtilsFragment.getInstance().addFragment(getActivity(),
                            FragmentWeb.newInstanceWithIcon(bean.getDown_url(), "", bean.getId(), bean.getName(), null), true);
                }
            }
        });
        return rootView;
    }

    public static Fragment_Expect newInstance() {
        return new Fragment_Expect();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void loadData(boolean visible) {
        if (visible && adapter == null) {
            loadExpectList(1);
        }
    }

    /**
     * 15：预约状态变化 {id, follow}；没有id时(退出登录)全部视为未预约
     */
    @Override
    public void onNavigate(int action, Bundle args) {
        if (action == 15 && adapter != null && args != null) {
            String id = args.getString("id");
            for (ExpectList item : adapter.getItems()) {
                if (id == null || id.equals(item.getId())) {
                    item.setFollow(args.getString("follow", "0"));
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @EventBus.onReceive
    public void onUserChanged(UserChangedEvent event) {
        if (adapter != null) {
            for (ExpectList item : adapter.getItems()) {
                if (event.getUserInfo() == null) {
                    item.setFollow("0");
                } else if (Arrays.asList(String.valueOf(event.getUserInfo().getFollow_game_ids()).split(",")).contains(item.getId())) {
                    item.setFollow("1");
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.unregister(this);
    }

    private void loadExpectList(final int page) {
        Map<String, TreeMap<String, String>> requestMap = UtilsUrl.buildExpectGameListRequest(page);
        for (String url : requestMap.keySet()) {
            cancelRequest();
            if (adapter == null) {
                adapter = new CommonAdapter<ExpectList>(getActivity(), R.layout.adapter_expect_item) {
                    @Override
                    public void convert(ViewHolder viewHolder, final ExpectList item) {
                        ImageView iv = (ImageView) viewHolder.findView(R.id.expect_item_iv);
                        TextView tvName = (TextView) viewHolder.findView(R.id.expect_item_name);
                        TextView tvInfo = (TextView) viewHolder.findView(R.id.expect_item_info);
                        TextView tvState = (TextView) viewHolder.findView(R.id.expect_item_tv);
                        TextView tvTime = (TextView) viewHolder.findView(R.id.gamenewsend_item_info);
                        ImageLoaderHelper.getInstance().displayImage(iv, item.getCover());
                        tvName.setText(item.getName());
                        tvInfo.setText(item.getDescription());
                        tvTime.setText(getString(R.string.online_time, item.getFirst_time()));
                        boolean followed = "1".equals(item.getFollow());
                        tvState.setText(followed ? R.string.game_cancel_concern : R.string.game_concern);
                        tvState.setSelected(followed);
                        tvState.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (App.checkSignedIn(getActivity(), true)) {
                                    toggleFollow((TextView) v, item);
                                }
                            }
                        });
                    }
                };
                mListView.setAdapter(adapter);
            }
            request = HttpManager.postGson(url, requestMap.get(url), ExpectListBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleExpectList((ExpectListBean) response);
                }

                public void handleExpectList(ExpectListBean responseBean) {
                    super.onResponse(responseBean);
                    if (isGone()) {
                        return;
                    }
                    if (responseBean.getStatus() == 1 && responseBean.getData() != null
                            && responseBean.getData().getData() != null) {
                        if (page == 1) {
                            adapter.setItems(responseBean.getData().getData());
                        } else {
                            adapter.addItems(responseBean.getData().getData());
                        }
                        currentPage = responseBean.getData().getPage();
                        if (responseBean.getData().getTotal_pages() > currentPage) {
                            mListView.setFooterShown(true);
                        } else {
                            mListView.setFooterShowNoMore();
                        }
                    }
                    if (adapter.isEmpty()) {
                        mFrameView.setEmptyInfo(R.string.game_no_more);
                        mFrameView.setEmptyShown(true);
                        mFrameView.setEmptyListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mFrameView.setProgressShown(true);
                                loadExpectList(1);
                            }
                        });
                    } else {
                        mFrameView.delayShowContainer(true);
                    }
                    mListView.onRefreshComplete();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isGone()) {
                        return;
                    }
                    if (adapter.isEmpty()) {
                        mFrameView.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                mFrameView.setProgressShown(true);
                                loadExpectList(1);
                            }
                        });
                    } else {
                        mListView.setFooterErrotShown();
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

    /**
     * 预约或取消预约，服务端按当前状态切换，回答 data.follow
     */
    private void toggleFollow(final TextView tv, final ExpectList item) {
        Map<String, TreeMap<String, String>> submitRequest = UtilsUrl.buildFollowGameRequest(item.getId());
        for (String url : submitRequest.keySet()) {
            tv.setClickable(false);
            HttpManager.postString(url, submitRequest.get(url), new SimpleRequestCallback<String>() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    tv.setClickable(true);
                    try {
                        JSONObject json = new JSONObject(response);
                        UtilsToast.showShortToast(json.optString("info"));
                        if (json.getInt("status") != 1) {
                            return;
                        }
                        String follow = json.getJSONObject("data").getString("follow");
                        if ("1".equals(follow)) {
                            App.getUserInfo().getExpectIds().add(item.getId());
                        } else {
                            App.getUserInfo().getExpectIds().remove(item.getId());
                        }
                        // 经 Fragment_Home -> Fragment_Game 通知到首页和本页
                        Bundle args = new Bundle();
                        args.putString("id", item.getId());
                        args.putString("follow", follow);
                        UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 15, args);
                        EventBus.post(new GameFollowChangedEvent("1".equals(follow), item.getId()));
                    } catch (JSONException e) {
                        UtilsToast.showShortToast(R.string.followfailed);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    tv.setClickable(true);
                }
            });
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadExpectList(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (adapter != null && adapter.getCount() >= 10 && !mListView.isRefreshing()) {
            loadExpectList(currentPage + 1);
        }
    }
}
