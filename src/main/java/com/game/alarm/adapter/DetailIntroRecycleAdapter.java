/*
 * Shows a horizontal strip of images in a RecyclerView, one per URL string in a list. Each bind
 * hands the URL to ImageLoaderHelper and also starts a second load through ImageLoader. That
 * load's listener sizes the ImageView: first a fixed 130×212 dp placeholder, then a width scaled
 * to the bitmap's aspect ratio at 212 dp height. Click and long-click handlers are attached to
 * each holder at its first bind that has a listener. They pass the holder's current position to
 * the OnItemClickListener given through setOnItemClickListener.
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

public class DetailIntroRecycleAdapter extends RecyclerView.Adapter {
    /**
     * Null until setOnItemClickListener is called. The click handlers read this field at click
     * time, so replacing it later changes the target of handlers already attached.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Image URLs, one per item, kept by reference. getItemCount throws if the constructor received
     * null.
     */
    private List<String> items;
    private LayoutInflater inflater;
    private final int itemMargin = 6, itemWidth = 130, itemHeight = 212;
    private Context context;

    /**
     * Caches the ImageView found by recycle_item_img, so binding does not search the view tree
     * each time.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.recycle_item_img);
        }
    }

    public DetailIntroRecycleAdapter(Context context, List<String> tops) {
        this.items = tops;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    @SuppressLint("NewApi")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter sees comes from createItemViewHolder.
        bindItemView((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("NewApi")
    public void bindItemView(final ItemViewHolder holder, final int position) {
        // The view first gets whatever ImageLoaderHelper displays. loadImage then runs its own
        // request, whose callbacks replace the layout params and the bitmap.
        ImageLoaderHelper.getInstance().displayImage(holder.imageView, items.get(position));
        loadImage(items.get(position), holder.imageView, position);

        if (itemClickListener != null) {
            // Once a click listener is set, hasOnClickListeners stays true, so later binds of a
            // recycled holder keep the same handlers. A holder first bound while itemClickListener
            // was null gets handlers at its next bind after one is set.
            if (!holder.itemView.hasOnClickListeners()) {
                Log.e("ListAdapter", "setOnClickListener");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not captured at bind time,
                        // so the callback gets the position the holder has now, even after the
                        // holder has been rebound.
                        int pos = holder.getPosition();
                        itemClickListener.onItemClick(v, pos);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getPosition();
                        itemClickListener.onItemLongClick(v, pos);
                        // Returning true consumes the long press, so the ordinary click handler
                        // does not also fire for the same touch.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * The view-type argument i is not used, so every item inflates the same layout. attachToRoot
     * is false because RecyclerView attaches the view itself.
     */
    public ItemViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        Log.e("ListAdapter", "onCreateViewHolder");
        View view = inflater.inflate(R.layout.adapter_game_detail_cycleview, viewGroup, false);
        return new ItemViewHolder(view);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);

        void onItemLongClick(View view, int pos);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Sizes and fills imageView from a separate ImageLoader request. index only decides whether
     * the leading margin is doubled. url is used to spot results that arrive after the view has
     * been rebound.
     */
    private void loadImage(final String url, final ImageView imageView, final int index) {
        // Records the URL this view was last asked to show. onLoadingComplete compares against it,
        // so a recycled view that was rebound to another URL ignores the older bitmap.
        imageView.setTag(R.id.recycle_item_img, url);
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

                int itemMargin = UtilsDisplayMetrics.dpToPx(6);
                int itemWidth = UtilsDisplayMetrics.dpToPx(130);
                int itemHeight = UtilsDisplayMetrics.dpToPx(context, 212);

                // the first item gets a double left margin
                int leftMargin = itemMargin;
                // Item 0 gets a 12 dp left margin and a 6 dp right margin; every other item gets 6
                // dp on both sides. The gap between neighbours is therefore 6 + 6 = 12 dp, the
                // same as the strip's leading edge.
                if (index == 0) {
                    leftMargin = itemMargin + itemMargin;
                }
                RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                para.setMargins(leftMargin, 0, itemMargin, 0);
                imageView.setLayoutParams(para);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The fixed size and the default drawable hold the cell's place until the bitmap
                // arrives.
                imageView.setImageResource(R.drawable.default_img);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                // Skips a null bitmap, and skips a bitmap whose URL no longer matches the view's
                // tag.
                if (loadedImage != null && url.equals(imageView.getTag(R.id.recycle_item_img))) {
                    int itemHeight = UtilsDisplayMetrics.dpToPx(context, 212);
                    // Keeps the bitmap's aspect ratio at a fixed height. Example: with itemHeight
                    // 424 px and a 300×600 bitmap, 424 / 600 × 300 = 212 px wide. The float
                    // division runs first, so the ratio is not cut to an integer.
                    int itemWidth = (int) ((float) itemHeight / loadedImage.getHeight() * loadedImage.getWidth());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    int itemMargin = UtilsDisplayMetrics.dpToPx(6);
                    int leftMargin = itemMargin;
                    if (index == 0) {
                        leftMargin = itemMargin + itemMargin;
                    }
                    RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(itemWidth, itemHeight);

                    para.setMargins(leftMargin, 0, itemMargin, 0);
                    imageView.setLayoutParams(para);
                    imageView.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

}
