/*
 * Opens MainActivity under Robolectric for a signed-up user and checks Home's greeting and two
 * lists, tab switching, the mini player bar, the double back-press exit and the dialogs driven by
 * remote config. Before each test static state that would leak within the sandbox is cleared and
 * the profile is stored as the login would. openMain waits until both lists have adapters and
 * keeps the controller, so resume() can replay what runs on each resume. Dialog tests set
 * Backend's maintenance and update before openMain, as the config is read when the screen comes
 * up.
 */
package com.garneto.sport.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.garneto.sport.AppRun;
import com.garneto.sport.MSApplication;
import com.garneto.sport.R;
import com.garneto.sport.network.retrofit.MSLauncherService;
import com.garneto.sport.network.retrofit.MSRetrofit;
import com.garneto.sport.ui.main.MainActivity;
import com.garneto.sport.ui.main.home.HomeFragment;
import com.garneto.sport.ui.main.home.adapter.HomeRecommendAdapter;
import com.garneto.sport.ui.main.home.bean.HomeRecommendBean;
import com.garneto.sport.ui.main.mind.MindFragment;
import com.garneto.sport.ui.main.move.MoveFragment;
import com.garneto.sport.ui.main.move.SkillFragment;
import com.garneto.sport.ui.main.my.PersonInfoActivity;
import com.garneto.sport.ui.main.program.activity.ProgramDetailsActivty;
import com.garneto.sport.ui.main.program.audio.NatureSoundActivity;
import com.garneto.sport.ui.main.program.bean.SessionAudioBean;
import com.garneto.sport.ui.main.search.SearchActivity;
import com.garneto.sport.ui.update.UpdateService;
import com.garneto.sport.ui.update.dialog.UpdateDialog;
import com.garneto.sport.util.PreferencesUtil;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import backend.Backend;

