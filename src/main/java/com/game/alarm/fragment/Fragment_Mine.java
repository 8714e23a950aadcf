/*
 * Runs the account page: a profile header, counters for balance, score, gifts and coupons, a
 * horizontal strip of the user's games, and entry points to other screens. onCreateView binds the
 * views and runs setup in a fixed order: refresh listener, download badge, login state, completed
 * local downloads, the games list (which starts a network request) and the message tip, then
 * registers for bus events. Later updates arrive in three ways: onNavigate tags sent by other
 * screens, bus events for user changes and forced logout, and download callbacks that refresh the
 * badge and the matching game's download info. The strip shows two shared lists: downloadInfos
 * (completed local downloads) first, then myGames (server results). When the server list arrives,
 * local entries whose game id it also contains are dropped.
 */
package com.game.alarm.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.activity.ShareActivity;
import com.game.alarm.adapter.MineMyGameRecycleAdapter;
import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.beans.MineMyGameBean;
import com.game.alarm.beans.UserBean;
import com.game.alarm.dialog.HcbDialog;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadManager;
import com.game.alarm.download.DownloadService;
import com.game.alarm.event.KickUserOutEvent;
import com.game.alarm.event.UserChangedEvent;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.BadgeView;
import com.game.alarm.widget.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The pull gesture on the scroll view comes in through onRefresh, which reloads user info from the
 * server. The download callbacks below override hooks of BaseFragmentDownload.
 */
public class Fragment_Mine extends BaseFragmentDownload implements PullToRefreshBase.OnRefreshListener {
    /**
     * Inflated only on the first onCreateView call. Later calls reuse the same root, but binding
     * and every setup step after it still run each time.
     */
    View rootView;

    @BindView(R.id.ll_fb)
    LinearLayout llFb;
    @BindView(R.id.ll_score)
    LinearLayout llScore;
    @BindView(R.id.ll_gift)
    LinearLayout llGift;
    @BindView(R.id.ll_coupon)
    LinearLayout llCoupon;
    @BindView(R.id.userinfo_h5_game_parent_ll)
    LinearLayout userinfoH5Game;
    @BindView(R.id.userinfo_task_center_ll)
    LinearLayout mTaskCenterLL;
    @BindView(R.id.userinfo_notify_msg_rl)
    RelativeLayout mNotifyMsgRL;
    @BindView(R.id.userinfo_share_parent_rl)
    RelativeLayout mShareParentRL;
    @BindView(R.id.userinfo_system_setting_ll)
    LinearLayout mSystemSettingLL;
    @BindView(R.id.userinfo_kf_rl)
    RelativeLayout mUserInfoKF_RL;

    @BindView(R.id.userinfo_my_game_parent_ll)
    LinearLayout mMyGameParentLL;
    @BindView(R.id.userinfo_my_except_parent_ll)
    LinearLayout mMyExceptParentLL;
    /**
     * The three mini icons and ivScore are shown only when signed out and hidden when signed in;
     * updateLoginState switches them.
     */
    @BindView(R.id.iv1_mini)
    ImageView iv1Mini;
    @BindView(R.id.iv2_mini)
    ImageView iv2Mini;
    @BindView(R.id.iv3_mini)
    ImageView iv3Mini;
    @BindView(R.id.iv_score)
    ImageView ivScore;
    @BindView(R.id.tv_my_score)
    TextView tvMyScore;
    @BindView(R.id.tv_gift)
    TextView tvGift;
    @BindView(R.id.tv_my_coupon)
    TextView tvCoupon;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    /**
     * Containers for the balance, score, gift and coupon counters. They are visible only when
     * signed in, and their text is filled from the in-memory user info.
     */
    @BindView(R.id.ll_my_f_money)
    LinearLayout llMyFb;
    @BindView(R.id.ll_my_score)
    LinearLayout llMyScore;
    @BindView(R.id.ll_my_gift)
    LinearLayout llMyGift;
    @BindView(R.id.ll_my_coupon)
    LinearLayout llMyCoupon;

