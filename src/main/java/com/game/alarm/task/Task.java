package com.game.alarm.task;

/**
 * 动画每一帧的回调（anim/AnimatedValueForwarder 传入当前的动画值）
 */
public interface Task {
    void onUpdate(String value);
}
