/*
 * Shows a full-size pager of four fixed guide images with a text button overlaid at the bottom
 * centre that is visible only on the last page. The constructors only build the empty pager.
 * setData must be called before any page appears, because it stores the click listener and then
 * installs the adapter, the page-change and touch listeners, and the button. Page selections go to
 * an optional ViewPagerListener, and touches on the pager go to an optional external
 * OnTouchListener.
 */
package com.game.alarm.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.utils.UtilsDisplayMetrics;

public class GuideVp extends FrameLayout {

    /**
     * Page count, also used as the offscreen limit. With only four pages, no page is ever more
     * than three away from the current one, so each page stays alive once it is created.
     */
    private static final int GUIDE_SIZE = 4;

    /**
     * Holds a color resource id, not a color value. Each page resolves it through App.getColorById
     * when the page is built.
     */
    private int imageDefaultBgColor = R.color.c_ffffff;

    private ViewPager pager;

    public GuideVp(Context context) {
        super(context);
        init();
    }

    public GuideVp(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GuideVp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Clears any children first, so the pager is the only child until initPromote adds the
        // button.
        removeAllViews();
        pager = new ViewPager(getContext());
        pager.setOffscreenPageLimit(GUIDE_SIZE);
        pager.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(pager, lp);
    }

    private View.OnClickListener mGotoAppListener;
    private TextView mGoAppTv;
    /**
     * The listener is stored before initPromote runs because initPromote hands it to the button as
     * it creates it.
     */
    public void setData(View.OnClickListener goTomain) {
        mGotoAppListener = goTomain;
        initPromote();

    }

    private void initPromote() {
        pager.setAdapter(new AdsAdapter());
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (null != viewListener) {
                    // The count is exactly GUIDE_SIZE, so the modulo leaves position unchanged (0
                    // to 3).
                    viewListener.onPageIndexSelected(position % GUIDE_SIZE);
                }
                // Only index 3 shows the button. For example, swiping from page 3 back to page 2
                // hides it again.
                if (position==GUIDE_SIZE - 1){
                    mGoAppTv.setVisibility(VISIBLE);
                }
                else
                    mGoAppTv.setVisibility(GONE);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });

        pager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false when no external listener is set lets the pager handle the swipe
                // itself.
                return null == onGalleryTouchListener ? false : onGalleryTouchListener.onTouch(v, event);
            }
        });

        // The button is 164 by 39 dp, converted to pixels for the current screen.
        int tvWidth = UtilsDisplayMetrics.dpToPx(164);
        int tvHeight = UtilsDisplayMetrics.dpToPx(39);

        LayoutParams lp = new LayoutParams(tvWidth,tvHeight);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin = UtilsDisplayMetrics.dpToPx(20);
        mGoAppTv = new TextView(getContext());
        mGoAppTv.setText("立即进入");
        mGoAppTv.setGravity(Gravity.CENTER);
        mGoAppTv.setTextSize(18);
        mGoAppTv.setBackgroundResource(R.drawable.corner_guide_go);
        mGoAppTv.setTextColor(getResources().getColor(R.color.c_3ed1bb));
        // The listener is read once here, so later changes to mGotoAppListener do not reach this
        // button.
        mGoAppTv.setOnClickListener(mGotoAppListener);
        addView(mGoAppTv,lp);
        // Starts hidden because the pager opens on page 0.
        mGoAppTv.setVisibility(GONE);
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
            return GUIDE_SIZE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the ImageView itself as the page key, so identity comparison
            // is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page only when its key is the ImageView this adapter created.
            if (null != object && object instanceof ImageView && null != container) {
                container.removeView((ImageView) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(getContext());
            // The tag records the page index on the view.
            iv.setTag(position % GUIDE_SIZE);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // This color is shown behind the image, for example where the drawable has transparent
            // areas.
            iv.setBackgroundColor(App.getColorById(imageDefaultBgColor));
            iv.setContentDescription("");
            // Each position 0 to 3 maps to its own guide drawable. getCount caps positions at 3.
            switch (position) {
                case 0:
                    iv.setImageResource(R.drawable.guide_1);
                    break;
                case 1:
                    iv.setImageResource(R.drawable.guide_2);
                    break;
                case 2:
                    iv.setImageResource(R.drawable.guide_3);
                    break;
                case 3:
                    iv.setImageResource(R.drawable.guide_4);
                    break;
            }

            container.addView(iv);
            return iv;
        }
    }
}