    /**
     * Logout button. It is visible only when signed in, and its click opens a confirm dialog whose
     * confirm action calls logout.
     */
    @BindView(R.id.userinfo_bt)
    TextView userinfoBt;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_mine)
    TextView tvMine;
    @BindView(R.id.iv_download)
    ImageView iv_download;
    @BindView(R.id.rl_fm)
    RelativeLayout rlLogin;
    @BindView(R.id.iv_msg)
    ImageView ivMsg;
    @BindView(R.id.mine_head_img)
    CircleImageView mHeadImg;
    @BindView(R.id.pr_scroll_view)
    PullToRefreshScrollView prScrollView;
    @BindView(R.id.tv_msg_tip)
    TextView tvMsgTip;

    @BindView(R.id.mine_mygame_recyclerview)
    RecyclerView mRecyclerView;

    /**
     * Count badge drawn over iv_download, showing the download manager's task count. It is created
     * in setupDownloadBadge and refreshed by the download callbacks.
     */
    private BadgeView badgeView;
    private MineMyGameRecycleAdapter myGameAdapter;

    /**
     * Server list of the user's games. It starts empty so the adapter can be built before the
     * request returns. handleMyGames later points this field at the response's list, so the
     * adapter receives the new list through setGames.
     */
    private List<MineMyGameBean.MyGame> myGames = new ArrayList<>();
    /**
     * Completed downloads whose files still exist, rebuilt by loadDownloadingGames. The adapter
     * shows these first, so click positions below its size index into it and later positions index
     * into myGames.
     */
    private List<DownloadInfo> downloadInfos;

    /**
     * Last raw response of the games request, stored even when its status is not 1. A click on the
     * my-game entry passes it to that screen, so it is null there until a response has arrived.
     */
    private MineMyGameBean myGameBean;

    /**
     * Any user change runs the same full refresh as onNavigate tag 4.
     */
    @EventBus.onReceive
    public void onUserChanged(UserChangedEvent e) {
        onNavigate(4, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine, null, false);
        }
        // Binding must come before the setup calls, since each of them reads the bound view
        // fields.
        ButterKnife.bind(this, rootView);

        prScrollView.setOnRefreshListener(this);
        setupDownloadBadge();
        updateLoginState();
        // Must run before initRecyclerView. That method hands downloadInfos to the adapter, and
        // the games response later removes entries from it by index.
        loadDownloadingGames();
        initRecyclerView();
        updateMsgTip();
        // Paired with the unregister call in onDestroyView, so bus events are handled between view
        // creation and view destruction.
        EventBus.register(this);

        return rootView;
    }

    /**
     * Builds a new badge over the download icon on each call and seeds it with the manager's
     * current task count.
     */
    public void setupDownloadBadge() {
        int count = DownloadService.getDownloadManager().getTaskCount();
        badgeView = new BadgeView(getActivity(), iv_download);
        badgeView.setBadgeText(count);
    }


    private void updateLoginState() {
        // When isGone() is true, no view is touched.
        if (isGone())
            return;
        // This passive check passes false; the click handlers below make the same check with true
        // before they open a screen.
        if (App.checkSignedIn(getActivity(), false)) {// 已登录
            // 显示头像
            String avatar = App.getUserInfo().getAvatar();
            Logout.log("Fragment_Mine1:" + avatar);

            if (mHeadImg != null) {
                ImageLoaderHelper.getInstance().displayImage(mHeadImg,
                        App.getUserInfo().getAvatar());
            }
            // 设置登录后的用户名

            String username = App.getUserInfo().getUsername();

            if (!TextUtils.isEmpty(username)) {
                if (tvLogin != null) {
                    tvLogin.setText(username);
                    Logout.log("Fragment_Mine2:" + username);
                }
            }

            // 判断有没有手机号，有就显示，没有就显示“未验证”
            if (tvPhone != null) {
                if (!TextUtils.isEmpty(App.getUserInfo().getMobile())) {

                    // The text shown comes from UtilsApp.getMaskedMobile. The raw mobile number
                    // only decides which branch runs.
                    String mMobile = UtilsApp.getMaskedMobile();

                    Logout.log("Fragment_Mine3:" + App.getUserInfo().getMobile());
                    // Both branches set the same phone icon. Only the text differs: the masked
                    // number, or the not-verified string.
                    Drawable rightd = App.getAppResources().getDrawable(
                            R.drawable.my_iphone);

                    tvPhone.setCompoundDrawablesWithIntrinsicBounds(rightd, null, null,
                            null);
                    tvPhone.setText(mMobile);

                } else {
                    Drawable rightd = App.getAppResources().getDrawable(
                            R.drawable.my_iphone);
                    tvPhone.setCompoundDrawablesWithIntrinsicBounds(rightd, null, null,
                            null);

                    Logout.log("Fragment_Mine4:" + App.getUserInfo().getMobile());
                    tvPhone.setText(R.string.tel_not_verify);
                }
            }

            iv1Mini.setVisibility(View.GONE);
            iv2Mini.setVisibility(View.GONE);
            iv3Mini.setVisibility(View.GONE);
            ivScore.setVisibility(View.GONE);

            llMyFb.setVisibility(View.VISIBLE);

            // 余额
            int money = 0;
            if (!TextUtils.isEmpty(App.getUserInfo().getBalance())) {
                // The balance string is parsed as a decimal and truncated toward zero, so "12.99"
                // shows as 12. An empty balance shows 0.
                money = (int) Double.parseDouble(App.getUserInfo().getBalance());
            }
            tvMoney.setText(money + "");

            llMyGift.setVisibility(View.VISIBLE);
            // Gift, coupon and point values are strings in the user info and are shown exactly as
            // stored.
            tvGift.setText(App.getUserInfo().getGift());

            llMyCoupon.setVisibility(View.VISIBLE);
            tvCoupon.setText(App.getUserInfo().getCoupon());

            llMyScore.setVisibility(View.VISIBLE);
            tvMyScore.setText(App.getUserInfo().getPoint());

            userinfoBt.setVisibility(View.VISIBLE);

        } else {// 没有登录
            // Signed-out branch: the default avatar, the mini icons and the login prompt are
            // shown, and every counter container is hidden.
            mHeadImg.setImageResource(R.drawable.default_head);
            iv1Mini.setVisibility(View.VISIBLE);
            iv2Mini.setVisibility(View.VISIBLE);
            iv3Mini.setVisibility(View.VISIBLE);
            ivScore.setVisibility(View.VISIBLE);

            // 隐藏余额、积分、礼包、礼券
            llMyFb.setVisibility(View.GONE);
            llMyScore.setVisibility(View.GONE);
            llMyGift.setVisibility(View.GONE);
            llMyCoupon.setVisibility(View.GONE);

            tvLogin.setText(R.string.mine_now_login);
            // Clears the phone icon that the signed-in branch set, because the same TextView is
            // reused for the login hint.
            tvPhone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tvPhone.setText(R.string.login_favorable);

            userinfoBt.setVisibility(View.GONE);
        }
    }


    /**
     * Rebuilds downloadInfos from the manager's list and keeps only completed tasks; tasks still
     * running are left out. A completed record whose file no longer exists is removed from the
     * manager, so it also disappears from later lists and from the task count.
     */
    private void loadDownloadingGames() {
        downloadInfos = new ArrayList<>();
        List<DownloadInfo> downloadInfosList = DownloadService.getDownloadManager().getDownloadInfoList();
        for (DownloadInfo downloadInfo : downloadInfosList) {
            if (downloadInfo.isCompleted()) {
                // 已完成的任务：文件仍在则保留，否则移除记录
                if (DownloadManager.fileExists(getActivity(), downloadInfo.getFilePath())) {
                    downloadInfos.add(downloadInfo);
                } else {
                    DownloadService.getDownloadManager().removeDownload(downloadInfo.getDownloadUrl());
                }
            }
        }
    }

    /**
     * The games request is asynchronous. The adapter built here starts with the current myGames
     * and downloadInfos, and the response updates it later through setGames.
     */
    private void initRecyclerView() {
        loadMyGames();
        myGameAdapter = new MineMyGameRecycleAdapter(getActivity(), myGames, downloadInfos);
        myGameAdapter.setOnItemClickListener(new MineMyGameRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                GameNewList gameNewList;
                // The strip lists local downloads first, then server games. Example: with 2 local
                // downloads, position 1 opens downloadInfos[1] and position 3 opens myGames[3 - 2]
                // = myGames[1].
                if (downloadInfos == null || downloadInfos.size() <= 0 || position >= downloadInfos.size()) {
                    //跳转到游戏详情页面
                    int localCount = 0;
                    if (downloadInfos != null) {
                        localCount = position - downloadInfos.size();
                    }
                    gameNewList = myGames.get(localCount).getData();
                    Bundle bundle = new Bundle();
                    bundle.putString("game_id", gameNewList.getId());
                    Logout.log(getLogTag(), gameNewList.getId());
                    // Server games pass both the id and a converted bean to the detail screen;
                    // local downloads below pass only the id.
                    bundle.putSerializable("infoBean", convertAppBean(gameNewList));
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Detail.newInstance(), true, bundle);
                } else {
                    //跳转到本地游戏详情
                    DownloadInfo downloadInfo = downloadInfos.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("game_id", downloadInfo.getGameId());
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Detail.newInstance(), true, bundle);
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        mRecyclerView.setAdapter(myGameAdapter);
        // Horizontal, not reversed, so the strip scrolls sideways in list order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());


        // Initial visibility depends on the saved user record having a non-empty uid. The response
        // handler may later show or hide the strip again.
        UserBean.UserInfo userBean = UtilsShared.loadUserInfo(getActivity());
        Log.i("Fragment_mine", "userBean = " + userBean);
        if (userBean == null || TextUtils.isEmpty(userBean.getUid())) {
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Notes holds the unread message count as a string: "3" shows the tip with 3, "0" hides it. If
     * notes does not parse as an integer, the exception is caught and the tip keeps its current
     * visibility.
     */
    private void updateMsgTip() {
        if (App.checkSignedIn(getActivity(), false)) {

            if (tvMsgTip != null) {

                try {

                    String notes = App.getUserInfo().getNotes();
                    Logout.log(getLogTag(),"消息数:"+notes);
                    int numbers = Integer.parseInt(notes);
                    Logout.log(getLogTag(), "消息数numbers:" + numbers);

                    if (numbers > 0) {
                        tvMsgTip.setVisibility(View.VISIBLE);
                        tvMsgTip.setText(App.getAppResources().getString(
                                R.string.mine_new_msg, numbers));
                    } else {
                        tvMsgTip.setVisibility(View.GONE);
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        } else {
            // When signed out, the tip is always hidden.
            tvMsgTip.setVisibility(View.GONE);
        }

    }

    public static Fragment_Mine newInstance() {
        Fragment_Mine newFragment = new Fragment_Mine();
        return newFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView.
        EventBus.unregister(this);
    }

    @Override
    protected void loadData(boolean mayCache) {

    }


    /**
     * Sends the installed package names to the server. The builder returns a map from URL to
     * parameters; each entry is posted separately, and each successful response replaces myGames
     * in turn.
     */
    private void loadMyGames() {
        String packageNames = UtilsApp.getInstalledPackageNames(getActivity());

        final Map<String, TreeMap<String, String>> requests = UtilsUrl.buildMyGameRequest(packageNames);
        for (final String url : requests.keySet()) {
            // onResponse only casts and forwards the result; handleMyGames then calls the parent's
            // onResponse first.
            HttpManager.postGson(url, requests.get(url), MineMyGameBean.class, new SimpleRequestCallback(false, this) {
                @Override
                public void onResponse(Object obj) {
                    handleMyGames((MineMyGameBean) obj);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // An error leaves the list, the strip and its visibility unchanged.
                    if (isGone()) {
                    }
                }

                public void handleMyGames(MineMyGameBean response) {
                    super.onResponse(response);
                    // Stops after the parent's handling when the fragment is gone, so views that
                    // may no longer exist are not touched.
                    if (isGone())
                        return;

                    // Stored before the status check, so a failed response also replaces the bean
                    // that the my-game screen receives.
                    myGameBean = response;

                    if (response != null && response.getStatus() == 1 && response.getData() != null) {
                        // The old list is emptied, then the field is pointed at the response's
                        // list. The adapter is given the new list through setGames further down.
                        myGames.clear();
                        myGames = response.getData();
                        mRecyclerView.setVisibility(View.VISIBLE);

                        if (myGames != null && myGames.size() > 0) {
                            for (int i = 0; i < myGames.size(); i++) {
                                GameNewList gameNewList = myGames.get(i).getData();
                                if (gameNewList != null) {
                                    // updateBeanState prepares each game's download state before
                                    // display, and the bean is then set back into its item.
                                    updateBeanState(gameNewList);
                                    myGames.get(i).setData(gameNewList);
                                }
                            }
                        }

                        if (myGames != null) {
                            List<String> ids = new ArrayList<>();
                            if (myGames != null && myGames.size() > 0) {
                                for (int i = 0; i < myGames.size(); i++) {
                                    if (myGames.get(i).getData() != null) {
                                        ids.add(myGames.get(i).getData().getId());
                                    }
                                }
                            }
                            // Walks backwards so removing by index does not skip the element that
                            // shifts down. Example: ids {A, B} and downloadInfos [A, C, B] remove
                            // index 2, then index 0, leaving [C], so each game appears once in the
                            // strip.
                            for (int i = downloadInfos.size() - 1; i >= 0; i--) {
                                if (ids.contains(downloadInfos.get(i).getGameId())) {
                                    downloadInfos.remove(i);
                                }
                            }
                            myGameAdapter.setGames(myGames);
                        }

                    } else {
                        // A null response, a status other than 1 or null data hides the strip.
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onNavigate(int tag, Bundle bundle) {
        switch (tag) {
            // Tag 4 is the full refresh: header and counters, message tip, and a new games
            // request.
            case 4:
                if (isGone())
                    return;

                updateLoginState();
                updateMsgTip();

                loadMyGames();
                break;

            // Tag 8 redraws only the avatar from the current user info.
            case 8:
                Logout.log("disPlayCover");

                if (mHeadImg != null) {
                    ImageLoaderHelper.getInstance().displayImage(mHeadImg,
                            App.getUserInfo().getAvatar());
                }

                break;
            // Tag 9 updates only the username text.
            case 9:
                if (tvLogin != null) {
                    tvLogin.setText(App.getUserInfo().getUsername());
                }
                break;

            // Tags 10 and 11 follow a phone unbind or bind and rebuild the header so the phone
            // text matches.
            case 10:
                Logout.log("解绑手机 更新主界面");
                updateLoginState();
                break;

            case 11:
                Logout.log("绑定手机 更新主界面");

                updateLoginState();
                break;

            // 更新金额数据

            case 16:
                Logout.log(getLogTag(), "我的里面刷新余额2");

                if (tvMoney != null) {
                    int money = 0;
                    if (!TextUtils.isEmpty(App.getUserInfo().getBalance())) {
                        money = (int) Double.parseDouble(App.getUserInfo().getBalance());
                    }
                    tvMoney.setText(money + "");
                }

                if (getActivity() != null) {
                    TextView tv = (TextView) getActivity().findViewById(R.id.tv1_my_fb);

                    if (tv != null) {
                        Logout.log(getLogTag(), "刷新视图2");
                        int money1 = 0;

                        if (!TextUtils.isEmpty(App.getUserInfo().getBalance())) {
                            money1 = (int) Double.parseDouble(App.getUserInfo().getBalance());
                        }

                        tv.setText("￥" + money1);
                    }

                }

                break;

            case 17:

                // Tag 17 adds one gift and writes the result back into the user info, so later
                // displays keep it. For example, "4" becomes "5".
                int gift = Integer.valueOf(App.getUserInfo().getGift()) + 1;
                Logout.log(getLogTag(), "我的里面刷新礼包：" + gift);
                App.getUserInfo().setGift(String.valueOf(gift));

                if (tvGift != null) {
                    tvGift.setText(String.valueOf(gift));
                }
                break;


            case 19:
                // Tag 19 adds a score delta to the stored points. The delta defaults to 3 when the
                // bundle has no score. Example: points "2" and score "-5" give -3, which is
                // clamped to 0; no bundle and points "10" give 13.
                int score = 3;
                if (bundle != null) {
                    String s = bundle.getString("score");
                    if (!TextUtils.isEmpty(s)) {
                        score = Integer.valueOf(s);
                    }
                }

                int cp = score + Integer.parseInt(App.getUserInfo().getPoint());
                if (cp < 0) {
                    cp = 0;
                }
                App.getUserInfo().setPoint(String.valueOf(cp));

                Logout.log("123", "我的里面刷新积分：" + App.getUserInfo().getPoint());

                if (tvMyScore != null) {
                    tvMyScore.setText(App.getUserInfo().getPoint());
                }

                break;

            // Tag 18 refreshes only the unread message tip.
            case 18:
                updateMsgTip();

                break;


        }
    }

    @OnClick({
            R.id.rl_fm,
            R.id.ll_fb,
            R.id.ll_score,
            R.id.ll_gift,
            R.id.ll_coupon,
            R.id.iv_download,
            R.id.userinfo_my_except_parent_ll,
            R.id.userinfo_h5_game_parent_ll,
            R.id.userinfo_task_center_ll,
            R.id.userinfo_my_game_parent_ll,
            R.id.userinfo_notify_msg_rl,
            R.id.userinfo_kf_rl,
            R.id.userinfo_share_parent_rl,
            R.id.userinfo_system_setting_ll,
            R.id.userinfo_bt})
    @Override
    public void onClick(View v) {

        // Most entries record an analytics event and then open a screen. Entries guarded by
        // checkSignedIn with true open only when signed in; the download manager, H5 games, system
        // settings and the logout dialog do not check.
        switch (v.getId()) {
            case R.id.iv_download:// 下载任务
                MobclickAgent.onEvent(getContext(), "download_manage_my");
                UtilsFragment.getInstance().addFragment(getActivity(),
                        Fragment_Task_Manager.newInstance(), true);
                break;

            case R.id.rl_fm:
                // 我的账户
                MobclickAgent.onEvent(getContext(), "account_manage_my");

                if (App.checkSignedIn(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(),
                            Fragment_NumberManager.newInstance(), true);
                }
                break;

            case R.id.ll_fb:// 我的批金券
                MobclickAgent.onEvent(getContext(), "FB_my");

                if (App.checkSignedIn(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(),
                            Fragment_My_FB.newInstance(), true);
                }
                break;

            case R.id.ll_score:// 我的积分
                MobclickAgent.onEvent(getContext(), "integral_my");

                if (App.checkSignedIn(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(),
                            Fragment_Score_Detail.newInstance(), true);
                }
                break;

            case R.id.ll_gift:// 我的礼包

                MobclickAgent.onEvent(getContext(), "gift_my");

                if (App.checkSignedIn(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(),
                            Fragment_User_Gift.newInstance(), true);
                }
                break;

            case R.id.ll_coupon:// 我的礼券
                MobclickAgent.onEvent(getContext(), "certificate_my");

                if (App.checkSignedIn(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(),
                            Fragment_My_Coupon.newInstance(), true);
                }
                break;
            case R.id.userinfo_my_game_parent_ll:
                MobclickAgent.onEvent(getContext(), "game_my");

                if (App.checkSignedIn(getActivity(), true)) {
                    Bundle bundle = new Bundle();
                    // Hands over the last raw games response. It may be null if no response has
                    // arrived yet.
                    bundle.putSerializable("myGames", myGameBean);
                    UtilsFragment.getInstance().addFragment(getActivity(),
                            Fragment_My_Game.newInstance(), true, bundle);// 我的游戏
                }
                break;

            case R.id.userinfo_my_except_parent_ll:// 我的预约
                MobclickAgent.onEvent(getContext(), "expect_my");

                if (App.checkSignedIn(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(),
                            Fragment_My_Follow.newInstance(), true);
                }
                break;
            case R.id.userinfo_h5_game_parent_ll:
                MobclickAgent.onEvent(getContext(), "h5_game_my");

                // The H5 game URL is read from shared preferences on each click.
                String url = UtilsShared.getH5GameUrl();
                UtilsFragment.getInstance().addFragment(getActivity(),
                        FragmentWeb.newInstance(url, "示例H5游戏平台"), true);

                break;
            case R.id.userinfo_task_center_ll:// 任务中心
                MobclickAgent.onEvent(getContext(), "task_my");

                if (App.checkSignedIn(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(),
                            Fragment_Task_Center.newInstance(), true);// 跳转到任务中心
                }
                break;
            case R.id.userinfo_notify_msg_rl:// 通知消息
                MobclickAgent.onEvent(getContext(), "notification_my");

                if (App.checkSignedIn(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(),
                            Fragment_NotificationMessage.newInstance(), true);
                }
                break;
            case R.id.userinfo_kf_rl:// 客服

                MobclickAgent.onEvent(getContext(), "service_home");

                if (App.checkSignedIn(getActivity(), true)) {
                    // Opens the customer service web page with an empty title.
                    FragmentWeb fragment = FragmentWeb.newInstance(
                            "https://gm.example", "");
                    UtilsFragment.getInstance().addFragment(getActivity(), fragment, true, null);
                }

                break;
            case R.id.userinfo_share_parent_rl:// 推荐有奖
                MobclickAgent.onEvent(getContext(), "share_my");

                if (App.checkSignedIn(getActivity(), true)) {
                    Intent intent = new Intent(getActivity(), ShareActivity.class);
                    // Started from the host activity with request code 200, so the result goes to
                    // the activity's onActivityResult, not to this fragment.
                    getActivity().startActivityForResult(intent, 200);
                    getActivity().overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                }
                break;
            case R.id.userinfo_system_setting_ll:// 系统设置
                MobclickAgent.onEvent(getContext(), "settings_my");

                UtilsFragment.getInstance().addFragment(getActivity(),
                        Fragment_SystemSetting.newInstance(), true);
                break;
            case R.id.userinfo_bt:
                //弹出确认的Hcb的dialog
                HcbDialog hcbDialog = new HcbDialog(getActivity(),
                        getResources().getString(R.string.Mine_numbermanager11),
                        getResources().getString(R.string.sure_exit),
                        0,
                        getResources().getString(R.string.cancel),
                        getResources().getString(R.string.determine));
                hcbDialog.show();
                // Only confirm acts. Cancel does nothing, and onKey returns false, so this
                // listener never consumes key events.
                hcbDialog.setOnDialogClick(new HcbDialog.OnDialogClick() {
                    @Override
                    public void onConfirm() {
                        logout();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public boolean onKey(int keyCode, KeyEvent event) {
                        return false;
                    }
                });
                break;
        }

    }

    /**
     * The saved user record is cleared before the server request, so it is gone even if the
     * request fails. In-memory user info and the header are reset only in the success handler.
     */
    private void logout() {
        UtilsShared.clearUserInfo(getActivity());
        final Map<String, TreeMap<String, String>> requests = UtilsUrl
                .buildLogoutRequest();
        for (final String url : requests.keySet()) {
            HttpManager.postString(url, requests.get(url),
                    new SimpleRequestCallback(true, this) {

                        @Override
                        public void onResponse(Object obj) {
                            handleLogout((String) obj);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                        }

                        public void handleLogout(String rsp) {
                            super.onResponse(rsp);
                            if (isGone())
                                return;
                            // Unbinds the push alias with the uid while the in-memory user info is
                            // still set, so this must stay before setUserInfo(null) below.
                            PushManager.getInstance().unBindAlias(getActivity(), App.getUserInfo().getUid(), true);

                            Bundle bundle = new Bundle();
                            bundle.putString("follow", "0");
                            // Tells the home screen, with tag 15 and follow set to "0", before
                            // user info is cleared.
                            UtilsFragment.getInstance().notifyFragment(getActivity(),
                                    Fragment_Home.class, 15,
                                    bundle);

                            // Cleared before updateLoginState, so the sign-in check fails and the
                            // signed-out header is drawn.
                            App.setUserInfo(null);

                            updateLoginState();
                            UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 4, null);

                        }
                    });
        }
    }


    @EventBus.onReceive
    public void onKickUserOutEvent(KickUserOutEvent e) {
        // Shows the kick message and logs out only while the fragment is usable; otherwise the
        // event is ignored.
        if (isGone()) {

        } else {
            UtilsToast.showShortToast(e.getMsg());
            logout();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // 刷新当前的用户信息,只需要调用UserBean接口即可

        refreshData();
    }

    /**
     * When signed out, the refresh spinner is stopped at once. When signed in, a login-status
     * request is posted, and a response or error that arrives while the fragment is alive stops
     * the spinner.
     */
    public void refreshData() {
        // 给接口发送rp，请求接口反正数据，并更新app里的用户信息，并发出更新我的里的视图

        if (!App.checkSignedIn(getActivity(), false)) {
            prScrollView.onRefreshComplete();
            return;
        } else {
            final Map<String, TreeMap<String, String>> requests = UtilsUrl
                    .buildLoginStatusRequest();
            for (final String url : requests.keySet()) {
                HttpManager.postGson(url, requests.get(url), UserBean.class,
                        new SimpleRequestCallback(false, this) {
                            @Override
                            public void onResponse(Object obj) {
                                handleUserInfo((UserBean) obj);
                            }

                            public void handleUserInfo(UserBean response) {
                                super.onResponse(response);
                                Logout.log("刷新用户信息:" + response);

                                if (isGone())
                                    return;

                                // The spinner stops before the response is checked, so a null
                                // response or a failed status still ends the refresh.
                                prScrollView.onRefreshComplete();

                                if (response != null) {// 更新用户数据

                                    if (response.getStatus() == 1) {
                                        // The new user data is stored in App, and the view refresh
                                        // is requested through tag 4 sent to the home screen
                                        // instead of direct calls here.
                                        App.setUserInfo(response.getData());

                                        UtilsFragment.getInstance().notifyFragment(getActivity(),
                                                Fragment_Home.class, 4, null);
                                        // 更新我的里界面

                                    } else {
                                        // A status other than 1 shows the server's info text, and
                                        // the old user data stays in place.
                                        UtilsToast.showShortToast(response
                                                .getInfo());
                                    }
                                }
                            }


                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (isGone())
                                    return;

                                prScrollView.onRefreshComplete();
                            }

                        });
            }
        }
    }

    @Override
    public void onCancelled(DownloadInfo downloadInfo) {
        // The badge is updated only when both the badge and the icon exist, since callbacks can
        // arrive before the view is set up.
        if (badgeView != null && iv_download != null) {
            badgeView.setBadgeText(DownloadService.getDownloadManager().getTaskCount());
        }
        updateGameInfo(downloadInfo);
    }

    @Override
    public void onSuccess(DownloadInfo downloadInfo) {
        attachActivity(getActivity());
        Logout.log(getLogTag(), "当前任务个数:" + DownloadService.getDownloadManager().getTaskCount());
        if (badgeView != null && iv_download != null) {
            badgeView.setBadgeText(DownloadService.getDownloadManager().getTaskCount());
        }

        updateGameInfo(downloadInfo);
    }


    @Override
    public void onFailure(DownloadInfo downloadInfo, String error,
                                Exception e) {
        // A non-null error text is shown as a toast, then the game's download info is updated like
        // in the other callbacks.
        if (error != null) {
            UtilsToast.showShortToast(error);
        }
        updateGameInfo(downloadInfo);

    }

    @Override
    public void onStarted(DownloadInfo downloadInfo) {
        // A start only changes the task count; the game entries are not updated here.
        Logout.log(getLogTag(), "当前任务个数:" + DownloadService.getDownloadManager().getTaskCount());
        if (badgeView != null && iv_download != null) {
            badgeView.setBadgeText(DownloadService.getDownloadManager().getTaskCount());
        }

    }

    @Override
    public void onLoading(DownloadInfo info) {
        // Each progress callback pushes the latest info into the matching game, which posts an
        // adapter refresh.
        updateGameInfo(info);
    }

    @Override
    public void onRemove(DownloadInfo downloadInfo) {
        Logout.log(getLogTag(), "当前任务个数:" + DownloadService.getDownloadManager().getTaskCount());
        if (badgeView != null && iv_download != null) {
            badgeView.setBadgeText(DownloadService.getDownloadManager().getTaskCount());
        }

        // After updating the badge, the matching game's download info is cleared instead of
        // replaced.
        removeGameInfo(downloadInfo);
    }

    /**
     * Runs updateBeanState on every game, then looks for games whose download info has the same
     * game id, swaps in the new info and posts an adapter refresh. Games whose info is still null
     * after updateBeanState never match. A missing game id or a missing adapter makes the call a
     * no-op.
     */
    private void updateGameInfo(DownloadInfo downloadInfo) {
        String id = downloadInfo.getGameId();
        if (id == null || myGameAdapter == null) {
            return;
        }
        if (myGames == null || myGames.size() <= 0) {
            return;
        }
        for (int i = 0; i < myGames.size(); i++) {
            GameNewList gameNewList = myGames.get(i).getData();
            updateBeanState(gameNewList);
            if (gameNewList != null && gameNewList.getInfo() != null) {
                if (gameNewList.getInfo().getGameId().equals(id)) {
                    myGames.get(i).getData().setInfo(downloadInfo);
                    // Posted through the Handler rather than called directly, so setGames runs on
                    // that Handler's looper whatever thread delivered the download callback.
                    handler.post(refreshAdapterRunnable);
                }
            }
        }
    }

    /**
     * Same matching as updateGameInfo, but sets the info of the matching games to null so their
     * entries show no download.
     */
    private void removeGameInfo(DownloadInfo downloadInfo) {
        String id = downloadInfo.getGameId();
        if (id == null || myGameAdapter == null) {
            return;
        }
        if (myGames == null || myGames.size() <= 0) {
            return;
        }
        for (int i = 0; i < myGames.size(); i++) {
            GameNewList gameNewList = myGames.get(i).getData();
            updateBeanState(gameNewList);
            if (gameNewList != null && gameNewList.getInfo() != null) {
                if (gameNewList.getInfo().getGameId().equals(id)) {
                    myGames.get(i).getData().setInfo(null);
                    handler.post(refreshAdapterRunnable);
                }
            }
        }
    }

    /**
     * Created without a looper argument, so it uses the looper of the thread that constructs the
     * fragment.
     */
    Handler handler = new Handler();
    /**
     * Reads myGames when it runs, not when it was posted, so it passes whichever list the field
     * holds at that moment.
     */
    Runnable refreshAdapterRunnable = new Runnable() {
        @Override
        public void run() {
            myGameAdapter.setGames(myGames);
        }
    };
}
