/*
 * Feeds a list of SmallDetail entries, showing each one's nickname, its id prefixed with "ID:" and
 * an edit image. Rows are recycled through a ViewHolder kept in the row's tag. Every row's edit
 * image shares the one click listener given to the constructor. Each image carries its row
 * position as its tag, so the listener can read back which entry was tapped.
 */
package com.game.alarm.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.beans.SmallAccountBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 小号详情adapter
 */
public class AccountSmallDetailAdapter extends BaseAdapter {
    private View.OnClickListener clickListener;
    private FragmentActivity activity;
    /**
     * The constructor replaces this empty list with its argument, so getCount depends on that
     * argument being non-null.
     */
    private List<SmallAccountBean.SmallData.SmallDetail> details = new ArrayList<>();

    @Override
    public Object getItem(int position) {
        return getSmallDetail(position);
    }

    public AccountSmallDetailAdapter(FragmentActivity activity, List<SmallAccountBean.SmallData.SmallDetail> details, View.OnClickListener clickListener) {
        this.activity = activity;
        this.details = details;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    public SmallAccountBean.SmallData.SmallDetail getSmallDetail(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;
        // Views are looked up only when a fresh row is inflated; reused rows take them from the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_account_small_detail, null);
            holder.nameTv = (TextView) convertView.findViewById(R.id.item_small_detail_name_tv);
            holder.idTv = (TextView) convertView.findViewById(R.id.item_small_detail_id_tv);
            holder.modifyImg = (ImageView) convertView.findViewById(R.id.item_small_detail_modify_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SmallAccountBean.SmallData.SmallDetail smallDetail = details.get(position);
        holder.nameTv.setText(smallDetail.getNickname());
        holder.idTv.setText("ID:" + smallDetail.getId());
        // This is set again on every bind because a recycled row's image still holds its old
        // position. For example, a row first shown at position 0 and reused for position 7 must
        // now carry 7.
        holder.modifyImg.setTag(position);
        // The same listener object is assigned to every row; only the tag tells the rows apart.
        holder.modifyImg.setOnClickListener(clickListener);
        return convertView;
    }

    /**
     * Caches the three child views of one inflated row.
     */
    static class ViewHolder {
        TextView nameTv;
        TextView idTv;
        ImageView modifyImg;
    }

}
