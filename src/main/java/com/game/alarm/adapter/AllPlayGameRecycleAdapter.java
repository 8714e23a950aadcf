/*
 * A RecyclerView adapter that shows games as items one quarter of the screen wide. Each item shows
 * the cover, name, formatted file size and a download button. For a game with a valid download URL
 * and a package name, the button state and its clicks are handed to the ViewHolderDownloadItem
 * singleton. Otherwise the button is reset. Item clicks and long clicks go to the listener set
 * through setOnItemClickListener.
 */
package com.game.alarm.adapter;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.UtilsDisplayMetrics;
import com.game.alarm.utils.UtilsFormat;
import com.game.alarm.utils.UtilsUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩游戏列表RecycleView
 */

public class AllPlayGameRecycleAdapter extends RecyclerView.Adapter {
    private FragmentActivity activity;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this with its argument; a null list yields zero items.
     */
    private List<GameNewList> games = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * Each item is the screen width divided by this; for example, 1080px gives 270px.
     */
    private final int columnCount = 4;

    @Override
    @SuppressLint("NewApi")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public AllPlayGameRecycleAdapter(FragmentActivity activity, List<GameNewList> games) {
        this.activity = activity;
        this.games = games;
        inflater = LayoutInflater.from(this.activity);
    }


    @Override
    public int getItemCount() {
        return games == null ? 0 : games.size();
    }

    @SuppressLint("NewApi")
    public void bindItem(final ItemViewHolder holder, int position) {

        //=============================更改单个item大小===========================================
        int width = UtilsDisplayMetrics.getScreenWidth();
        // Integer division drops any remainder pixels.
        int itemwidth = width / columnCount;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemwidth, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.parentLayout.setLayoutParams(params);

        final GameNewList game = games.get(position);
        ImageLoaderHelper.getInstance().displayImage(holder.headImg, game.getCover());
        holder.nameTv.setText(game.getName());
        holder.sizeTv.setText(UtilsFormat.formatSize(Long.valueOf(game.getFilesize())));

        // updateOpenButton brings the bar and label to this game's state. The click handler is
        // rebuilt on each bind so it refers to the game now at this position.
        if (canDownload(game)) {
            ViewHolderDownloadItem.getInstance().updateOpenButton(game, holder.downPb, holder.downTv);
            holder.downTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolderDownloadItem.getInstance().handleButtonClick(activity, game, holder.downPb, holder.downTv);
                }
            });
        } else {
            // A recycled holder may still show another game's progress, label and handler, so all
            // three are reset here.
            holder.downPb.setProgress(0);
            holder.downTv.setText(R.string.xiazai);
            holder.downTv.setOnClickListener(null);
        }

        // hasOnClickListeners keeps handlers from being stacked on a reused holder. Positions are
        // read when the event happens, not when the item is bound.
        if (listener != null && !holder.itemView.hasOnClickListeners()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int position = holder.getPosition();
                    listener.onItemClick(view, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    int position = holder.getPosition();
                    listener.onItemLongClick(view, position);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }

    /**
     * A game counts as downloadable only with a URL that UtilsUrl accepts and a non-empty package
     * name.
     */
    private boolean canDownload(AppBeasBean app) {
        return UtilsUrl.isValidUrl(app.getDown_url()) && !TextUtils.isEmpty(app.getPackage_name());
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent but not attached, which keeps its layout params
        // for RecyclerView to use.
        return new ItemViewHolder(inflater.inflate(
                R.layout.adapter_allplay_recycleview, parent, false));
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout parentLayout;
        private ImageView headImg;
        private TextView nameTv;
        private TextView sizeTv;
        private TextView downTv;
        private ProgressBar downPb;

        /**
         * 构造函数
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.mine_mygame_parent_rl);
            headImg = (ImageView) itemView.findViewById(R.id.mine_mygame_head_img);
            nameTv = (TextView) itemView.findViewById(R.id.mine_mygame_name_tv);
            sizeTv = (TextView) itemView.findViewById(R.id.allplay_size_tv);
            downTv = (TextView) itemView.findViewById(R.id.mine_mygame_down_tv);
            downPb = (ProgressBar) itemView.findViewById(R.id.mine_mygame_down_pb);
        }
    }

    /**
     * 设置点击监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Holders bound while this is null get no handlers until they are rebound. Handlers
        // already attached read this field at click time, so a replacement listener takes effect
        // for them too.
        this.listener = listener;
    }

    public interface OnItemClickListener {
        /**
         * 回调接口
         */
        void onItemClick(View view, int position);

        /**
         * 回调接口
         */
        void onItemLongClick(View view, int position);
    }
}
