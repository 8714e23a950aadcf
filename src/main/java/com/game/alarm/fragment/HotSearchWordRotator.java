/*
 * An event that, each time it runs, puts the next hot search word into the TextView passed as
 * payload; the remaining arguments go unchanged to the enclosing gift's EventInfo constructor.
 */
package com.game.alarm.fragment;

import android.widget.TextView;

import com.game.alarm.utils.UtilsUrl;

import java.util.List;

class HotSearchWordRotator extends Fragment_Gift.EventInfo {
    /**
     * Starts at -1 so the first run shows element 0; with three words, runs show 0, 1, 2, then 0
     * again.
     */
    private int index = -1;

    HotSearchWordRotator(Fragment_Gift gift, int what, int category, Object payload, int delay) {
        gift.super(what, category, payload, delay);
    }

    // Shows the next text of the list, wrapping around at the end
    @Override
    void execute() {
        List<String> data = UtilsUrl.getHotSearchWords();
        if(data != null && data.size() != 0) {
            index++;
            if (index > data.size() - 1) {
                index = 0;
            }
            ((TextView) payload).setText(data.get(index));
        }

    }
}
