package com.garneto.sport;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception with the app's version, then hands it to the handler that was
 * installed before, which ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    /**
     * Created eagerly with the class, so every getInstance call returns this one handler.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // A second init (a new application in the same process) keeps the handler found first:
        // what was installed since (Mixpanel's, which hands on to this one) would make a cycle.
        if (mContext == null) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        mContext = context.getApplicationContext();
        // Installed only after the previous handler has been saved, since this call replaces it.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Stays empty if the lookup fails; before init, mContext is null, and the resulting
        // exception is swallowed the same way.
        String version = "";
        try {
            version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (Exception ignore) {
        }
        Log.e(TAG, "Crash in thread " + thread.getName() + ", version " + version, ex);
        // Null when no handler was installed before init; the crash is then only logged and not
        // passed on.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
