/*
 * A generic base for list adapters that keeps its own list of T and a single row layout. getView
 * gets a ViewHolder through ViewHolder.obtain. It then lets the subclass fill it in convert,
 * records the position, and returns the holder's item view. addItems and setItems copy into the
 * internal list and refresh.
 */
package com.game.alarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用Adapter
 *
 * @param <T> 列表数据对象实体
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The adapter creates and owns this list. Incoming lists are copied into it, never adopted,
     * and getItems returns it live.
     */
    private List<T> items;
    private final int layoutId;

    /**
     * 构造函数
     *
     * @param context  上下文对象，如：Activity
     * @param layoutId 布局文件
     */
    public CommonAdapter(Context context, int layoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = new ArrayList<>();
        this.layoutId = layoutId;
    }


    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public T getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The obtained holder is passed straight to the subclass's convert with the item at this
        // position.
        ViewHolder holder = getViewHolder(position, view, viewGroup);
        convert(holder, getItem(position));
        holder.setPosition(position);
        return holder.getItemView();
    }

    private ViewHolder getViewHolder(int position, View view, ViewGroup viewGroup) {
        return ViewHolder.obtain(this.context, view, viewGroup, this.layoutId, position);
    }

    /**
     * 新增列表
     */
    public void addItems(List<T> list) {
        // Null or empty input does nothing and triggers no refresh.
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
        // A null list just leaves the adapter empty.
        if (list != null) {
            items.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 获取列表
     */
    public List<T> getItems() {
        // This is the live internal list; a caller who changes it must call notifyDataSetChanged
        // to show the change.
        return this.items;
    }


    /**
     * 转变列表的抽象函数
     */
    public abstract void convert(ViewHolder holder, T item);
}
