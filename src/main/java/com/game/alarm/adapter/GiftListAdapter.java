/*
 * Binds one list row per game, showing its icon, name, new and total gift counts, a follow button
 * and a collapsible list of that game's gifts. Each row's views carry tags (the game bean, an
 * ExpandInfo, a gift bean or a GameGiftInfo), and the single onClick reads the tag that matches
 * the clicked view's id. Expansion state lives on the game bean, so a recycled row redraws as it
 * was. Claiming a gift runs in order: sign-in check, installed-package check, a GeeTest check,
 * then the POST, an event post and the share screen. Following works the same way but skips the
 * install and GeeTest steps.
 */
package com.game.alarm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.anim.AnimationUtils;
import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.beans.FollowGameGiftBean;
import com.game.alarm.beans.GiftGetBean;
import com.game.alarm.beans.GiftPageListBean;
import com.game.alarm.dialog.GiftShareDialog;
import com.game.alarm.download.DownloadManager;
import com.game.alarm.event.FollowGameGiftEvent;
import com.game.alarm.event.GiftGetEvent;
import com.game.alarm.fragment.Fragment_Game_Gift;
import com.game.alarm.fragment.Fragment_Gift_Detail;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.GeeTestHelper;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.UtilsDialog;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsSpan;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Serves as the click listener for the follow button, the expand toggle, each gift row and each
 * claim button.
 */
public class GiftListAdapter extends CommonAdapter<GiftPageListBean.GiftPageList.DataBean> implements View.OnClickListener {

    Context context;
    LayoutInflater inflater;
    ArrayList<View> expandedViews;

    /**
     * Pattern "#0.0%" multiplies by 100 and keeps one decimal, so 0.25 prints as "25.0%".
     */
    DecimalFormat percentFormat = new DecimalFormat("#0.0%");

    public GiftListAdapter(Context context, int layoutId) {
        super(context, layoutId);

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.expandedViews = new ArrayList<>(5);
    }

    /**
     * Runs for each row on every bind, so all listeners and tags are set again here rather than
     * kept from a recycled view.
     */
    @Override
    public void convert(ViewHolder holder, GiftPageListBean.GiftPageList.DataBean dataBean) {
        ViewGroup gameItemView = (ViewGroup) holder.findView(R.id.game_container);
        // The whole-row listener reads this tag to open the game's gift page.
        gameItemView.setTag(dataBean);
        gameItemView.setOnClickListener(giftClickListener);

        ImageView iconImg = (ImageView) holder.findView(R.id.game_icon);
        ImageLoaderHelper.getInstance().displayImage(iconImg, dataBean.getCover());

        TextView gameNameTV = (TextView) holder.findView(R.id.game_name);
        gameNameTV.setText(dataBean.getGame_name());

        TextView giftNewTV = (TextView) holder.findView(R.id.gift_new);
        // The number argument is passed as the part of the text to color; 0xffff0000 is opaque red
        // in ARGB.
        giftNewTV.setText(UtilsSpan.colorSpan(
                0xffff0000,
                String.format(context.getString(R.string.gift_new_add1), dataBean.getNew_gift_num()),
                dataBean.getNew_gift_num()));

        TextView giftNumTV = (TextView) holder.findView(R.id.gift_num);
        giftNumTV.setText(UtilsSpan.colorSpan(
                0xffff0000,
                String.format(context.getString(R.string.gift_total1), dataBean.getGift_num()),
                dataBean.getGift_num()));


        TextView expandedTV = (TextView) holder.findView(R.id.expanded);
        LinearLayout childViewsContainer = (LinearLayout) holder.findView(R.id.container);

        View topLine = holder.findView(R.id.top_line_view);

        // A fresh ExpandInfo on each bind ties the toggle to this row's current bean, not to
        // whatever bean the recycled view held before.
        ExpandInfo expandInfo = new ExpandInfo(topLine, expandedTV, childViewsContainer, dataBean);
        expandedTV.setTag(expandInfo);

        // Passing false redraws in the bean's stored state without the slide-in, so scrolling back
        // to an expanded row doesn't replay it.
        updateExpand(expandInfo, false);
        expandedTV.setOnClickListener(this);

        TextView followTV = (TextView) holder.findView(R.id.follow);

        // Only the exact string "1" counts as followed; null or any other value shows the
        // unfollowed label.
        boolean followed = "1".equals(dataBean.getFollow());
        String[] followStrs = context.getResources().getStringArray(R.array.game_follow_status);

        followTV.setText(followed ? followStrs[1] : followStrs[0]);
        // A followed game's button is disabled, so the follow request can only start from a game
        // not yet followed.
        followTV.setEnabled(!followed);
        followTV.setTag(dataBean);

        followTV.setOnClickListener(this);
    }

