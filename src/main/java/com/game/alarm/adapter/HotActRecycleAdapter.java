/*
 * Shows a RecyclerView list of hot activities, each with a cover image and a title. Item click and
 * long-click go to an optional OnItemClickListener, which gets the holder's position at click
 * time. setItems swaps the list reference and redraws the list.
 */
package com.game.alarm.adapter;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.beans.IndexBean;
import com.game.alarm.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class HotActRecycleAdapter extends RecyclerView.Adapter {

    private FragmentActivity activity;
    private List<IndexBean.IndexInfo.HotActivityBean> items = new ArrayList<>();
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;

    public HotActRecycleAdapter(FragmentActivity activity, List<IndexBean.IndexInfo.HotActivityBean> items) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    @SuppressLint("NewApi")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @SuppressLint("NewApi")
    public void bindItem(final ItemViewHolder holder, int position) {
        final IndexBean.IndexInfo.HotActivityBean bean = items.get(position);
        // FIT_XY stretches the cover to fill the view and ignores its aspect ratio.
        holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoaderHelper.getInstance().displayImage(holder.icon, bean.getCover());
        holder.title.setText(bean.getTitle());

        // bind click event
        if (itemClickListener != null && !holder.itemView.hasOnClickListeners()) {
            // Attached only on a holder's first bind after a listener is set; it reads the
            // position at click time since the holder may show a different row by then.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getPosition();
                    itemClickListener.onItemClick(view, position);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int position = holder.getPosition();
                    itemClickListener.onItemLongClick(view, position);
                    // Returning true consumes the long press so no click fires after it.
                    return true;
                }
            });
        }
    }

    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.adapter_hot_act_recycleview, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Replaces the list reference without copying and redraws all rows; null counts as empty.
     */
    public void setItems(List<IndexBean.IndexInfo.HotActivityBean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Caches the cover image and title views found in the inflated layout.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_hot_act_icon_img);
            title = (TextView) itemView.findViewById(R.id.item_hot_act_title_tv);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
