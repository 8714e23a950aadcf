package com.game.alarm.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    @Test
    public void answersBeforeItsExpiryAndNotAfter() throws InterruptedException {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("index", "{\"status\":1}", 259200);
        cache.put("short", "soon gone", 1);

        assertEquals("{\"status\":1}", cache.getAsString("index"));
        assertEquals("soon gone", cache.getAsString("short"));

        Thread.sleep(1100);
        assertNull(cache.getAsString("short"));
        assertEquals("{\"status\":1}", cache.getAsString("index"));
        assertNull(cache.getAsString("never put"));
    }
}
