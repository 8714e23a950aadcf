package com.game.alarm.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.game.alarm.utils.UtilsDisplayMetrics;

/**
 * 卡片轮播: 当前卡片在前, 两边的卡片缩小叠在后面, 可以自动翻页
 */
public class LayerViewPager extends ViewPager {

    private static final long SCROLL_INTERVAL = 4000;
    private static final float SIDE_SCALE = 0.85F;

    private boolean autoScroll;

    private final Runnable scrollNext = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            }
            postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public LayerViewPager(Context context) {
        super(context);
        init();
    }

    public LayerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 两边留出位置, 露出后面的卡片
        int side = UtilsDisplayMetrics.dpToPx(40);
        setPadding(side, 0, side, 0);
        setClipToPadding(false);
        setOffscreenPageLimit(2);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                int clientWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                if (clientWidth > 0) {
                    position -= (float) getPaddingLeft() / clientWidth;
                }
                float scale = Math.max(SIDE_SCALE, 1 - Math.abs(position) * (1 - SIDE_SCALE));
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
    }

    public void setLayerAdapter(LayerAdapter adapter) {
        setAdapter(adapter);
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        removeCallbacks(scrollNext);
        if (autoScroll) {
            postDelayed(scrollNext, SCROLL_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollNext);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAutoScroll(autoScroll);
    }

    /**
     * 高度为 wrap_content 时取最高的卡片
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 卡片的适配器: 子类给出个数和每张卡片(自己加进container)
     */
    public abstract static class LayerAdapter extends PagerAdapter {

        @Override
        public abstract int getCount();

        @Override
        public abstract View instantiateItem(ViewGroup container, int position);

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