    /**
     * Rebuilds the gift rows under one game from the bean's expanded flag; when collapsed only the
     * first gift is inflated, when expanded all of them are.
     */
    private void updateExpand(ExpandInfo info, boolean animated) {
        TextView expandedTV = info.expandButton;
        // Reset to visible first because a recycled row may have hidden it for a game with one or
        // no gifts.
        expandedTV.setVisibility(View.VISIBLE);

        GiftPageListBean.GiftPageList.DataBean dataBean = info.bean;
        LinearLayout childViewsContainer = info.container;

        List<GiftPageListBean.GiftPageList.DataBean.GiftListsBean> gifts = dataBean.getGift_lists();
        // No gift list at all: the row shows no gifts, no toggle and no divider.
        if (gifts == null) {
            childViewsContainer.removeAllViews();
            expandedTV.setVisibility(View.GONE);
            info.topLineView.setVisibility(View.GONE);
            return;
        }

        String expand;
        // With zero or one gift there is nothing to expand, so the toggle and divider are hidden;
        // an empty list still falls through and shows no rows.
        if (gifts.size() <= 1) {
            expandedTV.setVisibility(View.GONE);
            info.topLineView.setVisibility(View.GONE);
        } else {
            info.topLineView.setVisibility(View.VISIBLE);
        }

        int count = childViewsContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = childViewsContainer.getChildAt(i);
            if (expandedViews.size() < 5) {
                expandedViews.add(child);
            }
        }

        expand = dataBean.isExpanded() ? context.getString(R.string.collapse_all)
                : String.format(context.getString(R.string.expand_more), gifts.size() - 1);
        expandedTV.setText(expand);

        Drawable arrowDrawable;
        int arrowResId = dataBean.isExpanded() ? R.drawable.gitf_btn_shrink : R.drawable.gift_btn_unfold;
        arrowDrawable = context.getResources().getDrawable(arrowResId);
        if (arrowDrawable != null) {
            // setCompoundDrawables draws nothing for a drawable without bounds, so its intrinsic
            // size is set first.
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
        }
        expandedTV.setCompoundDrawables(null, null, arrowDrawable, null);

        // Cleared before inflating so a rebind or toggle doesn't add rows to the ones already
        // there.
        childViewsContainer.removeAllViews();

        // collapsed: only the first gift is shown
        for (GiftPageListBean.GiftPageList.DataBean.GiftListsBean giftBean : gifts) {
            View v = inflater.inflate(R.layout.gift_detail_item, childViewsContainer, false);
            bindGiftDetail(v, info.bean, giftBean);
            childViewsContainer.addView(v);

            // onClick reads this gift bean to open the gift's detail page.
            v.setTag(giftBean);
            v.setOnClickListener(this);

            if (!dataBean.isExpanded()) {
                break;
            }
        }

