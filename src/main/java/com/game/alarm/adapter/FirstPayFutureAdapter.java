/*
 * Lists upcoming first-pay coupons in a ListView, one row per GameNewList. Each row shows the
 * cover, coupon name, original price, start time and remaining count. getView reuses convertView
 * and keeps the looked-up views in a ViewHolder stored as the view's tag. setGames swaps in a new
 * list and asks the list view to redraw.
 */
package com.game.alarm.adapter;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.download.ViewHolderDownload;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.UtilsDate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirstPayFutureAdapter extends BaseAdapter {
    private List<GameNewList> games;
    FragmentActivity activity;
    /**
     * Public map from a String key to ViewHolderDownload.
     */
    public Map<String, ViewHolderDownload> holders = new HashMap<>();

    @Override
    public Object getItem(int position) {
        // Returns the same GameNewList as getGame, so callers can cast the result.
        return getGame(position);
    }

    public FirstPayFutureAdapter(FragmentActivity activity, List<GameNewList> games) {
        this.activity = activity;
        this.games = games;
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
            // Inflating with a null parent means the XML root's own layout params are not applied;
            // the ListView gives the row its params.
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_firstpay_future_item, null);
            holder.iconImg = (ImageView) convertView.findViewById(R.id.future_firstpay_icon_img);
            holder.priceTv = (TextView) convertView.findViewById(R.id.future_firatpay_price_ori_tv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.future_firatpay_name_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.future_firatpay_time_tv);
            holder.numTv = (TextView) convertView.findViewById(R.id.future_firatpay_num_tv);

            // Stores the holder on the view, so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GameNewList game = games.get(position);
        ImageLoaderHelper.getInstance().displayImage(holder.iconImg, game.getCover());
        holder.nameTv.setText(game.getCoupon_name());
        holder.priceTv.setText("￥ " + (game.getOriginal_price()));
        long time = game.getPublish_time();
        // publish_time is in seconds and the formatter takes milliseconds. Example: 90 s becomes
        // 90000 ms. time is a long, so the multiply does not overflow int.
        String date = UtilsDate.formatDateTimeMinute(time * 1000);
        holder.timeTv.setText(date + " 准时开抢");

        int num = 0;
        // An empty count shows 0. Text that is not a number makes parseInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(game.getNum())) {
            num = Integer.parseInt(game.getNum());
        }

        holder.numTv.setText(num + "张");

        return convertView;
    }

    /**
     * Keeps the caller's list itself, not a copy, then redraws every row.
     */
    public void setGames(List<GameNewList> games) {
        this.games = games;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        ImageView iconImg;
        TextView nameTv;
        TextView priceTv;
        TextView timeTv;
        TextView numTv;
    }

}
