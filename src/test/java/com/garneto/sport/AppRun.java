package com.garneto.sport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.garneto.sport.network.response.StatusResponse;
import com.garneto.sport.network.retrofit.MSLauncherService;
import com.garneto.sport.network.retrofit.MSRetrofit;
import com.garneto.sport.ui.launcher.bean.RegistBean;
import com.garneto.sport.util.OneClickUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * For the job tests: the app's screens opened as the app opens them, used as a user would, against
 * the backend stand-in (started by the test class with backend.Backend.start()).
 */
public final class AppRun {

    private AppRun() {
    }

    /** Runs the main looper through the given time, letting answers from the network arrive. */
    public static void settle(long millis) {
        // Advances looper time in 100 ms steps; for example, 1500 gives 15 steps.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The short real sleep gives network threads time to post their answers to the
                // main looper.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt fails the run instead of being swallowed.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper until the condition holds (answers arrive in real time), 30 s at most; says whether it holds. */
    public static boolean until(BooleanSupplier done) {
        // The condition is checked before each step, and the 30 s limit is wall-clock time, not
        // looper time.
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean(); settle(100)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
        return true;
    }

    /** The screen the app starts next, once it has (after a tap and its requests); null if none. */
    public static Intent started() {
        // The result of until is ignored: after 30 s with nothing started this returns null.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen the app starts next, once it has. */
    public static <T extends Activity> T opened() {
        // If nothing starts within 30 s, openNext fails its assertion.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return openNext();
    }

    /** Opens the screen of an intent up to resumed, then lets its first requests answer. */
    public static <T extends Activity> T open(Intent intent) {
        try {
            // The intent must be explicit; it needs a component naming the activity class.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            @SuppressWarnings("unchecked")
            T activity = (T) Robolectric.buildActivity(cls, intent).setup().get();
            // 1500 ms of looper time for the screen's first requests to answer.
            settle(1500);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Opens the screen the app started last (after a tap, a request...). */
    public static <T extends Activity> T openNext() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        return open(next);
    }

    public static void tap(Activity screen, int id) {
        // Fails when the view has no click listener, since performClick then returns false.
        assertTrue(screen.findViewById(id).performClick());
        settle(1500);
    }

    public static void type(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        // Focus comes first, as when a user taps into the field before typing.
        field.requestFocus();
        field.setText(text);
        settle(300);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * As in a new process: clears the app's static state that outlives a test in this JVM, the
     * double-tap guard's last tap (each test's clock starts afresh) and the network client (its
     * pooled connections may lead to a backend that an earlier test class stopped).
     */
    public static void newProcess() {
        ReflectionHelpers.setStaticField(OneClickUtil.class, "lastClickTime", Long.MIN_VALUE);
        ReflectionHelpers.setStaticField(MSRetrofit.class, "mInstance", null);
    }

    /** Signs a new user up through the app's service, stores the token as the app does. */
    public static String signUp(String name, String email, String password) {
        StatusResponse<RegistBean> answer = MSRetrofit.getInstance().requestUser(MSLauncherService.class)
                .postRegist(name, null, email, password).blockingFirst();
        // A failed sign-up fails the test with the server's message.
        assertTrue(answer.getMessage(), answer.isSuccess());
        MSApplication.Companion.setUserToken(answer.getData().getAccess_token());
        // Returned as well as stored, so tests can send it themselves.
        return answer.getData().getAccess_token();
    }
}
