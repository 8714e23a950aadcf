package com.game.alarm.widget;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The loading layer as a page's layout inflates it: the error state's tap reloads. */
@RunWith(RobolectricTestRunner.class)
public class LoadingFrameViewTest {

    @Test
    public void tappingTheErrorRunsTheRetryAndShowsLoading() {
        View page = LayoutInflater.from(App.getAppContext()).inflate(R.layout.fragment_game_gifts, null);
        LoadingFrameView frame = (LoadingFrameView) page.findViewById(R.id.fv_frame);
        int[] runs = {0};

        frame.setRepeatRunnable(() -> runs[0]++);
        ArrayList<View> shown = new ArrayList<>();
        frame.findViewsWithText(shown, "加载失败，点击重试", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        assertEquals(View.VISIBLE, frame.getVisibility());
        TextView message = (TextView) shown.get(0);
        assertEquals(0, runs[0]);

        View errorLayer = (View) message.getParent();
        errorLayer.performClick();

        assertEquals(1, runs[0]);
        assertEquals("正在加载…", message.getText().toString());

        errorLayer.performClick(); // while loading, a tap does not reload again
        assertEquals(1, runs[0]);
    }
}
