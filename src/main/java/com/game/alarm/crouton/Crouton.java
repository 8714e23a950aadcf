package com.game.alarm.crouton;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 窗口内的提示条：把自定义的 View 放进指定的 ViewGroup 里显示，到时间自动隐藏
 */
public class Crouton {

    private final View customView;
    private final ViewGroup viewGroup;
    private Configuration configuration = new Configuration.Builder().build();

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private Crouton(View customView, ViewGroup viewGroup) {
        this.customView = customView;
        this.viewGroup = viewGroup;
    }

    /**
     * @param viewGroup 放提示条的容器；为 null 时放在 activity 的内容区
     */
    public static Crouton make(Activity activity, View customView, ViewGroup viewGroup) {
        if (viewGroup == null) {
            viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        return new Crouton(customView, viewGroup);
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public void show() {
        if (customView.getParent() == null) {
            viewGroup.addView(customView);
        }
        viewGroup.setVisibility(View.VISIBLE);
        customView.removeCallbacks(hideRunnable);
        customView.postDelayed(hideRunnable, configuration.durationMillis);
    }

    public void hide() {
        customView.removeCallbacks(hideRunnable);
        ViewGroup parent = (ViewGroup) customView.getParent();
        if (parent != null) {
            parent.removeView(customView);
        }
    }
}
