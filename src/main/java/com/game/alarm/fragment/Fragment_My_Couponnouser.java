package com.game.alarm.fragment;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.CouponNewBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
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
 * 我的优惠券: 未使用 (Fragment_My_Coupondoverdue 为已过期). 分页列出礼券, 点开看礼券详情.
 */
public class Fragment_My_Couponnouser extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2 {

    PullToRefreshListView2 mListView;
    LoadingFrameView mFrameView;

    private CommonAdapter<CouponNewBean.CouponData.DataInfo> adapter;
    private int currentPage;
    private int totalPages;

    public static Fragment_My_Couponnouser newInstance() {
        return new Fragment_My_Couponnouser();
    }

    /**
     * 礼券状态: 1 未使用, 2 已过期
     */
    protected String getCouponStatus() {
        return "1";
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

        adapter = new CommonAdapter<CouponNewBean.CouponData.DataInfo>(getActivity(), R.layout.adapter_my_coupon_item) {
            @Override
            public void convert(ViewHolder holder, CouponNewBean.CouponData.DataInfo item) {
                ImageLoaderHelper.getInstance().displayImage((ImageView) holder.findView(R.id.iv_coupon_cover), item.getCover());
                ((TextView) holder.findView(R.id.tv_coupon_name)).setText(item.getName());
                ((TextView) holder.findView(R.id.tv_coupon_fee)).setText("￥ " + item.getFee());
                ((TextView) holder.findView(R.id.tv_coupon_date)).setText(
                        getString(R.string.gift_out_date_str, UtilsDate.formatDateTimeMinute(item.getEnd_time())));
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
        Map<String, TreeMap<String, String>> map = UtilsUrl.buildMyCouponRequest(getCouponStatus(), page);
        for (String url : map.keySet()) {
            cancelRequest();
            request = HttpManager.postGson(url, map.get(url), CouponNewBean.class, new SimpleRequestCallback<CouponNewBean>() {
                @Override
                public void onResponse(CouponNewBean response) {
                    super.onResponse(response);
                    if (isGone()) return;
                    CouponNewBean.CouponData data = response.getData();
                    if (response.getStatus() == 1 && data != null) {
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CouponNewBean.CouponData.DataInfo item = (CouponNewBean.CouponData.DataInfo) parent.getItemAtPosition(position);
        if (item == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("from", "myCoupon");
        bundle.putSerializable("coupon_info", item);
        UtilsFragment.getInstance().addFragment(getActivity(), Fragment_FirstPay_QuanDetail.newInstance(), true, bundle);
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
