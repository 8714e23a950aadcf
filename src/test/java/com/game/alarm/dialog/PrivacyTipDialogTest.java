package com.game.alarm.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.game.alarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTipDialogTest {

    private final List<Boolean> results = new ArrayList<>();

    private void choose(int buttonId) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrivacyTipDialog dialog = new PrivacyTipDialog(activity, agreed -> results.add(agreed));
        dialog.show();
        dialog.getWindow().getDecorView().findViewById(buttonId).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void agreeingAndDecliningAreHandedBack() {
        choose(R.id.privacy_agree_tv);
        choose(R.id.privacy_disagree_tv);
        assertEquals(2, results.size());
        assertEquals(true, results.get(0));
        assertEquals(false, results.get(1));
    }
}
