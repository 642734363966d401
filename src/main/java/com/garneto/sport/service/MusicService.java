package com.garneto.sport.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;

/**
 * Plays the queue of {@link SongsCollector} with one MediaPlayer. The screens drive it only by
 * broadcasts: commands arrive on "MusicService.ACTTION_CONTROL" (extra "command"), and it answers
 * with the playback status on "MusicService.ACTTION_UPDATE" (extra "status") and with the duration
 * and the position on "MusicService.PROGRESS" (extra "content"). The state is also kept in statics,
 * which a screen reads when it opens.
 */
public class MusicService extends Service {

    /**
     * These strings must match the screens' broadcasts character for character, misspelling
     * included.
     */
    private static final String ACTION_CONTROL = "MusicService.ACTTION_CONTROL";
    private static final String ACTION_UPDATE = "MusicService.ACTTION_UPDATE";
    private static final String ACTION_PROGRESS = "MusicService.PROGRESS";

    /**
     * Command values shared with the screens. 8 and 9 are the play modes below, so no command may
     * reuse them.
     */
    private static final int COMMAND_PLAY = 0;
    private static final int COMMAND_PAUSE = 1;
    private static final int COMMAND_RESUME = 3;
    private static final int COMMAND_PREPARE = 7;
    private static final int COMMAND_SEEK = 11;
    private static final int COMMAND_STOP = 100;

    /**
     * Values of the "status" extra that the screens compare against.
     */
    private static final int STATUS_PLAYING = 0;
    private static final int STATUS_PAUSED = 1;
    private static final int STATUS_STOPPED = 2;
    private static final int STATUS_COMPLETED = 3;
    private static final int STATUS_PLAY_MODE = 6;
    private static final int STATUS_LOAD_FAILED = -10;

    /**
     * The value of the "content" extra tells the receiver which key holds the number.
     */
    private static final int CONTENT_PROGRESS = 4;
    private static final int CONTENT_DURATION = 5;

    /** Command 8: the track plays once and then reports completion. */
    private static final int MODE_ONCE = 8;
    /** Command 9: the track loops, so it never completes. */
    private static final int MODE_LOOP = 9;

    /**
     * While playing, the position is broadcast twice a second.
     */
    private static final long PROGRESS_INTERVAL_MS = 500;

    /** Position of the current track in ms; screens reset it to 0 when they start a new track. */
    public static int current_progress = 0;

    /**
     * Set by a screen that is closed while its track is still loading: the track is then dropped
     * when it is ready instead of being kept or started. A play command clears it.
     */
    public static volatile boolean stopFlag = false;

    /**
     * Static so a screen can read them without binding. onDestroy resets status, number and mode.
     */
    private static int currentStatus = STATUS_STOPPED;
    private static int playMode = MODE_ONCE;
    private static int currentNumber = 0;
    private static int duration = 0;

