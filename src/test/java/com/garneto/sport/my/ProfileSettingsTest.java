/*
 * Drives the app through Robolectric as a user would, against a local backend that is started once
 * per class and reset before each test. Each test builds a signed-in MainActivity with
 * signedInMain and then walks screens with from(), which taps a view and opens whatever activity
 * the app starts next. Server answers arrive asynchronously, so most checks go through shows(),
 * which settles repeatedly until the screen reaches the expected value. The first test depends on
 * its steps running in order: each setting changes server data that a later step relies on, such
 * as logging in with the changed e-mail and the new password.
 */
package com.garneto.sport.my;

import static com.garneto.sport.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.garneto.sport.MSApplication;
import com.garneto.sport.R;
import com.garneto.sport.network.retrofit.*;
import com.garneto.sport.ui.launcher.*;
import com.garneto.sport.ui.main.MainActivity;
import com.garneto.sport.ui.main.my.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.time.*;
import java.util.*;
import java.util.function.Supplier;
import java.util.stream.*;

import backend.Backend;

// Profile and settings (JOBS §11): Home's profile icon → the profile, its history, and every
// settings screen, used as a user would against the backend stand-in.
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {

    /**
     * Used for sign-up and for the learning records seeded on the server; the settings screen
     * echoes it back.
     */
    private static final String EMAIL = "ann@example.com";

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the whole class; each test clears its data in freshState rather than
        // restarting it.
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @Before
    public void freshState() throws Exception {
        // Server data is wiped and the client token is emptied before newProcess, so no account or
        // session from an earlier test carries over.
        Backend.reset();
        MSApplication.Companion.setUserToken("");
        newProcess();
    }

    /** A user who finished onboarding, the app started as it starts (splash → Main). */
    private static Activity signedInMain() {
        // The account must exist before the onboarding answers below can be posted for it.
        signUp("Ann Lee", EMAIL, "secret1");
        MSLauncherService launcher = MSRetrofit.getInstance().requestUser(MSLauncherService.class);
        // Onboarding answers are posted straight to the server, and blockingFirst waits for each
        // reply, so both are stored before the splash screen launches.
        launcher.postQuestion("[1]").blockingFirst();
        launcher.putNotificationInfo("1", "0").blockingFirst();
        // With the local step at 3, the splash screen started by a launcher intent is expected to
        // go on to Main, which the assertion below checks.
        MSApplication.Companion.setMUserStep(3);
        Robolectric.buildActivity(LogoLoadingActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Activity main = next();
        assertTrue(main instanceof MainActivity);
        return main;
    }

    /** Opens the screen the app starts next, once the requests before it have answered. */
    private static <T extends Activity> T next() {
        // Polls until the app has queued an activity start, for at most 75 rounds of settle(200);
        // openNext is called even when nothing was queued.
        for (int i = 0; i < 75 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            settle(200);
        }
        return openNext();
    }

    /**
     * The tap only queues an activity start; next() waits for that start and then builds the
     * activity.
     */
    private static <T extends Activity> T from(Activity screen, int id) {
        tap(screen, id);
        return next();
    }

    private static boolean checked(Activity screen, int id) {
        // The view must be a CheckedTextView, otherwise the cast throws.
        return ((CheckedTextView) screen.findViewById(id)).isChecked();
    }

    /** Asserts what the screen comes to show once the answers it waits for have arrived. */
    private static void shows(Object expected, Supplier<Object> actual) {
        // Uses equals, so expected must be of the same boxed type as the supplier's value, for
        // example Boolean for isFinishing or Integer for a visibility. The final assertEquals
        // after the loop reports the last value seen.
        for (int i = 0; i < 75 && !expected.equals(actual.get()); i++) {
            settle(200);
        }
        assertEquals(expected, actual.get());
    }

    /** The days the history's calendar marks as learnt. */
    private static List<String> learntDays(Activity history) {
        // Only the grid's current children are scanned, in child order, and each child's tv_day
        // text is collected.
        List<String> learnt = new ArrayList<>();
        ViewGroup grid = history.findViewById(R.id.rv_calendar);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView day = grid.getChildAt(i).findViewById(R.id.tv_day);
            // A day counts as learnt only when its background was inflated from my_bg_learnt; a
            // day with no background is skipped.
            if (day.getBackground() != null && shadowOf(day.getBackground()).getCreatedFromResId() == R.drawable.my_bg_learnt) {
                learnt.add(day.getText().toString());
            }
        }
        return learnt;
    }

    @Test
    public void aUserSeesTheirProfileAndHistoryAndChangesEverySetting() {
        Activity main = signedInMain();
        // Yesterday a mind session (10 min), today a move session (20 min).
        Backend.addLearning(EMAIL, 101, 1011, 0, Instant.now().getEpochSecond() - 86400);
        // Both records are dated 86400 s, one day, before now; the 600 s carried by the second one
        // is what later reads as 10m of mind time.
        Backend.addLearning(EMAIL, 101, 0, 600, Instant.now().getEpochSecond() - 86400);
        ProgramService programs = MSRetrofit.getInstance().requestUser(ProgramService.class);
        // Today's session goes through the app's own calls, and 1200 s is what later reads as 20m
        // of move time.
        programs.getLearning(2011, 201).blockingFirst();
        programs.getLearnLength(201, 1200).blockingFirst();

        Activity person = from(main, R.id.ico_profile);
        // The expected values follow from the records above: 600 s gives 10m, 1200 s gives 20m,
        // there is no skill time, and learning on two consecutive days gives a streak of 2.
        shows("2", () -> text(person, R.id.txt_badge));
        shows("10m 20m 0m", () -> text(person, R.id.txt_mind) + " " + text(person, R.id.txt_move) + " "
                + text(person, R.id.txt_skill));
        shows("2", () -> text(person, R.id.txt_streak));

        Activity history = from(person, R.id.ll_calendar);
        LocalDate today = LocalDate.now();
        // The expected list holds yesterday's and today's day numbers, and yesterday is dropped
        // when it lies in the previous month; on the 1st, for example, only "1" is expected.
        shows(Stream.of(today.minusDays(1), today).filter(d -> d.getMonth() == today.getMonth())
                .map(d -> String.valueOf(d.getDayOfMonth())).collect(Collectors.toList()), () -> learntDays(history));
        // Two consecutive days make both the longest and the current streak 2 days.
        shows("2 days 2 days", () -> text(history, R.id.tv_longest) + " " + text(history, R.id.tv_current));

        Activity settings = from(person, R.id.ico_setting);
        shows("Connected as " + EMAIL, () -> text(settings, R.id.tv_email));

        // Account: the name, then the e-mail with its mailed code.
        Activity account = from(settings, R.id.ll_account);
        shows("Ann Lee", () -> text(account, R.id.tv_fullname));
        Activity name = from(account, R.id.ll_full);
        shows("Ann Lee", () -> text(name, R.id.input_et));
        type(name, R.id.input_et, "Ann Smith");
        tap(name, R.id.next_ctv);
        // The screen finishing is the sign that the save request has returned.
        shows(true, name::isFinishing);
        Activity email = from(account, R.id.ll_email);
        type(email, R.id.input_et, "ann.smith@example.com");
        tap(email, R.id.send_tv);
        shows("VERIFICATION CODE SENT", ShadowToast::getTextOfLatestToast);
        // Backend.lastCode reads the code the server mailed to the new address, and entering it
        // makes send_succ_iv visible.
        type(email, R.id.input_code_et, Backend.lastCode("ann.smith@example.com"));
        shows(View.VISIBLE, () -> email.findViewById(R.id.send_succ_iv).getVisibility());
        tap(email, R.id.next_ctv);
        shows(true, email::isFinishing);
        // A new AccountInformationActivity is opened so the values are loaded again from the
        // server, not taken from the earlier screen.
        Activity changed = open(new Intent(settings, AccountInformationActivity.class));
        shows("Ann Smith", () -> text(changed, R.id.tv_fullname));
        shows("ann.smith@example.com", () -> text(changed, R.id.tv_email));

        // Password: the new one signs in.
        Activity pwd = from(settings, R.id.ll_changepwd);
        type(pwd, R.id.old_et, "secret1");
        type(pwd, R.id.new_et, "secret2");
        type(pwd, R.id.repeat_et, "secret2");
        assertTrue(pwd.findViewById(R.id.next_ctv).isEnabled());
        tap(pwd, R.id.next_ctv);
        shows(true, pwd::isFinishing);
        MSLauncherService launcher = MSRetrofit.getInstance().requestUser(MSLauncherService.class);
        // Logging in with the changed e-mail and the new password shows that both changes reached
        // the server.
        assertTrue(launcher.login("ann.smith@example.com", "secret2", "", "android").blockingFirst().isSuccess());

        // Notifications: both switches turned over, and so they stay.
        Activity notes = from(settings, R.id.ll_notifications);
        // Mindful starts unchecked and Stay starts checked; one tap on each reverses them, and the
        // reopened screen must show the reversed pair.
        shows("false true", () -> checked(notes, R.id.check_mindful) + " " + checked(notes, R.id.check_stay));
        tap(notes, R.id.check_mindful);
        tap(notes, R.id.check_stay);
        tap(notes, R.id.next_ctv);
        shows(true, notes::isFinishing);
        Activity again = open(new Intent(settings, NotificationsActivity.class));
        shows("true false", () -> checked(again, R.id.check_mindful) + " " + checked(again, R.id.check_stay));

        // About: the update check finds this version current; the two pages.
        Activity about = from(settings, R.id.ll_about);
        tap(about, R.id.ll_update);
        // A dialog here would mean the update check offered a newer version.
        assertNull(ShadowDialog.getLatestDialog());
        Activity privacy = from(about, R.id.ll_privacy);
        // Both About pages load bundled HTML assets into the same info_wb WebView.
        assertEquals("file:android_asset/htmls/privacy_policy.html",
                shadowOf((WebView) privacy.findViewById(R.id.info_wb)).getLastLoadedUrl());
        Activity terms = from(about, R.id.ll_team);
        assertEquals("file:android_asset/htmls/terms_of_use.html",
                shadowOf((WebView) terms.findViewById(R.id.info_wb)).getLastLoadedUrl());

        // Subscription: the billing stand-in answers unpaid.
        assertTrue(from(settings, R.id.ll_manange) instanceof ManageSubscriptionUNlockActivity);

        // Logout: back to welcome, and the token no longer works.
        String token = MSApplication.Companion.getUserToken();
        // The token is saved before logout so it can be put back afterwards; logout must return to
        // WelcomeActivity and clear both the token and the user step.
        assertTrue(from(settings, R.id.ll_logout) instanceof WelcomeActivity);
        assertEquals("", MSApplication.Companion.getUserToken());
        assertEquals(0, MSApplication.Companion.getMUserStep());
        // Putting the old token back lets the next request show that the server now rejects it.
        MSApplication.Companion.setUserToken(token);
        // ignoreElements().blockingGet() returns the request's error, or null on success;
        // String.valueOf turns either into text to search for HTTP 401.
        assertTrue(String.valueOf(launcher.getAuthMe().ignoreElements().blockingGet()).contains("HTTP 401"));
    }

    @Test
    public void frenchThenEnglishChangeTheScreensTexts() {
        // Reaches settings as a user does: Main, then the profile icon, then the settings icon.
        Activity settings = from(from(signedInMain(), R.id.ico_profile), R.id.ico_setting);
        Activity language = from(settings, R.id.ll_language);
        // select_iv1 being visible marks the first language item as the current one.
        assertEquals(View.VISIBLE, language.findViewById(R.id.select_iv1).getVisibility());
        // The app restarts at Main; the screens opened from there speak French.
        Activity main = from(language, R.id.language_item2);
        assertTrue(main instanceof MainActivity);
        Activity french = from(from(main, R.id.ico_profile), R.id.ico_setting);
        // Screens opened after the switch take their texts from the French resources.
        assertEquals("Réglages", text(french, R.id.title_tv));
        shows("Connecté en tant que " + EMAIL, () -> text(french, R.id.tv_email));
        assertEquals("Informations du compte", text(from(french, R.id.ll_account), R.id.title_tv));
        language = from(french, R.id.ll_language);
        assertEquals(View.VISIBLE, language.findViewById(R.id.select_iv2).getVisibility());
        main = from(language, R.id.language_item1);
        // Picking the first item again restores the English titles.
        assertEquals("Settings", text(from(from(main, R.id.ico_profile), R.id.ico_setting), R.id.title_tv));
    }

    @Test
    public void aMemberSeesTheirSubscription() {
        signUp("Ann Lee", EMAIL, "secret1");
        // The last two arguments are epoch seconds, 1600000000 and 1893499200, which the manage
        // screen formats as month, day and year in tv_start and tv_end.
        Backend.setSubscription(EMAIL, 1, null, 1600000000L, 1893499200L);
        // Opened directly, without going through Main, since only the subscription screen is under
        // test.
        Activity settings = open(SettingActivity.class);
        // With a subscription on the server, the manage entry opens ManageSubscriptionActivity
        // instead of the unlock screen the unpaid user gets in the first test.
        Activity manage = from(settings, R.id.ll_manange);
        assertTrue(manage instanceof ManageSubscriptionActivity);
        shows("You subscribed to the Garneto individual subscription plan", () -> text(manage, R.id.tv_content));
        shows("Renewal on", () -> text(manage, R.id.tv_endtip));
        shows("September 13, 2020 January 1, 2030", () -> text(manage, R.id.tv_start) + " " + text(manage, R.id.tv_end));
    }

    @Test
    public void mistakesGetTheCodesOwnAnswers() {
        signUp("Ann Lee", EMAIL, "secret1");
        Activity account = open(AccountInformationActivity.class);

        // A 2-character name can't be saved (sign-up allows it; the change needs 3).
        Activity name = from(account, R.id.ll_full);
        type(name, R.id.input_et, "Al");
        // Two characters leave the save button disabled, so no request is made.
        shows(false, () -> name.findViewById(R.id.next_ctv).isEnabled());

        // A malformed e-mail gets no code; a wrong code gets the server's answer.
        Activity email = from(account, R.id.ll_email);
        type(email, R.id.input_et, "ann.smith@example");
        // An address without a top-level domain is rejected on the device; the empty outbox shows
        // no code was ever sent.
        tap(email, R.id.send_tv);
        shows("Please enter a valid email address", ShadowToast::getTextOfLatestToast);
        assertTrue(Backend.outbox().isEmpty());
        type(email, R.id.input_et, "ann.smith@example.com");
        tap(email, R.id.send_tv);
        shows("VERIFICATION CODE SENT", ShadowToast::getTextOfLatestToast);
        // Picks whichever of two fixed codes differs from the mailed one, so the entered code is
        // always wrong.
        String wrong = Backend.lastCode("ann.smith@example.com").equals("0000") ? "1111" : "0000";
        type(email, R.id.input_code_et, wrong);
        shows("The verification code is wrong or has expired.", ShadowToast::getTextOfLatestToast);
        // After a rejected code the save button stays disabled.
        shows(false, () -> email.findViewById(R.id.next_ctv).isEnabled());

        // A short new password, two different ones; a wrong old one gets the server's answer.
        Activity pwd = open(new Intent(account, ChangePwdActivity.class));
        // A 5-character new password shows notify_tv and keeps the button disabled, even though
        // the old password is correct.
        type(pwd, R.id.old_et, "secret1");
        type(pwd, R.id.new_et, "12345");
        type(pwd, R.id.repeat_et, "12345");
        assertEquals(View.VISIBLE, pwd.findViewById(R.id.notify_tv).getVisibility());
        assertFalse(pwd.findViewById(R.id.next_ctv).isEnabled());
        type(pwd, R.id.new_et, "secret2");
        type(pwd, R.id.repeat_et, "secret3");
        // The hint disappears once the new password is long enough; the mismatch with the repeat
        // is only reported when the button is tapped.
        assertEquals(View.GONE, pwd.findViewById(R.id.notify_tv).getVisibility());
        tap(pwd, R.id.next_ctv);
        shows("Passwords are not the same", ShadowToast::getTextOfLatestToast);
        // With the repeat matching again, only the wrong old password remains, and that error
        // comes from the server.
        type(pwd, R.id.old_et, "secret9");
        type(pwd, R.id.repeat_et, "secret2");
        tap(pwd, R.id.next_ctv);
        shows("The old password is incorrect.", ShadowToast::getTextOfLatestToast);
        // A failed change leaves the screen open.
        assertFalse(pwd.isFinishing());
    }
}
