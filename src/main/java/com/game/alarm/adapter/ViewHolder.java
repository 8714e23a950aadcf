/*
 * Generic holder for list rows. obtain either inflates a new item view for the given layout and
 * tags it with a fresh holder, or returns the holder stored in a recycled view's tag. findView
 * caches child lookups by id in a SparseArray, so each found id is searched once per item view. A
 * holder can also carry one arbitrary data object and a lazily created list of AppBeasBean.
 */
package com.game.alarm.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.game.alarm.download.AppBeasBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 ListView ViewHolder
 */
public class ViewHolder {

    private final SparseArray<View> views;// 存放View的集合

    private int position;

    private View itemView;

    private Object data;

    private List<AppBeasBean> beans;

    /**
     * Unchecked cast: the type the caller expects must match what setData stored, or a
     * ClassCastException appears where the result is used.
     */
    public <T extends AppBeasBean> T getData() {
        return (T) data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {

        this.position = position;

        this.views = new SparseArray<>();

        // Passing the parent gives the root its XML layout params. attachToRoot false leaves
        // attaching to the list that receives the view.
        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);

        // obtain finds the holder again through this tag. A convertView whose tag is not a
        // ViewHolder makes that cast fail.
        itemView.setTag(this);
    }

    public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {

        if (convertView == null) {

            return new ViewHolder(context, parent, layoutId, position);

        } else {
            // On reuse, layoutId and position are ignored: the view keeps its first layout and the
            // holder its old position, so callers must call setPosition.
            return (ViewHolder) convertView.getTag();
        }
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * 通过viewId获取控件
     */
    public <T extends View> T findView(int viewId) {

        View view = views.get(viewId);

        // A lookup that finds nothing stores null, so that id is searched again on every later
        // call.
        if (view == null) {

            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }

        return (T) view;
    }

    /**
     * 设置position
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 获取position
     */
    public int getPosition() {
        return position;
    }

    public List<AppBeasBean> getBeans() {
        return beans;
    }

    public void addBean(AppBeasBean bean) {
        // The list is created on the first addBean; until then getBeans returns null.
        if (beans == null) {
            this.beans = new ArrayList<AppBeasBean>();
        }
        this.beans.add(bean);
    }

}
