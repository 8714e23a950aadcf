/*
 * A horizontally paging banner that shows one image per URL string and, when given two or more,
 * appears to loop forever while advancing itself every five seconds. setData stops any running
 * timer, stores the list and click handler, then calls initPromote. That method installs the
 * adapter, indicator bar, page-change, transformer and touch listeners, and schedules the
 * auto-advance runnable on a Handler. The adapter and listeners reduce every raw pager position
 * modulo the list size, so callers only ever see real indexes.
 */
package com.game.alarm.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.game.alarm.R;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.UtilsDisplayMetrics;

import java.util.ArrayList;
import java.util.List;

public class FirstpaySpinView extends FrameLayout {

    private ViewPagerListener viewListener;
    private ViewPager pager;
    private List<String> dataList;
    private boolean showimg;
    private View.OnClickListener pageClick;
    private CircleNavigationBar bar;
    /**
     * Posts the auto-advance runnable; stop() removes it by reference, so runnable must stay the
     * same instance that was posted.
     */
    private Handler autoHandler = new Handler();
    private Runnable runnable;
    /**
     * Milliseconds between automatic page turns, also passed to the indicator bar.
     */
    private final int GAP_TIME = 5000;
    private int imageDefaultBgColor = R.color
            .c_ffffff;

    public FirstpaySpinView(Context context) {
        super(context);
        init();
    }

    public FirstpaySpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FirstpaySpinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public int getImageDefaultBgColor() {
        return imageDefaultBgColor;
    }

    public void setImageDefaultBgColor(int imageDefaultBgColor) {
        this.imageDefaultBgColor = imageDefaultBgColor;
    }

    private void init() {
        removeAllViews();
        pager = new ViewPager(getContext());
        pager.setOffscreenPageLimit(3);
        pager.setBackgroundColor(0x0);
        // The pager spans the screen width minus 60dp and keeps a 670:240 aspect ratio; e.g. 900px
        // wide gives 900*240/670 = 322px high after integer division.
        int width = UtilsDisplayMetrics.getScreenWidth() - UtilsDisplayMetrics.dpToPx(60);
        int heigh = width * 240 / 670;
        FrameLayout.LayoutParams params = new LayoutParams(width, heigh);
        bar = new CircleNavigationBar(getContext());
        params.leftMargin = UtilsDisplayMetrics.dpToPx(30);
        params.rightMargin = UtilsDisplayMetrics.dpToPx(30);
        // With clipping off on both pager and parent, neighbouring pages can draw into the 30dp
        // side margins, together with the 15dp page gap.
        pager.setClipChildren(false);
        pager.setPageMargin(UtilsDisplayMetrics.dpToPx(15));
        addView(pager, params);
        setClipChildren(false);
    }

    public void stop() {
        if (autoHandler != null && runnable != null)
            autoHandler.removeCallbacks(runnable);
    }

    public void setData(List<String> dataList, Boolean showimg,
                        OnClickListener pageclick) {
        // Cancels the previous timer first; otherwise each repeated setData would add another
        // runnable and pages would advance faster.
        stop();
        this.dataList = dataList;
        this.pageClick = pageclick;
        this.showimg = showimg;
        // A null list is treated as empty, which hides the pager and never reaches initPromote.
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
        if (this.dataList.size() > 0) {
            bar.setVisibility(this.dataList.size() <= 1 ? View.GONE
                    : View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
            initPromote();
        } else {
            pager.setVisibility(View.GONE);
            bar.setVisibility(View.GONE);
        }
        // Runs after both branches, so the indicator bar ends up hidden whatever the list size.
        bar.setVisibility(View.GONE);
    }

    private void initPromote() {
        pager.setAdapter(new AdsAdapter());
        if (dataList != null && dataList.size() > 1) {
            // Starts on raw item 1 rather than 0 so there is a page to the left for a backward
            // swipe.
            pager.setCurrentItem(1);
        }

        // The bar is removed before being re-added so repeated setData calls do not attach it
        // twice.
        removeView(bar);
        bar.setContentViewPager(dataList.size());
        bar.scrollToPosition(0, GAP_TIME);
        // Width is three radii per dot and height one diameter; e.g. radius 10 with 4 items gives
        // 120x20px.
        FrameLayout.LayoutParams params = new LayoutParams(
                bar.getCircleRadius() * dataList.size() * 3,
                bar.getCircleRadius() * 2);
        params.bottomMargin = (int) (5 * getResources().getDisplayMetrics().density);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(bar, params);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (viewListener != null) {
                    // Raw positions run up to Integer.MAX_VALUE, so they are folded back; with 3
                    // items, raw position 7 reports index 1.
                    viewListener.onPositionSelected(position % dataList.size());
                }
                bar.scrollToPosition(position % dataList.size(), GAP_TIME);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        setTransformerListener();
        pager.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (onGalleryTouchListener != null) {
                    return onGalleryTouchListener.onTouch(v, event);
                }
                return false;
            }
        });
        if (dataList.size() > 1) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Re-posts itself after each step, so the loop runs until stop() removes it.
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                    autoHandler.postDelayed(runnable, GAP_TIME);
                }
            };
            autoHandler.postDelayed(runnable, GAP_TIME);
        }

    }

    @TargetApi(11)
    private void setTransformerListener() {
        // Pages more than one page-width from centre are drawn at 90% height, and pages within one
        // width at full height.
        pager.setPageTransformer(false, new ViewPager.PageTransformer() {
            float scale = 0.9f;

            @Override
            public void transformPage(View page, float position) {
                if (position < -1) { // [-Infinity,-1)
                    // This page is way off-screen to the left.
                    page.setScaleY(scale);

                } else if (position <= 1) { // [-1,1]
                    page.setScaleY(1f);

                } else { // (1,+Infinity]
                    // This page is way off-screen to the right.
                    page.setScaleY(scale);
                }

            }

        });
    }

    private OnTouchListener onGalleryTouchListener;

    private class AdsAdapter extends PagerAdapter {

        public AdsAdapter() {
            super();
        }

        @Override
        public int getCount() {
            // Two or more items report an effectively unlimited count so swiping and auto-advance
            // wrap around; a single item gives a count of 1 and no looping.
            return dataList.size() > 1 ? Integer.MAX_VALUE : dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only ImageViews are removed, matching the type instantiateItem creates.
            if (object != null && object instanceof ImageView && container != null) {
                container.removeView(((ImageView) object));
            }
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            final ImageView view = new ImageView(getContext());
            // The tag holds the real list index, not the raw pager position, so a click handler
            // can read which item was tapped.
            view.setTag(position % dataList.size());
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoaderHelper.getInstance().displayImage(view, dataList.get(position % dataList.size()));
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Every page shares the one listener passed to setData; the clicked ImageView
                    // is passed on as v.
                    pageClick.onClick(v);
                }
            });
            container.addView(view);
            return view;
        }
    }

    public OnTouchListener getOnGalleryTouchListener() {
        return onGalleryTouchListener;
    }

    public void setOnGalleryTouchListener(OnTouchListener onGalleryTouchListener) {
        this.onGalleryTouchListener = onGalleryTouchListener;
    }

    public ViewPager getViewPager() {
        return pager;
    }

    public void setOnViewPagerListener(ViewPagerListener viewListener) {
        this.viewListener = viewListener;
    }

    public interface ViewPagerListener {

        public void onPositionSelected(int position);
    }
    public static class ViewWrapper {
    }
}
