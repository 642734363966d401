package com.garneto.videoplayer.exo;

import android.content.Context;

/**
 * The process-wide media helper of the player views. The MediaPlayer backend opens URLs itself,
 * so the helper only holds the application context.
 */
public final class ExoMediaSourceHelper {

    /**
     * Volatile, so the double-checked lock never hands out a half-built instance.
     */
    private static volatile ExoMediaSourceHelper sInstance;

    private final Context mAppContext;

    private ExoMediaSourceHelper(Context context) {
        // Holds the application context, so the singleton keeps no activity alive; it falls back
        // to the given context when there is none.
        mAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The first caller's context wins; later arguments are ignored.
     */
    public static ExoMediaSourceHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ExoMediaSourceHelper.class) {
                if (sInstance == null) {
                    sInstance = new ExoMediaSourceHelper(context);
                }
            }
        }
        return sInstance;
    }
}
