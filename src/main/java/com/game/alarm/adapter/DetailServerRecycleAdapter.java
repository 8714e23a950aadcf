/*
 * Lists a game's servers in a RecyclerView as equal-width cells, each showing a server name and
 * its formatted publish time. Cell width is set when each holder is created and depends on the
 * list size. A server whose publish time is today gets the selected drawables and a dark green
 * date; other servers get the normal drawables and a light green date. The isLong flag is shared
 * by every bind. Once one long name has been seen, the name view of every later-bound item gets a
 * 100×25 dp layout. Click handling works like the intro adapter and passes the holder's current
 * position to the OnItemClickListener.
 */
package com.game.alarm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.beans.GameDetailNewBean;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsDisplayMetrics;

import java.util.List;

public class DetailServerRecycleAdapter extends RecyclerView.Adapter {
    private OnItemClickListener itemClickListener;
    private List<GameDetailNewBean.ServerInfo> servers;
    private LayoutInflater inflater;
    private final int itemMargin = 6, itemWidth = 130, itemHeight = 212;
    Context context;
    /**
     * Starts false and is only ever set to true, so it does not reset when a short-named item is
     * bound later.
     */
    private boolean isLong = false;

    /**
     * Holds the name view, a dot view and the date view. The name view and the dot view share the
     * same background drawable.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView newAreaTv;
        private TextView dateTv;
        private TextView pointView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            newAreaTv = (TextView) itemView.findViewById(R.id.server_newarea_tv);
            pointView = (TextView) itemView.findViewById(R.id.server_point);
            dateTv = (TextView) itemView.findViewById(R.id.server_date_tv);
        }
    }

    public DetailServerRecycleAdapter(Context context, List<GameDetailNewBean.ServerInfo> servers) {
        this.servers = servers;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    @SuppressLint("NewApi")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder builds every holder.
        bindItemView((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }

    @SuppressLint("NewApi")
    public void bindItemView(final ItemViewHolder holder, final int position) {

        String date;
        // When the publish time is empty, the today check and the restyling are skipped, and the
        // no_new_server string replaces the date.
        if (!TextUtils.isEmpty(servers.get(position).getPublish_time())) {
            // Both backgrounds and the date color are chosen together, so the name, the dot and
            // the date always show the same state for a given bind.
            if (UtilsDate.isToday(servers.get(position).getPublish_time())) {
                holder.newAreaTv.setBackgroundResource(R.drawable.cycle_game_server_select);
                holder.pointView.setBackgroundResource(R.drawable.cycle_game_server_select);
                holder.dateTv.setTextColor(context.getResources().getColor(R.color.game_area_green_dark));
            } else {
                holder.newAreaTv.setBackgroundResource(R.drawable.cycle_game_server_normal);
                holder.pointView.setBackgroundResource(R.drawable.cycle_game_server_normal);
                holder.dateTv.setTextColor(context.getResources().getColor(R.color.game_area_green_light));
            }
            date = UtilsDate.formatShortDateTime("" + servers.get(position).getPublish_time());
        } else {
            date = context.getString(R.string.no_new_server);
        }

        holder.dateTv.setText(date);

        // Concatenating with "" turns a null name into the text "null", which is why the check
        // below tests for "null" as well as for empty. "null" has 4 characters, so it does not
        // switch on the wide layout by itself.
        String serverName = "" + servers.get(position).getServer_name();
        // once one long server name is seen, every following item uses the wide layout
        if (serverName.length() >= 6 || isLong) {
            isLong = true;
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(UtilsDisplayMetrics.dpToPx(100), UtilsDisplayMetrics.dpToPx(25));
            linearLayoutParams.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            holder.newAreaTv.setLayoutParams(linearLayoutParams);
        }

        if (TextUtils.isEmpty(serverName) || "null".equals(serverName)) {
            // A fixed fallback text is shown when there is no usable server name.
            holder.newAreaTv.setText("暂无新服");
        } else {
            holder.newAreaTv.setText(serverName);
        }

        if (itemClickListener != null) {
            // Handlers are installed once per holder and read the position and listener at click
            // time, as in the intro adapter.
            if (!holder.itemView.hasOnClickListeners()) {
                Log.e("ListAdapter", "setOnClickListener");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getPosition();
                        itemClickListener.onItemClick(v, pos);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getPosition();
                        itemClickListener.onItemLongClick(v, pos);
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Width is fixed when the holder is created. A holder made while the list held 3 items keeps
     * its one-third width if the list later shrinks.
     */
    public ItemViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.adapter_game_server_cycleview, viewGroup, false);
        // One server fills the screen width, two get half each, and three or more get a third
        // each. Example: a 1080 px screen gives 1080, 540 or 360 px.
        int width = servers.size() == 1 ? UtilsDisplayMetrics.getScreenWidth() : servers.size() == 2 ? UtilsDisplayMetrics.getScreenWidth() / 2 : UtilsDisplayMetrics.getScreenWidth() / 3;
        view.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(view);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);

        void onItemLongClick(View view, int pos);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
