/*
 * Runs the app's push and analytics paths under Robolectric, with a backend started once for the
 * class and a simulated new app process before each test. In that setup, static singletons are
 * cleared by reflection, FirebaseApp instances are dropped and Firebase's init provider is
 * installed by hand. Helpers read results back in three ways: log lines from ShadowLog, live
 * threads from their stack traces, and Mixpanel rows straight from the app's SQLite database. The
 * three tests cover the token retry loop and its two clocks, the handling of incoming messages and
 * of a splash opened from a push, and the events queued by a sign-up and a sign-in.
 */
package com.garneto.sport.push;

import static com.garneto.sport.AppRun.open;
import static com.garneto.sport.AppRun.opened;
import static com.garneto.sport.AppRun.settle;
import static com.garneto.sport.AppRun.tap;
import static com.garneto.sport.AppRun.type;
import static com.garneto.sport.AppRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.garneto.sport.AppRun;
import com.garneto.sport.ConstantUtil;
import com.garneto.sport.MSApplication;
import com.garneto.sport.R;
import com.garneto.sport.mixpanel.MixpanelUtil;
import com.garneto.sport.ui.launcher.LogoLoadingActivity;
import com.garneto.sport.ui.launcher.WelcomeActivity;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * Job "push messages and analytics" (JOBS.md §12): the push token fetch at start (no Firebase server
 * here), messages delivered to MyFirebaseMessagingService, the splash opened from a push, and the
 * Mixpanel events of a sign-up and a sign-in, read back from the queue of the app's Mixpanel
 * instance (its database; nothing reaches the network here).
 */
@RunWith(RobolectricTestRunner.class)
public class PushAnalyticsTest {

    /**
     * The account that the third test signs up first and then signs in as; the Mixpanel profile
     * and the "Sign In" event are expected to carry it as their distinct id.
     */
    private static final String ANN = "ann@example.com";

    /**
     * The backend lives for the whole class; each test only clears its data in freshProcess.
     */
    @BeforeClass public static void startBackend() throws Exception { Backend.start(); }

    @AfterClass public static void stopBackend() { Backend.stop(); }

    /** A new process, as each start of the app on a phone; then the manifest's FirebaseInitProvider. */
    @Before
    public void freshProcess() throws Exception {
        // The backend data is cleared first, then static state that would otherwise survive from
        // the previous test: nulled instances make the next getInstance build anew, and an emptied
        // PUSH_TOKEN lets the token assertions start from "".
        Backend.reset();
        set(PushUtil.class, "mInstance", null);
        set(PushUtil.class, "PUSH_TOKEN", "");
        set(MixpanelUtil.class, "mInstance", null);
        // Drops the FirebaseApp of the previous test so the provider set up below initialises a
        // default app again rather than finding an old one.
        FirebaseApp.clearInstancesForTest();
        // Robolectric installs no manifest provider; a phone runs this one before MSApplication.onCreate.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.garneto.sport5.firebaseinitprovider");
        // An empty user token leaves the app signed out, so the splash treats the user as new.
        MSApplication.Companion.setUserToken("");
    }

    /**
     * Writes a static field, private or not; the null receiver means it works only on static
     * fields.
     */
    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Counts the lines logged under the PushUtil tag whose message is exactly "getInstanceId
     * failed"; the tests read this count as the number of failed tries. ShadowLog keeps lines for
     * the whole test, so the count only grows within one test.
     */
    private static long failedAttempts() {
        return ShadowLog.getLogsForTag("PushUtil").stream().filter(l -> l.msg.equals("getInstanceId failed")).count();
    }

    /**
     * True while any live thread has a stack frame in PushUtil or one of its nested or anonymous
     * classes (their names start with PushUtil's name); the tests use it to wait until the token
     * thread has ended.
     */
    private static boolean tokenThreadRuns() {
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(e -> e.getClassName().startsWith(PushUtil.class.getName()));
    }

