/*
 * Shows hot search games in an AdapterView, each row holding a cover image and a name. It keeps
 * its own list, which setHotGames replaces wholesale before refreshing the view. Rows come from
 * ViewHolder.obtain, which inflates adapter_search for a new row or returns the holder tagged on a
 * recycled one. findView caches each child lookup.
 */
package com.game.alarm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.beans.HotSeachBean;
import com.game.alarm.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 搜索适配器
 */
public class SearchAdapter extends BaseAdapter {
    private Context context;

    private int columnCount = 2;

    private List<HotSeachBean.DataBean.HotGameBean> hotGames;

    public SearchAdapter(Context context) {

        this.context = context;
        // Starting with an empty list keeps getCount at 0 until setHotGames is called.
        hotGames = new ArrayList<HotSeachBean.DataBean.HotGameBean>();

    }

    /**
     * 获得总行数
     */
    @Override
    public int getCount() {
        return hotGames.size();
    }

    /**
     * 获取指定位置的数据
     */
    public HotSeachBean.DataBean.HotGameBean getHotGame(int position) {
        return hotGames.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getHotGame(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = obtainViewHolder(position, convertView,
                R.layout.adapter_search, parent);
        // A recycled holder keeps the position of the row it was first built for, so it is updated
        // on every bind.
        viewHolder.setPosition(position);
        ImageView gview=(ImageView) viewHolder.findView(R.id.game_icon);
        TextView textView=(TextView) viewHolder.findView(R.id.tv_name);
        ImageLoaderHelper.getInstance().displayImage(gview,hotGames.get(position).getCover());
        textView.setText(hotGames.get(position).getName());
        return viewHolder.getItemView();

    }

    private ViewHolder obtainViewHolder(int position, View convertView,
                                        int layoutId, ViewGroup parent) {
        return ViewHolder.obtain(context, convertView, parent, layoutId,
                position);
    }

    public void setHotGames(List<HotSeachBean.DataBean.HotGameBean> list) {
        // Elements are copied into the adapter's own list, so later changes to the caller's list
        // do not show until setHotGames runs again.
        if (!hotGames.isEmpty()) {
            hotGames.clear();
        }
        hotGames.addAll(list);
        notifyDataSetChanged();
    }
}
