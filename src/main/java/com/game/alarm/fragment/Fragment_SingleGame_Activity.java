/*
 * Shows a paged list of activities for one game, whose id comes from the arguments set by
 * nameToBean. loadData starts the first fetch, and loadPage posts the request and lazily creates
 * the adapter that renders each row. The response callback then replaces or appends rows and
 * stores currentPage and totalPages. Pulling up at the list end calls onPullUpToRefresh, which
 * asks for currentPage + 1 from that stored state. Tapping an ongoing activity opens its page in
 * FragmentWeb, and the action bar buttons either go back or open a web page that requires sign-in.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.GameActivityBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.Map;
import java.util.TreeMap;

public class Fragment_SingleGame_Activity extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * These fields are filled by the generated view binding when ButterKnife.bind runs in
     * onCreateView, and they are set back to null by its unbind.
     */
    @BindView(R.id.actionbar)
    ActionBar actionbar;
    @BindView(R.id.singlegame_list)
    PullToRefreshListView2 prlvListview;
    @BindView(R.id.fv_frame)
    LoadingFrameView fvFrame;

    /**
     * Created on the first loadPage call and then kept; while it is null, loadData treats the list
     * as never loaded.
     */
    private CommonAdapter<GameActivityBean.DataBean.GameActivity> adapter;

    private View rootView;

    /**
     * Both values are copied from each successful response; onPullUpToRefresh requests currentPage
     * + 1, and totalPages decides whether the footer offers more.
     */
    private int currentPage, totalPages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a later call reuses the same list and its rows instead
        // of inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_singlegame_activity, container, false);
        }
        // A cached view may still be attached to its previous container and must be detached
        // before it is returned, because an Android view can have only one parent.
        final ViewGroup group = (ViewGroup) rootView.getParent();
        if (group != null) {
            group.removeView(rootView);
        }
        // Binding runs on every call so the annotated fields point at the views inside rootView.
        ButterKnife.bind(this, rootView);

        // With only the end mode set, list gestures never reach onPullDownToRefresh, so further
        // pages are loaded through onPullUpToRefresh.
        prlvListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END); // 禁用下拉动作
        prlvListview.setOnRefreshListener(this); // 设置监听器
        prlvListview.setFooterShown(true);
        prlvListview.setOnItemClickListener(this);

        // The progress indicator stays visible until a response or error callback changes the
        // frame.
        fvFrame.setProgressShown(true);

        if (prlvListview.getRefreshableView() != null) { // 不消费触摸事件
            prlvListview.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return false;
                }
            });
        }
        initActionBar();
        return rootView;
    }

    /**
     * Both action bar listeners are this fragment, so taps arrive in onClick and are told apart by
     * view id.
     */
    private void initActionBar() {
        actionbar.setTitleViewVisibility(true);
        actionbar.addLeftTextView(R.string.game_activity, R.drawable.ico_back);
        actionbar.setLeftViewListener(this);
        actionbar.addRightTextView(R.string.index_server);
        actionbar.setRightTextListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
    }


    /**
     * Stores the game id under the key "id", and loadPage reads it back from the arguments; a
     * fragment built without this method has no arguments for loadPage to read.
     */
    public static Fragment_SingleGame_Activity nameToBean(String gameId) {
        Fragment_SingleGame_Activity fragment = new Fragment_SingleGame_Activity();
        Bundle bundle = new Bundle();
        bundle.putString("id", gameId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadData(boolean forceLoad) {
        // Only the first forced load fetches data; once the adapter exists, later calls are
        // ignored and the list keeps its rows.
        if (forceLoad && adapter == null) {
            loadPage(1);
        }
    }

    private void loadPage(final int page) {
        // The builder returns each URL mapped to its POST parameters for the given page and game
        // id.
        Map<String, TreeMap<String, String>> requestMap = UtilsUrl.buildActivityGameRequest(page, getArguments().getString("id"));
        for (String url : requestMap.keySet()) {
            cancelRequest();

            if (adapter == null) {
                // The adapter and its row renderer are built once, and every later page goes
                // through the same instance.
                adapter = new CommonAdapter<GameActivityBean.DataBean.GameActivity>(getActivity(), R.layout.adapter_activity) {
                    @Override
                    public void convert(ViewHolder holder, GameActivityBean.DataBean.GameActivity gameActivity) {
                        ImageView ivAvatar = (ImageView) holder.findView(R.id.iv_acty_image);
                        ImageLoaderHelper.getInstance().displayImage(ivAvatar, gameActivity.getImg());
                        // The image and the ended overlay get identical sizing arguments, so the
                        // overlay covers the image area.
                        UtilsApp.adjustViewSize(ivAvatar, 670,  240, 15, true);
                        RelativeLayout actyEndIv = (RelativeLayout) holder.findView(R.id.act_end_rl);
                        UtilsApp.adjustViewSize(actyEndIv, 670,  240, 15, true);
                        ImageView mStatusIv = (ImageView) holder.findView(R.id.iv_status);
                        TextView mTitleTv = (TextView) holder.findView(R.id.act_title_tv);
                        TextView mTimeTv = (TextView) holder.findView(R.id.act_date_tv);
                        TextView mStatusTv = (TextView) holder.findView(R.id.act_staus_tv);
                        View lineView = holder.findView(R.id.act_line_view);
                        // The divider shows under every row except the last; with 5 rows,
                        // positions 0 to 3 show it and position 4 hides it.
                        if (holder.getPosition() < adapter.getCount() - 1) {
                            lineView.setVisibility(View.VISIBLE);
                        }
                        else {
                            lineView.setVisibility(View.GONE);
                        }
                        Log.i("liunwPos", "pos = " + holder.getPosition() + ",count = " + adapter.getCount());
                        mTitleTv.setText(gameActivity.getTitle());
                        mTimeTv.setText(UtilsDate.formatDateTimeMinute(gameActivity.getStart_time()) + " 至 " + UtilsDate.formatDateTimeMinute(gameActivity.getEnd_time()));
                        mStatusTv.setVisibility(View.VISIBLE);
                        // Rows are recycled, so the grey colour is reset on every bind; the ended
                        // branch sets no colour and would otherwise keep red text left over from
                        // an ongoing row.
                        mStatusTv.setTextColor(getResources().getColor(R.color.c_999999));
                        // An ico_new value of "1" marks the row as ongoing with the new badge,
                        // whatever its end time.
                        if ("1".equals(gameActivity.getIco_new())) {
                            mStatusIv.setVisibility(View.VISIBLE);
                            mStatusIv.setImageResource(R.drawable.ico_new);
                            mStatusTv.setText("进行中");
                            mStatusTv.setTextColor(getResources().getColor(R.color.c_ff5043));
                            actyEndIv.setVisibility(View.GONE);
                        } else {
                            mStatusIv.setVisibility(View.GONE);
                            // end_time is in epoch seconds, so the current millis are divided by
                            // 1000; end 1000 against now 999 is ongoing, and 1000 against 1000 is
                            // ended. A non-numeric end_time makes parseLong throw
                            // NumberFormatException.
                            if ( Long.parseLong( gameActivity.getEnd_time() ) > System.currentTimeMillis() / 1000 ) {
                                mStatusTv.setText("进行中");
                                mStatusTv.setTextColor(getResources().getColor(R.color.c_ff5043));
                                actyEndIv.setVisibility(View.GONE);
                            } else {
                                mStatusTv.setText("已结束");
                                actyEndIv.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                };
                if (prlvListview != null) {
                    prlvListview.setAdapter(adapter);
                }
            }

            // The captured page value tells the callback whether to replace the rows or append to
            // them.
            request = HttpManager.postGson(url, requestMap.get(url), GameActivityBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object o) {
                    handleResponse((GameActivityBean)o);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // Errors that arrive while isGone() is true change nothing; otherwise the
                    // refresh indicator is stopped at the end of this block.
                    if (!isGone()) {
                        // With no rows yet, the frame's retry action shows the progress again and
                        // reloads page 1; when rows are already shown, only the footer reports the
                        // error and the list is kept.
                        if (adapter == null || adapter.isEmpty()) {
                            fvFrame.setRepeatRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    fvFrame.setProgressShown(true);
                                    loadPage(1);
                                }
                            });
                        } else if (adapter.getCount() > 0) {
                            prlvListview.setFooterErrotShown();
                        } else {
                            fvFrame.setContainerShown(true);
                            prlvListview.setFooterTryListener(new Runnable() {
                                @Override
                                public void run() {
                                    loadPage(1);
                                }
                            });
                        }
                        prlvListview.onRefreshComplete();
                    }
                }

                public void handleResponse(GameActivityBean response) {
                    super.onResponse(response);
                    Logout.log("onResponse:" + response.toString());
                    if (!isGone()) {
                        // Status 1 with at least one page fills the list; page 1 replaces all
                        // rows, so a reload drops earlier pages, and any later page is appended.
                        if (response.getStatus() == 1) {
                            if (response.getData().getTotal_pages() > 0) {
                                if (page == 1) {
                                    adapter.setItems(response.getData().getData());
                                } else {
                                    adapter.addItems(response.getData().getData());
                                }
                                // The page numbers come from the server's reply, not from the
                                // requested page.
                                currentPage = response.getData().getPage();
                                totalPages = response.getData().getTotal_pages();
                                fvFrame.delayShowContainer(true);

                                // For example, currentPage 2 with totalPages 3 keeps the load-more
                                // footer, while 3 of 3 shows the no-more footer.
                                if (totalPages > currentPage) {
                                    prlvListview.setFooterShown(true);
                                } else {
                                    prlvListview.setFooterShowNoMore();
                                }
                            } else {
                                fvFrame.setEmptyInfo(R.string.activity_no_more);
                                fvFrame.setEmptyShown(true);
                            }
                        } else {
                            // A status other than 1 on an empty list shows the empty view, and
                            // tapping it retries page 1; when rows exist, it is treated as the end
                            // of the list.
                            if (adapter == null || adapter.isEmpty()) {
                                fvFrame.setEmptyInfo(R.string.activity_no_more);
                                fvFrame.setEmptyShown(true);
                                fvFrame.setEmptyListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        loadPage(1);
                                    }
                                });
                            } else {
                                prlvListview.setFooterShowNoMore();
                            }
                        }
                        // Called after either branch so the pull indicator stops whatever the
                        // result was.
                        prlvListview.onRefreshComplete();
                    }
                }
            });
        }
    }


    @Override
    public void onNavigate(int fragmentId, Bundle bundle) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Reloads from the first page, and handleResponse then replaces every row.
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Paging is skipped when nothing is listed, when fewer than 10 rows are shown, or while a
        // refresh runs; a first page of 7 rows is therefore taken as the whole list.
        if (adapter == null || adapter.isEmpty() || adapter.getCount() < 10 || prlvListview.isRefreshing())
            return;

        // currentPage holds the page number last reported by the server, so this asks for the page
        // after it.
        loadPage(currentPage + 1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_left_view_click:
                UtilsFragment.getInstance().popBackFragment(getActivity());
                break;
            case R.id.actionbar_right_text_click:
                // The right button needs a signed-in user; checkSignedIn gets true, and a false
                // result ends the click here.
                if (!App.checkSignedIn(getActivity(), true)) {
                    return;
                }
                UtilsFragment.getInstance().addFragment(Fragment_SingleGame_Activity.this.getActivity(),
                        FragmentWeb.newInstance("https://gm.portal.example" , ""), true, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List position p maps to adapter row p - 1, so tapping position 3 opens adapter row 2.
        if (position - 1 >= 0 && position - 1 < adapter.getCount()) { // 排除header和footer的点击事件情况
            GameActivityBean.DataBean.GameActivity gameActivity = adapter.getItem(position - 1);
            // Only ongoing activities open, by the same rule as the row status: ico_new is "1" or
            // the end time is still in the future; taps on ended rows do nothing.
            if ("1".equals(gameActivity.getIco_new()) || Long.parseLong( gameActivity.getEnd_time() ) > System.currentTimeMillis() / 1000) {
                Logout.log(getLogTag(), gameActivity.getGame_name());
                UtilsFragment.getInstance().addFragment(getActivity(),
                        FragmentWeb.newInstance(gameActivity.getUrl(), getString(R.string.index_hot_activity)), true);
            }
        }
    }
}
