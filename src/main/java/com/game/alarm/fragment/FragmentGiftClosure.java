package com.game.alarm.fragment;

import android.widget.TextView;

import com.game.alarm.utils.UtilsUrl;

import java.util.List;

class FragmentGiftClosure extends Fragment_Gift.EventInfo {
    private int index = -1;

    FragmentGiftClosure(Fragment_Gift gift, int fade, int after, Object o, int before) {
        gift.super(fade, after, o, before);
    }

    // Shows the next text of the list, wrapping around at the end
    @Override
    void run2() {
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
