/*
 * Feeds a list with one row per SmallData entry, showing the entry's icon and name. getView reuses
 * a recycled row when one is passed in and reads its cached views from the row's tag. Otherwise it
 * inflates a new row and stores a ViewHolder on it. In both cases the row is then refilled from
 * the entry at that position.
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
import com.game.alarm.download.ViewHolderDownload;
import com.game.alarm.utils.ImageLoaderHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小号列表adapter
 */
public class AccountSmallAdapter extends BaseAdapter {
    FragmentActivity activity;
    public Map<String, ViewHolderDownload> viewHolders = new HashMap<>();
    /**
     * The list from the constructor is kept by reference and must be non-null, since getCount
     * calls size() on it.
     */
    private List<SmallAccountBean.SmallData> smallDataList;

    @Override
    public Object getItem(int position) {
        return getSmallData(position);
    }

    public AccountSmallAdapter(FragmentActivity activity, List<SmallAccountBean.SmallData> smallDataList) {
        this.activity = activity;
        this.smallDataList = smallDataList;
    }

    @Override
    public int getCount() {
        return smallDataList.size();
    }

    public SmallAccountBean.SmallData getSmallData(int position) {
        return smallDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;
        // A null convertView means no row is available for reuse, so the child views are looked up
        // once here and cached in the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_account_small, null);
            holder.headImg = (ImageView) convertView.findViewById(R.id.item_small_head_img);
            holder.nameTv = (TextView) convertView.findViewById(R.id.item_small_name_tv);

            // Keeping the holder on the row lets the reuse branch skip findViewById.
            convertView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches fall through to this refill, so a reused row never keeps the previous
        // entry's icon or name.
        SmallAccountBean.SmallData smallData = smallDataList.get(position);

        ImageLoaderHelper.getInstance().displayImage(holder.headImg, smallData.getIcon());
        holder.nameTv.setText(smallData.getName());

        return convertView;
    }

    /**
     * Caches the two child views of one inflated row.
     */
    static class ViewHolder {
        ImageView headImg;
        TextView nameTv;
    }

}
