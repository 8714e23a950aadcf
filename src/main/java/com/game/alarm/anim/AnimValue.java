/*
 * Holds width, height and alpha integers, which toString renders as labelled text.
 */
package com.game.alarm.anim;

public class AnimValue<V> {
    private int width;
    private int height;
    private int alpha;

    @Override
    public String toString() {
        return "width:" + width + " height:" + height + " alpha:" + alpha;
    }
}
