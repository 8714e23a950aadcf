package com.game.alarm.widget;

/**
 * 底部导航的一个tab
 */
public class BeanTabNavigation {
    private int index;
    private String title;
    private Integer iconRes;
    private boolean selected;
    private int badge;

    public BeanTabNavigation(int index, String title, Integer iconRes, boolean selected, int badge) {
        this.index = index;
        this.title = title;
        this.iconRes = iconRes;
        this.selected = selected;
        this.badge = badge;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public Integer getIconRes() {
        return iconRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getBadge() {
        return badge;
    }
}
