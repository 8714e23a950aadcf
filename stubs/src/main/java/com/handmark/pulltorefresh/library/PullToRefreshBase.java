/* Small replacement for the PullToRefresh library's PullToRefreshBase (com.handmark.pulltorefresh.library, in the
   fork this app used), which is not served: a vertical LinearLayout holding a refreshable view. A drag down from the
   view's top past a threshold calls onRefresh / onPullDownToRefresh and shows a plain header text until
   onRefreshComplete(); a drag up at the view's end calls onRefresh / onPullUpToRefresh. No animations. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** One callback for both ends. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Separate callbacks for a pull from the start (refresh) and from the end (load more). */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_NONE = 0;
    private static final int PULL_START = 1;
    private static final int PULL_END = 2;

    private final T refreshableView;
    private final TextView headerText;
    private final int touchSlop;
    private final int pullDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private float downY;
    private int pull = PULL_NONE;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = Math.round(60 * getResources().getDisplayMetrics().density);

        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setPadding(0, pullDistance / 4, 0, pullDistance / 4);
        headerText.setVisibility(GONE);
        // the header stays in place; only its text shows and hides
        FrameLayout header = new FrameLayout(context);
        header.addView(headerText, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // the layout's attributes (divider, numColumns, fillViewport ...) reach the inner view too; the ones this
        // outer view already applies (id, padding, background) are taken off it
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(NO_ID);
        refreshableView.setPadding(0, 0, 0, 0);
        refreshableView.setBackground(null);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addHeader(header);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Puts the header above the refreshable view; PullToRefreshListView2 makes it the list's first row instead. */
    protected void addHeader(View header) {
        super.addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /** True from a pull-down refresh until onRefreshComplete(). */
    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void onRefreshComplete() {
        refreshing = false;
        headerText.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return trackPull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackPull(event);
        // keep receiving the gesture, also where no child took it
        return mode != Mode.DISABLED;
    }

    /** Follows one gesture; answers whether it is a pull (so that this view takes it from the child). */
    private boolean trackPull(MotionEvent event) {
        if (mode == Mode.DISABLED) {
            return false;
        }
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == PULL_NONE) {
                    pull = pullDirection(dy);
                }
                if (pull == PULL_START) {
                    showHeader(dy >= pullDistance ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pull == PULL_START && dy >= pullDistance) {
                    refreshFromStart();
                } else if (pull == PULL_END && -dy >= pullDistance) {
                    callPullFromEnd();
                } else if (!refreshing) {
                    headerText.setVisibility(GONE);
                }
                pull = PULL_NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing) {
                    headerText.setVisibility(GONE);
                }
                pull = PULL_NONE;
                break;
            default:
                break;
        }
        return pull != PULL_NONE;
    }

    private int pullDirection(float dy) {
        if (dy > touchSlop && !refreshing && mode.permitsPullFromStart() && !refreshableView.canScrollVertically(-1)) {
            return PULL_START;
        }
        if (dy < -touchSlop && mode.permitsPullFromEnd() && !refreshableView.canScrollVertically(1)) {
            return PULL_END;
        }
        return PULL_NONE;
    }

    private void showHeader(String text) {
        headerText.setText(text);
        headerText.setVisibility(VISIBLE);
    }

    private void refreshFromStart() {
        refreshing = true;
        showHeader("正在刷新…");
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            onRefreshListener2.onPullDownToRefresh(this);
        }
    }

    /**
     * Asks for more at the end, if the mode allows it. This does not enter the refreshing state: listeners check
     * isRefreshing() to skip loading more while a pull-down refresh is running.
     */
    protected final void callPullFromEnd() {
        if (!mode.permitsPullFromEnd()) {
            return;
        }
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            onRefreshListener2.onPullUpToRefresh(this);
        }
    }
}
