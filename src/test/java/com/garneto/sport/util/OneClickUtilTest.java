package com.garneto.sport.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

// HomeFragment's profile/search icons and the audio text pages act only when isFastClick() is true,
// each on a fresh OneClickUtil.
@RunWith(RobolectricTestRunner.class)
public class OneClickUtilTest {

    /**
     * Moves Robolectric's virtual SystemClock; nothing actually waits.
     */
    private static void advance(long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
    }

    @Test
    public void allowsOneClickPerSecondAcrossInstances() {
        advance(OneClickUtil.MIN_CLICK_INTERVAL_MS); // whatever an earlier test left
        // Every call uses a new instance, so the last allowed click has to be remembered beyond a
        // single object.
        assertTrue(new OneClickUtil().isFastClick());

        // A double tap, even on another screen's instance, is dropped...
        advance(300);
        // 300 ms after the allowed click is too soon.
        assertFalse(new OneClickUtil().isFastClick());
        // ...and doesn't push back the next allowed click.
        advance(699);
        // 999 ms after the allowed click is still refused, because the dropped tap did not restart
        // the interval.
        assertFalse(new OneClickUtil().isFastClick());
        advance(1);
        // Exactly 1000 ms after the last allowed click passes.
        assertTrue(new OneClickUtil().isFastClick());
    }
}
