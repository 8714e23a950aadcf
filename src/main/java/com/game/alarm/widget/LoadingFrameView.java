package com.game.alarm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.alarm.R;

/**
 * 盖在页面内容上的加载层: 加载中 / 空数据 / 出错(点击重试), 内容显示时隐藏.
 * 内容可以是它在布局里的子view, 也可以是它下面的兄弟view (这时显示内容就把自己隐藏).
 */
public class LoadingFrameView extends FrameLayout implements View.OnClickListener {

    private static final int STATE_CONTENT = 0;
    private static final int STATE_PROGRESS = 1;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_ERROR = 3;

    private LinearLayout stateLayer;
    private ProgressBar progressBar;
    private TextView messageView;
    private int state = STATE_CONTENT;
    private int emptyInfo = R.string.frame_empty;
    private OnClickListener emptyListener;
    private Runnable repeatRunnable;
    private Runnable pendingShow;

    public LoadingFrameView(Context context) {
        super(context);
        init();
    }

    public LoadingFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        stateLayer = new LinearLayout(getContext());
        stateLayer.setOrientation(LinearLayout.VERTICAL);
        stateLayer.setGravity(Gravity.CENTER);
        stateLayer.setBackgroundResource(R.color.c_ffffff);
        stateLayer.setOnClickListener(this);
        progressBar = new ProgressBar(getContext());
        stateLayer.addView(progressBar);
        messageView = new TextView(getContext());
        messageView.setTextColor(getResources().getColor(R.color.c_999999));
        messageView.setGravity(Gravity.CENTER);
        stateLayer.addView(messageView);
        addView(stateLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show(STATE_CONTENT);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 布局里的内容加在加载层之前, 把加载层放回最上面
        bringChildToFront(stateLayer);
        show(state);
    }

    private void show(int newState) {
        if (pendingShow != null) {
            removeCallbacks(pendingShow);
            pendingShow = null;
        }
        state = newState;
        if (newState == STATE_CONTENT) {
            stateLayer.setVisibility(GONE);
            // 没有自己的内容时, 内容就是下面的兄弟view
            setVisibility(getChildCount() > 1 ? VISIBLE : GONE);
            return;
        }
        setVisibility(VISIBLE);
        stateLayer.setVisibility(VISIBLE);
        progressBar.setVisibility(newState == STATE_PROGRESS ? VISIBLE : GONE);
        if (newState == STATE_PROGRESS) {
            messageView.setText(R.string.frame_loading);
        } else if (newState == STATE_EMPTY) {
            messageView.setText(emptyInfo);
        } else {
            messageView.setText(R.string.frame_error);
        }
    }

    public void setProgressShown(boolean shown) {
        show(shown ? STATE_PROGRESS : STATE_CONTENT);
    }

    public void setContainerShown(boolean shown) {
        show(shown ? STATE_CONTENT : STATE_PROGRESS);
    }

    /**
     * 等当前的界面刷新(列表填充)做完再显示内容
     */
    public void delayShowContainer(final boolean shown) {
        if (pendingShow != null) {
            removeCallbacks(pendingShow);
        }
        pendingShow = new Runnable() {
            @Override
            public void run() {
                pendingShow = null;
                setContainerShown(shown);
            }
        };
        post(pendingShow);
    }

    public void setEmptyShown(boolean shown) {
        show(shown ? STATE_EMPTY : STATE_CONTENT);
    }

    public void setEmptyInfo(int strRes) {
        emptyInfo = strRes;
        if (state == STATE_EMPTY) {
            messageView.setText(strRes);
        }
    }

    public void setEmptyListener(OnClickListener listener) {
        emptyListener = listener;
    }

    /**
     * 显示出错, 点击后重新加载
     */
    public void setRepeatRunnable(Runnable runnable) {
        repeatRunnable = runnable;
        show(STATE_ERROR);
    }

    @Override
    public void onClick(View v) {
        if (state == STATE_EMPTY && emptyListener != null) {
            emptyListener.onClick(v);
        } else if (state == STATE_ERROR && repeatRunnable != null) {
            show(STATE_PROGRESS);
            repeatRunnable.run();
        }
    }
}
