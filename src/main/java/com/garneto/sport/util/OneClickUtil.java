package com.garneto.sport.util;

import android.os.SystemClock;

/**
 * Guards against double taps. Callers create a new instance per click, so the time of the last
 * allowed click is shared by all instances (and all screens).
 */
public class OneClickUtil {

    /** Minimum time between two allowed clicks. */
    static final long MIN_CLICK_INTERVAL_MS = 1000;

    /**
     * A sentinel, not 0, so the first click right after boot is allowed. The explicit check avoids
     * the overflow of subtracting MIN_VALUE.
     */
    private static final long NEVER = Long.MIN_VALUE;

    private static long lastClickTime = NEVER;

    /**
     * Returns true when the click may proceed: it is the first one, or at least
     * {@link #MIN_CLICK_INTERVAL_MS} passed since the last allowed click. Denied clicks don't
     * extend the wait.
     */
    public boolean isFastClick() {
        // The lock is on the class because the state is static and shared by every instance.
        synchronized (OneClickUtil.class) {
            // elapsedRealtime is unaffected by changes to the wall clock.
            long now = SystemClock.elapsedRealtime();
            if (lastClickTime != NEVER && now - lastClickTime < MIN_CLICK_INTERVAL_MS) {
                return false;
            }
            lastClickTime = now;
            return true;
        }
    }
}
