/*
 * Drives the onboarding that follows sign-up, through Robolectric: a cold start of the splash
 * routes a step-1 user into the survey, the test answers every question and finishes the programs
 * page, then answers the push dialog and the system's permission request. After each path it reads
 * the profile back from Backend through the Retrofit user service. It checks survey_status,
 * push_status and the two notification settings there, and the step and push flag held in
 * MSApplication's companion. Backend runs once for the class and is reset before each test, so
 * each test signs up its own users.
 */
package com.garneto.sport.launcher;

import static com.garneto.sport.AppRun.opened;
import static com.garneto.sport.AppRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.recyclerview.widget.RecyclerView;

import com.garneto.sport.AppRun;
import com.garneto.sport.MSApplication;
import com.garneto.sport.R;
import com.garneto.sport.network.retrofit.MSLauncherService;
import com.garneto.sport.network.retrofit.MSRetrofit;
import com.garneto.sport.ui.launcher.LogoLoadingActivity;
import com.garneto.sport.ui.launcher.bean.AuthMeBean;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;


import backend.Backend;

// Job "survey and push permission": the bundled survey, its answers, the notifications question
// and the main screen; afterwards the server's profile and the next cold start agree.
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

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
        // Reset before every test so that accounts, answers and settings written by one test are
        // not seen by the next.
        Backend.reset();
    }

    /** A cold start from the launcher icon; the screen it routes to. */
    private static String coldStart() {
        // Unlike a launch built with setClass, this intent carries no component; the splash class
        // is given to buildActivity instead.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(LogoLoadingActivity.class, launch).setup().get();
        // Lets the splash's timed work run before waiting for it to finish; until then polls
        // isFinishing.
        AppRun.settle(5500);
        until(splash::isFinishing);
        // peek returns the same intent getNextStartedActivity would, but leaves it queued, so only
        // the routed screen's class name is read here.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName();
    }

    private static void choose(Activity survey, int position) {
        // The position must be a row the list has already laid out, since an unbound position has
        // no view holder to click.
        RecyclerView list = survey.findViewById(R.id.list_rv);
        assertTrue(list.findViewHolderForAdapterPosition(position).itemView.performClick());
        // Gives the click time to update the selection and the enabled state of the next button.
        AppRun.settle(300);
    }

    private static boolean nextOn(Activity screen) {
        // The survey and push screens gate progress on this button being enabled, not on a
        // separate flag.
        return screen.findViewById(R.id.next_ctv).isEnabled();
    }

    private static AuthMeBean profile() {
        // A blocking request to the server, so the assertions see what Backend stored rather than
        // what the app holds locally.
        return MSRetrofit.getInstance().requestUser(MSLauncherService.class).getAuthMe().blockingFirst().getData();
    }

    /** The push question: next, then one of the dialog's two buttons. */
    private static PushPermissionActivity answerPush(PushPermissionActivity push, int button) {
        // Tapping next opens a dialog rather than moving on; the chosen button both answers and
        // closes it, which the final check confirms before the caller goes on.
        AppRun.tap(push, R.id.next_ctv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(button).performClick());
        AppRun.settle(300);
        assertFalse(dialog.isShowing());
        return push;
    }

    /** The system's permission question the screen opened (it comes as a started activity). */
    private static ShadowActivity.PermissionsRequest systemAsks(PushPermissionActivity push) {
        // Takes this intent off the queue of started activities; getLastRequestedPermission then
        // gives the permissions and request code that the test feeds back to
        // onRequestPermissionsResult.
        Intent system = shadowOf(push).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", system.getAction());
        return shadowOf(push).getLastRequestedPermission();
    }

    @Test
    public void aNewUserAnswersTheSurveyTurnsNotificationsOnAndLandsOnTheMainScreen() {
        AppRun.signUp("Ann", "ann@example.com", "secret1");
        // Step 1 is what account creation leaves, so the cold start must route to the survey.
        MSApplication.Companion.setMUserStep(1);
        assertEquals(BaseQuestionActivity.class.getName(), coldStart());
        BaseQuestionActivity survey = opened();

        String[] titles = {"How often do you exercise?", "How stressed do you feel these days?",
                "How well do you sleep?", "What is your main objective?"};
        // Each question's second choice is the answer that counts: position 3 for the first,
        // position 1 for the others, which the logged values below reflect, e.g. "Several times a
        // week" for exercise.
        for (int q = 0; q < titles.length; q++) {
            assertEquals(titles[q], AppRun.text(survey, R.id.tv_title));
            // no going on with the question unanswered
            assertFalse(nextOn(survey));
            // A tap while next is disabled must leave the same question on screen.
            AppRun.tap(survey, R.id.next_ctv);
            assertEquals(titles[q], AppRun.text(survey, R.id.tv_title));
            // one choice each: a second choice replaces the first
            choose(survey, 0);
            choose(survey, q == 0 ? 3 : 1);
            assertTrue(nextOn(survey));
            AppRun.tap(survey, R.id.next_ctv);
        }

        // the programs, then finish: the answers go to the server
        RecyclerView programs = survey.findViewById(R.id.list_rv);
        // After the four questions the same list shows the three programs, and next there finishes
        // the survey.
        assertEquals(3, programs.getAdapter().getItemCount());
        AppRun.tap(survey, R.id.next_ctv);
        PushPermissionActivity push = opened();
        // The first log line tagged MixpanelUtil that names "Exercise Frequency" holds the user
        // properties; orElse("") makes a missing line fail the assertion with an empty message
        // instead of throwing.
        String people = ShadowLog.getLogsForTag("MixpanelUtil").stream().map(l -> l.msg)
                .filter(m -> m.contains("Exercise Frequency")).findFirst().orElse("");
        assertTrue(people, people.contains("\"Exercise Frequency\":\"Several times a week\"")
                && people.contains("\"Stress Level\":\"A little\"") && people.contains("\"Objective\":\"Get fitter\""));
        // Finishing the survey marks it done on the server and moves the local step to 2.
        assertEquals(1, profile().getSurvey_status());
        assertEquals(2, MSApplication.Companion.getMUserStep());

        // notifications on; the system asks for the permission and the user grants it
        answerPush(push, R.id.tv_open);
        ShadowActivity.PermissionsRequest asked = systemAsks(push);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        // The grant is recorded on the application shadow, and the result callback is then called
        // directly with the request's own code and permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        push.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(opened() instanceof MainActivity);
        assertTrue(push.isFinishing());
        assertTrue(MSApplication.Companion.getPushFlag());
        // Granting moves the step to 3, which is why the last cold start lands on the main screen.
        assertEquals(3, MSApplication.Companion.getMUserStep());

        AuthMeBean me = profile();
        assertEquals(1, me.getSurvey_status());
        // Both notification settings are 1 because the user said yes in the dialog and the system
        // granted the permission.
        assertEquals(1, me.getPush_status());
        assertEquals(1, me.getUser_setting().getStay_motivated());
        assertEquals(1, me.getUser_setting().getMindful_moments());
        assertEquals(MainActivity.class.getName(), coldStart());
    }

    @Test
    public void notificationsOffOrRefusedAreSentAsOff() {
        // "Not now" in the dialog: no system question.
        AppRun.signUp("Bob", "bob@example.com", "secret1");
        PushPermissionActivity push = answerPush(AppRun.open(PushPermissionActivity.class), R.id.tv_cancel);
        assertNull(shadowOf(push).getLastRequestedPermission());
        assertTrue(opened() instanceof MainActivity);
        assertFalse(MSApplication.Companion.getPushFlag());
        AuthMeBean me = profile();
        // push_status is 1 even though notifications are off: it records that the question was
        // answered, while both settings go to 0.
        assertEquals(1, me.getPush_status());
        assertEquals(0, me.getUser_setting().getStay_motivated());
        assertEquals(0, me.getUser_setting().getMindful_moments());

        // On in the dialog, refused in the system's question: sent as off.
        AppRun.signUp("Cy", "cy@example.com", "secret1");
        push = answerPush(AppRun.open(PushPermissionActivity.class), R.id.tv_open);
        // The flag is set as soon as the dialog says on, before the system's answer; the denial
        // below clears it again.
        assertTrue(MSApplication.Companion.getPushFlag());
        ShadowActivity.PermissionsRequest asked = systemAsks(push);
        push.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(opened() instanceof MainActivity);
        assertFalse(MSApplication.Companion.getPushFlag());
        assertEquals(0, profile().getUser_setting().getStay_motivated());
    }
}
