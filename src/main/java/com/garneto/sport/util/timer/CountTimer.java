/*
 * Counts time upward on the main thread. start() fixes a base time, and a self-reposting runnable
 * reports the elapsed time every interval. pause() and resume() shift that base so paused spans
 * drop out. cancel() stops the ticks until start() is called again.
 */
package com.garneto.sport.util.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A count-up timer: from start() on it reports the time flown (paused time left out) every
 * interval through onTick, until cancel().
 */
public abstract class CountTimer {

    private final long mInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mStartTime;
    private long mPauseTime;
    private boolean mRunning;
    private boolean mPaused;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            onTick(getMillisFly());
            mHandler.postDelayed(this, mInterval);
        }
    };

    public CountTimer(long intervalMillis) {
        mInterval = intervalMillis;
    }

    private long getMillisFly() {
        // While paused, the end point is frozen at mPauseTime, so pause and cancel report the same
        // value until resume.
        return (mPaused ? mPauseTime : SystemClock.elapsedRealtime()) - mStartTime;
    }

    public synchronized void start() {
        mHandler.removeCallbacks(mTick);
        // A second start() restarts from zero; removing mTick first keeps only one tick chain
        // queued.
        mStartTime = SystemClock.elapsedRealtime();
        mRunning = true;
        mPaused = false;
        onStart(0);
        mHandler.postDelayed(mTick, mInterval);
    }

    public synchronized void pause() {
        if (!mRunning || mPaused) return;
        mPauseTime = SystemClock.elapsedRealtime();
        mPaused = true;
        mHandler.removeCallbacks(mTick);
        onPause(getMillisFly());
    }

    public synchronized void resume() {
        if (!mRunning || !mPaused) return;
        // Shifts the base by the paused span. For example, started at 1000, paused at 4000 and
        // resumed at 10000 gives a base of 7000, so 3000 ms still reads as flown.
        mStartTime += SystemClock.elapsedRealtime() - mPauseTime;
        mPaused = false;
        onResume(getMillisFly());
        mHandler.postDelayed(mTick, mInterval);
    }

    public synchronized void cancel() {
        if (!mRunning) return;
        // Read before mPaused is cleared, so a cancel while paused reports the time at the pause.
        long millisFly = getMillisFly();
        mRunning = false;
        mPaused = false;
        mHandler.removeCallbacks(mTick);
        onCancel(millisFly);
    }

    public abstract void onStart(long millisFly);

    public abstract void onPause(long millisFly);

    public abstract void onResume(long millisFly);

    public abstract void onTick(long millisFly);

    public abstract void onCancel(long millisFly);
}
