package com.garneto.sport.launcher;

import static com.garneto.sport.AppRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garneto.sport.AppRun;
import com.garneto.sport.MSApplication;
import com.garneto.sport.R;
import com.garneto.sport.network.retrofit.MSLauncherService;
import com.garneto.sport.network.retrofit.MSRetrofit;
import com.garneto.sport.ui.launcher.LogoLoadingActivity;
import com.garneto.sport.ui.launcher.WelcomeActivity;
import com.garneto.sport.ui.launcher.account.NameInputActivity;
import com.garneto.sport.ui.launcher.login.LoginActivity;
import com.garneto.sport.ui.launcher.push.PushPermissionActivity;
import com.garneto.sport.ui.launcher.question.BaseQuestionActivity;
import com.garneto.sport.ui.main.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;


import backend.Backend;

// Job "start and routing": the launcher's splash, then the route by the stored step and the
// server's profile (survey and push statuses), against the backend stand-in.
@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {

    /**
     * The backend runs once for the whole class; each test starts from its reset state instead.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @Before
    public void freshState() throws Exception {
        Backend.reset();
    }

    /** A cold start from the launcher icon; the screens the app opened, in order (the shadow gives the last first). */
    private static List<String> coldStart() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LogoLoadingActivity.class);
        // setup() takes the splash through create, start and resume, as a launch from the icon
        // would.
        Activity splash = Robolectric.buildActivity(LogoLoadingActivity.class, launch).setup().get();
        AppRun.settle(5500);
        // The result of until is not checked here, so a splash that never finishes is caught by
        // the assertion below.
        until(splash::isFinishing);
        AppRun.settle(1500);
        List<String> opened = new ArrayList<>();
        // Each call consumes one recorded start. Inserting at index 0 turns the shadow's
        // last-first order into launch order.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Keeps only the simple class name, e.g. ".ui.launcher.WelcomeActivity" becomes
            // "WelcomeActivity".
            opened.add(0, next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        assertTrue("the splash stays open", splash.isFinishing());
        return opened;
    }

    private static MSLauncherService user() {
        return MSRetrofit.getInstance().requestUser(MSLauncherService.class);
    }

    @Test
    public void aNewUserIsWelcomedAndItsButtonsOpenSignUpAndSignIn() {
        // Comparing the whole list also proves no other screen was started on the way.
        assertEquals("[WelcomeActivity]", coldStart().toString());

        WelcomeActivity welcome = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .putExtra("INTENT_FROM", WelcomeActivity.FROM_LOGO_ACTIVITY));
        AppRun.tap(welcome, R.id.tv_continue);
        assertEquals(NameInputActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        AppRun.tap(welcome, R.id.tv_already_adventurer);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSignedInUserGoesWhereTheStepAndTheProfileSay() {
        // Signed up, survey owed (step 1 as CreateAccountActivity leaves it): the survey alone.
        AppRun.signUp("Ann", "ann@example.com", "secret1");
        // The step is stored on the device, not on the server, so each stage sets it before the
        // cold start.
        MSApplication.Companion.setMUserStep(1);
        assertEquals("[BaseQuestionActivity]", coldStart().toString());

        // Survey answered (step 2 as the survey leaves it), push owed: the push question alone.
        assertTrue(user().postQuestion("{\"objective\":\"Sleep better\"}").blockingFirst().isSuccess());
        MSApplication.Companion.setMUserStep(2);
        assertEquals("[PushPermissionActivity]", coldStart().toString());

        // Both done (step 3 as the push question leaves it): the main screen.
        assertTrue(user().putNotificationInfo("1", "1").blockingFirst().isSuccess());
        MSApplication.Companion.setMUserStep(3);
        assertEquals("[MainActivity]", coldStart().toString());
        // the profile was read on the way: the app holds the signed-in user
        assertEquals("ann@example.com", MSApplication.Companion.getAuthMe().getEmail());
    }
}
