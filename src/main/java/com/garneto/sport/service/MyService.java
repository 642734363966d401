/*
 * Runs a bound Android service that owns a single MediaPlayer and hands the service instance
 * itself to binding clients through ServiceBinder, so they call its playback methods directly. A
 * client calls prepare with a URL, then play, pause, seekTo, setLoop or stop. curr_status follows
 * those calls, and the service also holds a SeesionDetailBean that clients set and read.
 */
package com.garneto.sport.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.garneto.sport.ui.main.program.bean.SeesionDetailBean;

public class MyService extends Service {

    private final String TAG = "MyService";
    public static final int STATUS_PLAYING = 0;//播放
    public static final int STATUS_PAUSED = 1;//暂停
    public static final int STATUS_STOPPED = 2;//停止
    public static final int STATUS_COMPLETED = 3;//播放完毕
    public SeesionDetailBean seesionDetailBean;

    public MediaPlayer mediaPlayer;
    /**
     * Fixed at 1 and passed to stopSelf by stop().
     */
    private int startId = 1;
    /**
     * Starts at STATUS_PAUSED, so a fresh service reports paused before anything has played.
     */
    public int curr_status = STATUS_PAUSED;
    /**
     * 獲取SeesionDetailBean
     */
    public SeesionDetailBean getSeesionDetailBean() {
        return seesionDetailBean;
    }

    /**
     * 設置SeesionDetailBean
     */
    public void setSeesionDetailBean(SeesionDetailBean seesionDetailBean) {
        this.seesionDetailBean = seesionDetailBean;
    }


    public MyService() {
    }

    @Override
    public void onCreate() {
        try {
            // The player is created once here and reused; prepare resets it for each new URL.
            if (null == mediaPlayer)
                mediaPlayer = new MediaPlayer();
        } catch (Exception e) {
        }
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
            return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // The status is marked stopped before release, so a client still holding the service
            // reads stopped.
            curr_status = STATUS_STOPPED;
            stopPlayer();
            // Frees the player's native resources; the player must not be used after this.
            mediaPlayer.release();
        }
    }

    private void stopPlayer() {
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            // Nothing was prepared, so there is nothing to stop.
        }
    }

    /**
     * Failures in setDataSource or prepare are swallowed, so callers get no signal. The player
     * accepts a data source only in its idle state, so it is reset first.
     */
    public void prepare(String url) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepare();
            }
        } catch (Exception e) {
        }
    }

    public void play() {
        try {
            // If nothing was prepared, start throws IllegalStateException, which is caught here,
            // and curr_status keeps its old value.
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                curr_status = STATUS_PLAYING;
            }
        } catch (Exception e) {
        }
    }

    public void pause() {
        // Only a playing player is paused, so calling this while paused or stopped leaves
        // curr_status unchanged.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            curr_status = STATUS_PAUSED;
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            stopPlayer();
            curr_status = STATUS_STOPPED;
        }
        // Runs even when there is no player. Once stopped, the player needs prepare again before
        // play.
        stopSelf(startId);
    }

    public void seekTo(int current) {
        if (mediaPlayer != null) {
            // The position is in milliseconds, as with getPosition and getDuration.
            mediaPlayer.seekTo(current);
        }
    }

    public void setLoop(boolean isLoop) {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(isLoop);
        }
    }

    public int getPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }


    /**
     * onBind returns this binder; getService then gives clients this service.
     */
    private ServiceBinder binder = new ServiceBinder();

    public class ServiceBinder extends Binder{
        public  MyService getService(){
            return MyService.this;
        }
    }
    
}
