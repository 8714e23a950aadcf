/* Small replacement for PullToRefreshListView2 of the PullToRefresh fork this app used
   (com.handmark.pulltorefresh.library), which is not served: PullToRefreshBase around a ListView whose first row is
   the pull header, plus the fork's footer row showing "loading" (and loading more when it is scrolled to),
   "no more", or "failed, tap to retry". */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView2 extends PullToRefreshBase<ListView> {
    private TextView footerText;
    private boolean footerLoading;
    private boolean footerError;
    private Runnable footerTryListener;

    public PullToRefreshListView2(Context context) {
        super(context);
        setUpFooter(context);
    }

    public PullToRefreshListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpFooter(context);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    @Override
    protected void addHeader(View header) {
        getRefreshableView().addHeaderView(header, null, false);
    }

    private void setUpFooter(Context context) {
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        footerText.setPadding(0, padding, 0, padding);
        footerText.setVisibility(GONE);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (footerError) {
                    retryFromFooter();
                }
            }
        });
        // the footer row stays in the list; only its text shows and hides
        FrameLayout footer = new FrameLayout(context);
        footer.addView(footerText, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        getRefreshableView().addFooterView(footer, null, false);

        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // scrolled to the "loading" footer: load more
                if (scrollState == SCROLL_STATE_IDLE && footerLoading
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    callPullFromEnd();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void retryFromFooter() {
        setFooterShown(true);
        if (footerTryListener != null) {
            footerTryListener.run();
        } else {
            callPullFromEnd();
        }
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /** Shows the footer as "loading more" (more pages wait), or hides it. */
    public void setFooterShown(boolean shown) {
        showFooter(shown ? "正在加载…" : null, shown, false);
    }

    public void setFooterShowNoMore() {
        showFooter("没有更多了", false, false);
    }

    /** Shows "failed, tap to retry"; the tap runs the try listener (or else asks the listener for more again). */
    public void setFooterErrotShown() {
        showFooter("加载失败，点击重试", false, true);
    }

    public void setFooterTryListener(Runnable listener) {
        footerTryListener = listener;
    }

    private void showFooter(String text, boolean loading, boolean error) {
        footerLoading = loading;
        footerError = error;
        footerText.setText(text);
        footerText.setVisibility(text == null ? GONE : VISIBLE);
    }
}
