/*
 * Shows the detail screen for one coupon, built from a game item (when "from" is "today" or
 * "future") or from a coupon record (any other "from" value) passed in the arguments. onCreateView
 * first binds what the arguments already hold. It then fetches fuller data from the server: the
 * coupon detail by coupon and first-pay ids for a game item, or the game detail by game id for a
 * coupon record. Both responses replace the shared game field, which the download button, the
 * claim button and the download callbacks all read. Claiming posts a first-pay request after
 * sign-in, bound-phone and emulator checks, and download progress arrives through the overridden
 * download callbacks, filtered by game id.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.beans.CouponNewBean;
import com.game.alarm.beans.GameDetailNewBean;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.beans.GetFirstPayBean;
import com.game.alarm.beans.QuanDetailBean;
import com.game.alarm.cache.ACache;
import com.game.alarm.dialog.PublicDialog;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsDeviceInfo;
import com.game.alarm.utils.UtilsFirstPay;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Fragment_FirstPay_QuanDetail extends BaseFragmentDownload {

    @BindView(R.id.quandetail_actionbar)
    ActionBar actionbar;
    @BindView(R.id.quandetail_gamename_tv)
    TextView mGamenameTv;
    @BindView(R.id.quandetail_head_img)
    ImageView mHeadImg;    //游戏头像
    @BindView(R.id.quandetail_value_tv)
    TextView mValueTv;    //礼券面值
    @BindView(R.id.firstpay_usedate_tv)
    TextView mUseDateTv;    //使用日期
    @BindView(R.id.firstpay_fitgame_tv)
    TextView mFitGameTv;    //使用游戏
    @BindView(R.id.firstpay_quantype_tv)
    TextView mQuanTypeTv;    //礼券类型
    @BindView(R.id.firstpay_useway_tv)
    TextView mUseWayTv;    //使用方法

    @BindView(R.id.quandetail_download_tv)
    TextView mDownloadTv;
    @BindView(R.id.quandetail_download_parent_rl)
    RelativeLayout mDownloadParentRl;
    @BindView(R.id.bottom_parent_rl)
    RelativeLayout mBottomParentLL;
    @BindView(R.id.quandetail_nowget_tv)
    TextView mNowGetTv;
    @BindView(R.id.firstpay_detail_pb)
    ProgressBar progressbar;

    ACache cache;
    /**
     * True only when the passed item or coupon exists but has an empty game id; it then hides the
     * download area and, for "myCoupon", the bottom bar too.
     */
    boolean noGameId = false;

    /**
     * Starts as an empty object and is replaced by the argument item or a server response; every
     * download and claim action works on whichever object is current.
     */
    GameNewList game = new GameNewList();
    /**
     * Set from the "from" argument; it picks the binding path in onCreateView and the claim button
     * state in updateButtons.
     */
    private String from = "";
    /**
     * Parsed from the item's num; it stays 0 when num is empty, which makes the "today" button
     * show the firstpay_over state.
     */
    private int remainingCount = 0;
    /**
     * True only when firstpay_is_get equals "1".
     */
    private boolean alreadyGot = false;

    public static Fragment_FirstPay_QuanDetail newInstance() {
        return new Fragment_FirstPay_QuanDetail();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_firstpay_quandetail, container, false);
        ButterKnife.bind(this, mView);
        initActionBar();
        cache = ACache.get(getActivity());
        // getArguments() must be non-null here, or this call throws.
        from = getArguments().getString("from");
        if ("today".equals(from) || "future".equals(from)) {
            // The item is shown at once with what the list already had, before the detail request
            // below refreshes it.
            game = (GameNewList) getArguments().getSerializable("item");
            if (game != null && TextUtils.isEmpty(game.getId())) {
                noGameId = true;
            } else {
                noGameId = false;
            }
            // The single item is wrapped in a one-element list for updateDownloadStates, which
            // runs before the button is bound.
            List<GameNewList> list = new ArrayList<>();
            list.add(game);
            updateDownloadStates(list);
            bindGameInfo(game);
            bindDownloadState(game);
            alreadyGot = !TextUtils.isEmpty(game.getFirstpay_is_get()) && "1".equals(game.getFirstpay_is_get()) ? true : false;
            // For example, num "3" gives 3 and leaves the claim button enabled if the coupon is
            // not yet claimed; a non-numeric num throws NumberFormatException.
            if (!TextUtils.isEmpty(game.getNum())) {
                remainingCount = Integer.parseInt(game.getNum());
            }
            String coupon_id = game.getCoupon_id();
            String firstpay_id = game.getFirstpay_id();
            loadQuanDetailByIds(coupon_id, firstpay_id);
        } else {
            // Any other from value, including "myCoupon", reads a coupon record; only a non-empty
            // game id triggers the game lookup that feeds the download button.
            CouponNewBean.CouponData.DataInfo info = (CouponNewBean.CouponData.DataInfo) getArguments().getSerializable("coupon_info");
            if (info != null && TextUtils.isEmpty(info.getGame_id())) {
                noGameId = true;
            } else {
                noGameId = false;
            }
            bindCouponInfo(info);
            if (info != null && !TextUtils.isEmpty(info.getGame_id())) {
                nameToBean(info.getGame_id());
            }

        }
        // Runs after binding so its visibility choices win; a later network response can still
        // change the download area again.
        updateButtons();
        return mView;
    }

    private void initActionBar() {
        actionbar.setTitleViewVisibility(true);
        actionbar.addLeftTextView("礼券详情", R.drawable.ico_back);
        // Registers this fragment, so the back arrow is handled in onClick under
        // actionbar_left_view_click.
        actionbar.setLeftViewListener(this);
        actionbar.setBackgroundResource(R.color.c_ffd102);
    }

    private void updateButtons() {
        // Sets this fragment as the listener for both buttons, replacing the ButterKnife listeners
        // and any listener cleared earlier by bindDownloadState.
        mDownloadTv.setOnClickListener(this);
        mNowGetTv.setOnClickListener(this);
        if ("today".equals(from)) {
            // Already-claimed is checked before the count, so a claimed coupon whose count is 0
            // still shows firstpay_has_get.
            if (alreadyGot) {
                mNowGetTv.setText(getActivity().getResources().getString(R.string.firstpay_has_get));
                mNowGetTv.setBackgroundResource(R.drawable.bg_quan_gray_corner);
                mNowGetTv.setEnabled(false);
            } else if (remainingCount == 0) {
                mNowGetTv.setText(getActivity().getResources().getString(R.string.firstpay_over));
                mNowGetTv.setBackgroundResource(R.drawable.bg_quan_gray_corner);
                mNowGetTv.setEnabled(false);
            } else {
                mNowGetTv.setText(getActivity().getResources().getString(R.string.firstpay_nowget));
                mNowGetTv.setBackgroundResource(R.drawable.bg_quan_corner);
                mNowGetTv.setEnabled(true);
            }
            mNowGetTv.setVisibility(View.VISIBLE);
        } else if ("future".equals(from)) {
            // Future coupons always get a disabled wait button, whatever the count or claim state.
            mNowGetTv.setText(getResources().getString(R.string.firstpay_wait));
            mNowGetTv.setEnabled(false);
            mNowGetTv.setBackgroundResource(R.drawable.bg_quan_gray_corner);
            mNowGetTv.setVisibility(View.VISIBLE);
        } else if ("myCoupon".equals(from)) {
            // For "myCoupon" the claim button is hidden; the bottom bar stays only when a game id
            // exists.
            mNowGetTv.setVisibility(View.GONE);
            if (noGameId) {
                mBottomParentLL.setVisibility(View.GONE);
            } else {
                mBottomParentLL.setVisibility(View.VISIBLE);
            }
        }
        // Applies to every from value, after the branch above.
        if (noGameId) {
            mDownloadParentRl.setVisibility(View.GONE);
        } else {
            mDownloadParentRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts one detail request for each URL/params pair UtilsUrl returns; each callback checks
     * isGone before it touches any view.
     */
    private void loadQuanDetailByIds(String couponId, String firstId) {
        Map<String, TreeMap<String, String>> maps = UtilsUrl.getQuanDetailParams(couponId, firstId);
        for (String url : maps.keySet()) {
            cancelRequest(); // 先取消上个请求
            // Stored in the request field, the same field nameToBean uses.
            request = HttpManager.postGson(url, maps.get(url), QuanDetailBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object obj) {
                    handleResponse((QuanDetailBean) obj);
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();
                    Log.i("quandetail", "load coupon detail error" + volleyError.getMessage());
                    if (isGone()) {
                        return;
                    }
                }

                // Status 1 swaps in the server's game object and rebinds both text and download
                // state; any other status shows the server message and hides the download area.
                public void handleResponse(QuanDetailBean bean) {
                    super.onResponse(bean);
                    if (isGone()) {
                        return;
                    }
                    Logout.log("onResponse:" + bean.toString());
                    Log.i("quandetail", "load coupon detail success");
                    if (bean.getStatus() == 1) {
                        game = bean.getData();
                        List<GameNewList> list = new ArrayList<>();
                        list.add(game);
                        updateDownloadStates(list);
                        bindGameInfo(game);
                        bindDownloadState(game);
                    } else {
                        UtilsToast.showShortToast(bean.getInfo());
                        mDownloadParentRl.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    /**
     * Loads the game behind a coupon record so the download button has a game to act on; the
     * coupon text bound by bindCouponInfo is left as it is.
     */
    private void nameToBean(String gameId) {
        Map<String, TreeMap<String, String>> maps = UtilsUrl.getGameDetailParams(gameId);
        for (String url : maps.keySet()) {
            cancelRequest(); // 先取消上个请求
            request = HttpManager.postGson(url, maps.get(url), GameDetailNewBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object obj) {
                    handleResponse((GameDetailNewBean) obj);
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();
                    Log.i("quandetail", "load coupon detail error" + volleyError.getMessage());
                    if (isGone()) {
                        return;
                    }
                }

                public void handleResponse(GameDetailNewBean bean) {
                    super.onResponse(bean);
                    if (isGone()) {
                        return;
                    }
                    Logout.log("onResponse:" + bean.toString());
                    Log.i("quandetail", "load coupon detail success");
                    if (bean.getStatus() == 1) {
                        // Only the download state is refreshed here; the title, price and dates
                        // keep the coupon values.
                        game = bean.getData().getGame();
                        List<GameNewList> list = new ArrayList<>();
                        list.add(game);
                        updateDownloadStates(list);
                        bindDownloadState(game);
                    } else {
                        // On a status other than 1, the whole bottom bar is hidden, not only the
                        // download area.
                        mBottomParentLL.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    private void bindGameInfo(GameNewList game) {
        // The coupon name is preferred over the game name for the title.
        if (!TextUtils.isEmpty(game.getCoupon_name())) {
            mGamenameTv.setText(game.getCoupon_name());
        } else {
            mGamenameTv.setText(game.getName());
        }
        ImageLoaderHelper.getInstance().displayImage(mHeadImg, game.getCover());
        mValueTv.setText("￥ " + game.getOriginal_price());
        String startTime = game.getStart_time();
        String endTime = game.getEnd_time();
        // A range needs both ends; if either is empty, the fixed permanent-validity text is shown
        // instead.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            mUseDateTv.setText(startTime + " 至 " + endTime);
        } else {
            mUseDateTv.setText(" 永久有效 ");
        }
        String type = game.getCoupon_type();
        // Types below 10 are tied to this game, so its name is shown: "2" shows the game name,
        // while "11" or an empty type shows the all-games text. A non-numeric type throws.
        if (!TextUtils.isEmpty(type) && Integer.parseInt(type) < 10) {
            mFitGameTv.setText(game.getName());
        } else {
            mFitGameTv.setText("全部游戏");
        }
        setQuanTypeText(type, mQuanTypeTv);
        mUseWayTv.setText(game.getUse_way());
        // An empty download URL hides the download area, overriding what updateButtons set.
        if (TextUtils.isEmpty(game.getDown_url())) {
            mDownloadParentRl.setVisibility(View.GONE);
        } else {
            mDownloadParentRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects a non-null info; every field below is read from it without a check.
     */
    private void bindCouponInfo(CouponNewBean.CouponData.DataInfo info) {
        if (!TextUtils.isEmpty(info.getName())) {
            mGamenameTv.setText(info.getName());
        } else {
            mGamenameTv.setText(info.getName());
        }
        ImageLoaderHelper.getInstance().displayImage(mHeadImg, info.getCover());
        mValueTv.setText("￥ " + info.getFee());
        // Times are formatted before the empty check, so an empty formatted result leads to the
        // permanent-validity text.
        String startTime = UtilsDate.formatDateTimeMinute(info.getStart_time());
        String endTime = UtilsDate.formatDateTimeMinute(info.getEnd_time());
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            mUseDateTv.setText(startTime + " 至 " + endTime);
        } else {
            mUseDateTv.setText(" 永久有效 ");
        }
        // For type 1, lock_app "0" shows the no-game-limit string and any other value is shown as
        // is; lock_app must be non-null because equals is called on it. Other types show the
        // description.
        if (info.getType() == 1) {
            if (info.getLock_app().equals("0")) {
                mFitGameTv.setText(getResources().getString(R.string.no_game_limit));
            } else {
                mFitGameTv.setText(info.getLock_app());
            }
        } else {
            mFitGameTv.setText(info.getDesc());
        }
        // Type 1 gets the coupon_type_ka label; every other type gets coupon_type_quan.
        setCouponTypeText(info.getType(), mQuanTypeTv);
        mUseWayTv.setText(info.getMethod());
    }

    private void bindDownloadState(GameNewList game) {
        // Only sets the installed label; it is never reset to the download label when isanzhuang
        // is false.
        if (game.isanzhuang()) {
            mDownloadTv.setText("打开游戏");
        }
        mDownloadTv.setTag(game.getId());
        // Progress is preset to full (1 of 1). When canDownload is false it drops to 0, the label
        // is reset and the click listener is removed, so the button stops responding until a
        // listener is set again.
        progressbar.setMax(1);
        progressbar.setProgress(1);
        if (canDownload(game)) {
            ViewHolderDownloadItem.getInstance().updateRedButton(game, progressbar, mDownloadTv);
        } else {
            progressbar.setProgress(0);
            mDownloadTv.setText("下载游戏");
            mDownloadTv.setOnClickListener(null);
        }
    }

    private void setQuanTypeText(String type, TextView tv_use_type) {
        // Maps the string type to a label: 1, 2, 10 and 11 have their own labels, while an empty
        // type or any other number falls back to the label used for 10.
        if (TextUtils.isEmpty(type)) {
            tv_use_type.setText("通用券");
        } else {
            switch (Integer.parseInt(type)) {
                case 1:
                    tv_use_type.setText("首充券");
                    break;
                case 2:
                    tv_use_type.setText("普通券");
                    break;
                case 10:
                    tv_use_type.setText("通用券");
                    break;
                case 11:
                    tv_use_type.setText("F币");
                    break;
                default:
                    tv_use_type.setText("通用券");
                    break;
            }
        }
    }

    private void setCouponTypeText(int type, TextView tv_use_type) {
        if (type == 1) {
            tv_use_type.setText(getResources().getString(R.string.coupon_type_ka));
        } else {
            tv_use_type.setText(getResources().getString(R.string.coupon_type_quan));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void loadData(boolean isEnable) {
    }

    @Override
    @OnClick({R.id.quandetail_download_tv, R.id.quandetail_nowget_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                UtilsFragment.getInstance().popBackFragment(getActivity());
                break;
            case R.id.quandetail_download_tv:
                startDownload();
                break;
            case R.id.quandetail_nowget_tv:
                // A claim needs sign-in and a bound mobile number. After that, an installed game
                // or a type "10" coupon is claimed directly; otherwise a download-first dialog is
                // built.
                if (App.checkSignedIn(getActivity(), true)) {
                    String bindmoblie = UtilsShared.loadUserInfo(getActivity()).getMobile();
                    if (TextUtils.isEmpty(bindmoblie)) {
                        UtilsFirstPay.showBindPhoneDialog(getActivity());
                    } else {
                        if (game.isanzhuang() || "10".equals(game.getCoupon_type())) {
                            claimReward(game);
                        } else {
                            showDownloadConfirmDialog();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showDownloadConfirmDialog() {
        final PublicDialog dialog = new PublicDialog(getActivity());
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // OK starts the download, dismisses the dialog and adds the task manager fragment; cancel
        // only dismisses.
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
                dialog.dismiss();
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Task_Manager.newInstance(), true);
            }
        });
    }

    public void startDownload() {
        // Does nothing without a game or when canDownload rejects it; otherwise
        // ViewHolderDownloadItem handles the click using the progress bar and the label.
        if (game == null) {
            return;
        }
        if (!canDownload(game)) {
            return;
        }
        ViewHolderDownloadItem.getInstance().handleButtonClick(getActivity(), game, progressbar, mDownloadTv);
    }

    @Override
    public void onNavigate(int nextPageId, Bundle bundle) {
    }

    private void claimReward(GameNewList gameInfo) {
        requestFirstPay(gameInfo);
    }

    private void requestFirstPay(final GameNewList gameInfo) {
        // Emulators get a toast and no request is sent.
        if (UtilsDeviceInfo.isEmulator(getActivity())) {
            UtilsToast.showShortToast(getActivity().getResources().getString(R.string.emulator_tips));
            return;
        }
        Map<String, TreeMap<String, String>> maps = UtilsUrl.buildFirstPayBuyingRequest(gameInfo.getFirstpay_id());
        for (String url : maps.keySet()) {
            // Unlike the detail loads, this request is not kept in the request field.
            HttpManager.postGson(url, maps.get(url), GetFirstPayBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object obj) {
                    handleResponse((GetFirstPayBean) obj);
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                    UtilsFirstPay.showCouponFailDialog(getActivity(), "领取失败");
                }

                public void handleResponse(GetFirstPayBean bean) {
                    super.onResponse(bean);

                    // Only status 1 counts as success; it greys out and disables the claim button,
                    // and alreadyGot is left unchanged.
                    if (bean.getStatus() == 1) {
                        UtilsFirstPay.showCouponSuccessDialog(getActivity(), gameInfo);
                        disableNowGetButton();
                    } else {
                        UtilsFirstPay.showCouponFailDialog(getActivity(), bean.getInfo());
                    }
                }
            });
        }
    }

    private void disableNowGetButton() {
        mNowGetTv.setEnabled(false);
        mNowGetTv.setBackgroundResource(R.drawable.bg_quan_gray_corner);
    }

    @Override
    public void onStarted(DownloadInfo downloadInfo) {
        updateDownloadUi(downloadInfo);
    }

    @Override
    public void onSuccess(DownloadInfo downloadInfo) {
        attachActivity(getActivity());
        updateDownloadUi(downloadInfo);
    }

    @Override
    public void onFailure(DownloadInfo downloadInfo, String errMsg, Exception ex) {
        if (errMsg != null) {
            UtilsToast.showShortToast(errMsg);
        }
        updateDownloadUi(downloadInfo);
    }

    @Override
    public void onRemove(DownloadInfo downloadInfo) {
    }

    @Override
    public void onLoading(DownloadInfo downloadInfo) {
        updateDownloadUi(downloadInfo);
    }

    @Override
    public void onCancelled(DownloadInfo downloadInfo) {
        updateDownloadUi(downloadInfo);
    }

    /**
     * Ignores events once the view is gone, when no game is set, or when they belong to another
     * game's download; downloadInfo's game id must be non-null.
     */
    private void updateDownloadUi(DownloadInfo downloadInfo) {

        if (isGone()) {
            return;
        }
        if (game == null) {
            return;
        }
        if (downloadInfo.getGameId().equals(game.getId())) {
            // state 4 clears the attached download info
            if (downloadInfo.getState() == 4) {
                game.setInfo(null);
                updateBeanState(game);
            } else {
                // Any other state attaches the info, and updateRedButton then redraws the button
                // from the game.
                game.setInfo(downloadInfo);
            }
            ViewHolderDownloadItem.getInstance().updateRedButton(game, progressbar, mDownloadTv);
        }
    }
}
