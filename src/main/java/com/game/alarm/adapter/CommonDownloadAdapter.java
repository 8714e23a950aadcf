/*
 * A base for list adapters whose items are AppBeasBean. getView gets a ViewHolderDownload, gives
 * it the position and bean, and registers it in viewHolders under the item view's tag2 string. The
 * subclass then binds it in bindViewHolder. findViewHolderById scans that map for the holder whose
 * bean has a given id, so a caller holding only an id can reach the holder bound to that app.
 */
package com.game.alarm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.game.alarm.R;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.download.ViewHolderDownload;
import com.game.alarm.utils.Logout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 游戏列表，下载页adapter公用部分
 *
 * @param <T> 列表数据对象实体
 */
public abstract class CommonDownloadAdapter<T extends AppBeasBean> extends BaseAdapter {
    /**
     * Keyed by each item view's tag2 string. A reused view overwrites its entry, so each key maps
     * to the holder most recently bound to that view.
     */
    public Map<String, ViewHolderDownload> viewHolders = new HashMap<>();
    private Context context;
    private List<T> items;
    private final int layoutId;

    @Override
    public Object getItem(int position) {
        return getDataItem(position);
    }

    public CommonDownloadAdapter(Context context, int layoutId) {
        this.context = context;
        this.items = new ArrayList<>();
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public T getDataItem(int position) {

        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolderDownload viewHolder = getViewHolder(position, convertView, viewGroup);
        viewHolder.setPosition(position);
        viewHolder.setAppBean(items.get(position));
        // tag2 must be present on the item view, otherwise toString throws. Registration happens
        // before binding, so the map already holds this holder while bindViewHolder runs.
        viewHolders.put(viewHolder.getItemView().getTag(R.id.tag2).toString(), viewHolder);
        bindViewHolder(viewHolder, getDataItem(position));
        return viewHolder.getItemView();
    }

    private ViewHolderDownload getViewHolder(int position, View view, ViewGroup viewGroup) {
        return ViewHolderDownload.obtain(this.context, view, viewGroup, this.layoutId, position);
    }

    /**
     * 新增列表
     */
    public void addItems(List<T> list) {
        if (list != null && !list.isEmpty()) {
            this.items.addAll(list);
            this.notifyDataSetChanged();
        }
    }

    /**
     * 刷新列表
     */
    public void setItems(List<T> list) {
        if (!this.items.isEmpty()) {
            this.items.clear();
        }
        // Unlike addItems, this does not accept null; ArrayList.addAll throws on a null argument.
        items.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * 获取列表
     */
    public List<T> getItems() {
        return this.items;
    }

    /**
     * Scans every registered holder and returns the first whose bean id equals id, or null if none
     * match. Entries are only added or overwritten, never removed, so holders stay findable after
     * their rows scroll away.
     */
    public ViewHolderDownload findViewHolderById(String id) {
        ViewHolderDownload downloadViewHolder = null;
        Set<String> keys = viewHolders.keySet();
        for (String appId : keys) {
            // Each bean's id must be non-null, since equals is called on it.
            if (viewHolders.get(appId).getAppBean().getId().equals(id)) {
                Logout.log("downloadAdapter", "游戏" + viewHolders.get(appId).getAppBean().getName() + "的viewholder被找到");
                downloadViewHolder = viewHolders.get(appId);
                break;
            }
        }
        return downloadViewHolder;
    }

    /**
     * 绑定列表项数据
     */
    public abstract void bindViewHolder(ViewHolderDownload holder, T appInfos);
}
