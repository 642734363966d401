/*
 * Drives MyService's MediaPlayer directly: it prepares one url and plays it, prepares and plays a
 * second while the first is playing, then stops and prepares the first again. Each time, the
 * player's data source and playing state are checked.
 */
package com.garneto.sport.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

// MyService plays one url at a time on its MediaPlayer, which, as on a phone, takes a new data
// source only when idle.
@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

    private static final String FIRST = "https://media.example/first.mp3";
    private static final String SECOND = "https://media.example/second.mp3";

    @Test
    public void eachPreparedTrackPlaysInTurn() {
        // Both tracks last 10 s and load with no delay, so prepare completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FIRST), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SECOND), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        MyService service = Robolectric.buildService(MyService.class).create().get();
        // EMULATE makes a call in the wrong player state act as on a device instead of being
        // accepted. Switching tracks therefore only passes if the service returns the player to
        // idle before setting the new source.
        shadowOf(service.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

        service.prepare(FIRST);
        service.play();
        service.prepare(SECOND);
        service.play();
        assertEquals(DataSource.toDataSource(SECOND), shadowOf(service.mediaPlayer).getDataSource());
        assertTrue(service.mediaPlayer.isPlaying());

        service.stop();
        service.prepare(FIRST);
        service.play();
        assertEquals(DataSource.toDataSource(FIRST), shadowOf(service.mediaPlayer).getDataSource());
        assertTrue(service.mediaPlayer.isPlaying());
        assertEquals(MyService.STATUS_PLAYING, service.curr_status);
    }
}