    /**
     * Ticks run on the main thread, as do the receiver and the player's callbacks, so these fields
     * are touched from one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    /** URL being loaded, and, once prepared, loaded in the player. */
    private String loadedUrl;
    private boolean preparing;
    private boolean prepared;
    /** What the track does once prepared: play (command 0), stop (command 7) or pause. */
    private int statusWhenPrepared;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            // The loop ends by itself once playback stops; start() posts it again.
            if (player == null || !player.isPlaying()) {
                return;
            }
            current_progress = player.getCurrentPosition();
            sendProgress(CONTENT_PROGRESS, "current_progress", current_progress);
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    private final BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onCommand(intent);
        }
    };

    public static int getCurrent_progress() {
        return current_progress;
    }

    public static int getCurrent_PlayMode() {
        return playMode;
    }

    public static int getCurrent_status() {
        return currentStatus;
    }

    public static int getCurrent_number() {
        return currentNumber;
    }

    /**
     * Duration in ms of the track loaded last, 0 while none is loaded.
     */
    public static int getduration() {
        return duration;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Commands are heard only between onCreate and onDestroy.
        registerReceiver(controlReceiver, new IntentFilter(ACTION_CONTROL));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After the system kills the service, it is recreated with a null intent, which this
        // ignores.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Stopped (at logout), the service forgets the session, so the next one starts afresh.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(controlReceiver);
        releasePlayer();
        currentStatus = STATUS_STOPPED;
        currentNumber = 0;
        playMode = MODE_ONCE;
        super.onDestroy();
    }

    private void onCommand(Intent intent) {
        // A missing or unknown command falls to default and is ignored.
        int command = intent.getIntExtra("command", -1);
        switch (command) {
            case COMMAND_PLAY:
                play(intent.getIntExtra("number", 0));
                break;
            case COMMAND_PAUSE:
                pause();
                break;
            case COMMAND_RESUME:
                resume();
                break;
            case COMMAND_PREPARE:
                // Reloads the current track and leaves it stopped, ready for a quick play.
                load(currentNumber, STATUS_STOPPED);
                break;
            case MODE_ONCE:
            case MODE_LOOP:
                setPlayMode(command);
                break;
            case COMMAND_SEEK:
                seekTo(intent.getIntExtra("seekBar_progress", 0));
                break;
            case COMMAND_STOP:
                releasePlayer();
                setStatus(STATUS_STOPPED);
                break;
            default:
                break;
        }
    }

    /**
     * Starts track "number" of the queue. A track that command 7 left prepared there starts where
     * it is (0, or where it was seeked to); anything else is loaded first.
     */
    private void play(int number) {
        // A new play overrides an earlier close of a screen whose track was loading.
        stopFlag = false;
        Song song = SongsCollector.getSong(number);
        // The URL check catches a queue refilled with a different track at the same index since
        // the prepare.
        if (prepared && currentStatus == STATUS_STOPPED && number == currentNumber
                && song != null && song.getUrl().equals(loadedUrl)) {
            // Sent again because the screen may have opened after onPrepared sent it.
            sendProgress(CONTENT_DURATION, "duration", duration);
            start();
        } else {
            load(number, STATUS_PLAYING);
        }
    }

    /**
     * Loads track "number" asynchronously; {@link #onPrepared} then enters statusWhenPrepared.
     */
    private void load(int number, int statusWhenPrepared) {
        // State is cleared first, so any failure below leaves a stopped, empty service.
        handler.removeCallbacks(progressTick);
        currentNumber = number;
        // Set directly, without a broadcast; the screens hear the outcome once the load ends.
        currentStatus = STATUS_STOPPED;
        duration = 0;
        current_progress = 0;
        prepared = false;
        preparing = false;
        Song song = SongsCollector.getSong(number);
        if (player == null) {
            // Listeners are set only when the player is made; later loads reuse it after reset().
            player = new MediaPlayer();
            player.setOnPreparedListener(this::onPrepared);
            player.setOnCompletionListener(mp -> onCompletion());
            player.setOnErrorListener((mp, what, extra) -> {
                onLoadFailed();
                // Returning true marks the error handled, so the completion listener is not called
                // as well.
                return true;
            });
        } else {
            player.reset();
        }
        try {
            if (song == null) {
                // A missing queue entry takes the same failure path as a bad URL.
                throw new IOException("No song at " + number);
            }
            loadedUrl = song.getUrl();
            player.setDataSource(loadedUrl);
            // Each new source gets the current play mode.
            player.setLooping(playMode == MODE_LOOP);
            this.statusWhenPrepared = statusWhenPrepared;
            // Set before prepareAsync, so a pause or resume arriving meanwhile edits
            // statusWhenPrepared instead of the player.
            preparing = true;
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            onLoadFailed();
        }
    }

    private void onPrepared(MediaPlayer mp) {
        preparing = false;
        // A screen closed during loading: the ready track is dropped and the service reports
        // stopped.
        if (stopFlag) {
            releasePlayer();
            setStatus(STATUS_STOPPED);
            return;
        }
        prepared = true;
        duration = mp.getDuration();
        sendProgress(CONTENT_DURATION, "duration", duration);
        if (statusWhenPrepared == STATUS_PLAYING) {
            start();
        } else {
            // A paused or stopped target is only broadcast; the track waits at position 0.
            setStatus(statusWhenPrepared);
        }
    }

    private void start() {
        player.start();
        setStatus(STATUS_PLAYING);
        // Removed before posting, so a second start never runs two tick loops.
        handler.removeCallbacks(progressTick);
        handler.post(progressTick);
    }

    /**
     * A pause while the track is loading makes it wait, paused, once it is ready.
     */
    private void pause() {
        if (preparing) {
            // Only a pending play becomes a pause; a load meant to stay stopped is left alone.
            if (statusWhenPrepared == STATUS_PLAYING) {
                statusWhenPrepared = STATUS_PAUSED;
            }
        } else if (player != null && player.isPlaying()) {
            player.pause();
            handler.removeCallbacks(progressTick);
            // Saved so a screen opened later shows where playback stopped.
            current_progress = player.getCurrentPosition();
            setStatus(STATUS_PAUSED);
        }
    }

    private void resume() {
        if (preparing) {
            if (statusWhenPrepared == STATUS_PAUSED) {
                statusWhenPrepared = STATUS_PLAYING;
            }
        } else if (prepared && currentStatus == STATUS_PAUSED) {
            start();
        }
    }

    private void seekTo(int position) {
        // Before prepare, a seek is dropped, not queued.
        if (!prepared) {
            return;
        }
        player.seekTo(position);
        // Stored at once, so screens show the new position before the next tick.
        current_progress = position;
        sendProgress(CONTENT_PROGRESS, "current_progress", position);
    }

    private void setPlayMode(int mode) {
        playMode = mode;
        // Applies to the loaded track too; with no player, it takes effect at the next load.
        if (player != null) {
            player.setLooping(mode == MODE_LOOP);
        }
        // setPackage keeps the broadcast inside this app.
        Intent intent = new Intent(ACTION_UPDATE).setPackage(getPackageName());
        intent.putExtra("status", STATUS_PLAY_MODE);
        intent.putExtra("playMode", mode);
        sendBroadcast(intent);
    }

    private void onCompletion() {
        // With looping on, this never fires, so the loop mode never reports completion.
        handler.removeCallbacks(progressTick);
        setStatus(STATUS_COMPLETED);
    }

    /**
     * The player is emptied and the service counts as stopped, so a new play command retries.
     */
    private void onLoadFailed() {
        handler.removeCallbacks(progressTick);
        if (player != null) {
            // reset() rather than release(): the next load reuses this player.
            player.reset();
        }
        preparing = false;
        prepared = false;
        loadedUrl = null;
        duration = 0;
        // Set directly, so screens get the load-failed status and not a separate stopped one.
        currentStatus = STATUS_STOPPED;
        sendStatus(STATUS_LOAD_FAILED);
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTick);
        if (player != null) {
            // Frees the player's resources; the next load makes a new player.
            player.release();
            player = null;
        }
        preparing = false;
        prepared = false;
        loadedUrl = null;
        duration = 0;
        current_progress = 0;
    }

    private void setStatus(int status) {
        currentStatus = status;
        sendStatus(status);
    }

    private void sendStatus(int status) {
        Intent intent = new Intent(ACTION_UPDATE).setPackage(getPackageName());
        intent.putExtra("status", status);
        sendBroadcast(intent);
    }

    private void sendProgress(int content, String key, int value) {
        Intent intent = new Intent(ACTION_PROGRESS).setPackage(getPackageName());
        intent.putExtra("content", content);
        intent.putExtra(key, value);
        sendBroadcast(intent);
    }
}
