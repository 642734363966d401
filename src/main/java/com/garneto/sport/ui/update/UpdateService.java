/*
 * Runs one APK download at a time as a started service. Builder.build stores the listener in the
 * static pendingListener and starts the service with the url and icon extras. onStartCommand moves
 * that listener into the listener field, then returns early if a call is in flight, or otherwise
 * posts the notification and enqueues an OkHttp call. OkHttp's thread streams the body into
 * update.apk through save. Progress, listener calls and finish all run on the main thread through
 * mainHandler, so call and listener are only changed on that thread. finish clears call, removes
 * the notification, tries to install and stops the service.
 */
package com.garneto.sport.ui.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.garneto.sport.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the update APK into the cache dir, shows the progress in a notification and in the
 * {@link UpdateProgressListener} given to {@link Builder#build} (always on the main thread), then
 * opens the package installer and stops itself. Started through {@link Builder}.
 */
public class UpdateService extends Service {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_ICO_RES_ID = "icoResId";
    private static final String CHANNEL_ID = "update";
    private static final int NOTIFICATION_ID = 1001;
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /** The listener of the latest {@link Builder#build}: an Intent can't carry it. */
    private static UpdateProgressListener pendingListener;

    /**
     * Callbacks from OkHttp's thread are posted here, so the code they run touches the fields only
     * on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    // Main thread only.
    private UpdateProgressListener listener;
    /**
     * Non-null while a download is in flight; it is set in onStartCommand, cleared in finish's
     * posted block and cancelled in onDestroy.
     */
    private Call call;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notification;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The listener is taken even while a download runs, then cleared, so a later start without
        // a new build keeps the current listener.
        if (pendingListener != null) {
            listener = pendingListener;
            pendingListener = null;
        }
        if (call != null) {
            // Already downloading: the newest listener gets the remaining callbacks.
            return START_NOT_STICKY;
        }
        // A null intent, or a url that is missing or cannot be parsed, leaves httpUrl null.
        String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        int icon = intent == null ? 0 : intent.getIntExtra(EXTRA_ICO_RES_ID, 0);
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        // Shown before the url is checked, so a bad url still shows the notification until
        // finish's posted block cancels it.
        showNotification(icon != 0 ? icon : android.R.drawable.stat_sys_download);
        if (listener != null) listener.start();
        // listener.start() has already run, so a bad url is reported as start followed by error.
        if (httpUrl == null) {
            finish(null);
            return START_NOT_STICKY;
        }
        // The file name is always the same, and FileOutputStream truncates it, so each download
        // overwrites the previous APK.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        final File apk = new File(dir, "update.apk");
        call = client.newCall(new Request.Builder().url(httpUrl).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                finish(null);
            }

            @Override
            public void onResponse(Call c, Response response) {
                // try-with-resources closes the response, and with it the body, on success and on
                // error.
                try (Response r = response) {
                    if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
                    save(r.body(), apk);
                    finish(apk);
                } catch (IOException e) {
                    // Removes a partly written file after a failed or short download.
                    apk.delete();
                    finish(null);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // listener is nulled right after, so callbacks already posted to mainHandler reach no
        // listener.
        if (call != null) call.cancel();
        listener = null;
        super.onDestroy();
    }

    private void showNotification(int icon) {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String title = getString(R.string.app_name);
        // Notification channels exist from Android 8 on; creating the same channel id on each
        // start does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
        }
        notification = new NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(icon)
                .setContentTitle(title).setOngoing(true).setOnlyAlertOnce(true);
        // Shows the notification at 0% straight away.
        onProgress(0);
    }

    /** Copies the body to apk on OkHttp's thread, posting each new percent to the main thread. */
    private void save(ResponseBody body, File apk) throws IOException {
        // contentLength is -1 when the length is unknown, and then the percent stays 0 during the
        // copy.
        long total = body.contentLength();
        long done = 0;
        int percent = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                // Example: total 2,000,000 and done 1,010,000 give 101,000,000 / 2,000,000 = 50.
                // The product is a long, so large files do not overflow, and min caps the value at
                // 100 if the body is longer than stated.
                int now = total > 0 ? (int) Math.min(100, done * 100 / total) : 0;
                // Only a change is posted, so there are at most about 100 posts instead of one per
                // 8 KB buffer.
                if (now != percent) {
                    percent = now;
                    postProgress(now);
                }
            }
        }
        // Makes the bar reach 100 when the length was unknown or the body ended short of
        // contentLength.
        if (percent != 100) postProgress(100);
    }

    private void postProgress(final int percent) {
        mainHandler.post(() -> {
            if (listener != null) listener.update(percent);
            onProgress(percent);
        });
    }

    private void onProgress(int percent) {
        notification.setProgress(100, percent, false).setContentText(percent + "%");
        notificationManager.notify(NOTIFICATION_ID, notification.build());
    }

    /** On the main thread: opens the installer for apk, or reports an error when it's null. */
    private void finish(final File apk) {
        mainHandler.post(() -> {
            // Cleared first, so a later onStartCommand can begin a new download.
            call = null;
            notificationManager.cancel(NOTIFICATION_ID);
            boolean installing = false;
            if (apk != null) {
                try {
                    // If install throws, installing stays false and the listener gets error
                    // instead of success.
                    install(apk);
                    installing = true;
                } catch (RuntimeException e) {
                    // no installer, or apk outside the FileProvider paths
                }
            }
            if (listener != null) {
                if (installing) listener.success();
                else listener.error();
            }
            // stopSelf leads to onDestroy, which by then finds call null.
            stopSelf();
        });
    }

    private void install(File apk) {
        // NEW_TASK is required because the activity is started from a Service rather than from an
        // Activity.
        Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // file:// URIs may not leave the app from API 24 on.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
            // Lets the installer read the content URI; the authority must match a provider
            // declared as the package name plus ".fileprovider".
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        startActivity(intent.setDataAndType(uri, APK_MIME_TYPE));
    }

    /** Collects the APK url and the notification icon, then starts the download. */
    public static class Builder {

        private final String url;
        private int icoResId;

        private Builder(String url) {
            this.url = url;
        }

        public static Builder create(String url) {
            return new Builder(url);
        }

        public Builder setIcoResId(int icoResId) {
            this.icoResId = icoResId;
            return this;
        }

        /** Starts {@link UpdateService}; listener is called on the main thread. */
        public void build(Context context, UpdateProgressListener listener) {
            // Overwrites any listener not yet picked up; the service takes it on its next
            // onStartCommand.
            pendingListener = listener;
            context.startService(new Intent(context, UpdateService.class)
                    .putExtra(EXTRA_URL, url).putExtra(EXTRA_ICO_RES_ID, icoResId));
        }
    }
}
