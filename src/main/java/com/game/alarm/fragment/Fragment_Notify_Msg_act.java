package com.game.alarm.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.BaseBean;
import com.game.alarm.beans.NoticeMessageBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.Map;
import java.util.TreeMap;

/**
 * 消息中心: 活动消息 (Fragment_Notify_Msg_system 为系统消息).
 * 分页列出消息, 同时把两类未读数交给 Fragment_NotificationMessage; 点开消息标为已读并打开详情页; 可清空.
 */
public class Fragment_Notify_Msg_act extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2 {

    PullToRefreshListView2 mListView;
    LoadingFrameView mFrameView;

    private CommonAdapter<NoticeMessageBean.MyMessageData.MyMessageInfo> adapter;
    private int currentPage;
    private int totalPages;

    public static Fragment_Notify_Msg_act newInstance() {
        return new Fragment_Notify_Msg_act();
    }

    /**
     * 消息类别: 1 活动消息, 2 系统消息
     */
    protected String getNoticeType() {
        return "1";
    }

    /**
     * 本类别的未读数减一
     */
    protected void reduceUnreadNum(Fragment_NotificationMessage parent) {
        parent.reduceActNum();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_list, container, false);
        mListView = (PullToRefreshListView2) view.findViewById(R.id.prlv_listview);
        mFrameView = (LoadingFrameView) view.findViewById(R.id.fv_frame);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setFooterShown(true);
        mFrameView.setProgressShown(true);

        adapter = new CommonAdapter<NoticeMessageBean.MyMessageData.MyMessageInfo>(getActivity(), R.layout.adapter_notify_msg_item) {
            @Override
            public void convert(ViewHolder holder, NoticeMessageBean.MyMessageData.MyMessageInfo item) {
                ((TextView) holder.findView(R.id.tv_notify_title)).setText(item.getTitle());
                ((TextView) holder.findView(R.id.tv_notify_time)).setText(UtilsDate.formatDateTimeMinute(item.getNotes_time()));
                ((TextView) holder.findView(R.id.tv_notify_content)).setText(item.getContent());
                holder.findView(R.id.v_notify_unread).setVisibility(item.getReaded() == 0 ? View.VISIBLE : View.INVISIBLE);
            }
        };
        mListView.setAdapter(adapter);
        return view;
    }

    @Override
    protected void loadData(boolean isVisibleToUser) {
        if (isVisibleToUser && adapter != null && adapter.isEmpty()) {
            loadPage(1);
        }
    }

    private void loadPage(final int page) {
        Map<String, TreeMap<String, String>> map = UtilsUrl.buildNoticeListRequest(getNoticeType(), page);
        for (String url : map.keySet()) {
            cancelRequest();
            request = HttpManager.postGson(url, map.get(url), NoticeMessageBean.class, new SimpleRequestCallback<NoticeMessageBean>() {
                @Override
                public void onResponse(NoticeMessageBean response) {
                    super.onResponse(response);
                    if (isGone()) return;
                    NoticeMessageBean.MyMessageData data = response.getData();
                    if (response.getStatus() == 1 && data != null) {
                        Fragment_NotificationMessage parent = (Fragment_NotificationMessage) getParentFragment();
                        parent.nameToBean(data.getAct_num());
                        parent.setSystemNum(data.getSys_num());
                        if (page == 1) {
                            adapter.setItems(data.getData());
                        } else {
                            adapter.addItems(data.getData());
                        }
                        currentPage = data.getPage();
                        totalPages = data.getTotal_pages();
                    } else if (!TextUtils.isEmpty(response.getInfo())) {
                        UtilsToast.showShortToast(response.getInfo());
                    }
                    if (totalPages > currentPage) {
                        mListView.setFooterShown(true);
                    } else {
                        mListView.setFooterShowNoMore();
                    }
                    if (adapter.isEmpty()) {
                        mFrameView.setEmptyShown(true);
                        mFrameView.setEmptyListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mFrameView.setProgressShown(true);
                                loadPage(1);
                            }
                        });
                    } else {
                        mFrameView.delayShowContainer(true);
                    }
                    mListView.onRefreshComplete();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (isGone()) return;
                    if (adapter.isEmpty()) {
                        mFrameView.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                loadPage(1);
                            }
                        });
                    } else {
                        mListView.setFooterErrotShown();
                        mListView.setFooterTryListener(new Runnable() {
                            @Override
                            public void run() {
                                loadPage(page);
                            }
                        });
                    }
                    mListView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * 清空本类别的消息 (消息中心右上角 "清空")
     */
    public void clearMessages() {
        Map<String, TreeMap<String, String>> map = UtilsUrl.buildNoticeClearRequest(getNoticeType());
        for (String url : map.keySet()) {
            HttpManager.postGson(url, map.get(url), BaseBean.class, new SimpleRequestCallback<BaseBean>() {
                @Override
                public void onResponse(BaseBean response) {
                    super.onResponse(response);
                    if (isGone()) return;
                    if (response.getStatus() == 1) {
                        mFrameView.setProgressShown(true);
                        loadPage(1);
                    } else if (!TextUtils.isEmpty(response.getInfo())) {
                        UtilsToast.showShortToast(response.getInfo());
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NoticeMessageBean.MyMessageData.MyMessageInfo item =
                (NoticeMessageBean.MyMessageData.MyMessageInfo) parent.getItemAtPosition(position);
        if (item == null) return;
        if (item.getReaded() == 0) {
            // 取消息详情即标为已读
            Map<String, TreeMap<String, String>> map = UtilsUrl.buildNoticeDetailRequest(item.getId());
            for (String url : map.keySet()) {
                HttpManager.postString(url, map.get(url), new SimpleRequestCallback<String>());
            }
            item.setReaded("1");
            adapter.notifyDataSetChanged();
            reduceUnreadNum((Fragment_NotificationMessage) getParentFragment());
        }
        String url = TextUtils.isEmpty(item.getUrl()) ? UtilsUrl.getNoticePageUrl(item.getId()) : item.getUrl();
        UtilsFragment.getInstance().addFragment(getActivity(), Fragment_NotifiMesDetails_web.newInstance(url), true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (totalPages > currentPage && !mListView.isRefreshing()) {
            loadPage(currentPage + 1);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onNavigate(int id, Bundle bundle) {
    }
}
