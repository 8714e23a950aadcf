/*
 * Lists today's first-pay coupons in a ListView, each row with a cover, price, remaining count, a
 * progress bar, a percentage and a claim button. getView derives the button state from the
 * remaining count and the is-get flag. Its click handler checks sign-in and phone binding, then
 * either claims directly through claimGift or opens a dialog. claimGift posts the claim request.
 * On success, markClaimed updates the GameNewList in place and redraws, so the row then shows as
 * claimed.
 */
package com.game.alarm.adapter;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.beans.GetFirstPayBean;
import com.game.alarm.download.ViewHolderDownload;
import com.game.alarm.fragment.Fragment_My_Coupon;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.listener.DownInfoListener;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.UtilsDeviceInfo;
import com.game.alarm.utils.UtilsFirstPay;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirstPayTodayAdapter extends BaseAdapter {
    private List<GameNewList> games;
    FragmentActivity activity;
    /**
     * Receives a one-game list each time a signed-in user presses an unclaimed coupon's button,
     * before the phone check.
     */
    DownInfoListener downloadListener;
    public Map<String, ViewHolderDownload> holders = new HashMap<>();

    @Override
    public Object getItem(int position) {
        // Returns the same GameNewList as getGame.
        return getGame(position);
    }

    public FirstPayTodayAdapter(FragmentActivity activity, List<GameNewList> games, DownInfoListener downloadListener) {
        this.activity = activity;
        this.games = games;
        this.downloadListener = downloadListener;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    public GameNewList getGame(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // As in the future-coupon adapter, rows inflate without a parent and keep their views
            // in a ViewHolder stored as the tag.
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_firstpay_today_item, null);
            holder.iconImg = (ImageView) convertView.findViewById(R.id.firstpay_icon_img);
            holder.nameTv = (TextView) convertView.findViewById(R.id.firatpay_name_tv);
            holder.priceTv = (TextView) convertView.findViewById(R.id.firatpay_price_ori_tv);
            holder.numTv = (TextView) convertView.findViewById(R.id.firatpay_num_tv);
            holder.ratioTv = (TextView) convertView.findViewById(R.id.firatpay_ratio_tv);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.firatpay_pb);
            holder.claimButton = (TextView) convertView.findViewById(R.id.firstpay_get_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GameNewList game = games.get(position);

        ImageLoaderHelper.getInstance().displayImage(holder.iconImg, game.getCover());

        holder.nameTv.setText(game.getCoupon_name());
        // An empty original price shows as 0.00.
        String value = TextUtils.isEmpty(game.getOriginal_price()) ? "0.00" : game.getOriginal_price();
        holder.priceTv.setText("￥" + value);
        int num = 0;
        if (!TextUtils.isEmpty(game.getNum())) {
            num = Integer.parseInt(game.getNum());
        }
        holder.numTv.setText("仅剩" + num + "张");

        // Defaults to 100 when the total is empty, so a missing total still gives a usable scale
        // for the progress bar and the ratio.
        int totalNum = 100;
        if (!TextUtils.isEmpty(game.getTotal())) {
            totalNum = Integer.parseInt(game.getTotal());
        }

        holder.progressBar.setMax(totalNum);
        // The bar shows the remaining count against the total, not the number already claimed.
        holder.progressBar.setProgress(num);
        int ratio = 0;
        if (totalNum > 0) {
            // Integer division truncates. Example: 37 left of 120 gives 3700 / 120 = 30, shown as
            // "30%". The totalNum > 0 check keeps a total of 0 from dividing by zero.
            ratio = num * 100 / totalNum;
        }
        holder.ratioTv.setText(ratio + "%");

        boolean claimed = false;
        // Only the exact string "1" counts as claimed.
        if (!TextUtils.isEmpty(game.getFirstpay_is_get()) && "1".equals(game.getFirstpay_is_get())) {
            claimed = true;
        }
        // The anonymous click listener needs a final copy of the flag. Each getView gives the
        // button a new listener, replacing the one from the row's previous binding.
        final boolean claimedCopy = claimed;
        if (claimed) {
            holder.claimButton.setText(activity.getResources().getString(R.string.firstpay_has_get));
            holder.claimButton.setBackgroundResource(R.drawable.bg_btn_circular);
            // A claimed coupon keeps an enabled button because its click opens the user's coupon
            // list.
            holder.claimButton.setEnabled(true);
        } else {
            if (num == 0) {
                holder.claimButton.setText(activity.getResources().getString(R.string.firstpay_over));
                holder.claimButton.setBackgroundResource(R.drawable.bg_btn_grey_circular);
                // A sold-out coupon's button is disabled, so the listener below never runs for it.
                holder.claimButton.setEnabled(false);
            } else {
                holder.claimButton.setText(activity.getResources().getString(R.string.firstpay_nowget));
                holder.claimButton.setBackgroundResource(R.drawable.bg_btn_circular);
                holder.claimButton.setEnabled(true);
            }
        }

        holder.claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!claimedCopy) {
                    if (App.checkSignedIn(activity, true)) {
                        List<GameNewList> downloadGames = new ArrayList<GameNewList>();
                        downloadGames.add(game);
                        // The listener is notified before the phone check, so it also fires when
                        // the bind-phone dialog is shown and nothing is claimed.
                        downloadListener.onInfoReceived(downloadGames);
                        if (TextUtils.isEmpty(UtilsShared.loadUserInfo(activity).getMobile())) {
                            UtilsFirstPay.showBindPhoneDialog(activity);
                        } else {
                            // Installed games and coupon type "10" go straight to the network
                            // claim; any other coupon opens a dialog first.
                            if (game.isanzhuang() || "10".equals(game.getCoupon_type())) {
                                claimGift(game);
                            } else {
                                UtilsFirstPay.showPublicDialog(activity, game);
                            }
                        }
                    }
                } else {
                    UtilsFragment.getInstance().addFragment(activity, Fragment_My_Coupon.newInstance(), true);
                }
            }
        });
        return convertView;
    }

    public void setGames(List<GameNewList> games) {
        this.games = games;
        notifyDataSetChanged();
    }

    /**
     * Sends the claim request for one coupon. Emulators get a toast and no request. Each URL in
     * the map built by buildFirstPayBuyingRequest receives its own POST with its own parameters,
     * and every response is handled on its own.
     */
    private void claimGift(final GameNewList game) {
        if (UtilsDeviceInfo.isEmulator(activity)) {
            UtilsToast.showShortToast(activity.getResources().getString(R.string.emulator_tips));
            return;
        }
        Map<String, TreeMap<String, String>> maps = UtilsUrl.buildFirstPayBuyingRequest(game.getFirstpay_id());
        for (String url : maps.keySet()) {
            HttpManager.postGson(url, maps.get(url), GetFirstPayBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object o) {
                    handleBean((GetFirstPayBean) o);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // Network failures show a fixed failure message, while server-side refusals
                    // below show the server's info text.
                    UtilsFirstPay.showCouponFailDialog(activity, "领取失败");
                }

                public void handleBean(GetFirstPayBean bean) {
                    super.onResponse(bean);
                    // Status 1 means success. Any other status shows the server's message and
                    // leaves the row unchanged.
                    if (bean.getStatus() == 1) {
                        UtilsFirstPay.showCouponSuccessDialog(activity, game);
                        markClaimed(game);
                    } else {
                        String message = bean.getInfo();
                        UtilsFirstPay.showCouponFailDialog(activity, message);
                    }
                }
            });
        }
    }

    /**
     * Updates the row without reloading: the remaining count drops by one (e.g. "5" becomes "4")
     * and the is-get flag becomes "1". The redraw then shows the claimed text and a lower ratio.
     */
    private void markClaimed(GameNewList game) {
        int num = Integer.parseInt(game.getNum());
        num--;
        game.setNum("" + num);
        game.setFirstpay_is_get("1");
        notifyDataSetChanged();
    }

    static class ViewHolder {
        ImageView iconImg;
        TextView nameTv;
        TextView priceTv;
        TextView numTv;
        TextView ratioTv;
        ProgressBar progressBar;
        TextView claimButton;
    }

}