    /**
     * Joins every message under the tag, each followed by its stack trace if it has one; an empty
     * result means nothing was logged under that tag.
     */
    private static String logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg + "\n" + (l.throwable == null ? "" : android.util.Log.getStackTraceString(l.throwable))).collect(Collectors.joining());
    }

    /** The events the app's Mixpanel instance has queued for its project, oldest first. */
    private static List<JSONObject> queued(String table) throws Exception {
        // Reads Mixpanel's queue table read-only, keeping only rows for the app's own project
        // token; ORDER BY _id gives the order of insertion. If the database file does not exist
        // yet, the list is empty.
        List<JSONObject> rows = new ArrayList<>();
        File db = app().getDatabasePath("mixpanel");
        if (db.exists()) {
            try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor c = d.rawQuery("SELECT data FROM " + table + " WHERE token = ? ORDER BY _id",
                         new String[] {ConstantUtil.getMixpanelToken()})) {
                while (c.moveToNext()) {
                    rows.add(new JSONObject(c.getString(0)));
                }
            }
        }
        return rows;
    }

    /** The properties of the last queued event of that name, once the Mixpanel worker has written it. */
    private static JSONObject event(String name) throws Exception {
        // Polls every 100 ms for up to 10 s of real time, because the Mixpanel worker writes on
        // its own thread; scanning from the end returns the newest matching event.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            List<JSONObject> events = queued("events");
            for (int i = events.size() - 1; i >= 0; i--) {
                if (events.get(i).getString("event").equals(name)) {
                    return events.get(i).getJSONObject("properties");
                }
            }
        }
        // Reached only when no match appears within 10 s, so an assertNull on this result always
        // waits the full 10 s.
        return null;
    }

    @Test
    public void theTokenFetchGivesUpAfterTenAttemptsWhileTheAppGoesOnWithAnEmptyToken() {
        // Two clocks are recorded: wall time and Robolectric's emulated uptime. The end of the
        // test compares both to show that the retries advanced only the emulated one.
        long realStart = System.currentTimeMillis();
        long clockStart = SystemClock.uptimeMillis();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), LogoLoadingActivity.class);
        Activity splash = Robolectric.buildActivity(LogoLoadingActivity.class, launch).setup().get();
        // onCreate started the token thread and returned; the splash routes a new user to the
        // welcome screen, whatever the thread does
        until(splash::isFinishing);
        // getNextStartedActivity removes the intent it returns, so later checks in this test see
        // only activities started after this point.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // The device registration request still goes out, and is logged by the HTTP logger, while
        // the token is empty.
        assertTrue(logged("PRETTY_LOGGER").contains("--> PUT https://api.fitness-app.example/api/auth/device"));

        // Waits for the token thread to end, then lets pending work run before counting, so no
        // late try is missed.
        until(() -> !tokenThreadRuns());
        settle(30000);
        assertEquals(10, failedAttempts());
        assertEquals("", PushUtil.getInstance().getToken());
        assertEquals("", logged("CrashHandler"));
        // each try sleeps 5 s on the emulated clock (SystemClock.sleep), not in real time
        assertTrue(SystemClock.uptimeMillis() - clockStart >= 50000);
        assertTrue(System.currentTimeMillis() - realStart < 45000);

        // a later start tries again, up to ten times more
        PushUtil.getInstance().refreshToken();
        until(() -> failedAttempts() == 20 && !tokenThreadRuns());
        assertEquals(20, failedAttempts());
    }

    @Test
    public void pushMessagesAreDroppedAndATeamPushClosesTheSplash() throws Exception {
        // The service is created directly, and each intent goes through handleIntent, so the
        // messages reach it without a real connection.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The pairs are type and content: a team push, a non-team type with a team id, a type 4
        // with content but no team id, and a type 4 with no content at all (null adds no extra).
        // Each message gets its own id, m0 to m3.
        String[][] messages = {{"4", "{\"team_id\":\"7\"}"}, {"1", "{\"team_id\":\"7\"}"}, {"4", "{}"}, {"4", null}};
        int id = 0;
        for (String[] m : messages) {
            Intent data = new Intent("com.google.android.c2dm.intent.RECEIVE")
                    .putExtra("google.message_id", "m" + id++).putExtra("from", "000000000000").putExtra("type", m[0]);
            if (m[1] != null) {
                data.putExtra("content", m[1]);
            }
            service.handleIntent(data);
        }
        // A NEW_TOKEN intent reaches onNewToken; the token is only logged, and PushUtil's stored
        // token stays "".
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t-1"));
        settle(1000);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // None of the four messages posted a notification or started a screen.
        assertEquals(0, shadowOf(notifications).size());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(logged("FcmDebug").contains("onNewToken = t-1"));
        assertEquals("", PushUtil.getInstance().getToken());

        // tapping a team push (type 4 with a team id) opens the splash, which closes and opens nothing
        Activity splash = open(new Intent(app(), LogoLoadingActivity.class).putExtra("type", "4").putExtra("content", "{\"team_id\":\"7\"}"));
        assertTrue(splash.isFinishing());
        // Gives the splash's delayed routing time to start an activity if it would; none must
        // appear.
        settle(6000);
        assertNull(shadowOf(app()).getNextStartedActivity());
        // without a team id the splash carries on to the welcome screen
        Activity other = open(new Intent(app(), LogoLoadingActivity.class).putExtra("type", "4").putExtra("content", "{\"team\":7}"));
        assertFalse(other.isFinishing());
        until(other::isFinishing);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // Waits for the token thread this splash started, so it does not run on into the next
        // test.
        until(() -> !tokenThreadRuns());
    }

    @Test
    public void aSignUpAndASignInAreQueuedForMixpanelWithTheirProperties() throws Exception {
        // Ann's account is made first so that a known user exists to sign in. Her subscription
        // runs from a minute ago to a day ahead, in epoch seconds. The token is then cleared, so
        // every flow below starts signed out.
        AppRun.signUp("Ann", ANN, "secret1");
        long now = System.currentTimeMillis() / 1000;
        Backend.setSubscription(ANN, 1, null, now - 60, now + 86400);
        MSApplication.Companion.setUserToken("");

        // sign-up: welcome → name → no invitation code → e-mail and password → the survey
        Intent welcomeIntent = new Intent(app(), WelcomeActivity.class).putExtra("INTENT_FROM", WelcomeActivity.FROM_LOGO_ACTIVITY);
        tap(open(welcomeIntent), R.id.tv_continue);
        Activity name = opened();
        type(name, R.id.input_et_1, "Lea");
        tap(name, R.id.next_ctv);
        Activity invitation = opened();
        tap(invitation, R.id.tv_no_invitation_code);
        Activity create = opened();
        type(create, R.id.input_email_et, "lea@example.com");
        type(create, R.id.input_pwd_et, "secret2");
        type(create, R.id.input_copwd_et, "secret2");
        tap(create, R.id.create_ctv);
        opened();
        // A "$device:" prefix on distinct_id shows the event was queued before the user was
        // identified.
        JSONObject start = event("Sign Up Start");
        assertEquals("Android", start.getString("Platform"));
        assertEquals("EN", start.getString("User Language"));
        assertTrue(start.getString("distinct_id").startsWith("$device:"));
        JSONObject success = event("Sign Up Succeed");
        assertEquals("Android", success.getString("Platform"));
        // The alias and identify events link the anonymous device id to the new e-mail.
        assertEquals("lea@example.com", event("$create_alias").getString("alias"));
        assertEquals("lea@example.com", event("$identify").getString("distinct_id"));

        // sign-in as another user (premium): a wrong password first, which records no sign-in
        MSApplication.Companion.setUserToken("");
        tap(open(welcomeIntent), R.id.tv_already_adventurer);
        Activity login = opened();
        // Opening the login screen alone queues "Sign In Start".
        assertEquals("EN", event("Sign In Start").getString("User Language"));
        type(login, R.id.input_email_et, ANN);
        type(login, R.id.input_pwd_et, "wrong-one");
        tap(login, R.id.login_ctv);
        until(() -> ShadowToast.showedToast(login.getString(R.string.email_or_password_invalid_upper)));
        // Polls the full 10 s and finds no "Sign In" after the failed try.
        assertNull(event("Sign In"));
        type(login, R.id.input_pwd_et, "secret1");
        tap(login, R.id.login_ctv);
        opened();
        JSONObject signIn = event("Sign In");
        assertEquals(ANN, signIn.getString("distinct_id"));
        assertEquals("Premium", signIn.getString("User Status"));
        assertEquals("EN", signIn.getString("User Language"));
        // Gives the Mixpanel worker time to write the people update; its last row is taken as the
        // newest profile.
        Thread.sleep(500);
        List<JSONObject> people = queued("people");
        JSONObject profile = people.get(people.size() - 1);
        assertEquals(ANN, profile.getString("$distinct_id"));
        JSONObject set = profile.getJSONObject("$set");
        assertEquals(ANN, set.getString("$email"));
        assertEquals("Ann", set.getString("$name"));
        assertEquals("Premium", set.getString("User Status"));
    }
}
