/*
 * Exercises the long-video and short-video session screens under Robolectric's ShadowMediaPlayer.
 * openSession() opens program details, taps a session row and builds whichever activity the
 * recorded intent names. AppRun.settle then moves time on so the players prepare, play, end or
 * fail. Every created MediaPlayer is collected so each step checks the newest one. Watched time is
 * checked against the move_length the server returns for the user signed up in setUp, read after a
 * pause, an end or a close.
 */
package com.garneto.sport.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garneto.sport.AppRun;
import com.garneto.sport.MSApplication;
import com.garneto.sport.R;
import com.garneto.sport.network.retrofit.MSLauncherService;
import com.garneto.sport.network.retrofit.MSRetrofit;
import com.garneto.sport.ui.main.program.activity.ProgramDetailsActivty;
import com.garneto.sport.ui.main.program.bean.SeesionDetailBean;
import com.garneto.sport.ui.main.program.bean.SessionBean;
import com.garneto.sport.ui.main.program.bean.SessionContentBean;
import com.garneto.sport.ui.main.program.shortVideo.ShortVideoActivity;
import com.garneto.sport.ui.main.program.video.LongVideoActivity1;
import com.garneto.sport.util.ScreenUtils;
import com.garneto.videoplayer.exo.IjkVideoView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

// Program 201 of the stand-in's catalog: session 0 is a type-3 long video, session 1 a type-4
// short-video session with three clips; every clip is video/clip.mp4, here a 5 s video.
@RunWith(RobolectricTestRunner.class)
public class VideoSessionsTest {

    /**
     * The address whose media info is registered in setUp; the players get the clip's duration
     * only for this data source.
     */
    private static final String CLIP = "https://media.fitness-app.example/video/clip.mp4";