// The main screen after sign-in: Home's lists against the backend stand-in, the tabs, the mini
// player bar, leaving with back, and what the remote config (api/config) shows on each resume.
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Kept so resume() can pause and resume the same activity instance that openMain built.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Both set by openMain; they stay valid for the test because the activity is not recreated.
     */
    private RecyclerView recommend, groups; // Home's two lists

    @BeforeClass public static void startBackend() throws Exception { Backend.start(); }

    @AfterClass public static void stopBackend() { Backend.stop(); }

    @Before
    public void fresh() throws Exception {
        Backend.reset();
        // FileProvider caches its roots (this test's cache dir) statically, past the test.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, hence reflection and get(null) with no instance.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // MSApplication's companion state outlives a test in the same sandbox.
        MSApplication.Companion.setAudioShow(false);
        MSApplication.Companion.setUpdateDialog(false);
        // A fresh, empty session so the mini player bar starts from nothing in each test.
        MSApplication.Companion.setSessionAudio(new SessionAudioBean());
        AppRun.signUp("Ann", "ann@example.com", "secret1");
        // As the login does before it opens the main screen (CommonRequest.getAuthMe).
        MSApplication.Companion.setAuthMe(MSRetrofit.getInstance().requestUser(MSLauncherService.class)
                .getAuthMe().blockingFirst().getData());
    }

    @After
    public void closeDialogs() {
        // AlertDialogUtil keeps one notice of each kind on screen: leave none for the next test.
        ShadowDialog.getShownDialogs().forEach(dialog -> { dialog.setOnDismissListener(null); dialog.dismiss(); });
    }

    private void openMain() {
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        recommend = main.findViewById(R.id.home_recommend);
        // The lookup is scoped to content_layout because each group row also has a list with the
        // id home_program; searching from the layout reaches the outer list first.
        groups = ((View) main.findViewById(R.id.content_layout)).findViewById(R.id.home_program);
        // until returns false on timeout rather than throwing, so the assertion reports it.
        assertTrue("timed out", AppRun.until(() -> recommend.getAdapter() != null && groups.getAdapter() != null));
        AppRun.settle(500);
    }

    private void resume() {
        // A pause and resume replays the onResume work, and the settle gives its requests and
        // dialogs time to finish.
        controller.pause().resume();
        AppRun.settle(1500);
    }

    private static String title(RecyclerView list, int position, int id) {
        // getChildAt indexes laid-out children, so position equals the adapter position only while
        // the list is unscrolled.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private Intent nextStarted() {
        // Read from the application's shadow, so starts from any activity or fragment in the app
        // are seen, newest first.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String texts(View view) {
        // A TextView gives its text plus a newline, a ViewGroup the concatenation of its children,
        // and any other view nothing; a dialog with a title and a message gives
        // "title\nmessage\n".
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        String all = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) all += texts(((ViewGroup) view).getChildAt(i));
        return all;
    }

    private Fragment shownTab() {
        // The first visible fragment; get() throws if no tab is visible.
        return main.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).findFirst().get();
    }

    @Test
    public void homeGreetsListsTheStandInsProgramsAndTheTabsSwitch() {
        openMain();
        assertEquals("BONJOUR Ann", AppRun.text(main, R.id.hi_name));
        // Four recommended programs and two groups come from Backend's default data after reset.
        assertEquals(4, recommend.getChildCount());
        assertEquals("Calm Foundations", title(recommend, 0, R.id.home_journey_title));
        assertEquals("Focus Toolkit", title(recommend, 3, R.id.home_journey_title));
        assertEquals(2, groups.getChildCount());
        assertEquals("Wind down", title(groups, 1, R.id.tv_name));
        assertEquals(4, groups.getChildAt(1).<RecyclerView>findViewById(R.id.home_program).getAdapter().getItemCount());
        assertNull("no config notice", ShadowDialog.getLatestDialog());


        // The tab buttons are the second child of the navigation bar.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.navigationBar)).getChildAt(1);
        Class<?>[] screens = {MindFragment.class, MoveFragment.class, SkillFragment.class, HomeFragment.class};
        int[] colours = {R.color.color_mind_all_1D1550, R.color.color_move_all_2C1C1C,
                R.color.color_skill_all_152D1E, R.color.color_mind_all_1D1550};
        // Starting on Home, position runs 1, 2, 3, 0, so the last click returns to Home; Home uses
        // the same colour as Mind.
        for (int i = 0; i < 4; i++) {
            int position = (i + 1) % 4;
            assertTrue(tabs.getChildAt(position).performClick());
            AppRun.settle(1500);
            assertSame(screens[i], shownTab().getClass());
            assertEquals(position, MSApplication.Companion.getSelectStep());
            assertEquals(colours[i], MSApplication.Companion.getMainAllColor());
        }
    }

    @Test
    public void programsOpenTheirDetailsLockedOnesDoNothingAndTheIconsOpenSearchAndProfile() {
        openMain();
        recommend.getChildAt(0).performClick();
        Intent details = nextStarted();
        assertEquals(ProgramDetailsActivty.class.getName(), details.getComponent().getClassName());
        // The first recommended program carries programId 101 in its details intent.
        assertEquals(101, details.getIntExtra("programId", 0));

        // "Wind down": Rain at Night, Ocean Breath, Body Scan (locked), Deep Work Sounds
        RecyclerView windDown = groups.getChildAt(1).findViewById(R.id.home_program);
        // Scrolling first makes sure row 2 is bound before its view holder is asked for.
        windDown.scrollToPosition(2);
        AppRun.settle(300);
        View bodyScan = windDown.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, bodyScan.findViewById(R.id.img_lock).getVisibility());
        bodyScan.performClick();
        AppRun.settle(1500);
        // After a click on the locked row and the wait, nothing was started.
        assertNull(nextStarted());

        // OneClickUtil's last click is static: let whatever an earlier test left pass.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        AppRun.tap(main, R.id.ico_search);
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
        // One second between the two taps so the second is not taken as a repeat of the first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        AppRun.tap(main, R.id.ico_profile);
        assertEquals(PersonInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void anInstantSessionOpensThePlayerAndTheMiniBarShowsOnReturn() {
        openMain();
        assertEquals("Rain at Night", title(recommend, 1, R.id.home_journey_title));
        // The second recommended item opens the player directly, not the program details.
        recommend.getChildAt(1).performClick();
        NatureSoundActivity player = AppRun.opened();
        SessionAudioBean session = (SessionAudioBean) player.getIntent().getSerializableExtra("Session");
        AppRun.tap(player, R.id.iv_back);
        // Going back from the player is what sets the flag the mini bar depends on.
        assertTrue(MSApplication.Companion.isAudioShow());

        resume();
        ViewGroup bottom = main.findViewById(R.id.bottom);
        // On resume the bottom container gets exactly one view, the mini bar, titled with the
        // session from the player's intent.
        assertEquals(1, bottom.getChildCount());
        assertEquals(session.getName(), AppRun.text(main, R.id.audio_title));
    }

    @Test
    public void twoBackPressesWithinTwoSecondsLeave() {
        openMain();
        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // The first press only shows the toast; the activity stays.
        assertFalse(main.isFinishing());

        SecurityManager previous = System.getSecurityManager();
        // The second press calls System.exit; this manager turns that into an exception carrying
        // the status and permits everything else, including restoring the previous manager in the
        // finally block.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            // No clock advance between the presses, so the second falls inside the two-second
            // window.
            assertEquals("exit 0", assertThrows(SecurityException.class, main::onBackPressed).getMessage());
            assertTrue(main.isFinishing());
        } finally {
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void announcedMaintenanceIsShownThenTheForcedUpdateDownloads() throws Exception {
        // Seconds since the epoch, hence the multiplication by 1000 when building each Date.
        long start = 1_900_000_000L;
        Backend.setMaintenance(1, start, start + 7200);
        Backend.setUpdate("3000000001", "3000000001");
        openMain();
        assertTrue("timed out", AppRun.until(() -> ShadowDialog.getLatestDialog() != null));
        Dialog remind = ShadowDialog.getLatestDialog();
        // The app formats both times with the device's default locale, so the expected text is
        // built the same way.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        assertEquals("Garneto will be under maintenance from " + format.format(new Date(start * 1000))
                + " to " + format.format(new Date((start + 7200) * 1000))
                + ". The app may be unavailable during this time.",
                ((TextView) remind.findViewById(R.id.tv_maintenance_message)).getText().toString());
        // Confirming the maintenance notice leads on to the update dialog.
        assertTrue(remind.findViewById(R.id.tv_maintenance_ok).performClick());
        assertTrue("timed out", AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog));

        UpdateDialog update = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("Version 1.0.0", ((TextView) update.findViewById(R.id.dialog_version_name)).getText().toString());
        // The close button is hidden, so this update cannot be dismissed.
        assertEquals(View.GONE, update.findViewById(R.id.dialog_close).getVisibility());
        assertTrue(update.findViewById(R.id.dialog_update).performClick());

        Intent started;
        // Skips every service started before the update service until its intent comes up.
        do { // MainActivity started MusicService first
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!UpdateService.class.getName().equals(started.getComponent().getClassName()));
        assertEquals("https://media.fitness-app.example/apk/garneto.apk", started.getStringExtra("url"));
        // The test creates and starts the service itself with the intent the dialog sent.
        Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);
        assertEquals(View.VISIBLE, update.findViewById(R.id.progress_layout).getVisibility());
        // The progress reaches 100%, the dialog closes on success and a VIEW intent is started
        // afterwards.
        assertTrue("timed out", AppRun.until(() -> !update.isShowing())); // success closes it
        assertEquals("100%", ((TextView) update.findViewById(R.id.tv_progress)).getText().toString());
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
    }

    @Test
    public void maintenanceUnderWayStopsTheChain() throws Exception {
        Backend.setMaintenance(2, 0, 0);
        Backend.setUpdate("3000000001", "0");
        // Although an update is set and the start count raised, exactly one dialog is shown, and
        // it cannot be cancelled.
        PreferencesUtil.putInt("SP_START_COUNT", 20);
        openMain();
        assertTrue("timed out", AppRun.until(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog maintenance = ShadowDialog.getLatestDialog();
        assertTrue(maintenance.isShowing());
        assertFalse(shadowOf(maintenance).isCancelable());
        assertTrue(texts(maintenance.getWindow().getDecorView()).contains("Garneto is under maintenance right now."));
    }

    @Test
    public void anOptionalUpdateIsOfferedOnceADayThenTheRatingPromptUntilRated() throws Exception {
        Backend.setUpdate("3000000001", "0");
        // The start count is set so that the next start, reached with resume(), brings the rating
        // prompt.
        PreferencesUtil.putInt("SP_START_COUNT", 10);
        openMain();
        assertTrue("timed out", AppRun.until(() -> ShadowDialog.getLatestDialog() != null));
        UpdateDialog update = (UpdateDialog) ShadowDialog.getLatestDialog();
        // The close button shows, so this update is optional and can be dismissed.
        assertEquals(View.VISIBLE, update.findViewById(R.id.dialog_close).getVisibility());
        assertTrue(update.findViewById(R.id.dialog_close).performClick());

        resume(); // same day: no update this time, and this is the 11th start
        // Waits for a dialog other than the dismissed update, which is the rating prompt.
        assertTrue("timed out", AppRun.until(() -> ShadowDialog.getLatestDialog() != update));
        Dialog score = ShadowDialog.getLatestDialog();
        assertTrue(texts(score.getWindow().getDecorView()).contains("Enjoying Garneto?"));
        RatingBar stars = score.findViewById(R.id.rb_score);
        View submit = score.findViewById(R.id.tv_score_submit);
        // Submit stays disabled until a rating is chosen.
        assertFalse(submit.isEnabled());
        stars.setRating(4);
        assertTrue(submit.performClick());
        // Four stars are stored as a float under SP_MAIN_SCORE; -1 would mean nothing was stored.
        assertEquals(4f, PreferencesUtil.getFloat(MainActivity.SP_MAIN_SCORE, -1), 0f);

        resume();
        // Once rated, a further resume opens no new dialog: the rating prompt is still the latest.
        assertSame(score, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRecommendedProgramWithoutColourOrProgressIsShown() {
        openMain();
        HomeRecommendBean noColour = new HomeRecommendBean();
        noColour.setTitle("No colour");
        noColour.setLearning_process(0.5);
        HomeRecommendBean noProgress = new HomeRecommendBean();
        noProgress.setTitle("No progress");
        noProgress.setRecommend_color("#5B6CC2");
        ((HomeRecommendAdapter) recommend.getAdapter()).update(java.util.Arrays.asList(noColour, noProgress));
        AppRun.settle(500);
        // A learning_process of 0.5 shows as "50%"; with none set, the progress view is hidden.
        assertEquals("50%", title(recommend, 0, R.id.tv_progress));
        assertEquals("No progress", title(recommend, 1, R.id.home_journey_title));
        assertEquals(View.GONE, recommend.getChildAt(1).findViewById(R.id.tv_progress).getVisibility());
    }
}