        // Only the toggle handler passes true, and only when the row has just been expanded.
        if (animated) {
            animateChildren(childViewsContainer);
        }
    }

    // expanded animation
    private void animateChildren(ViewGroup parent) {
        // Child 0 is the gift that stays visible while collapsed, so the loop starts at 1. The
        // delay grows by a sixth each step with integer division: 300, 350, 408, 476 ms.
        int delay = 300;
        int count = parent.getChildCount();
        for (int i = 1; i < count; i++) {
            View child = parent.getChildAt(i);
            AnimationUtils.translateView(
                    child,
                    -context.getResources().getDisplayMetrics().widthPixels, 0, 0, 0,
                    delay);
            delay += delay / 6;
        }
    }

    /**
     * Fills one gift row: name, progress bar, remaining percentage, the claim button's label and
     * style, and the gift text.
     */
    private void bindGiftDetail(View containerView, GiftPageListBean.GiftPageList.DataBean parent,
            GiftPageListBean.GiftPageList.DataBean.GiftListsBean detail) {
        TextView giftNameTV = (TextView) containerView.findViewById(R.id.gift_name);
        giftNameTV.setText(detail.getGift_name());

        ProgressBar progressBar = (ProgressBar) containerView.findViewById(R.id.progress_bar);

        int num = 0, total = 0;
        // A bad or null count throws NumberFormatException; whatever parsed before the throw stays
        // and the rest stays 0, so the bar and percentage still render.
        try {
            num = Integer.valueOf(detail.getNum());
            total = Integer.valueOf(detail.getTotal());
        } catch (NumberFormatException ignored) {
        }

        progressBar.setMax(total);
        progressBar.setProgress(num);

        TextView giftSurplusTV = (TextView) containerView.findViewById(R.id.gift_surplus);
        // Guards divide-by-zero: total 0 shows "0.0%". Otherwise, for example, num 1 and total 4
        // gives 0.25, shown as "25.0%".
        String surplus = percentFormat.format(total == 0 ? 0 : num / (1.0f * total));
        giftSurplusTV.setText(UtilsSpan.colorSpan(
                0xffff0000,
                String.format(context.getString(R.string.gift_surplus), surplus),
                surplus));

        TextView giftGetTV = (TextView) containerView.findViewById(R.id.gift_get);

        boolean hasGet = "1".equals(detail.getGet());
        boolean hasRemain = num > 0;

        // Three states in priority order: already claimed, codes still left, or none left, the
        // last using the orange style.
        if (hasGet) {
            giftGetTV.setText("查看");
            giftGetTV.setBackgroundResource(R.drawable.selector_corner_stroke_red);
            giftGetTV.setTextColor(context.getResources().getColorStateList(R.color.color_corner_stroke_red));
        } else if (hasRemain) {
            giftGetTV.setText("领取");
            giftGetTV.setBackgroundResource(R.drawable.selector_corner_stroke_red);
            giftGetTV.setTextColor(context.getResources().getColorStateList(R.color.color_corner_stroke_red));
        } else {
            giftGetTV.setText("淘号");
            giftGetTV.setBackgroundResource(R.drawable.selector_corner_stroke_orange);
            giftGetTV.setTextColor(context.getResources().getColorStateList(R.color.color_corner_stroke_orange));
        }

        giftGetTV.setOnClickListener(this);
        // Tagged with the parent game's package name so onGetGift can check the game is installed
        // before claiming.
        giftGetTV.setTag(new GameGiftInfo(parent.getPackage_name(), detail));

        TextView giftContentTV = (TextView) containerView.findViewById(R.id.gift_content);
        giftContentTV.setText(detail.getGift_content());
    }

    /**
     * Each check that fails shows a toast and stops, so no verification or request is sent.
     */
    private void onGetGift(final GameGiftInfo giftInfo) {
        if (!App.checkSignedIn((Activity) context, true)) {
            UtilsToast.showShortToast(R.string.get_require_sign);
            return;
        }

        boolean installed = DownloadManager.isInstalled(
                context,
                giftInfo.packageName);
        if (!installed) {
            UtilsToast.showShortToast(R.string.firstpay_down);
            return;
        }

        // The request is built only inside the verification callback, which receives the result
        // and passes it into the request parameters.
        GeeTestHelper.startVerify(context, new GeeTestHelper.OnGeetestListener() {
            @Override
            public void onGeetest(GeeTestHelper.GeeSecondReturnBean geetest) {
                Map<String, TreeMap<String, String>> requests;

                boolean requestCode = false;
                try {
                    // Picks the plain get-code request while the count parses above zero; a null,
                    // unparseable or zero count takes the buildReGiftCodeRequest path instead.
                    requestCode = giftInfo.giftBean.getNum() != null && Integer.valueOf(giftInfo.giftBean.getNum()) > 0;
                } catch (NumberFormatException ignored) {
                }
                if (requestCode) {
                    requests = UtilsUrl.buildGetCodeRequest(giftInfo.giftBean.getGift_id(), geetest);
                } else {
                    requests = UtilsUrl.buildReGiftCodeRequest(giftInfo.giftBean.getGift_id(), geetest);
                }

                // The builders return a map from URL to sorted parameters, and one POST is sent
                // for each entry.
                Set<String> urls = requests.keySet();
                for (String url : urls) {
                    HttpManager.postGson(url, requests.get(url), GiftGetBean.class, new SimpleRequestCallback(true, (Activity) context) {
                        @Override
                        public void onResponse(Object response) {
                            GiftGetBean getBean = (GiftGetBean) response;
                            handleGift(getBean);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            UtilsToast.showShortToast(R.string.network_failure);
                        }

                        public void handleGift(GiftGetBean getBean) {
                            // Calls the base onResponse before reading the result, since the
                            // overridden onResponse doesn't call it directly.
                            super.onResponse(getBean);
                            GiftGetBean.DataBean data = getBean.getData();
                            // Success needs both status 1 and a data object; anything else shows
                            // the server's info text.
                            boolean success = getBean.getStatus() == 1 && data != null;
                            if (success) {
                                // The event carries the gift id, code, count and type.
                                EventBus.post(new GiftGetEvent(data.getId(), data.getCode(), data.getNum(), data.getType()));
                                shareGift(data);
                            } else {
                                UtilsToast.showShortToast(getBean.getInfo());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Unlike onGetGift, a failed sign-in check returns without a toast of its own.
     */
    private void followGame(String gameId) {
        if (!App.checkSignedIn((Activity) context, true)) {
            return;
        }
        Map<String, TreeMap<String, String>> requests = UtilsUrl.buildGameFollowRequest(gameId);

        Set<String> urls = requests.keySet();
        for (String url : urls) {
            HttpManager.postGson(url, requests.get(url), FollowGameGiftBean.class, new SimpleRequestCallback(true, (Activity) context) {
                @Override
                public void onResponse(Object response) {
                    FollowGameGiftBean followBean = (FollowGameGiftBean) response;
                    handleFollow(followBean);
                }

                public void handleFollow(FollowGameGiftBean followBean) {
                    super.onResponse(followBean);
                    boolean success = followBean.getStatus() == 1;
                    if (success) {
                        // The game id comes from the response data, not from the argument.
                        EventBus.post(new FollowGameGiftEvent(followBean.getData().getGame_id(), true));
                        showDialog();
                    } else {
                        UtilsToast.showShortToast(followBean.getInfo());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    UtilsToast.showShortToast(R.string.network_failure);
                }
            });
        }
    }

    private void showDialog() {
        UtilsDialog.showFollowSuccess(context, null);
    }

    /**
     * Finds the shown game whose gift list holds the claimed gift id to get its cover and name.
     * The loop doesn't stop on a match, so the last matching game wins, and with no match both
     * stay empty strings.
     */
    private void shareGift(GiftGetBean.DataBean data) {
        List<GiftPageListBean.GiftPageList.DataBean> games = GiftListAdapter.this.getItems();
        String cover = "";
        String gameName = "";
        for (GiftPageListBean.GiftPageList.DataBean temp : games) {
            boolean giftMatched = false;
            if (temp.getGift_lists() == null) {
                continue;
            }
            for (GiftPageListBean.GiftPageList.DataBean.GiftListsBean gift : temp.getGift_lists()) {
                if (gift.getGift_id().equals(data.getId())) {
                    giftMatched = true;
                    break;
                }
            }

            if (giftMatched) {
                cover = temp.getCover();
                gameName = temp.getGame_name();
            }
        }
        // The share title is the game name directly followed by the gift name from the response.
        GiftShareDialog.GiftShareBean bean = new GiftShareDialog.GiftShareBean(data.getGame_id(), data.getId(), data.getFollow(), data.getPackage_name(), gameName + data.getName(), data.getGift(), data.getCode(),
                data.getType(), data.getUrl());
        bean.setShareImage(cover);

        Intent intent = new Intent(context, GiftShareDialog.class);
        // The bean is passed as an Intent extra under this key for GiftShareDialog.
        intent.putExtra("gift_bean_key", bean);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each case casts the view's tag to the type that convert or bindGiftDetail stored on that
        // kind of view.
        switch (id) {
            case R.id.follow:
                String gameId = ((GiftPageListBean.GiftPageList.DataBean) view.getTag()).getGame_id();
                followGame(gameId);
                break;
            case R.id.expanded:
                Object tag0 = view.getTag();
                ExpandInfo info = (ExpandInfo) tag0;
                if (info != null) {
                    // Flipping the flag on the bean keeps the state across rebinds; the animation
                    // runs only when the new state is expanded.
                    info.bean.setExpanded(!info.bean.isExpanded());
                    updateExpand(info, info.bean.isExpanded());
                }
                break;
            case R.id.gift_item_container:
                String giftId = ((GiftPageListBean.GiftPageList.DataBean.GiftListsBean) view.getTag()).getGift_id();
                openGiftDetail(giftId);
                break;
            case R.id.gift_get:
                GameGiftInfo info0 = (GameGiftInfo) view.getTag();
                // A gift already claimed opens its detail page instead of asking again.
                if ("1".equals(info0.giftBean.getGet())) {
                    openGiftDetail(info0.giftBean.getGift_id());
                } else {
                    onGetGift(info0);
                }
                break;
        }
    }

    private void openGiftDetail(String giftId) {
        Bundle args = new Bundle();
        args.putString("id", giftId);
        UtilsFragment.getInstance().addFragment((FragmentActivity) context,
                Fragment_Gift_Detail.newInstance(), true, args);
    }

    /**
     * Everything the expand toggle needs to redraw its row, stored as that toggle's tag.
     */
    private static class ExpandInfo {
        View topLineView;
        TextView expandButton;
        LinearLayout container;
        GiftPageListBean.GiftPageList.DataBean bean;

        public ExpandInfo(View topLineView, TextView expandButton, LinearLayout container, GiftPageListBean.GiftPageList.DataBean bean) {
            this.topLineView = topLineView;
            this.expandButton = expandButton;
            this.container = container;
            this.bean = bean;
        }
    }

    /**
     * The claim button's tag: the gift plus its game's package name for the install check.
     */
    private static class GameGiftInfo {
        String packageName;
        GiftPageListBean.GiftPageList.DataBean.GiftListsBean giftBean;

        public GameGiftInfo(String packageName, GiftPageListBean.GiftPageList.DataBean.GiftListsBean giftBean) {
            this.packageName = packageName;
            this.giftBean = giftBean;
        }
    }

    /**
     * Opens the game's own gift page from the game bean stored as the row's tag in convert.
     */
    private View.OnClickListener giftClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            GiftPageListBean.GiftPageList.DataBean bean = (GiftPageListBean.GiftPageList.DataBean) view.getTag();
            UtilsFragment.getInstance()
                    .addFragment((FragmentActivity) context, Fragment_Game_Gift
                            .newInstanceWithIdAndName(bean.getGame_id(), bean.getGame_name()), true);
        }

    };
}