    /**
     * Filled by the create listener in the order players are made, so the last entry is the player
     * of the current screen or page.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * MediaInfo(5000, 200) is a 5000 ms clip that takes 200 ms to prepare. The failure test
     * schedules and removes events on this same object.
     */
    private ShadowMediaPlayer.MediaInfo clip;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the class and stopped after the last test; setUp only resets it between
        // tests.
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        clip = new ShadowMediaPlayer.MediaInfo(5_000, 200);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), clip);
        // Every player created during the test is recorded, including those replaced when the
        // pager changes page.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // moveSeconds() reads the signed-in user's stats, so each test signs a user up after the
        // reset.
        AppRun.signUp("Ann", "ann@example.com", "secret123");
    }

    /** Opens program 201 as the home screen does and taps the session at this position. */
    private static <T extends Activity> ActivityController<T> openSession(int position) {
        // The program id is set on the application as well as in the intent extra before the
        // details screen opens.
        MSApplication.Companion.setProgramID(201);
        ProgramDetailsActivty details = AppRun.open(new Intent(RuntimeEnvironment.getApplication(),
                ProgramDetailsActivty.class).putExtra("programId", 201));
        RecyclerView sessions = details.findViewById(R.id.ry_lesson);
        // Zero specs measure unconstrained. The explicit layout then gives the rows view holders,
        // without which findViewHolderForAdapterPosition returns null.
        sessions.measure(0, 0);
        sessions.layout(0, 0, 1000, 3000);
        // performClick() is true only when a click listener ran, so a row without one fails here
        // rather than later.
        assertTrue(sessions.findViewHolderForAdapterPosition(position).itemView.performClick());
        // Lets the click's work run before reading the activity it asked to start.
        AppRun.settle(1000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<T> player = (Class<T>) Class.forName(next.getComponent().getClassName());
            ActivityController<T> screen = Robolectric.buildActivity(player, next).setup();
            // 1500 ms covers the 200 ms preparation, so playback is about 1.3 s in when this
            // returns.
            AppRun.settle(1500);
            return screen;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Leaves a finishing screen as the system does. */
    private static void close(ActivityController<?> screen) {
        // Only screens that asked to finish are taken down. Pause, stop and destroy then run in
        // the order the system uses, and the settle lets the report reach the server.
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        AppRun.settle(1000);
    }

    /** The seconds of Move sessions the server has recorded for the user (learning_stat). */
    private static int moveSeconds() {
        // blockingFirst() makes the request on the test thread and waits, so the value is current
        // when the assertion runs.
        return MSRetrofit.getInstance().requestUser(MSLauncherService.class).getAuthMe().blockingFirst()
                .getData().getLearning_stat().getMove_length();
    }

    private MediaPlayer lastPlayer() {
        return players.get(players.size() - 1);
    }

    private static int shownIcon(Activity screen, int id) {
        // Compares icons by the resource id the drawable was made from, which shows which state
        // the toggle displays.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void longVideoPlaysPausesEndsAndReportsTheTimeWatched() {
        ActivityController<LongVideoActivity1> controller = openSession(0);
        LongVideoActivity1 screen = controller.get();
        // The long-video screen asks for landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        // Together with openSession's 1500 ms this is 3000 ms, minus 200 ms of preparation, which
        // puts playback 2.8 s in.
        AppRun.settle(1500);
        assertTrue(lastPlayer().isPlaying());
        assertEquals(View.GONE, screen.findViewById(R.id.view_failed).getVisibility());

        // Pause 2.8 s in: the two whole seconds are recorded.
        AppRun.tap(screen, R.id.player_play_pause);
        assertFalse(lastPlayer().isPlaying());
        assertEquals(R.drawable.ico_audio_play_big, shownIcon(screen, R.id.player_play_pause));
        assertEquals(2, moveSeconds());

        // Play on to the end: the rest is recorded once, and the video waits at its start.
        AppRun.tap(screen, R.id.player_play_pause);
        assertTrue(lastPlayer().isPlaying());
        // 5000 - 2800 leaves 2200 ms of clip, so 4000 ms is enough to reach the end.
        AppRun.settle(4000);
        assertFalse(lastPlayer().isPlaying());
        assertEquals(R.drawable.ico_audio_play_big, shownIcon(screen, R.id.player_play_pause));
        int watched = moveSeconds();
        // 2 s before the pause plus about 2.2 s after it gives 4 or 5 whole seconds, depending on
        // how the two parts are rounded.
        assertTrue("recorded " + watched, watched >= 4 && watched <= 5);

        AppRun.tap(screen, R.id.fab);
        close(controller);
        // Closing after the end adds nothing, so the time is recorded once.
        assertEquals(watched, moveSeconds());
        // END means the player was released when the screen was destroyed.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(lastPlayer()).getState());
    }

    @Test
    public void shortVideoPagesThroughItsClipsWithCounterTitlesAndMute() {
        ActivityController<ShortVideoActivity> controller = openSession(1);
        ShortVideoActivity screen = controller.get();
        // The swipe tip covers the screen until it is dismissed.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_tip).getVisibility());
        AppRun.tap(screen, R.id.tv_got);
        assertEquals(View.GONE, screen.findViewById(R.id.rl_tip).getVisibility());
        assertEquals("Do each move slowly.", AppRun.text(screen, R.id.tv_markwon).trim());
        // The counter is split across two views, the current index and "/" with the total.
        assertEquals("1/3", AppRun.text(screen, R.id.tv_count) + AppRun.text(screen, R.id.tv_total));
        assertEquals("Cat-cow", AppRun.text(screen, R.id.tv_tab));
        assertEquals("8 times", AppRun.text(screen, R.id.tv_title));
        // The progress line is one clip's share of the screen width: a third for three clips.
        assertEquals(ScreenUtils.getScreenWidth(screen) / 3, screen.findViewById(R.id.line_view).getLayoutParams().width);
        IjkVideoView first = screen.getVideoView();
        MediaPlayer firstPlayer = lastPlayer();
        assertTrue(firstPlayer.isPlaying());
        assertTrue(firstPlayer.isLooping());
        // Clips start at half volume; the mute toggle switches between 0 and 0.5.
        assertEquals(0.5f, shadowOf(firstPlayer).getLeftVolume(), 0f);

        AppRun.tap(screen, R.id.ico_mute);
        assertEquals(0f, shadowOf(firstPlayer).getLeftVolume(), 0f);
        assertEquals(R.drawable.ico_mute_off, shownIcon(screen, R.id.ico_mute));

        // The pager settles on the next clip: its page replaces the first, muted as well.
        screen.getExo_banner().setCurrentItem(1, false);
        AppRun.settle(1000);
        assertEquals("2/3", AppRun.text(screen, R.id.tv_count) + AppRun.text(screen, R.id.tv_total));
        assertEquals("Hip circles", AppRun.text(screen, R.id.tv_tab));
        assertEquals("Each side", AppRun.text(screen, R.id.tv_title));
        // Each page gets its own video view, and the first page's player is released (END).
        assertNotSame(first, screen.getVideoView());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstPlayer).getState());
        assertTrue(lastPlayer().isPlaying());
        // The mute chosen on the first page carries over to the new clip.
        assertEquals(0f, shadowOf(lastPlayer()).getLeftVolume(), 0f);

        AppRun.tap(screen, R.id.ico_mute);
        assertEquals(0.5f, shadowOf(lastPlayer()).getLeftVolume(), 0f);
        assertEquals(R.drawable.ico_mute_on, shownIcon(screen, R.id.ico_mute));

        // Clips loop: after 6 s on this page the time runs on, and back records it.
        AppRun.settle(6000);
        assertTrue(lastPlayer().isPlaying());
        int watched = MSApplication.Companion.getINSTANSE().getTimeCount();
        // Settles of 1.5, 1 and 6 s since the screen opened add up to 8.5 s; at least 7 leaves
        // slack for start-up.
        assertTrue("counted " + watched, watched >= 7);
        AppRun.tap(screen, R.id.iv_back);
        close(controller);
        // Back sends exactly the count the application's timer held.
        assertEquals(watched, moveSeconds());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(lastPlayer()).getState());
    }

    @Test
    public void aClipThatFailsShowsTheFailureViewAndATapTriesAgain() {
        // The clip fails 1 s in; by the retry the fault has gone.
        ShadowMediaPlayer.MediaEvent fault =
                clip.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);

        ActivityController<LongVideoActivity1> longVideo = openSession(0);
        assertEquals(View.VISIBLE, longVideo.get().findViewById(R.id.view_failed).getVisibility());
        // Read after the failure so the comparison below counts only the playback that follows the
        // retry.
        int learnt = moveSeconds();
        // Without removing the event the retried playback would fail again at 1 s.
        clip.removeEvent(fault);
        AppRun.tap(longVideo.get(), R.id.view_failed);
        assertEquals(View.GONE, longVideo.get().findViewById(R.id.view_failed).getVisibility());
        assertTrue(lastPlayer().isPlaying());
        AppRun.tap(longVideo.get(), R.id.player_back);
        close(longVideo);
        // The time played after the retry adds to the recorded seconds.
        assertTrue(moveSeconds() > learnt);

        // The same event object is scheduled again, so the short-video screen meets the identical
        // failure.
        clip.scheduleEventAtOffset(1000, fault);
        ShortVideoActivity screen = VideoSessionsTest.<ShortVideoActivity>openSession(1).get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_failed).getVisibility());
        // The pager is hidden, not removed, while the failure view shows, and it comes back after
        // the retry.
        assertEquals(View.INVISIBLE, screen.getExo_banner().getVisibility());
        clip.removeEvent(fault);
        AppRun.tap(screen, R.id.view_failed);
        assertEquals(View.GONE, screen.findViewById(R.id.view_failed).getVisibility());
        assertEquals(View.VISIBLE, screen.getExo_banner().getVisibility());
        assertTrue(lastPlayer().isPlaying());
    }

    // A long video without a media address and a short-video session without clips open, and back
    // leaves the short one.
    @Test
    public void sessionsWithoutMediaOpenAndBackLeaves() {
        // An empty detail gives the long-video screen no media address to play.
        SessionContentBean noMedia = new SessionContentBean();
        noMedia.setDetail(new SeesionDetailBean());
        SessionBean longVideo = new SessionBean();
        longVideo.setType(3);
        longVideo.setContent(noMedia);
        // Both screens are opened directly with a "Session" extra, bypassing program details.
        LongVideoActivity1 longScreen = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LongVideoActivity1.class)
                .putExtra("Session", longVideo));
        // Missing media must not make the screen finish by itself.
        assertFalse(longScreen.isFinishing());

        SeesionDetailBean noClips = new SeesionDetailBean();
        noClips.setContent("<p>Nothing yet.</p>");
        // An empty clip list still opens the short-video screen, whose back press is checked next.
        noClips.setList(new ArrayList<>());
        SessionContentBean content = new SessionContentBean();
        content.setDetail(noClips);
        SessionBean shortVideo = new SessionBean();
        shortVideo.setType(4);
        shortVideo.setContent(content);
        ShortVideoActivity shortScreen = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), ShortVideoActivity.class)
                .putExtra("Session", shortVideo));
        shortScreen.onBackPressed();
        assertTrue(shortScreen.isFinishing());
    }
}
