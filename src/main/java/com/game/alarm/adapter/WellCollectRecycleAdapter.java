/*
 * Binds well-collect entries to a RecyclerView, each item showing an image stretched to fill its
 * view and a name. Taps and long presses are reported by adapter position to an
 * OnItemClickListener. The adapter keeps the caller's list by reference, and setItems swaps that
 * reference and refreshes every item. onCreateViewHolder and onBindViewHolder only delegate to
 * createItem and bindItem.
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

public class WellCollectRecycleAdapter extends RecyclerView.Adapter{

    /**
     * The constructor overwrites this initial list. A null list is allowed, and getItemCount then
     * reports 0.
     */
    private List<IndexBean.IndexInfo.WellCollectBean> items = new ArrayList<IndexBean.IndexInfo.WellCollectBean>();

    private LayoutInflater inflater;

    private OnItemClickListener listener;

    private FragmentActivity activity;

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    public WellCollectRecycleAdapter(FragmentActivity activity, List<IndexBean.IndexInfo.WellCollectBean> items) {

        this.activity = activity;
        this.items = items;
        this.inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @SuppressLint("NewApi")
    public void bindItem(final ItemViewHolder holder, final int position) {
        IndexBean.IndexInfo.WellCollectBean bean = items.get(position);
        holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoaderHelper.getInstance().displayImage(holder.icon, bean.getImg());
        holder.name.setText(bean.getName());

        // hasOnClickListeners keeps a reused holder from getting its listeners again on every
        // bind. Holders bound while no listener is set get them on their next bind. The listener
        // field is read at click time, so replacing it later takes effect at once.
        if (listener != null && !holder.itemView.hasOnClickListeners()) {
            holder.itemView.setOnClickListener(new View.OnClickListener () {
                @Override
                public void onClick(View v) {
                    // The holder's current position is read at click time rather than the position
                    // captured at bind, so clicks still match the right item after items move.
                    int pos = holder.getPosition();
                    listener.onItemClick(v, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getPosition();
                    listener.onItemLongClick(v, pos);
                    // Returning true marks the long press as handled, so no click fires after it.
                    return true;
            }
            });
        }
    }

    public ItemViewHolder createItem(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        return new ItemViewHolder( inflater.inflate(R.layout.adapter_well_collect_recycleview, parent, false));
    }

    //当数据有变化的时候，调用notifyDataSetChanged()
    public void setItems(List<IndexBean.IndexInfo.WellCollectBean> items) {
        // The list is stored, not copied, so the caller must call setItems again after changing it
        // for the view to refresh.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;

        private TextView name;

        public ItemViewHolder(View itemView) {

            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_well_collect_big_icon_img);
            name = (TextView) itemView.findViewById(R.id.item_well_collect_name_tv);
        }
    }

    /**
     * Receives the clicked item view and its adapter position for both taps and long presses.
     */
    public interface OnItemClickListener {

        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);

    }


}
