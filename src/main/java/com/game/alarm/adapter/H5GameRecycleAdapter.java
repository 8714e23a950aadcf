/*
 * Shows a RecyclerView list of H5 games, each with an icon, name and an open button. The open
 * button, for a signed-in user, pushes a web fragment loaded with the game's play URL. Item click
 * and long-click go to an optional OnItemClickListener, which reports the holder's position at
 * click time. setItems swaps the list reference and redraws everything.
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
import com.game.alarm.app.App;
import com.game.alarm.beans.IndexBean;
import com.game.alarm.fragment.FragmentWeb;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.UtilsFragment;

import java.util.ArrayList;
import java.util.List;

public class H5GameRecycleAdapter extends RecyclerView.Adapter {

    private FragmentActivity activity;
    private List<IndexBean.IndexInfo.H5GameBean> items = new ArrayList<>();
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;

    public H5GameRecycleAdapter(FragmentActivity activity, List<IndexBean.IndexInfo.H5GameBean> items) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of throwing.
        return items == null ? 0 : items.size();
    }

    /**
     * NewApi is suppressed because View.hasOnClickListeners needs API level 15.
     */
    @Override
    @SuppressLint("NewApi")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @SuppressLint("NewApi")
    public void bindItem(final ItemViewHolder holder, int position) {
        final IndexBean.IndexInfo.H5GameBean bean = items.get(position);
        ImageLoaderHelper.getInstance().displayImage(holder.icon, bean.getCover());

        holder.name.setText(bean.getName());

        // Set on every bind so a recycled holder opens the bean now bound to it.
        holder.openButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view1) {
                // Passing true to checkSignedIn in effect asks it to handle the not-signed-in
                // case; nothing opens unless it returns true.
                if (App.checkSignedIn(activity, true)) {
                    String url = bean.getUrl_play();
                    UtilsFragment.getInstance().addFragment(activity, FragmentWeb.newInstance(url, ""), true);
                }
            }
        });

        // bind click event
        if (itemClickListener != null && !holder.itemView.hasOnClickListeners()) {
            // Attached only once per holder; a listener set after a holder was first bound never
            // reaches that holder. The position is read at click time because the holder may have
            // been recycled to a new row.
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
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }

    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.adapter_h5game_recycleview, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Replaces the list reference without copying and redraws every row; null is allowed and
     * counts as empty.
     */
    public void setItems(List<IndexBean.IndexInfo.H5GameBean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Caches the row's icon, name and open-button views from the inflated layout.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name, openButton;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.h5_game_icon);
            name = (TextView) itemView.findViewById(R.id.h5_game_tv_name);
            openButton = (TextView) itemView.findViewById(R.id.h5_game_open_tv);
        }
    }

    /**
     * Callers get the clicked view and the holder's position for both click and long-click.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
