/*
 * Shows a list of image addresses as a swipeable banner that advances on its own, with a dot
 * indicator laid over its bottom edge. setData stores the list and the click handler, then
 * initPromote attaches a fresh adapter and re-adds the CircleNavigationBar sized to the list. When
 * there is more than one image, initPromote also starts a Handler loop that moves one page forward
 * every GAP_TIME milliseconds. For two or more images the adapter reports an endless page count.
 * Each page position is mapped onto the list with position modulo size, and the same index goes to
 * the image tag, the indicator and the listener. setData calls stop first, so a new list never
 * leaves an old loop running.
 */
package com.game.alarm.widget;

import android.content.Context;
import android.graphics.Color;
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
import com.game.alarm.app.App;
import com.game.alarm.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class AdsShowView extends FrameLayout {
	/**
	 * 轮换图页卡的数据列表
	 */
	private List<String> dataList;

	/**
	 * 定时器
	 */
	private Handler autoHandler = new Handler();
	/**
	 * 轮换图页卡切换器
	 */
	private ViewPager pager;
	/**
	 * 轮换图个数指示器
	 */
	private CircleNavigationBar bar;
	/**
	 * 自动播放线程
	 */
	private Runnable runnable;

	/**
	 * 自动播放间隔时间
	 */
	private int GAP_TIME = 5000;

	private View.OnClickListener pageClick;
	private boolean showImage;
	private View.OnTouchListener onGalleryTouchListener;
	private ViewPagerListener viewListener;

	/**
	 * Holds a color resource id, not a color value. instantiateItem resolves it each time it
	 * builds a page, so a change only affects pages created afterwards.
	 */
	private int imageDefaultBgColor = R.color.c_ffffff;

	public AdsShowView(Context context) {
		super(context);
		init();
	}

	public AdsShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AdsShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public int getImageDefaultBgColor() {
		return imageDefaultBgColor;
	}

	public void setImageDefaultBgColor(int imageDefaultBgColor) {
		this.imageDefaultBgColor = imageDefaultBgColor;
	}

	private void init() {
		this.removeAllViews();
		pager = new ViewPager(getContext());
		pager.setOffscreenPageLimit(3);// 两侧各保留3页
		pager.setBackgroundColor(Color.TRANSPARENT);

		// These params are used only for the pager. The bar gets its own params in initPromote,
		// because its width depends on the number of items.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// The bar is created here but only added to the layout in initPromote, once the item count
		// is known.
		bar = new CircleNavigationBar(getContext());

		this.addView(pager, params);
	}

	/**
	 * Does nothing until a list with more than one item has been set, because runnable stays null
	 * until then.
	 */
	public void stop() {
		if (autoHandler != null && runnable != null) {
			autoHandler.removeCallbacks(runnable);
		}
	}

	public void setData(List<String> list, Boolean showImage, View.OnClickListener pageClick) {
		// Cancels the previous loop first, so a second setData does not leave two loops advancing
		// the pager.
		this.stop();
		this.dataList = list;
		this.pageClick = pageClick;
		this.showImage = showImage;

		if (dataList == null)
			dataList = new ArrayList<String>();

		// A null list is treated as empty, which hides both the pager and the bar.
		if (dataList.size() > 0) {
			bar.setVisibility((dataList.size() > 1) ? View.VISIBLE : View.GONE);

			pager.setVisibility(View.VISIBLE);
			initPromote();
		} else {
			pager.setVisibility(View.GONE);
			bar.setVisibility(View.GONE);
		}
	}

	private void initPromote() {
		pager.setAdapter(new AdsAdapter());

		// The bar is removed and added again, so repeated setData calls leave a single bar with
		// freshly computed size.
		this.removeView(bar);
		bar.setContentViewPager(dataList.size());
		bar.scrollToPosition(0, GAP_TIME);

		// Each dot gets a slot three radii wide and the bar is one diameter tall. For example, a
		// radius of 9px with 4 items gives a bar of 108 by 18 px.
		FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(bar.getCircleRadius() * 3 * dataList.size(), bar.getCircleRadius() * 2);
		// Converts 5dp to pixels using the screen density.
		barParams.bottomMargin = (int) (5 * this.getResources().getDisplayMetrics().density);
		barParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		this.addView(bar, barParams);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 通知页码变化并同步指示器位置
				if (viewListener != null)
					viewListener.onPageIndexChanged(position % dataList.size());
				// Maps the endless page index back to the list. For example, with 3 images, page 7
				// becomes index 1.
				bar.scrollToPosition(position % dataList.size(), GAP_TIME);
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
				// Returning false when no listener is set lets the ViewPager still handle the
				// swipe.
				return AdsShowView.this.onGalleryTouchListener != null ? AdsShowView.this.onGalleryTouchListener.onTouch(v, event) : false;
			}
		});

		// 当图片数大于1时，开启定时轮换
		if (dataList.size() > 1) {
			// The runnable posts itself again, so the loop keeps going until stop removes it.
			// Moving to the current item plus one relies on the endless count, and the modulo
			// makes it wrap round to the first image.
			runnable = new Runnable() {
				public void run() {
					// 切换到下一页
					pager.setCurrentItem(pager.getCurrentItem() + 1, true);
					autoHandler.postDelayed(runnable, GAP_TIME);
				}
			};
			autoHandler.postDelayed(runnable, GAP_TIME);
		}
	}

	public void setOnGalleryTouchListener(View.OnTouchListener listener) {
		onGalleryTouchListener = listener;
	}

	public View.OnTouchListener getOnGalleryTouchListener() {
		return this.onGalleryTouchListener;
	}

	private class AdsAdapter extends PagerAdapter {
		public AdsAdapter() {
		}

		/**
		 * For two or more images the count is Integer.MAX_VALUE, so paging forward never ends. A
		 * single image gives a count of 1, which means no swiping and no auto loop.
		 */
		@Override
		public int getCount() {
			// 如果轮换图片数大于1，则认为无限大
			return dataList.size() > 1 ? Integer.MAX_VALUE : dataList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page object is the ImageView itself, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object != null && object instanceof ImageView && container != null) {
				container.removeView(((ImageView) object));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(getContext());

			// The tag holds the list index, so the click handler can tell which image was tapped.
			iv.setTag(position % dataList.size());
			// FIT_XY stretching is applied only when showImage is false; otherwise the ImageView
			// keeps its default scale type.
			if (!showImage) {
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			iv.setBackgroundColor(App.getColorById(imageDefaultBgColor));
			iv.setContentDescription("");
			// 设置广告图片
			ImageLoaderHelper.getInstance().displayImage(iv, dataList.get(position % dataList.size()));
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pageClick.onClick(v);
				}
			});
			// The view must be added to the container before it is returned, because the pager
			// looks for it there.
			container.addView(iv);
			return iv;
		}
	}

	public ViewPager getViewPager() {
		return pager;
	}

	public void setOnViewPagerListener(ViewPagerListener listener) {
		viewListener = listener;
	}

	public interface ViewPagerListener {
		public void onPageIndexChanged(int position);
	}
}
