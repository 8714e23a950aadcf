package com.game.alarm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.game.alarm.R;
import com.game.alarm.listener.OnNavigationLitener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsFragmentTest {

    public static class Page extends Fragment implements OnNavigationLitener {
        int action = -1;
        Bundle extra;

        @Override
        public void onNavigate(int action, Bundle extra) {
            this.action = action;
            this.extra = extra;
        }
    }

    public static class Child extends Page {
    }

    @Test
    public void notifyFragmentReachesTheFragmentOfThatClassAlsoAsAChild() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setContentView(R.layout.activity_main);
        Page page = new Page();
        UtilsFragment.getInstance().addFragment(activity, page, false);
        activity.getSupportFragmentManager().executePendingTransactions();
        Child child = new Child();
        page.getChildFragmentManager().beginTransaction().add(child, "child").commitNow();

        Bundle extra = new Bundle();
        extra.putString("id", "5");
        UtilsFragment.getInstance().notifyFragment(activity, Child.class, 1003, extra);

        assertEquals(1003, child.action);
        assertEquals("5", child.extra.getString("id"));
        assertEquals(-1, page.action);
        assertNull(page.extra);
    }
}
