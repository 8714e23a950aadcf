/*
 * Sizes an ImageView around a server-image load: a fixed 130×212 dp placeholder when the load
 * starts, then a width matching the bitmap's aspect ratio at 212 dp height. The class has no
 * constructor, and its callbacks read imageView, index and adapter directly. Those fields must
 * therefore be assigned before the listener is handed to a loader.
 */
package com.game.alarm.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.game.alarm.R;
import com.game.alarm.utils.UtilsDisplayMetrics;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ServerImageLoadingListener implements ImageLoadingListener {
    ImageView imageView;
    int index;
    /**
     * Used only for its context, which the 212 dp height conversion needs.
     */
    DetailServerRecycleAdapter adapter;

    @Override
    public void onLoadingStarted(String s, View view) {
        int itemMargin = UtilsDisplayMetrics.dpToPx(6);
        int itemWidth = UtilsDisplayMetrics.dpToPx(130);
        int itemHeight = UtilsDisplayMetrics.dpToPx(adapter.context, 212);

        // the first item gets a double left margin
        int leftMargin = itemMargin;
        // Item 0 gets a 12 dp left margin; every other item gets 6 dp, with 6 dp on the right for
        // all.
        if (index == 0) {
            leftMargin = itemMargin + itemMargin;
        }
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        para.setMargins(leftMargin, 0, itemMargin, 0);
        imageView.setLayoutParams(para);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.default_img);
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
        // Applies any non-null bitmap to imageView without checking which URL the view now holds.
        if (loadedImage != null) {
            int itemHeight = UtilsDisplayMetrics.dpToPx(adapter.context, 212);
            // Example: a 424 px height and a 400×800 bitmap give 424 / 800 × 400 = 212 px wide.
            // Dividing as float first keeps the ratio from being truncated.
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
}
