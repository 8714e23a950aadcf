/*
 * Shows a banner carousel of images loaded from a list of URLs, with a dot bar
 * (CircleNavigationBar) and automatic advance every GAP_TIME milliseconds. With more than one URL,
 * the adapter reports Integer.MAX_VALUE pages and maps each page to a list index by modulo, so
 * paging forward never runs out. setData stops any running cycle, resets the data, and rebuilds
 * the adapter, listeners, bar and timer through initPromote. stop() cancels the pending
 * auto-advance and should be called when the view no longer needs to scroll.
 */
package com.game.alarm.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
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

public class IndexADSpinView extends FrameLayout {

    public static class ViewWrapper {

    }

    private ViewPager pager;
    private CircleNavigationBar bar;
    private List<String> dataList;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the view, so the
     * auto-advance runs on that thread.
     */
    private Handler autoHandler = new Handler();
    /**
     * Used both as the auto-advance delay and as the second argument passed to the bar's
     * scrollToPosition.
     */
    private final int GAP_TIME = 5000;
    /**
     * Reposts itself after every advance, so it keeps running until stop() removes it.
     */
    private Runnable runnable;
    private View.OnClickListener pageClick;
    private int imageDefaultBgColor = R.color.c_ffffff;
    private boolean showimg;

    public int getImageDefaultBgColor() {
        return imageDefaultBgColor;
    }

    public void setImageDefaultBgColor(int imageDefaultBgColor) {
        this.imageDefaultBgColor = imageDefaultBgColor;
    }

    public IndexADSpinView(Context context) {
        super(context);
        init();
    }

    public IndexADSpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndexADSpinView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        removeAllViews();
        pager = new ViewPager(getContext());
        pager.setOffscreenPageLimit(3);
        pager.setBackgroundColor(Color.TRANSPARENT);
        // The pager is the screen width minus the two 20 dp side margins, with a 650:290 aspect
        // ratio. For example, a 1080 px screen at density 3 gives w = 1080 − 120 = 960 and h = 960
        // × 290 / 650 = 428.
        int w = UtilsDisplayMetrics.getScreenWidth() - UtilsDisplayMetrics.dpToPx(40);
        int h = w * 290 / 650;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w,
                h);
        // Created here but only added to the layout in initPromote, once the item count is known.
        bar = new CircleNavigationBar(getContext());
        lp.leftMargin = UtilsDisplayMetrics.dpToPx(20);
        lp.rightMargin = UtilsDisplayMetrics.dpToPx(20);
        // Turning off clipping on both the pager and this frame lets neighbouring pages, spaced 10
        // dp apart, draw into the side margins.
        pager.setClipChildren(false);
        pager.setPageMargin(UtilsDisplayMetrics.dpToPx(10));
        addView(pager, lp);
        setClipChildren(false);
    }

    public void stop() {
        // Safe to call before any data has been set, since it does nothing until a runnable
        // exists.
        if (null != autoHandler && null != runnable) {
            autoHandler.removeCallbacks(runnable);
        }
    }

    public void setData(List<String> urlList, Boolean showImage, final View.OnClickListener pageClick) {
        // Cancels the previous cycle first, so an old runnable cannot keep advancing the new
        // adapter.
        stop();
        this.dataList = urlList;
        this.pageClick = pageClick;
        showimg = showImage;
        // A null list is treated as empty, which hides both the pager and the bar.
        if (null == dataList) {
            dataList = new ArrayList<>();
        }
        if (dataList.size() > 0) {
            bar.setVisibility(dataList.size() <= 1 ? GONE : VISIBLE);
            pager.setVisibility(VISIBLE);
            initPromote();
        } else {
            pager.setVisibility(GONE);
            bar.setVisibility(GONE);
        }
        bar.setVisibility(GONE);
    }

    private void initPromote() {
        pager.setAdapter(new AdsAdapter());
        if (null != dataList && dataList.size() > 1) {
            // Starts on page 1 (data index 1), which leaves page 0 to the left so the user can
            // swipe back once.
            pager.setCurrentItem(1);
        }
        // Removing the bar before adding it again keeps repeated setData calls from adding it
        // twice.
        removeView(bar);
        bar.setContentViewPager(dataList.size());
        bar.scrollToPosition(0, GAP_TIME);
        // Allows three radii per dot in width and one diameter in height. For example, radius 6
        // with 4 items gives 72 × 12 px.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bar.getCircleRadius() * 3 * dataList.size(),
                bar.getCircleRadius() * 2);
        lp.bottomMargin = (int) (getResources().getDisplayMetrics().density * 5);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        addView(bar, lp);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (null != viewListener) {
                    // Maps the virtual page to a list index. For example, with 3 items, page 7
                    // gives 7 % 3 = 1.
                    viewListener.onPageIndexSelected(position % dataList.size());
                }
                bar.scrollToPosition(position % dataList.size(), GAP_TIME);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });

        setTransformerListener();

        pager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return null == onGalleryTouchListener ? false : onGalleryTouchListener.onTouch(v, event);
            }
        });

        // Auto-advance is set up only when there is something to rotate. Each run moves forward
        // one page with animation and schedules the next run GAP_TIME later.
        if (dataList.size() > 1) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                    autoHandler.postDelayed(runnable, GAP_TIME);
                }
            };
            autoHandler.postDelayed(runnable, GAP_TIME);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setTransformerListener() {

    }

    private OnTouchListener onGalleryTouchListener;

    public OnTouchListener getOnGalleryTouchListener() {
        return onGalleryTouchListener;
    }

    public void setOnGalleryTouchListener(OnTouchListener onGalleryTouchListener) {
        this.onGalleryTouchListener = onGalleryTouchListener;
    }

    public interface ViewPagerListener {
        public void onPageIndexSelected(int index);
    }

    private ViewPagerListener viewListener;

    public ViewPager getViewPager() {
        return pager;
    }

    public void setOnViewPagerListener(ViewPagerListener viewListener) {
        this.viewListener = viewListener;
    }

    private class AdsAdapter extends PagerAdapter {


        public AdsAdapter() {

        }

        @Override
        public int getCount() {
            // A single item gives one page with no looping, and an empty list gives zero pages.
            return dataList.size() > 1 ? Integer.MAX_VALUE : dataList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (null != object && object instanceof ImageView && null != container) {
                container.removeView((ImageView) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(getContext());
            // The tag stores the data index, so the click handler can tell which item was tapped.
            iv.setTag(position % dataList.size());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // Loads the URL at the modulo index, so virtual pages 1 and size + 1 show the same
            // image.
            ImageLoaderHelper.getInstance().displayImage(iv, dataList.get(position % dataList.size()));
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped ImageView is passed on, and its tag carries the data index.
                    pageClick.onClick(view);
                }
            });
            container.addView(iv);
            return iv;
        }
    }
}
