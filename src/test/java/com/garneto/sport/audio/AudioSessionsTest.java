package com.garneto.sport.audio;

import static com.garneto.sport.AppRun.settle;
import static com.garneto.sport.AppRun.tap;
import static com.garneto.sport.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;


import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garneto.sport.AppRun;
import com.garneto.sport.MSApplication;
import com.garneto.sport.R;
import com.garneto.sport.network.URLs;
import com.garneto.sport.network.retrofit.MSRetrofit;
import com.garneto.sport.network.retrofit.MSUserService;
import com.garneto.sport.service.MusicService;
import com.garneto.sport.ui.main.MainActivity;
import com.garneto.sport.ui.main.program.activity.ProgramDetailsActivty;
import com.garneto.sport.ui.main.program.audio.HeavyTextAudioActivity;
import com.garneto.sport.ui.main.program.audio.FragmentVPAdapter;
import com.garneto.sport.ui.main.program.audio.HeavyTextAudioDetailsActivity;
import com.garneto.sport.ui.main.program.audio.NatureSoundActivity;
import com.garneto.sport.ui.main.program.audio.audiotext.AudioTextActivityFirst;
import com.garneto.sport.ui.main.program.audio.audiotext.AudioTextActivitySecond;
import com.garneto.sport.ui.main.program.bean.SeesionDetailBean;
import com.garneto.sport.ui.main.search.SearchActivity;
import com.garneto.sport.ui.main.search.SearchDetailActivity;
import com.garneto.sport.ui.weidget.CircularSeekBar;
import com.garneto.sport.util.Constant;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import backend.Backend;

// Audio sessions: the instant-session player and the mini player bar on the main screen, the
// heavy-text player with its text pages, and the pages of an audio text; all through MusicService.
// The host runs no service by itself: the one the screens start is run here, as the system would.
@RunWith(RobolectricTestRunner.class)
public class AudioSessionsTest {

    private static final String CALM = Constant.URL_IMG + "audio/calm.mp3";
    private static final String RAIN = Constant.URL_IMG + "audio/rain.mp3";
    private static final String BELL = URLs.S3_URL + "audio/bell.mp3";

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<MusicService> music;

