/*
 * Draws a horizontal row of dots, one per page, and marks the current page by color. The page
 * count comes from setContentViewPager and the current index from scrollToPosition, and each of
 * these triggers a redraw. Dot size and colors come from the CircleNavigationBar styleable
 * attributes, with fallbacks when an attribute is absent. With showAnimation on, every dot is
 * drawn in defaultColor, and one extra dot in checkColor is drawn shifted by offset slot widths.
 */
package com.game.alarm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.game.alarm.R;
import com.game.alarm.utils.UtilsDisplayMetrics;

public class CircleNavigationBar extends LinearLayout {
	private Paint paint = null;
	private int position;
	private float offset;
	private int pageCount;
	private boolean showAnimation;

	private int circleRadius;
	private int defaultColor;
	private int checkColor;

	public CircleNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A LinearLayout skips onDraw by default; this turns it on so the dots get painted.
		this.setWillNotDraw(false);
		paint = new Paint();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleNavigationBar);
		showAnimation = a.getBoolean(0, false);
		// The value is in dp, and -1 means the attribute was not set, which falls back to 3dp.
		int defNav = a.getInt(1, -1); // 圆点半径
		if (-1 != defNav) {
			this.circleRadius = UtilsDisplayMetrics.dpToPx(defNav);
		} else {
			this.circleRadius = UtilsDisplayMetrics.dpToPx(3.0F);
		}
		// Attribute indices 0 to 3 are read by position, so they must follow the order of the
		// styleable declaration.
		int unChooseColor = a.getResourceId(2, -1);
		if (-1 != unChooseColor) {
			this.defaultColor = this.getResources().getColor(unChooseColor);
		} else {
			this.defaultColor = this.getResources().getColor(R.color.c_ff9d00);
		}
		int chooseColor = a.getResourceId(3, -1);
		if (-1 != chooseColor) {
			this.checkColor = this.getResources().getColor(chooseColor);
		} else {
			this.checkColor = this.getResources().getColor(R.color.c_ffffff);
		}
		a.recycle();
	}

	public CircleNavigationBar(Context context) {
		this(context, null);
	}

	public void setContentViewPager(int size) {
		pageCount = size;
		this.invalidate();
	}

	public void setChooseColor(int Color) {
		this.defaultColor = this.getResources().getColor(Color);
	}

	public void setUnChooseColor(int color) {
		this.checkColor = this.getResources().getColor(color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 如果没有页面，不绘制圆点
		if (pageCount == 0)
			return;
		int pageSize = pageCount;
		int width = getWidth();
		int height = getHeight();

		// This value is the width of one slot, not a radius. For example, a width of 81 with 3
		// pages gives slots of 27 and dot centers at 13, 40 and 67.
		int radius = width / pageSize;
		int yCenter = height / 2;

		paint.setAntiAlias(true);
		for (int i = 0; i < pageSize; i++) {
			// Without animation, the selected dot is drawn in defaultColor and the others in
			// checkColor.
			int color = (showAnimation ? defaultColor : (i == position ? defaultColor : checkColor));
			paint.setColor(color);
			canvas.drawCircle(radius / 2 + i * radius, yCenter, circleRadius, paint);
		}

		if (showAnimation) {
			paint.setColor(checkColor);
			canvas.drawCircle(radius / 2 + position * radius + radius * offset, yCenter, circleRadius, paint);
		}
		// Resetting clears the anti-alias flag and the color; both are set again at the start of
		// each draw.
		paint.reset();
	}

	public void scrollToPosition(int position, float offset) {
		this.position = position;
		this.offset = offset;
		this.invalidate();
	}

	public int getCircleRadius() {
		return circleRadius;
	}
}
