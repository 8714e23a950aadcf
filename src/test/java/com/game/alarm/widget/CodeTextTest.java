package com.game.alarm.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.game.alarm.R;
import com.game.alarm.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The SMS-code button, inflated from the register layout: R, the resources and the runtime meet. */
@RunWith(RobolectricTestRunner.class)
public class CodeTextTest {

    @Test
    public void countsDownThenOffersTheCodeAgain() {
        View page = LayoutInflater.from(App.getAppContext()).inflate(R.layout.activity_reg_mobile, null);
        CodeText code = (CodeText) page.findViewById(R.id.reg_mobile_getcode_tv);

        code.countByTime(2);
        assertEquals("2s", code.getText().toString());
        assertFalse(code.isClickable());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1s", code.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isClickable());
    }
}
