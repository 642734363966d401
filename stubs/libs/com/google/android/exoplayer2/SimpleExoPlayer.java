// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2), which no registry here serves: a small
// replacement on android.media.MediaPlayer written for this app, with only the members it calls.

package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player that plays one MediaSource with android.media.MediaPlayer. MediaPlayer's callbacks are
 * mapped to the Player.STATE_* values; listeners are called on the main thread.
 */
public class SimpleExoPlayer implements Player {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<AnalyticsListener> analyticsListeners = new CopyOnWriteArrayList<>();
    // Listener notifications raised while listeners are being notified wait here, so that each
    // listener sees events in the order they happened.
    private final ArrayDeque<Runnable> pendingNotifications = new ArrayDeque<>();

    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private Surface surface;
    private boolean released;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    /** Shows the video on this surface, or on none if null. */
    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    /**
     * Loads the source from its start, replacing any media loaded before. The player goes to
     * STATE_BUFFERING, then to STATE_READY once loaded, and plays at once if playWhenReady is set.
     */
    public void prepare(MediaSource mediaSource) {
        if (released) {
            return;
        }
        releaseMediaPlayer();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> onPrepared(mp));
        player.setOnInfoListener((mp, what, extra) -> onInfo(mp, what));
        player.setOnCompletionListener(mp -> onCompletion(mp));
        player.setOnErrorListener((mp, what, extra) -> onError(mp, what, extra));
        player.setSurface(surface);
        setPlaybackState(STATE_BUFFERING);
        try {
            mediaSource.setAsDataSource(context, player);
            player.prepareAsync();
        } catch (Exception e) {
            fail(new ExoPlaybackException("Cannot load media: " + e, e));
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        // As in ExoPlayer, ended media stays ended until it is prepared again.
        if (prepared && playbackState != STATE_ENDED) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        notifyStateChanged();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public boolean isPlaying() {
        return playWhenReady && playbackState == STATE_READY;
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;
        releaseMediaPlayer();
        playbackState = STATE_IDLE;
        mainHandler.removeCallbacksAndMessages(null);
        pendingNotifications.clear();
        listeners.clear();
        analyticsListeners.clear();
        surface = null;
    }

    private void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        prepared = true;
        if (playWhenReady) {
            mp.start();
        }
        setPlaybackState(STATE_READY);
    }

    private boolean onInfo(MediaPlayer mp, int what) {
        if (mp != mediaPlayer || !prepared) {
            return false;
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && playbackState == STATE_READY) {
            setPlaybackState(STATE_BUFFERING);
            return true;
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && playbackState == STATE_BUFFERING) {
            setPlaybackState(STATE_READY);
            return true;
        }
        return false;
    }

    private void onCompletion(MediaPlayer mp) {
        if (mp == mediaPlayer) {
            setPlaybackState(STATE_ENDED);
        }
    }

    private boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer) {
            fail(new ExoPlaybackException("MediaPlayer error " + what + ", extra " + extra, null));
        }
        // Handled: MediaPlayer must not report a completion after this.
        return true;
    }

    /** Drops the loaded media, reports the error and goes to STATE_IDLE. */
    private void fail(ExoPlaybackException error) {
        releaseMediaPlayer();
        notifyListeners(() -> {
            // Each event gets an empty EventTime here, unlike ExoPlayer, whose EventTime carries
            // clock and playback positions.
            AnalyticsListener.EventTime eventTime = new AnalyticsListener.EventTime();
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onPlayerError(eventTime, error);
            }
            for (EventListener listener : listeners) {
                listener.onPlayerError(error);
            }
        });
        setPlaybackState(STATE_IDLE);
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void setPlaybackState(int state) {
        if (playbackState != state) {
            playbackState = state;
            notifyStateChanged();
        }
    }

    private void notifyStateChanged() {
        boolean playWhenReady = this.playWhenReady;
        int state = playbackState;
        notifyListeners(() -> {
            AnalyticsListener.EventTime eventTime = new AnalyticsListener.EventTime();
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onPlayerStateChanged(eventTime, playWhenReady, state);
            }
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        });
    }

    /**
     * Runs a notification on the main thread: at once if called there, unless a notification is
     * already running, in which case it runs right after that one.
     */
    private void notifyListeners(Runnable notification) {
        // Listeners always run on the main thread here, unlike ExoPlayer, which calls them on the
        // player's application looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> notifyListeners(notification));
            return;
        }
        boolean alreadyNotifying = !pendingNotifications.isEmpty();
        pendingNotifications.addLast(notification);
        if (alreadyNotifying) {
            return;
        }
        while (!pendingNotifications.isEmpty()) {
            pendingNotifications.peekFirst().run();
            pendingNotifications.pollFirst();
        }
    }
}
