package com.garneto.sport.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// The audio screens send commands to MusicService by broadcast and follow its status and progress
// broadcasts; these tests play that conversation with a 10 s track that takes 200 ms to load.
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    private static final String URL = "https://media.example/track.mp3";

    private final List<Intent> received = new ArrayList<>();
    private Context app;
    private ServiceController<MusicService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The action names are written as the service spells them, "ACTTION" included.
        IntentFilter filter = new IntentFilter("MusicService.ACTTION_UPDATE");
        filter.addAction("MusicService.PROGRESS");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
        // The track lasts 10 000 ms and takes 200 ms to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(10_000, 200));
        SongsCollector.removeSongAll();
        SongsCollector.addSong(new Song(0, URL));
        // stopFlag is static, so it is cleared before each test.
        MusicService.stopFlag = false;
        // Started with flags 0 and start id 1, as the system would start it.
        service = Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    /** Sends a command as the screens do; only play reads "number". */
    private void send(int command) {
        // "number" 0 is the index of the only song in SongsCollector.
        app.sendBroadcast(new Intent("MusicService.ACTTION_CONTROL").putExtra("command", command).putExtra("number", 0));
        // idleFor(0) runs what is queued now without moving the clock, so loading is still going
        // on after the call.
        idleFor(0);
    }

    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The broadcasts received since the last call, as "status N", "duration N" or "progress N". */
    private List<String> events() {
        List<String> events = new ArrayList<>();
        for (Intent i : received) {
            // -99 marks a missing extra. A "content" of 5 marks the duration broadcast; any other
            // progress broadcast is read as a position.
            events.add(i.getAction().equals("MusicService.ACTTION_UPDATE") ? "status " + i.getIntExtra("status", -99)
                    : i.getIntExtra("content", 0) == 5 ? "duration " + i.getIntExtra("duration", -99)
                    : "progress " + i.getIntExtra("current_progress", -99));
        }
        received.clear();
        return events;
    }

    @Test
    public void commandsWhileLoadingApplyOnceLoaded() {
        // Commands 0 and 1 arrive within the 200 ms load. Nothing is reported until the track has
        // loaded, then the duration and status 1.
        send(0);
        send(1);
        idleFor(2000);
        assertEquals(List.of("duration 10000", "status 1"), events());
        // Command 3 reports status 0 and resets the progress to 0.
        send(3);
        assertEquals(List.of("status 0", "progress 0"), events());

        // A screen closed before its track has loaded sets stopFlag: the track is dropped.
        send(0);
        // Set between the two commands while the track is still loading, so the track is dropped
        // and only status 2 is reported.
        MusicService.stopFlag = true;
        send(1);
        idleFor(2000);
        assertEquals(List.of("status 2"), events());
    }
}
