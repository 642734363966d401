/*
 * Opens program detail screens against a local backend that is reset before each test, with a
 * freshly signed-up user. Media info is registered for four URLs so that every player preparing
 * one of them gets a 60-second duration. Tests reach a detail screen either by tapping a Move card
 * in Main or through openProgram, then find rows and views by their text or list position.
 * tapSession clicks a row and settles; the intent it starts is read from the shadow application
 * and is then checked, built or dropped. The detail screen hands the selected program and
 * audio-text session to the players through MSApplication's companion fields, which the tests read
 * back.
 */
package com.garneto.sport.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garneto.sport.AppRun;
import com.garneto.sport.MSApplication;
import com.garneto.sport.R;
import com.garneto.sport.network.URLs;
import com.garneto.sport.network.retrofit.MSLauncherService;
import com.garneto.sport.network.retrofit.MSRetrofit;
import com.garneto.sport.network.retrofit.ProgramService;
import com.garneto.sport.service.SongsCollector;
import com.garneto.sport.ui.launcher.bean.AuthMeBean;
import com.garneto.sport.ui.main.MainActivity;
import com.garneto.sport.ui.main.move.MoveFragment;
import com.garneto.sport.ui.main.program.activity.ProgramDetailsActivty;
import com.garneto.sport.ui.main.program.audio.HeavyTextAudioActivity;
import com.garneto.sport.ui.main.program.audio.audiotext.AudioTextActivityFirst;
import com.garneto.sport.ui.main.program.audio.audiotext.AudioTextActivitySecond;
import com.garneto.sport.ui.main.program.bean.ProgramBean;
import com.garneto.sport.ui.main.program.bean.SessionBean;
import com.garneto.sport.ui.main.program.shortVideo.ShortVideoActivity;
import com.garneto.sport.ui.main.program.video.LongVideoActivity1;
import com.garneto.sport.util.Constant;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Backend;