    @BeforeClass public static void startBackend() throws Exception { Backend.start(); }
    @AfterClass public static void stopBackend() { Backend.stop(); }

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        MSApplication.Companion.setAudioShow(false);
        AppRun.newProcess();
        AppRun.signUp("Ann", "ann@example.com", "Secret123");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CALM), new ShadowMediaPlayer.MediaInfo(60_000, 100));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BELL), new ShadowMediaPlayer.MediaInfo(20_000, 100));
    }

    @After public void tearDown() { if (music != null) music.destroy(); }

    /** Opens a screen; the service it starts is created once, later starts only deliver their intent. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            if (music == null) music = Robolectric.buildService(MusicService.class, s).create();
            music.withIntent(s).startCommand(0, 1);
        }
        settle(1500);
        return screen;
    }

    /** Opens the screen the app starts next (after a tap and its requests) over the given one. */
    private <T extends Activity> ActivityController<T> next(ActivityController<?> from) throws Exception {
        Intent next = AppRun.started();
        assertNotNull("timed out", next);
        from.pause();
        ActivityController<T> screen = open(next);
        if (from.get().isFinishing()) from.stop().destroy();
        return screen;
    }

    private static View row(RecyclerView list, int position) {
        settle(300);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a program card on Home: group (0 "Start here", 1 "Wind down"), card within it. */
    private ActivityController<MainActivity> tapHomeCard(int group, int card) throws Exception {
        ActivityController<MainActivity> main = open(new Intent(app, MainActivity.class));
        RecyclerView cards = row(main.get().findViewById(R.id.home_program), group).findViewById(R.id.home_program);
        assertTrue(row(cards, card).performClick());
        return main;
    }

    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The resource an icon (an image, else a background) was loaded from. */
    private static int icon(Activity screen, int id) {
        View view = screen.findViewById(id);
        Drawable d = view instanceof ImageView && ((ImageView) view).getDrawable() != null
                ? ((ImageView) view).getDrawable() : view.getBackground();
        return shadowOf(d).getCreatedFromResId();
    }

    /** Drags a seek bar to a position and lets it go. */
    private static void seek(Activity screen, int id, int ms) {
        SeekBar bar = screen.findViewById(id);
        bar.setProgress(ms);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        settle(300);
    }

    /** A tap on the view at that share of the screen's width (the audio-text pages act on release). */
    private static void tapAt(View view, float x) {
        long t = SystemClock.uptimeMillis();
        float px = x * view.getResources().getDisplayMetrics().widthPixels;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px, 10, 0));
        settle(1500);
    }

    /** Seconds of Mind programs learnt, from the profile the app reads. */
    private static int mindLength() {
        return MSRetrofit.getInstance().requestUser(MSUserService.class).getProfile().blockingFirst().getData()
                .getLearning_stat().getMind_length();
    }

    @Test
    public void instantSessionFromHomePlaysAndLeavesTheMiniPlayer() throws Exception {
        // Home, "Wind down", second card: Ocean Breath (program 104, an instant session).
        ActivityController<MainActivity> mainScreen = tapHomeCard(1, 1);
        MainActivity main = mainScreen.get();
        ActivityController<NatureSoundActivity> playerScreen = next(mainScreen);
        NatureSoundActivity player = playerScreen.get();
        assertEquals("Ocean Breath", text(player, R.id.tv_title));
        assertEquals("01:00", text(player, R.id.total_time));
        assertEquals(R.drawable.ico_audio_pause_circle, icon(player, R.id.img_palyorstop));
        tap(player, R.id.img_palyorstop);
        assertEquals(R.drawable.ico_audio_play_circle, icon(player, R.id.img_palyorstop));
        seek(player, R.id.seekBar, 30_000);
        assertEquals("00:30", text(player, R.id.curr_time));
        tap(player, R.id.img_palyorstop);
        assertEquals(R.drawable.ico_audio_pause_circle, icon(player, R.id.img_palyorstop));
        // Back: the sound plays on, and the main screen shows the mini player, which pauses and resumes.
        tap(player, R.id.iv_back);
        playerScreen.pause().stop().destroy();
        mainScreen.resume();
        settle(500);
        assertEquals("Ocean Breath", text(main, R.id.audio_title));
        assertEquals(R.drawable.ico_fixbar_pause, icon(main, R.id.ico_audio));
        tap(main, R.id.ll_button);
        assertEquals(R.drawable.ico_fixbar_play, icon(main, R.id.ico_audio));
        int at = MusicService.getCurrent_progress();
        tap(main, R.id.ll_button);
        assertEquals(R.drawable.ico_fixbar_pause, icon(main, R.id.ico_audio));
        // Its body reopens the player where the sound is, without starting it again.
        tap(main, R.id.ll_bg);
        NatureSoundActivity again = this.<NatureSoundActivity>next(mainScreen).get();
        assertEquals(R.drawable.ico_audio_pause_circle, icon(again, R.id.img_palyorstop));
        int shown = ((SeekBar) again.findViewById(R.id.seekBar)).getProgress();
        assertTrue(shown + " after " + at, shown > at && shown <= MusicService.getCurrent_progress());
    }

    @Test
    public void instantSoundThatFailsIsRetriedThenLoopsOrEndsByItsMode() throws Exception {
        // Search, "Better sleep", first program: Rain at Night, a looping sound that doesn't load.
        ActivityController<MainActivity> main = open(new Intent(app, MainActivity.class));
        tap(main.get(), R.id.ico_search);
        ActivityController<SearchActivity> search = next(main);
        assertTrue(row(search.get().findViewById(R.id.ry_search), 1).performClick());
        ActivityController<SearchDetailActivity> tag = next(search);
        assertTrue(row(tag.get().findViewById(R.id.ry_search), 0).performClick());
        NatureSoundActivity player = this.<NatureSoundActivity>next(tag).get();
        assertEquals("Rain at Night", text(player, R.id.tv_title));
        assertTrue(shown(player, R.id.view_failed) && !shown(player, R.id.ll_play));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RAIN), new ShadowMediaPlayer.MediaInfo(20_000, 100));
        tap(player, R.id.view_failed);
        assertTrue(!shown(player, R.id.view_failed) && shown(player, R.id.ll_play));
        assertEquals(R.drawable.ico_audio_pause_circle, icon(player, R.id.img_palyorstop));
        assertTrue(!shown(player, R.id.rl_seek) && shown(player, R.id.img_audio_loop));
        tap(player, R.id.img_audio_loop);
        assertEquals(R.drawable.ico_audio_loop_on, icon(player, R.id.img_audio_loop));
        settle(30_000);
        assertEquals(R.drawable.ico_audio_pause_circle, icon(player, R.id.img_palyorstop));
        // Loop off: the sound ends, the player shows play and a tap plays it again.
        tap(player, R.id.img_audio_loop);
        assertEquals(R.drawable.ico_audio_loop_off, icon(player, R.id.img_audio_loop));
        settle(20_000);
        assertEquals(R.drawable.ico_audio_play_circle, icon(player, R.id.img_palyorstop));
        tap(player, R.id.img_palyorstop);
        assertEquals(R.drawable.ico_audio_pause_circle, icon(player, R.id.img_palyorstop));
    }

    @Test
    public void heavyTextSessionPlaysPagesItsTextAndRecordsTime() throws Exception {
        // Home, "Start here", first card: Calm Foundations (program 101), then "Arriving" (type 1).
        ActivityController<ProgramDetailsActivty> details = next(tapHomeCard(0, 0));
        assertTrue(row(details.get().findViewById(R.id.ry_lesson), 0).performClick());
        ActivityController<HeavyTextAudioActivity> playerScreen = next(details);
        HeavyTextAudioActivity player = playerScreen.get();
        assertEquals("Arriving", text(player, R.id.tv_title));
        assertEquals(R.drawable.ico_audio_pause_circle, icon(player, R.id.img_palyorstop));
        settle(20_000);
        tap(player, R.id.img_palyorstop);
        assertEquals(R.drawable.ico_audio_play_circle, icon(player, R.id.img_palyorstop));
        assertTrue("timed out", AppRun.until(() -> mindLength() > 0));
        assertEquals(21, mindLength());
        tap(player, R.id.img_palyorstop);
        seek(player, R.id.seekBar, 45_000);
        assertEquals("00:45", text(player, R.id.curr_time));
        // Its text, a page for each item.
        tap(player, R.id.iv_right);
        ActivityController<HeavyTextAudioDetailsActivity> textScreen = next(playerScreen);
        HeavyTextAudioDetailsActivity pages = textScreen.get();
        ViewPager pager = pages.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        settle(500);
        View page = ((FragmentVPAdapter) pager.getAdapter()).getItem(1).requireView();
        assertEquals("Breathe", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(100, ((ProgressBar) pages.findViewById(R.id.question_pb)).getProgress());
        tap(pages, R.id.iv_back);
        textScreen.pause().stop().destroy();
        playerScreen.resume();
        // The end: the bar goes back to 0, play shows, and the time since the resume is recorded.
        settle(20_000);
        assertEquals(R.drawable.ico_audio_play_circle, icon(player, R.id.img_palyorstop));
        assertEquals(0, ((SeekBar) player.findViewById(R.id.seekBar)).getProgress());
        assertTrue("timed out", AppRun.until(() -> mindLength() > 21));
        int total = mindLength();
        assertTrue(total + " s", total - 21 >= 15); // at least the 15 s after the seek
        // Played again for 10 s (the taps included), then closed: the sound stops, the time is recorded.
        tap(player, R.id.img_palyorstop);
        settle(7_000);
        tap(player, R.id.iv_back);
        playerScreen.pause().stop().destroy();
        settle(500);
        assertEquals(2, MusicService.getCurrent_status());
        assertTrue("timed out", AppRun.until(() -> mindLength() > total));
        assertEquals(total + 10, mindLength());
    }

    // A heavy-text session whose text has no pages: its text screen opens with an empty bar.
    @Test
    public void heavyTextWithoutPagesOpensItsTextScreen() throws Exception {
        SeesionDetailBean noPages = new SeesionDetailBean();
        noPages.setList(new ArrayList<>());
        ActivityController<HeavyTextAudioDetailsActivity> pages =
                open(new Intent(app, HeavyTextAudioDetailsActivity.class).putExtra("Details", noPages));
        assertEquals(0, ((ProgressBar) pages.get().findViewById(R.id.question_pb)).getProgress());
    }

    @Test
    public void audioTextPagesGoBothWays() throws Exception {
        // Calm Foundations, "The breath, step by step": text, audio, text.
        ActivityController<ProgramDetailsActivty> details = next(tapHomeCard(0, 0));
        assertTrue(row(details.get().findViewById(R.id.ry_lesson), 1).performClick());
        ActivityController<AudioTextActivityFirst> first = next(details);
        assertEquals("Why the breath", text(first.get(), R.id.template_title));
        tapAt(first.get().findViewById(R.id.layout), 0.2f); // no page before the first: nothing opens
        assertNull(shadowOf(app).peekNextStartedActivity());
        tapAt(first.get().findViewById(R.id.layout), 0.8f);
        ActivityController<AudioTextActivitySecond> second = next(first);
        AudioTextActivitySecond audio = second.get();
        assertEquals("Listen", text(audio, R.id.template_title));
        assertEquals("00:20", text(audio, R.id.template_media_during));
        tap(audio, R.id.template_media_play);
        assertEquals(R.drawable.ico_audio_pause_big, icon(audio, R.id.template_media_play));
        settle(4_000);
        tap(audio, R.id.template_media_play);
        assertEquals(R.drawable.ico_audio_play_big, icon(audio, R.id.template_media_play));
        assertTrue("timed out", AppRun.until(() -> mindLength() > 0));
        assertEquals(5, mindLength());
        // A drag on the ring from the top to a quarter of the way round: 5 s in, 15 s left.
        CircularSeekBar ring = audio.findViewById(R.id.template_media_progress_bar);
        float cx = ring.getWidth() / 2f, cy = ring.getHeight() / 2f, r = Math.min(cx, cy) * 0.8f;
        long t = SystemClock.uptimeMillis();
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx + 1, cy - r, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, cx + r, cy, 0));
        settle(300);
        assertEquals("00:15", text(audio, R.id.template_media_during));
        tapAt(audio.findViewById(R.id.ll_layout), 0.8f);
        ActivityController<AudioTextActivityFirst> last = next(second);
        assertEquals("Well done", text(last.get(), R.id.template_title));
        assertTrue(!shown(last.get(), R.id.tv_bottom) && shown(last.get(), R.id.tv_finish));
        tapAt(last.get().findViewById(R.id.layout), 0.2f);
        ActivityController<AudioTextActivitySecond> back = next(last);
        assertEquals("Listen", text(back.get(), R.id.template_title));
        tapAt(back.get().findViewById(R.id.ll_layout), 0.2f);
        AudioTextActivityFirst start = this.<AudioTextActivityFirst>next(back).get();
        assertEquals("Why the breath", text(start, R.id.template_title));
        tap(start, R.id.template_close);
        assertTrue(start.isFinishing() && !details.get().isFinishing());
    }
}
