/*
 * Shows the signed-in user's charge records as a paged pull-to-refresh list, and a long-press
 * context menu deletes a record. The view is inflated once and reused, and the first page loads
 * the first time loadData reports the fragment visible. Pulling down reloads page 1 and pulling up
 * appends the next page. loadRecords and deleteRecord share the adapter, currentPage, totalPages
 * and the inherited request field, and both move the LoadingFrameView between its progress,
 * content, empty and retry states. A delete that leaves fewer than ten rows fetches the next page
 * so the list keeps filling.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.PayRecordBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Charge_Detail extends BaseFragment
        implements PullToRefreshBase.OnRefreshListener2 {

    @BindView(R.id.actionbar)
    ActionBar actionbar;
    @BindView(R.id.prlv_listview)
    PullToRefreshListView2 prlvListview;
    @BindView(R.id.fv_frame)
    LoadingFrameView fvFrame;
    /**
     * Kept across view recreation so onCreateView can return the same inflated tree instead of
     * inflating again.
     */
    private View rootView;
    /**
     * Taken from the page number in each successful response, not from the requested page;
     * together with totalPages it decides the footer state and whether another page is fetched.
     */
    private int currentPage;  // 当前页
    private int totalPages;  // 总页数
    /**
     * Null until the first loadRecords call creates it; loadData treats that null as meaning
     * nothing has been loaded yet.
     */
    private CommonAdapter<PayRecordBean.DataBean.PayRecord> adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_charge_detail, container, false);
        }
        // A reused rootView may still be attached to the container of the previous view, and
        // Android throws if a view that has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        // Binding runs on every call so the bound fields point into the current rootView even when
        // that tree was reused.
        ButterKnife.bind(this, rootView);

        initActionBar();

        // Registers the inner ListView rather than the pull-to-refresh wrapper, so long-pressing a
        // row opens the menu built in onCreateContextMenu.
        registerForContextMenu(prlvListview.getRefreshableView());

        fvFrame.setProgressShown(true);
        prlvListview.setFooterShown(true);
        // BOTH enables pull-down (reload page 1) and pull-up (next page), and each pull is routed
        // to one of the two OnRefreshListener2 callbacks below.
        prlvListview.setMode(PullToRefreshBase.Mode.BOTH);
        prlvListview.setOnRefreshListener(this);
        return rootView;
    }

    private void initActionBar() {
        actionbar.setTitleViewVisibility(true);
        actionbar.addLeftTextView(R.string.charge_detail, R.drawable.ico_back);
        // The fragment itself is the listener, so a tap on the back item reaches onClick under
        // actionbar_left_view_click.
        actionbar.setLeftViewListener(this);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_left_view_click:
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // With nothing on the back stack this fragment is the root screen, so the hosting
                // activity is closed instead of popping.
                if (0 == fm.getBackStackEntryCount()) {
                    getActivity().finish();
                } else {
                    try {
                        fm.popBackStack();
                    } catch (Exception e) {
                    }
                    // Checked again after popping so that emptying the stack also finishes the
                    // activity.
                    if (0 == fm.getBackStackEntryCount()) {
                        getActivity().finish();
                    }
                }
                break;

            default:
                break;
        }
    }

    public static Fragment_Charge_Detail newInstance() {
        return new Fragment_Charge_Detail();
    }

    @Override
    public void onNavigate(int event, Bundle data) {

    }

    @Override
    protected void loadData(boolean visible) {
        // Loads page 1 only the first time the fragment becomes visible; later visibility changes
        // find a non-null adapter and keep the current list.
        if (visible && adapter == null) {
            loadRecords(1);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Item id 1 is the only entry; onContextItemSelected does not check the id and treats any
        // selection as a delete.
        menu.add(0, 1, 0, "删除");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The row id from the menu info is used directly as the index into adapter.getItems(); -1
        // means no row, and the selection is declined.
        int position = (int) ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).id;
        Logout.log(getLogTag(), "context item seleted postion=" + position);
        if (-1 == position) {
            return false;
        }
        // position is passed along so the success handler can remove that same index locally
        // without reloading.
        deleteRecord(adapter.getItems().get(position).getId(), position);
        return super.onContextItemSelected(item);
    }

    /**
     * Posts the delete for the record id and, only when the reply has status 1, removes the row at
     * position from the adapter; other statuses and error responses leave the list unchanged.
     */
    private void deleteRecord(String id, final int position) {
        Map<String, TreeMap<String, String>> map = UtilsUrl.deletePayRecordParams(id);
        for (String url : map.keySet()) {
            // cancelRequest() runs before request is reassigned, so the inherited field only ever
            // holds the newest call.
            cancelRequest();
            request = HttpManager.postString(url, map.get(url), new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    super.onResponse(response);
                    Logout.log("onResponse:" + response.toString());

                    // Drops the response once isGone() reports true, before any view or the
                    // adapter is touched.
                    if (isGone()) return;

                    String responseStr = (String) response;
                    try {
                        JSONObject object = new JSONObject(responseStr);
                        int status = object.getInt("status");
                        String info = object.getString("info");
                        if (status == 1) {
                            UtilsToast.showShortToast(info);
                            adapter.getItems().remove(position);
                            adapter.notifyDataSetChanged();
                            // 如果当前页面数据小于10 而且有下一页， 且没有正在刷新的话， 就加载下一页
                            if (totalPages > 1 && adapter.getItems().size() < 10 && currentPage < totalPages && prlvListview != null && !prlvListview.isRefreshing()) {
                                // Example: ten rows are loaded from page 1 of 2; deleting one
                                // leaves nine, which is fewer than ten, and currentPage 1 <
                                // totalPages 2, so page 2 is fetched and appended.
                                loadRecords(currentPage + 1);
                            }
                            // Deleting the last row switches the frame to the empty message; no
                            // reload listener is set on this path.
                            if (adapter.isEmpty()) {
                                fvFrame.setEmptyInfo(R.string.charge_no_record);
                                fvFrame.setEmptyShown(true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }
            });
        }
    }

    /**
     * Requests one page of records with the user's token; page 1 replaces the list and any later
     * page is appended. The empty, error and footer states also call this as their retry action.
     */
    private void loadRecords(final int page) {
        Map<String, TreeMap<String, String>> map = UtilsUrl.payRecordParams(App.getUserInfo().getToken(), page);
        for (String url : map.keySet()) {
            cancelRequest();

            // The adapter is created and attached before the first request is sent, so loadData
            // and the pull-up check see it as non-null even while that request is still pending.
            if (adapter == null) {
                adapter = new CommonAdapter<PayRecordBean.DataBean.PayRecord>(getActivity(), R.layout.adapter_charge_detail) {
                    @Override
                    public void convert(ViewHolder holder, PayRecordBean.DataBean.PayRecord item) {
                        TextView tvTime = (TextView) holder.findView(R.id.tv_time);
                        TextView tvAmount = (TextView) holder.findView(R.id.tv_charge_amount);
                        // Each row shows the creation time as relative text and shows the amount
                        // through the charge_amount format string.
                        tvTime.setText(UtilsDate.formatRelativeTime(item.getCreate_time()));
                        tvAmount.setText(App.getStringFormatted(R.string.charge_amount, new Object[]{item.getAmount()}));
                    }
                };
                prlvListview.setAdapter(adapter);
            }

            request = HttpManager.postGson(url, map.get(url), PayRecordBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    super.onResponse(response);

                    if (isGone()) return;

                    Logout.log("onResponse:" + response.toString());

                    if (isGone()) return;

                    PayRecordBean bean = (PayRecordBean) response;

                    // A page counts as data only with status 1 and a positive total page count; a
                    // status-1 reply with zero pages falls through to the empty or no-more branch.
                    if (bean.getStatus() == 1 && bean.getData().getTotal_pages() > 0) {
                        if (page == 1) {
                            adapter.setItems(bean.getData().getData());
                        } else {
                            adapter.addItems(bean.getData().getData());
                        }
                        // The page number and total come from the server rather than from the
                        // request, so the next pull-up asks for the page after the one that
                        // actually came back.
                        currentPage = bean.getData().getPage();
                        totalPages = bean.getData().getTotal_pages();
                        fvFrame.delayShowContainer(true);

                        // Example: after page 2 of 3, totalPages 3 > currentPage 2 keeps the
                        // load-more footer; after page 3 the footer switches to no-more.
                        if (totalPages > currentPage) {
                            prlvListview.setFooterShown(true);
                        } else {
                            prlvListview.setFooterShowNoMore();
                        }

                    } else if (adapter == null || adapter.isEmpty()) {
                        // Reached only when nothing is loaded yet: the empty view is shown, and
                        // tapping it retries page 1.
                        fvFrame.setEmptyInfo(R.string.charge_no_record);
                        fvFrame.setEmptyShown(true);
                        fvFrame.setEmptyListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadRecords(1);
                            }
                        });
                    } else {
                        // With rows already shown, an unsuccessful or zero-page reply only ends
                        // paging in the footer.
                        prlvListview.setFooterShowNoMore();
                    }
                    // Runs after every response that gets past the isGone checks, so the pull
                    // indicator stops whichever branch was taken.
                    prlvListview.onRefreshComplete();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);

                    if (isGone()) return;

                    // With an empty list the frame's retry action shows progress and reloads page
                    // 1; with rows present only the footer shows the error.
                    if (adapter == null || adapter.isEmpty()) {
                        if (null == fvFrame) return;
                        fvFrame.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                fvFrame.setProgressShown(true);
                                loadRecords(1);
                            }
                        });
                    } else {
                        if (adapter.getCount() > 0) {
                            prlvListview.setFooterErrotShown();
                        } else {
                            fvFrame.setContainerShown(true);
                            prlvListview.setFooterTryListener(new Runnable() {
                                @Override
                                public void run() {
                                    loadRecords(1);
                                }
                            });
                        }
                    }
                    prlvListview.onRefreshComplete();
                }
            });
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down always restarts from page 1, and its response replaces the items through
        // setItems.
        loadRecords(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // 如果当前页面数据大于等于10, 且没有正在刷新的话就加载下一页
        if (adapter != null
                && !adapter.isEmpty()
                && adapter.getCount() >= 10
                && !prlvListview.isRefreshing()) {
            // The next page number comes from the server-reported currentPage; with no adapter, an
            // empty list, fewer than ten rows or a refresh in progress, nothing is requested.
            loadRecords(currentPage + 1);
        }
    }

}
