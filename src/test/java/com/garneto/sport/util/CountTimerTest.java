package com.garneto.sport.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garneto.sport.MSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

// The players time a session with MSApplication's count-up timer: timeCount is the whole seconds
// since startTime(), and stopTime() ends the count.
@RunWith(RobolectricTestRunner.class)
public class CountTimerTest {

    /**
     * Time passes only on the main looper's virtual clock; idleFor runs every tick that falls due
     * in the span.
     */
    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void countsWholeSecondsLeavingPausesOut() {
        MSApplication app = MSApplication.Companion.getINSTANSE();
        app.startTime();
        // timeFlag is false while counting and true once stopped.
        assertFalse(app.getTimeFlag());
        advance(2500);
        // 2500 ms count as 2: partial seconds are dropped.
        assertEquals(2, app.getTimeCount());

        app.getCountTimer().pause();
        advance(10000);
        app.getCountTimer().resume();
        advance(1000);
        // The 10 s paused are not counted: 2 + 1 = 3.
        assertEquals(3, app.getTimeCount());

        app.stopTime();
        advance(5000);
        // After stopTime the count stays at 3 however long time runs on.
        assertEquals(3, app.getTimeCount());
        assertTrue(app.getTimeFlag());

        // A new session counts from zero.
        app.startTime();
        advance(1000);
        assertEquals(1, app.getTimeCount());
    }
}