// Program details (job 15): a program card opens ProgramDetailsActivty; its sessions record
// inLearning and open the player of their type. Stand-in programs 201 (Move card: a long and a
// short video), 901 (two sessions of each type), 902 (no sessions), 103 (premium).
@RunWith(RobolectricTestRunner.class)
public class ProgramDetailsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @Before
    public void signedUp() throws Exception {
        Backend.reset();
        AppRun.signUp("Ann", "ann@example.com", "secret1");
        for (String url : new String[] {Constant.URL_IMG + "video/clip.mp4", Constant.URL_IMG + "audio/calm.mp3",
                Constant.URL_IMG + "audio/rain.mp3", URLs.S3_URL + "audio/bell.mp3"}) {
            // MediaInfo(60_000, 0) gives each URL a 60000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
    }

    @Test
    public void aMoveCardOpensItsProgramItsSessionReportsTimeAndTheLikeShowsInMy() {
        FragmentActivity main = AppRun.open(MainActivity.class);
        // Tapping the Move label switches Main to the Move tab, so that fragment's view can be
        // searched.
        tapText(main.getWindow().getDecorView(), main.getString(R.string.move));
        View move = fragmentView(main, MoveFragment.class);
        tapText(move.findViewById(R.id.allrecyclerview), "Morning Mobility");
        // Tapping a card records its program id in MSApplication before the detail screen opens.
        assertEquals(201, MSApplication.Companion.getProgramID());

        Activity details = AppRun.openNext();
        assertEquals("Morning Mobility", AppRun.text(details, R.id.btv_title));
        assertEquals("Ten minutes", AppRun.text(details, R.id.tv_subtitle));
        assertEquals("Open hips, back and shoulders.", AppRun.text(details, R.id.tv_content));
        assertEquals("2 classes", AppRun.text(details, R.id.tv_count));
        // 420 s + 90 s is 510 s, which is 8.5 minutes and is shown as 9.
        assertEquals("9 MINS", AppRun.text(details, R.id.tv_lenth));     // 420 s + 90 s
        assertEquals(List.of("Follow along", "Moves"), texts(details, R.id.ry_category, R.id.tv_name));
        assertEquals(List.of("Full routine", "Three moves"), texts(details, R.id.ry_lesson, R.id.tv_title));
        // Each row shows its own length as mm:ss: 420 s is 07:00 and 90 s is 01:30.
        assertEquals(List.of("07:00", "01:30"), texts(details, R.id.ry_lesson, R.id.tv_time));
        // ico_program_info_3 is the unliked heart and ico_program_info_4 is the liked one.
        assertEquals(R.drawable.ico_program_info_3, likeIcon(details));

        AppRun.tap(details, R.id.iv_like);
        assertEquals(R.drawable.ico_program_info_4, likeIcon(details));

        // the long video: time spent while it plays goes to learningLength as the program's (Move)
        tapSession(details, 0);
        // getNextStartedActivity removes the intent it returns, so each started player is seen
        // only once.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LongVideoActivity1.class.getName(), next.getComponent().getClassName());
        // The video is built with a controller so it can be paused, stopped and destroyed; the
        // time it plays between setup and pause is reported when it closes.
        ActivityController<LongVideoActivity1> video = Robolectric.buildActivity(LongVideoActivity1.class, next).setup();
        AppRun.settle(4000);
        video.pause().stop().destroy();
        // The settle after destroy gives the report time to reach the server before the stats are
        // read.
        AppRun.settle(1500);
        AuthMeBean.LearnBean stat = MSRetrofit.getInstance().requestUser(MSLauncherService.class).getAuthMe()
                .blockingFirst().getData().getLearning_stat();
        assertEquals(1, stat.getSession_total());
        // Only a lower bound is checked, since the seconds recorded depend on how much time the
        // settle lets pass.
        assertTrue("move seconds " + stat.getMove_length(), stat.getMove_length() >= 3);

        // The My tab of the Move screen lists liked programs, so the like tapped above must show
        // this program there.
        tapText(move.findViewById(R.id.category_recyclerview), main.getString(R.string.my_upper));
        assertEquals(List.of("Morning Mobility"), texts(move, R.id.mind_recyclerview, R.id.home_title));
    }

    @Test
    public void eachSessionOpensThePlayerOfItsTypeWithWhatThatPlayerReads() {
        // openProgram does not set the program id, so it is set here the way a type-1 card click
        // would.
        MSApplication.Companion.setProgramID(901);      // as a type-1 card click does
        Activity details = openProgram(901);
        List<String> names = texts(details, R.id.ry_lesson, R.id.tv_title);
        assertEquals(8, names.size());
        // Each row holds the player class expected for session k, the view id that player fills
        // from the session, and that view's text, or null when the view must be GONE.
        Object[][] expected = { // player, the view it fills from the session, what it shows
            {HeavyTextAudioActivity.class, R.id.tv_title, "Heavy one"},
            {HeavyTextAudioActivity.class, R.id.tv_title, "Heavy two"},
            {AudioTextActivityFirst.class, R.id.template_title, "Read"},      // details[0] template 1
            {AudioTextActivitySecond.class, R.id.template_title, "Listen"},   // details[0] template 2
            {LongVideoActivity1.class, R.id.view_failed, null},               // shown on a playing error
            {LongVideoActivity1.class, R.id.view_failed, null},
            {ShortVideoActivity.class, R.id.tv_tab, "A"},                    // content.detail.list[0]
            {ShortVideoActivity.class, R.id.tv_tab, "C"},
        };
        for (int k = 0; k < 8; k++) {
            tapSession(details, k);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(names.get(k), ((Class<?>) expected[k][0]).getName(), next.getComponent().getClassName());
            SessionBean session = (SessionBean) next.getSerializableExtra("Session");
            // The two heavy text sessions carry the Session extra with current_status 2, and
            // SongsCollector's first song is built from URL_IMG plus the session's media.
            if (k == 0 || k == 1) {
                assertEquals(9011 + k, (int) session.getId());
                assertEquals(2, next.getIntExtra("current_status", -1));
                assertEquals(Constant.URL_IMG + session.getContent().getDetail().getMedia(),
                        SongsCollector.getSong(0).getUrl());
            } else if (k == 2 || k == 3) {
                assertNull(session);
                assertEquals(9011 + k, (int) MSApplication.Companion.getAudioTextBean().getId());
                assertEquals(901, (int) MSApplication.Companion.getAudioTextProgram().getId());
                assertEquals(0, MSApplication.Companion.getAudioText());
            } else {
                assertEquals(9011 + k, (int) session.getId());
            }
            // The player is built from the intent the detail screen started.
            Activity player = AppRun.open(next);
            View shown = player.findViewById((Integer) expected[k][1]);
            if (expected[k][2] != null) {
                assertEquals(names.get(k), expected[k][2], ((TextView) shown).getText().toString());
            } else {
                // view_failed is shown only when playback fails, and the registered media keeps it
                // GONE.
                assertEquals(names.get(k), View.GONE, shown.getVisibility());
            }
        }
    }

    @Test
    public void tagsReloadTheirSessionsUnlikingLeavesTheLikedListAndNoSessionsShowTheEmptyView() {
        Activity details = openProgram(901);
        // Choosing the Watch tag reloads the list with only that tag's four video sessions, while
        // the header stays the same.
        tapText(details.findViewById(R.id.ry_category), "Watch");
        assertEquals(List.of("Long one", "Long two", "Short one", "Short two"),
                texts(details, R.id.ry_lesson, R.id.tv_title));
        assertEquals("Session Sampler", AppRun.text(details, R.id.btv_title));
        tapSession(details, 2);
        // The third row under Watch is a short video, so its tap must start ShortVideoActivity.
        assertEquals(ShortVideoActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        tapText(details.findViewById(R.id.ry_category), "Listen");
        assertEquals(List.of("Heavy one", "Heavy two", "Read first", "Listen first"),
                texts(details, R.id.ry_lesson, R.id.tv_title));
        // a tag with no sessions leaves none of another tag's on the list
        tapText(details.findViewById(R.id.ry_category), "Practice");
        // A tag without sessions leaves the list empty and shows view_empty.
        assertEquals(List.of(), texts(details, R.id.ry_lesson, R.id.tv_title));
        assertEquals(View.VISIBLE, details.findViewById(R.id.view_empty).getVisibility());

        AppRun.tap(details, R.id.iv_like);
        // The like is saved on the server, which likedIds reads back.
        assertEquals(List.of(901), likedIds());
        // A reopened screen takes its heart from the server's is_like, so it starts liked.
        Activity again = openProgram(901);       // the server's is_like 1
        assertEquals(R.drawable.ico_program_info_4, likeIcon(again));
        AppRun.tap(again, R.id.iv_like);
        assertEquals(R.drawable.ico_program_info_3, likeIcon(again));
        // Unliking removes the program from the server's liked list.
        assertEquals(List.of(), likedIds());

        // Program 902 has no sessions: the empty view shows, the count reads 0 classes, and the
        // title is "Coming Soon".
        Activity empty = openProgram(902);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.view_empty).getVisibility());
        assertEquals("No sessions here yet", AppRun.text(empty, R.id.view_empty));
        assertEquals(List.of(), texts(empty, R.id.ry_lesson, R.id.tv_title));
        assertEquals("0 classes", AppRun.text(empty, R.id.tv_count));
        assertEquals("Coming Soon", AppRun.text(empty, R.id.btv_title));
    }

    @Test
    public void aRefusedSessionOpensNoPlayerAndAnUnknownProgramStaysLoading() {
        // The user is unpaid, so a session of premium program 103 is refused with a toast, and no
        // player starts.
        Activity locked = openProgram(103);        // premium, the user is unpaid
        assertEquals("Body Scan", AppRun.text(locked, R.id.btv_title));
        tapSession(locked, 0);
        assertEquals("This content needs a subscription.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // For an unknown id the server's message is toasted, and the screen keeps its loading view
        // while the content stays invisible.
        Activity unknown = openProgram(999);
        assertEquals("This content does not exist.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.ll_loading).getVisibility());
        assertEquals(View.INVISIBLE, unknown.findViewById(R.id.scrollView).getVisibility());
    }

    // ---- as the user sees and taps ----

    /** As the cards do, from their screen: ProgramDetailsActivty().openActivity(context, id). */
    private static Activity openProgram(int id) {
        // openActivity is called on a new, unattached instance with a plain built Activity as
        // context; only the intent it starts matters, and openNext builds it.
        new ProgramDetailsActivty().openActivity(Robolectric.buildActivity(Activity.class).setup().get(), id);
        return AppRun.openNext();
    }

    private static void tapSession(Activity details, int position) {
        RecyclerView list = details.findViewById(R.id.ry_lesson);
        // The row must already be laid out, since findViewHolderForAdapterPosition returns null
        // for one that is not; performClick returns true only when a click listener ran.
        assertTrue(list.findViewHolderForAdapterPosition(position).itemView.performClick());
        AppRun.settle(1500);
    }

    /** Taps the clickable view around the first text shown under root. */
    private static void tapText(View root, String text) {
        // The first matching visible text in depth-first order is used, and a missing one fails
        // with the text as the message.
        View v = find(root, text);
        assertNotNull(text, v);
        // Climbs from the text to the nearest ancestor with a click listener, since row and tab
        // texts are usually not clickable themselves; the text must sit under such a view.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppRun.settle(3000);
    }

    private static View find(View v, String text) {
        // contentEquals compares against any CharSequence, styled text included, and isShown skips
        // views that are hidden or inside hidden parents.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        // Only ViewGroups are descended into; the loop's condition stops at once for leaf views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of one view of each row of a list, in order. */
    private static List<String> texts(Activity screen, int list, int item) {
        return texts(screen.getWindow().getDecorView(), list, item);
    }

    /**
     * A list without an adapter gives an empty list; each row counted by the adapter must be laid
     * out so its holder can be found.
     */
    private static List<String> texts(View root, int list, int item) {
        RecyclerView rows = root.findViewById(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getItemCount(); i++) {
            out.add(((TextView) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(item)).getText().toString());
        }
        return out;
    }

    private static View fragmentView(FragmentActivity main, Class<?> type) {
        // Fails with NoSuchElementException when no fragment of that type is attached to Main.
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().orElseThrow().getView();
    }

    private static int likeIcon(Activity details) {
        // The drawable resource id of the like button's background tells which heart is shown.
        return shadowOf(details.findViewById(R.id.iv_like).getBackground()).getCreatedFromResId();
    }

    /** The Mind tab's liked list, through the app's call. */
    private static List<Integer> likedIds() {
        List<Integer> ids = new ArrayList<>();
        // Reads only the first page of the liked list.
        for (ProgramBean p : MSRetrofit.getInstance().requestUser(ProgramService.class)
                .getProgramLikeList(1, Collections.singletonMap("page", 1)).blockingFirst().getData()) {
            ids.add(p.getId());
        }
        return ids;
    }
}
