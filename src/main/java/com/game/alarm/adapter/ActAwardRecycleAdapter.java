/*
 * Shows one image per URL in a RecyclerView row, each row inflated from the cycle-view item
 * layout. Binding hands the URL to ImageLoaderHelper and also starts an ImageLoader request. That
 * request's callbacks size the row's ImageView: a fixed placeholder box while loading, then a box
 * at the fixed height whose width keeps the bitmap's aspect ratio. Clicks and long clicks on a row
 * are passed to an OnItemClickListener, with the holder's current adapter position.
 */
package com.game.alarm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.game.alarm.R;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.UtilsDisplayMetrics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 活动详情精彩截图滑动图片
 */
public class ActAwardRecycleAdapter extends RecyclerView.Adapter {
    /**
     * Each index in this list is one row, and getItemCount returns its size, so the list must not
     * be null.
     */
    private List<String> imageUrls;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    private Context context;

    public ActAwardRecycleAdapter(Context context, List<String> imageUrls) {
        this.imageUrls = imageUrls;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    @SuppressLint("NewApi")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds ItemViewHolder instances.
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    @SuppressLint("NewApi")
    public void bindItem(final ItemViewHolder holder, final int position) {

        ImageLoaderHelper.getInstance().displayImage(holder.imageView, imageUrls.get(position));
        loadImage(imageUrls.get(position), holder.imageView, position);
        // A recycled row view keeps its click listeners, so the check attaches them only the first
        // time a view is bound while a listener is set.
        if (listener != null && !holder.itemView.hasOnClickListeners()) {
            Log.e("ListAdapter", "setOnClickListener");
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // This reads the holder's position at click time rather than the captured
                    // bind-time position, which can be stale after items move.
                    int position = holder.getPosition();
                    listener.onItemClick(view, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    int position = holder.getPosition();
                    listener.onItemLongClick(view, position);
                    return true;
                }
            });
        }
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        Log.e("ListAdapter", "onCreateViewHolder");
        return new ItemViewHolder(inflater.inflate(
                R.layout.adapter_game_detail_cycleview, parent, false));
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        /**
         * 构造函数
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.recycle_item_img);
        }
    }

    private void loadImage(final String uri, final ImageView imageView, final int position) {
        // The URL is stored on the view under the image id so that a late callback can tell
        // whether this view has since been rebound to another URL.
        imageView.setTag(R.id.recycle_item_img, uri);
        ImageLoader.getInstance().loadImage(uri,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String s, View view) {
                        int itemPadding = UtilsDisplayMetrics.dpToPx(6f);
                        int itemWidth = UtilsDisplayMetrics.dpToPx(130f);
                        int itemHeight = UtilsDisplayMetrics.dpToPx(context, 212f);
                        int leftPadding = itemPadding;
                        // The first item gets twice the usual 6dp left margin. With 6dp at density
                        // 2 (12px), item 0 gets a 24px left margin and the others get 12px, with
                        // 12px on the right of every item.
                        if (position == 0) {
                            leftPadding = itemPadding + itemPadding;
                        }
                        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                        imgParams.setMargins(leftPadding, 0, itemPadding, 0);
                        imageView.setLayoutParams(imgParams);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageResource(R.drawable.default_img);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // The tag check skips a bitmap that arrives after a recycled view was
                        // rebound, because its tag then holds the newer URL.
                        if (bitmap != null && uri.equals(imageView.getTag(R.id.recycle_item_img))) {
                            int itemHeight = UtilsDisplayMetrics.dpToPx(context, 212f);
                            // The width is scaled to keep the aspect ratio at the fixed height. If
                            // itemHeight is 636px and the bitmap is 400 by 800, zoom is 0.795 and
                            // the width is 318px.
                            float zoom = itemHeight / (float) bitmap.getHeight();
                            int itemWidth = (int) (zoom * bitmap.getWidth());
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            int itemPadding = UtilsDisplayMetrics.dpToPx(6f);
                            int leftPadding = itemPadding;
                            if (position == 0) {
                                leftPadding = itemPadding + itemPadding;
                            }
                            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                            imgParams.setMargins(leftPadding, 0, itemPadding, 0);
                            imageView.setLayoutParams(imgParams);
                            imageView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }

                }
        );
    }

    /**
     * The implementation receives the clicked row view and the adapter position it had at the
     * moment of the click.
     */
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
