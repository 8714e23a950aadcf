/*
 * Shows the task center: the signed-in user's avatar, name and points above a pull-to-refresh list
 * of point-earning tasks with a completed count. loadData starts the first load when the page
 * becomes visible. loadTasks builds the adapter once and posts the task request. Its callback
 * fills the adapter, updates the count and switches LoadingFrameView between progress, content,
 * empty and retry states. Each pending task row gets a click handler chosen by task type: open a
 * web page, return to Fragment_Home with a notify code, or start ShareActivity. Returning from
 * ShareActivity and pulling down both reload the list.
 */
package com.game.alarm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.activity.ShareActivity;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.TaskBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.CircleImageView;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.Map;
import java.util.TreeMap;

/**
 * 任务中心
 */

public class Fragment_Task_Center extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    /**
     * Kept across view recreations, so the same inflated layout is returned again when the
     * fragment's view is rebuilt.
     */
    private View rootView;

    @BindView(R.id.task_count)
    TextView taskCount;
    @BindView(R.id.iv_icon)
    CircleImageView ivIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.fv_frame)
    LoadingFrameView mFrameView;
    @BindView(R.id.prlv_listview)
    PullToRefreshListView2 mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_task_center, container, false);
        }
        // A view can have only one parent, and adding an attached view again throws. So a reused
        // root is first detached from its old container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Binding runs on every call, so the bound fields point at the views of the root being
        // returned.
        ButterKnife.bind(this, rootView);
        // Only pull-down is enabled; refreshing goes through onPullDownToRefresh.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(this);
        // Progress stays visible until a response or error switches the frame to content, empty or
        // retry.
        mFrameView.setProgressShown(true);
        mListView.setFooterShown(false);
        ImageLoaderHelper.getInstance().displayImage(ivIcon, App.getUserInfo().getAvatar());
        // An empty mobile number falls back to the username, so a user without a number still sees
        // a name.
        if (TextUtils.isEmpty(App.getUserInfo().getMobile())) {
            tvName.setText(App.getUserInfo().getUsername());
        }else {
            tvName.setText(App.getUserInfo().getMobile());
        }
        tvScore.setText(App.getUserInfo().getPoint());
        return rootView;
    }

    @Override
    @OnClick({R.id.tv_back, R.id.tv_detail})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                UtilsFragment.getInstance().popBackFragment(getActivity());
                break;
            case R.id.tv_detail:
                if (App.checkSignedIn(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Score_Detail.newInstance(), true);
                }
                break;
        }
    }

    public static Fragment_Task_Center newInstance() {
        return new Fragment_Task_Center();
    }

    /**
     * Created by the first loadTasks call and reused afterwards; null means no load has started
     * yet, which loadData uses to load only once.
     */
    private CommonAdapter<TaskBean.Task> adapter;

    @Override
    protected void loadData(boolean isVisibleToUser) {
        // A load starts only when the page is visible and no adapter exists yet; after that,
        // reloads come from pull-down, retry or the share result.
        if (isVisibleToUser) {
            if (adapter == null) {
                loadTasks();
            }
        }
    }

    /**
     * Posts one request for each URL in the map from UtilsUrl.buildTaskRequest, each with its own
     * TreeMap of parameters, and expects a TaskBean back.
     */
    public void loadTasks() {
        Map<String, TreeMap<String, String>> tasks = UtilsUrl.buildTaskRequest();
        for (String url : tasks.keySet()) {
            // cancelRequest runs before each post, and the request field is then overwritten with
            // the new handle.
            cancelRequest();
            // The adapter and its row binding are built once and attached to the list; later calls
            // only post again.
            if (adapter == null) {
                Logout.log(getLogTag(), "1");
                adapter = new CommonAdapter<TaskBean.Task>(getActivity(), R.layout.adapter_task_item) {
                    @Override
                    public void convert(ViewHolder holder, TaskBean.Task task) {
                        // Binds one task row: the icon, a title formatted from name and points,
                        // the description, and a status button styled by is_complete.
                        ImageView taskIco = (ImageView) holder.findView(R.id.item_iv);
                        TextView taskName = (TextView) holder.findView(R.id.tv_task_name);
                        TextView taskInfo = (TextView) holder.findView(R.id.tv_task_desc);
                        TextView done = (TextView) holder.findView(R.id.tv_done);
                        ImageLoaderHelper.getInstance().displayImage(taskIco, task.getIco());
                        taskName.setText(App.getStringFormatted(R.string.task_title, task.getName(), task.getPoint()));
                        taskInfo.setText(task.getInfo());

                        // Only "1" counts as done; any other value gets the to-do style.
                        if (task.getIs_complete().equals("1")) {
                            done.setBackgroundResource(R.drawable.bg_task_done);
                            done.setText(R.string.task_done);
                        } else {
                            done.setBackgroundResource(R.drawable.bg_task_undo);
                            done.setText(R.string.task_do);
                        }
                        // The type travels in the button's tag, so the listener reads it from the
                        // clicked view rather than from the row it was built for.
                        done.setTag(task.getType());
                        // A listener is attached only for "0"; any other value clears it, so a
                        // reused row view does not keep the handler of an earlier pending task.
                        if (task.getIs_complete().equals("0")) {
                            done.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String type = (String) v.getTag();
                                    // A type not listed below matches no case, and the click does
                                    // nothing.
                                    switch (type) {
                                        case "1":
                                            if (App.checkSignedIn(getActivity(), true)) {
                                                // The cached sign URL gets token and uidcode
                                                // appended as query parameters: base S, token T and
                                                // uidcode U give S?token=T&uidcode=U. With no cached
                                                // URL, nothing opens.
                                                String cachedUrl = UtilsUrl.getSignUrl();
                                                if (!TextUtils.isEmpty(cachedUrl)) {
                                                    StringBuilder sb = new StringBuilder();
                                                    sb.append(cachedUrl);
                                                    sb.append("?").append("token");
                                                    sb.append("=").append(App.getUserInfo().getToken());
                                                    sb.append("&").append("uidcode");
                                                    sb.append("=").append(App.getUserInfo().getUidcode());
                                                    UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.newInstance(sb.toString(), ""), true);
                                                }
                                            }
                                            break;
                                        case "2":
                                            // Types 2, 3, 5 and 6 pop back to Fragment_Home and
                                            // notify it with codes 25, 26, 25 and 1 respectively,
                                            // so 2 and 5 send the same code.
                                            UtilsFragment.getInstance().popFragmentByClass(getActivity(), Fragment_Home.class);
                                            UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class,
                                                    25, null);
                                            break;
                                        case "3":
                                            UtilsFragment.getInstance().popFragmentByClass(getActivity(), Fragment_Home.class);
                                            UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class,
                                                    26, null);
                                            break;
                                        case "4":
                                            // Request code 17 is matched in onActivityResult,
                                            // which reloads the list after sharing.
                                            startActivityForResult(new Intent(getContext(), ShareActivity.class), 17);
                                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                            break;
                                        case "5":
                                            UtilsFragment.getInstance().popFragmentByClass(getActivity(), Fragment_Home.class);
                                            UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class,
                                                    25, null);
                                            break;
                                        case "6":
                                            UtilsFragment.getInstance().popFragmentByClass(getActivity(), Fragment_Home.class);
                                            UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class,
                                                    1, null);
                                            break;
                                    }
                                }
                            });
                        } else {
                            done.setOnClickListener(null);
                        }
                    }
                };
                mListView.setAdapter(adapter);
            }
            // postGson is given TaskBean.class, which is why onResponse can cast the result to
            // TaskBean before calling handleResponse.
            request = HttpManager.postGson(url, tasks.get(url), TaskBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((TaskBean) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // When isGone() is true, the callback returns without touching any view.
                    if (isGone()) {
                        return;
                    }
                    // With no rows shown yet, the frame gets a retry action that shows progress
                    // and reloads. With rows already listed, the footer shows an error, the rows
                    // stay visible and the footer's retry reloads.
                    if (adapter == null || adapter.isEmpty()) {
                        if (mFrameView == null) {
                            return;
                        }
                        mFrameView.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                mFrameView.setProgressShown(true);
                                loadTasks();
                            }
                        });
                    } else {
                        if (adapter.getCount() > 0) {
                            mListView.setFooterErrotShown();
                            mFrameView.setContainerShown(true);
                            mListView.setFooterTryListener(new Runnable() {
                                @Override
                                public void run() {
                                    loadTasks();
                                }
                            });
                        }
                    }
                    // Ends the pull-to-refresh state on every error path that passes the isGone
                    // and null-frame checks.
                    mListView.onRefreshComplete();
                }

                // Fills the list only when status is 1 and data is non-null. Otherwise an empty
                // list gets an empty screen with a tap to reload, and a non-empty list gets a
                // no-more footer.
                public void handleResponse(TaskBean response) {
                    super.onResponse(response);
                    Logout.log("onResponse:" + response.toString());
                    Logout.log(getLogTag(), "2");
                    if (isGone()) {
                        return;
                    }
                    if (response.getStatus() == 1 && response.getData() != null) {
                        adapter.setItems(response.getData());
                        // The counter shows completed over total: five tasks with two marked "1"
                        // give "2/5".
                        int all = response.getData().size();
                        int done = 0;
                        for (TaskBean.Task task : response.getData()) {
                            if (task.getIs_complete().equals("1")) {
                                done++;
                            }
                        }
                        taskCount.setText(done + "/" + all);
                        // Switches the frame from progress to the list; delayShowContainer decides
                        // when that happens.
                        mFrameView.delayShowContainer(true);
                    } else {
                        if (adapter == null || adapter.isEmpty()) {
                            mFrameView.setEmptyInfo(R.string.no_gain_score_task);
                            mFrameView.setEmptyShown(true);
                            mFrameView.setEmptyListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadTasks();
                                }
                            });
                        } else {
                            mListView.setFooterShowNoMore();
                        }
                    }
                    // Ends the pull-to-refresh state after both success and empty outcomes, once
                    // the isGone check has passed.
                    mListView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Reloads only for the share request code 17; other codes go to super only.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (17 == requestCode) {
            loadTasks();
        }
    }

    @Override
    public void onNavigate(int id, Bundle status) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadTasks();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
}
