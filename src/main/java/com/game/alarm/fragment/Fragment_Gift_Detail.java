/*
 * Shows one gift package's details and lets the user claim it. createContentView binds the views,
 * wires the listeners and starts loadGiftDetail. That method posts one request per URL key that
 * UtilsUrl returns for the "id" argument, and a status-1 reply goes to showGiftDetail, which fills
 * every view and stores the result in giftDetail. The share button, the download button, the claim
 * flow and event updates all read that field, so none of them does anything useful until a load
 * has succeeded. A successful claim is broadcast as a GiftGetEvent, which this fragment also
 * receives while registered and re-renders from.
 */
package com.game.alarm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.base.DownloadFragment;
import com.game.alarm.beans.GameDetailBean;
import com.game.alarm.beans.GiftDetailBean;
import com.game.alarm.beans.GiftGetBean;
import com.game.alarm.dialog.GiftShareDialog;
import com.game.alarm.dialog.ShareDialog;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadManager;
import com.game.alarm.event.GiftGetEvent;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.GeeTestHelper;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsDeviceInfo;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsSpan;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.game.alarm.widget.PTextView;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 礼包详情
 */
public class Fragment_Gift_Detail extends DownloadFragment implements View.OnClickListener {
    @BindView(R.id.fv_frame)
    LoadingFrameView fvFrame;
    @BindView(R.id.actionbar)
    ActionBar actionbar;
    @BindView(R.id.tv_download)
    PTextView tvDownload;
    /**
     * Null until the first successful load; it is replaced on each render and changed in place by
     * onGiftGetEvent when a matching claim event arrives.
     */
    private GiftDetailBean.GiftDetail giftDetail;
    private View rootView;
    private Context ctx;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_game_gift_detail, container, false);
        ctx = getContext();
        // Binding must come before initViews, which uses the bound fields; the load is
        // asynchronous, so the view is returned before any data arrives.
        ButterKnife.bind(this, rootView);
        initViews();
        loadGiftDetail();
        // Paired with the unregister in onViewDestroyed; while registered, onGiftGetEvent receives
        // GiftGetEvents, including the ones this fragment posts after its own claims.
        EventBus.register(this);
        return rootView;
    }

    @BindView(R.id.gift_get)
    TextView giftGet;

    private void initViews() {
        fvFrame.setProgressShown(true);
        actionbar.setTitleViewVisibility(true);
        Bundle bundle = getArguments();
        // Until data loads, the back button shows the caller's "name" argument or the default back
        // text; showGiftDetail later replaces it with the game and gift title.
        String leftText = bundle != null && bundle.get("name") != null ? bundle.getString("name") : getString(R.string.game_back);
        actionbar.addLeftTextView(leftText, R.drawable.ico_back);
        actionbar.setLeftViewListener(this);

        giftGet.setOnClickListener(this);

        actionbar.addRightImageView(R.drawable.ico_share_white, R.string.share);
        actionbar.setRightViewListener(this);

        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored before a load has succeeded; otherwise the game entry is handed to the
                // base class as the download target.
                if (giftDetail != null && giftDetail.getGame() != null) {
                    GiftDetailBean.GiftDetail.GameBean giftGame = giftDetail.getGame();
                    startOrOpen((AppBeasBean) giftGame);
                }
            }
        });
    }

    private void showGiftDetail(final GiftDetailBean.GiftDetail data) {
        // getView() is null once the view is gone, so a late response or event is dropped instead
        // of touching released views.
        if (data != null && getView() != null) {
            final GiftDetailBean.GiftDetail.GameBean game = data.getGame();
            actionbar.setLeftViewText("《" + game.getName() + "》" + data.getName());

            ImageView iv_icon = (ImageView) ButterKnife.findById(rootView, R.id.icon);
            ImageLoaderHelper.getInstance().displayImage(iv_icon, game.getCover());
            iv_icon.setOnClickListener(this);
            iv_icon.setTag(data);

            ((TextView) ButterKnife.findById(rootView, R.id.tv_name)).setText(data.getName());
            ProgressBar pd_remian = (ProgressBar) ButterKnife.findById(rootView, R.id.pd_remian);
            // Both stay 0 when parsing fails, which leaves the bar at 0 of 0 and the rate at zero.
            int intRemains = 0, intTotal = 0;

            // the total is only read when the remaining count could be read
            try {
                intRemains = Integer.valueOf(data.getNum());

                try {
                    intTotal = Integer.valueOf(data.getTotal());
                } catch (NumberFormatException e) {
                }
            } catch (NumberFormatException e) {
            }

            pd_remian.setMax(intTotal);
            pd_remian.setProgress(intRemains);
            DecimalFormat df = new DecimalFormat("#0.0%");
            // The rate is remaining over total: num "3" and total "10" give 0.3, formatted as
            // "30.0%". A zero or unparsed total skips the division and shows "0.0%".
            String rate = df.format(intTotal == 0 ? 0 : intRemains / (intTotal * 1.0f));
            ((TextView) ButterKnife.findById(rootView, R.id.tv_remain)).setText(
                    UtilsSpan.colorSpan(Color.RED, String.format(getString(R.string.gift_surplus), rate), rate));

            View code_container = ButterKnife.findById(rootView, R.id.code_container);
            // Three exclusive states follow: already claimed (button disabled, code shown, label
            // chosen by type "1"), some left (red claim button), or none left (orange 淘号 button).
            // For example, get "0" with num "0" falls into the last branch.
            boolean isGot = "1".equals(data.getGet());
            boolean isTaobao = "1".equals(data.getType());
            boolean isRemained = intRemains > 0;
            if (isGot) {//已领取
                giftGet.setText(isTaobao ? "已淘" : "已领");
                giftGet.setEnabled(false);
                code_container.setVisibility(View.VISIBLE);
            } else if (isRemained) {//可领取
                giftGet.setText("领取");
                giftGet.setEnabled(true);
                code_container.setVisibility(View.GONE);
                giftGet.setBackgroundResource(R.drawable.selector_corner_stroke_red);
                giftGet.setTextColor(ctx.getResources().getColorStateList(R.color.color_corner_stroke_red));
            } else {//可淘号
                giftGet.setText("淘号");
                giftGet.setEnabled(true);
                code_container.setVisibility(View.GONE);
                giftGet.setBackgroundResource(R.drawable.selector_corner_stroke_orange);
                giftGet.setTextColor(ctx.getResources().getColorStateList(R.color.color_corner_stroke_orange));
            }
            ((TextView) ButterKnife.findById(rootView, R.id.tv_taohao)).setVisibility(isTaobao ? View.VISIBLE : View.GONE);
            ((TextView) ButterKnife.findById(rootView, R.id.tv_gift_code)).setText(data.getCode());
            ((TextView) ButterKnife.findById(rootView, R.id.tv_copy)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UtilsApp.copyToClipboard(data.getCode(), ctx);
                }
            });
            ((TextView) ButterKnife.findById(rootView, R.id.tv_taohao)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestGift();
                }
            });
            ((TextView) ButterKnife.findById(rootView, R.id.tv_content)).setText(data.getGift().replaceAll(",", "\n"));
            ((TextView) ButterKnife.findById(rootView, R.id.tv_use_intro)).setText(Html.fromHtml(data.getContent()));
            ((TextView) ButterKnife.findById(rootView, R.id.tv_out_date)).setText(
                    UtilsDate.formatDate(data.getPublish_time()) + "—" + UtilsDate.formatDate(data.getFail_time()));

            // giftDetail is set only after every view is filled, and the download button is
            // refreshed afterwards because it reads that field.
            fvFrame.delayShowContainer(true);
            giftDetail = data;
            refreshDownloadButton();
        }
    }

    /**
     * Requires an arguments bundle with an "id" entry, since the bundle is read without a null
     * check.
     */
    private void loadGiftDetail() {
        Bundle bundle = getArguments();
        String id = bundle.getString("id");
        Map<String, TreeMap<String, String>> params = UtilsUrl.getGiftDetailParams(id);
        Set<String> keys = params.keySet();

        // Each key of the returned map is a URL with its own parameter set, and one request is
        // sent per key.
        for (String url : keys) {
            HttpManager.postGson(url, params.get(url), GiftDetailBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleDetail((GiftDetailBean) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failure shows nothing at once; the frame's retry action re-shows the
                    // progress indicator and calls this method again.
                    fvFrame.setRepeatRunnable(new Runnable() {
                        @Override
                        public void run() {
                            fvFrame.setProgressShown(true);
                            loadGiftDetail();
                        }
                    });
                }

                public void handleDetail(GiftDetailBean data) {
                    // Any status other than 1 toasts the server's info and shows the empty view,
                    // whose click retries the load.
                    if (data.getStatus() == 1) {
                        showGiftDetail(data.getData());
                    } else {
                        UtilsToast.showShortToast(data.getInfo());
                        fvFrame.setEmptyShown(true);
                        fvFrame.setEmptyListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadGiftDetail();
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The tag holds the GiftDetail stored by showGiftDetail; a missing game or an empty
            // game id leaves the click unhandled.
            case R.id.icon:
                GiftDetailBean.GiftDetail gift = (GiftDetailBean.GiftDetail) v.getTag();
                if (gift == null || gift.getGame() == null || TextUtils.isEmpty(gift.getGame().getId())) {
                    break;
                }
                Bundle bundle = new Bundle();
                bundle.putString("title", gift.getGame().getName());
                bundle.putString("game_id", gift.getGame().getId());
                // The game detail page receives a DataBean built by convertToDataBean rather than
                // the gift's own game bean.
                bundle.putSerializable("infoBean", convertToDataBean(gift.getGame()));
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Detail.newInstance(), true, bundle);
                break;
            case R.id.gift_get:
                requestGift();
                break;
            case R.id.actionbar_left_view_click:
                UtilsFragment.getInstance().popBackFragment(getActivity());
                break;
            case R.id.actionbar_right_view_click:
                // Sharing is ignored until a detail has loaded; the same gift URL is sent as both
                // apk_url and page_url, with type 1.
                if (giftDetail != null) {
                    Intent intent = new Intent(getActivity(), ShareDialog.class);
                    intent.putExtra("title", giftDetail.getGame().getName() + giftDetail.getName());
                    intent.putExtra("content", giftDetail.getGift());
                    intent.putExtra("apk_url", giftDetail.getUrl());
                    intent.putExtra("page_url", giftDetail.getUrl());
                    intent.putExtra("id", giftDetail.getId());
                    intent.putExtra("img_url", giftDetail.getGame().getCover());
                    intent.putExtra("type", 1);
                    getActivity().startActivity(intent);
                }
                break;
        }
    }

    /**
     * Copies only name, cover, file size, version and firstpay; publish_time and grade are fixed
     * at "0".
     */
    public GameDetailBean.DataBean convertToDataBean(GiftDetailBean.GiftDetail.GameBean gameBean) {
        GameDetailBean.DataBean dataBean = new GameDetailBean.DataBean();
        dataBean.setName(gameBean.getName());
        dataBean.setCover(gameBean.getCover());
        dataBean.setFilesize(gameBean.getFilesize());
        dataBean.setVersion(gameBean.getVersion());
        dataBean.setPublish_time("0");
        dataBean.setGrade("0");
        dataBean.setFirstpay(gameBean.getFirstpay());
        return dataBean;
    }

    @EventBus.onReceive
    public void onGiftGetEvent(GiftGetEvent event) {
        // Needs a non-null id on the loaded detail. The claim fields are overwritten only when the
        // event's gift id matches, but the page is re-rendered for every event once a detail has
        // loaded.
        if (giftDetail != null) {
            if (giftDetail.getId().equals(event.getGiftId())) {
                giftDetail.setGet("1");
                giftDetail.setCode(event.getCode());
                giftDetail.setNum(event.getNum());
                giftDetail.setType(event.getType());
            }
            showGiftDetail(giftDetail);
        }
    }

    /**
     * The checks run in order. Sign-in and the installed-package check each toast and stop the
     * flow. The request is built only inside GeeTest's callback, and only when the device is not
     * an emulator. This method reads giftDetail's game directly, so a detail must already be
     * loaded.
     */
    private void requestGift() {
        if (!App.checkSignedIn(getActivity(), true)) {
            UtilsToast.showShortToast(R.string.get_require_sign);
        } else {
            final GiftDetailBean.GiftDetail.GameBean game = giftDetail.getGame();
            if (game != null) {//验证首发类型

                if (!DownloadManager.isInstalled(ctx, game.getPackage_name())) {
                    UtilsToast.showShortToast(R.string.firstpay_down);
                } else {
                    GeeTestHelper.startVerify(getContext(), new GeeTestHelper.OnGeetestListener() {
                        @Override
                        public void onGeetest(GeeTestHelper.GeeSecondReturnBean retBean) {
                                // 判断是否模拟器
                            if (UtilsDeviceInfo.isEmulator(getActivity())) {
                                UtilsToast.showShortToast(getActivity().getResources().getString(R.string.emulator_tips));
                            } else {
                                Map<String, TreeMap<String, String>> params;
                                boolean isGift = false;
                                try {
                                    // A null or non-numeric num counts as none left. For example,
                                    // num "5" sends the code request, while "0", null or "abc"
                                    // sends the re-gift request.
                                    isGift = giftDetail.getNum() != null && Integer.valueOf(giftDetail.getNum()) > 0;
                                } catch (NumberFormatException e) {
                                }
                                if (isGift) {//抢码
                                    params = UtilsUrl.buildGetCodeRequest(giftDetail.getId(), retBean);
                                } else {//抢号
                                    params = UtilsUrl.buildReGiftCodeRequest(giftDetail.getId(), retBean);
                                }

                                Set<String> keys = params.keySet();
                                // As with loading, one request goes out per URL key, and each
                                // reply arrives through handleGetResult.
                                for (String url : keys) {
                                    HttpManager.postGson(url, params.get(url), GiftGetBean.class, new SimpleRequestCallback(true, (Activity) context) {
                                        @Override
                                        public void onResponse(Object response) {
                                            handleGetResult((GiftGetBean) response);
                                        }

                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            super.onErrorResponse(error);
                                            UtilsToast.showShortToast(R.string.network_failure);
                                        }

                                        public void handleGetResult(GiftGetBean data) {
                                            // Passes the response to the base callback before the
                                            // result is inspected.
                                            super.onResponse(data);
                                            GiftGetBean.DataBean dataBean = data.getData();
                                            if (data.getStatus() == 1 && dataBean != null) {
                                                // The posted event is what updates this page's
                                                // claimed state through onGiftGetEvent; the share
                                                // dialog then opens with the received code.
                                                EventBus.post(new GiftGetEvent(dataBean.getId(), dataBean.getCode(), dataBean.getNum(), dataBean.getType()));
                                                showGiftShareDialog(dataBean);
                                            } else {
                                                UtilsToast.showShortToast(data.getInfo());
                                            }
                                        }

                                    });
                                }

                            }
                        }
                    });

                }
            }
        }
    }

    /**
     * Merges the claim response (ids, follow, package, code, type, URL) with the loaded detail's
     * title, gift text and cover into the bean passed to GiftShareDialog.
     */
    private void showGiftShareDialog(GiftGetBean.DataBean data) {

        GiftShareDialog.GiftShareBean shareBean = new GiftShareDialog.GiftShareBean(
                data.getGame_id(),
                data.getId(),
                data.getFollow(),
                data.getPackage_name(),
                giftDetail.getGame().getName() + giftDetail.getName(),
                giftDetail.getGift(),
                data.getCode(),
                data.getType(),
                data.getUrl()
        );
        shareBean.setShareImage(giftDetail.getGame().getCover());
        Intent intent = new Intent(getContext(), GiftShareDialog.class);
        intent.putExtra("gift_bean_key", shareBean);
        startActivity(intent);
    }

    @Override
    protected void refreshItem(DownloadInfo downloadInfo) {
        refreshDownloadButton();
    }

    private void refreshDownloadButton() {
        // Does nothing until a detail with a game has loaded.
        if (giftDetail != null && giftDetail.getGame() != null) {
            GiftDetailBean.GiftDetail.GameBean data = giftDetail.getGame();
            bindStatusText(tvDownload, data);
        }
    }

    public static Fragment_Gift_Detail newInstance() {
        return new Fragment_Gift_Detail();
    }

    @Override
    protected void onViewDestroyed() {
        // Unregistering here stops events from re-rendering a fragment whose view is gone.
        super.onViewDestroyed();
        EventBus.unregister(this);
    }

}
