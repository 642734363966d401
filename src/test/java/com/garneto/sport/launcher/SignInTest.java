/*
 * Drives the sign-in, forgotten-password and expired-session flows through the real screens under
 * Robolectric. A local backend is started once for the class and reset before each test. Each test
 * starts signed out with user step 0 and two prepared accounts. Screens are opened, typed into and
 * tapped with AppRun helpers, and the screen a tap starts is read from the started-activity queue.
 * The assertions check the application-wide token, user step, profile and toasts.
 */
package com.garneto.sport.launcher;

import static com.garneto.sport.AppRun.open;
import static com.garneto.sport.AppRun.openNext;
import static com.garneto.sport.AppRun.settle;
import static com.garneto.sport.AppRun.started;
import static com.garneto.sport.AppRun.tap;
import static com.garneto.sport.AppRun.text;
import static com.garneto.sport.AppRun.type;
import static com.garneto.sport.AppRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;

import com.garneto.sport.AppRun;
import com.garneto.sport.MSApplication;
import com.garneto.sport.R;
import com.garneto.sport.network.retrofit.MSLauncherService;
import com.garneto.sport.network.retrofit.MSRetrofit;
import com.garneto.sport.service.MusicService;
import com.garneto.sport.ui.launcher.WelcomeActivity;
import com.garneto.sport.ui.launcher.login.ForgotPwdActivity;
import com.garneto.sport.ui.launcher.login.LoginActivity;
import com.garneto.sport.ui.launcher.login.ResetPwdActivity;
import com.garneto.sport.ui.launcher.push.PushPermissionActivity;
import com.garneto.sport.ui.launcher.question.BaseQuestionActivity;
import com.garneto.sport.ui.main.MainActivity;


import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Job "sign-in, forgotten password, session expiry" (JOBS.md §3), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static final String ANN = "ann@example.com";
    private static final String BOB = "bob@example.com";

    /**
     * One backend serves every test in the class; fresh() wipes its data before each one.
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
    public void fresh() throws Exception {
        // Wiped first so the two accounts below are created on an empty server. Clearing the token
        // and step next makes each test begin signed out whatever the previous one left.
        Backend.reset();
        MSApplication.Companion.setUserToken("");
        MSApplication.Companion.setMUserStep(0);
        // Both accounts have the survey and push steps done, so signing in with either goes
        // straight to the main screen.
        account(ANN, "secret1", 1, 1);
        account(BOB, "secret2", 1, 1);
    }

    /** An account whose survey / push steps are done (1) or not (0); signed out afterwards. */
    private static void account(String email, String password, int survey, int push) {
        // The first three characters of the address become the display name. The two requests
        // below run on the new account's sign-in, which is why the token is cleared only at the
        // end.
        AppRun.signUp(email.substring(0, 3), email, password);
        MSLauncherService service = MSRetrofit.getInstance().requestUser(MSLauncherService.class);
        // blockingFirst waits for each reply, so the step is stored on the server before the token
        // is dropped.
        if (survey == 1) {
            service.postQuestion("1,1").blockingFirst();
        }
        if (push == 1) {
            service.putNotificationInfo("1", "1").blockingFirst();
        }
        MSApplication.Companion.setUserToken("");
    }

    private static LoginActivity login(String email, String password) {
        // Fills both fields without tapping, leaving the caller to check the button or tap it.
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.input_email_et, email);
        type(login, R.id.input_pwd_et, password);
        return login;
    }

    private static boolean enabled(Activity screen, int id) {
        CheckedTextView v = screen.findViewById(id);
        // The button counts as on only when it is both checked and clickable; either alone is not
        // enough.
        return v.isChecked() && v.isClickable();
    }

    /** Taps and waits for the screen the app starts, which it returns. */
    private static Intent tapTo(Activity screen, int id) {
        tap(screen, id);
        // Returns the intent without opening it, so a test can assert its target class or pass it
        // to open.
        return started();
    }

    private static Intent next() {
        // Reads the queue once without waiting and consumes the intent; null means no screen was
        // started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String name(Intent intent) {
        // Null-safe, so an assertion against a missing screen fails with a readable value instead
        // of throwing.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void welcomeSignsInToTheMainScreen() {
        WelcomeActivity welcome = open(WelcomeActivity.class);
        tap(welcome, R.id.tv_already_adventurer);
        LoginActivity login = openNext();
        assertFalse(enabled(login, R.id.login_ctv));
        type(login, R.id.input_email_et, ANN);
        type(login, R.id.input_pwd_et, "secret1");
        assertTrue(enabled(login, R.id.login_ctv));
        assertEquals(MainActivity.class.getName(), name(tapTo(login, R.id.login_ctv)));
        assertNotEquals("", MSApplication.Companion.getUserToken());
        // Step 3 is what an account with both the survey and push done ends on.
        assertEquals(3, MSApplication.Companion.getMUserStep());
        assertEquals(ANN, MSApplication.Companion.getAuthMe().getEmail());
    }

    @Test
    public void signInRoutesBySurveyThenPushStep() {
        account("cy@example.com", "secret3", 0, 0);
        account("di@example.com", "secret4", 1, 0);
        // With neither step done, sign-in routes to the survey and sets step 2.
        assertEquals(BaseQuestionActivity.class.getName(), name(tapTo(login("cy@example.com", "secret3"), R.id.login_ctv)));
        assertEquals(2, MSApplication.Companion.getMUserStep());
        // Reset between the two sign-ins so the second assertion sees only the second account's
        // value.
        MSApplication.Companion.setMUserStep(0);
        // With the survey done but not push, sign-in routes to the push permission screen and the
        // step stays 0.
        assertEquals(PushPermissionActivity.class.getName(), name(tapTo(login("di@example.com", "secret4"), R.id.login_ctv)));
        assertEquals(0, MSApplication.Companion.getMUserStep());
    }

    @Test
    public void signInChecksTheAddressThenThePassword() {
        // The address lacks a top-level part, so the format hint shows and the button stays off.
        LoginActivity login = login("ann@example", "secret1");
        assertEquals(string(R.string.invalid_email_address_upper), text(login, R.id.hint_tv));
        assertFalse(enabled(login, R.id.login_ctv));
        type(login, R.id.input_email_et, ANN);
        // Five characters, one short of the six the hint names.
        type(login, R.id.input_pwd_et, "12345");
        assertEquals(string(R.string.password_must_be_at_least_6_characters_upper), text(login, R.id.hint_tv));
        assertFalse(enabled(login, R.id.login_ctv));
        // Both local checks now pass: the hint hides and the tap reaches the server, which rejects
        // the password.
        type(login, R.id.input_pwd_et, "wrong-one");
        assertEquals(View.GONE, login.findViewById(R.id.hint_tv).getVisibility());
        tap(login, R.id.login_ctv);
        // Exactly two toasts are expected; the latest one carries the server's text.
        until(() -> ShadowToast.shownToastCount() == 2);
        // the screen's own message, then the server's (code 1001)
        assertTrue(ShadowToast.showedToast(string(R.string.email_or_password_invalid_upper)));
        assertEquals("The e-mail or password is incorrect.", ShadowToast.getTextOfLatestToast());
        // The failed sign-in starts no screen and leaves the token empty.
        assertEquals(null, next());
        assertEquals("", MSApplication.Companion.getUserToken());
    }

    @Test
    public void forgottenPasswordIsResetThenSignsInWithTheNewOne() {
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.forgot_pwd_tv);
        ForgotPwdActivity forgot = openNext();
        assertFalse(enabled(forgot, R.id.send_ctv));
        type(forgot, R.id.input_email_et, ANN);
        assertTrue(enabled(forgot, R.id.send_ctv));
        tap(forgot, R.id.send_ctv);
        until(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(string(R.string.verification_code_sent_upper), ShadowToast.getTextOfLatestToast());
        // While a resend is blocked, the send button shows a countdown of whole seconds such as
        // "59s".
        assertTrue(text(forgot, R.id.send_ctv), text(forgot, R.id.send_ctv).matches("\\d+s"));
        // Sixty seconds of simulated time run the countdown out, after which the button offers a
        // resend.
        settle(60000);
        assertEquals(string(R.string.resend_upper), text(forgot, R.id.send_ctv));
        // The code the backend last issued for this address is typed; the success icon appears
        // only once it is accepted.
        type(forgot, R.id.input_code_et, Backend.lastCode(ANN));
        until(() -> forgot.findViewById(R.id.send_succ_iv).getVisibility() == View.VISIBLE);
        ResetPwdActivity reset = open(tapTo(forgot, R.id.continue_ctv));
        type(reset, R.id.input_pwd_et1, "newpass");
        // Confirmation one character short, so the mismatch hint shows and continue stays off.
        type(reset, R.id.input_pwd_et2, "newpas");
        assertEquals(string(R.string.Passwords_are_not_the_same), text(reset, R.id.hint_tv));
        assertFalse(enabled(reset, R.id.continue_ctv));
        type(reset, R.id.input_pwd_et2, "newpass");
        assertEquals(MainActivity.class.getName(), name(tapTo(reset, R.id.continue_ctv)));
        assertEquals(ANN, MSApplication.Companion.getAuthMe().getEmail());

        // Signing out and back in proves the reset: the old password is refused and the new one
        // reaches the main screen.
        MSApplication.Companion.setUserToken("");
        login = login(ANN, "secret1");
        tap(login, R.id.login_ctv);
        until(() -> ShadowToast.showedToast(string(R.string.email_or_password_invalid_upper)));
        type(login, R.id.input_pwd_et, "newpass");
        assertEquals(MainActivity.class.getName(), name(tapTo(login, R.id.login_ctv)));
    }

    @Test
    public void forgottenPasswordChecksTheAddressAndTheCode() {
        ForgotPwdActivity forgot = open(ForgotPwdActivity.class);
        // An incomplete address keeps send off; continue is tapped anyway and answers with the
        // format toast.
        type(forgot, R.id.input_email_et, "ann@");
        assertFalse(enabled(forgot, R.id.send_ctv));
        tap(forgot, R.id.continue_ctv);
        assertEquals(string(R.string.mail_format_error), ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.input_email_et, "nobody@example.com");
        tap(forgot, R.id.send_ctv);
        // "> 1" because the format toast from the step above already counts as one.
        until(() -> ShadowToast.shownToastCount() > 1);
        assertEquals("No account uses this e-mail.", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.input_email_et, ANN);
        tap(forgot, R.id.send_ctv);
        // Waits both for a code to exist and for the third toast, the one confirming it was sent.
        until(() -> Backend.lastCode(ANN) != null && ShadowToast.shownToastCount() > 2);
        // Picks a four-digit code that differs from whatever was issued, so it is always wrong.
        String wrong = Backend.lastCode(ANN).equals("0000") ? "1111" : "0000";
        // Toasts are cleared so the count below sees only the wrong code's reply. The extra second
        // of settling would catch a second, late toast.
        ShadowToast.reset();
        type(forgot, R.id.input_code_et, wrong);
        until(() -> ShadowToast.shownToastCount() > 0);
        settle(1000);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("The verification code is wrong or has expired.", ShadowToast.getTextOfLatestToast());
        // The success icon stays hidden and continue starts no screen.
        assertEquals(View.GONE, forgot.findViewById(R.id.send_succ_iv).getVisibility());
        tap(forgot, R.id.continue_ctv);
        assertEquals(null, next());
    }

    @Test
    public void anExpiredSessionSignsOutToTheSignInScreen() throws Exception {
        Intent main = tapTo(login(ANN, "secret1"), R.id.login_ctv);
        // Non-default values, so the sign-out's reset of them can be seen below.
        MSApplication.Companion.setProgramID(7);
        MSApplication.Companion.setAudioShow(true);
        Backend.reset(); // the server forgets every token
        // Opening the main screen sends its requests with a token the server no longer knows.
        open(main);
        // peek waits without consuming; the intent is then taken off the queue by next().
        until(() -> LoginActivity.class.getName().equals(name(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())));
        Intent back = next();
        assertEquals(LoginActivity.class.getName(), name(back));
        // New task plus clear task, so the sign-in screen replaces the whole task rather than
        // stacking on it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
        assertEquals("", MSApplication.Companion.getUserToken());
        assertEquals(0, MSApplication.Companion.getMUserStep());
        assertEquals(null, MSApplication.Companion.getAuthMe().getEmail());
        assertEquals(0, MSApplication.Companion.getProgramID());
        assertFalse(MSApplication.Companion.isAudioShow());
        Application app = RuntimeEnvironment.getApplication();
        // Signing out also stops the music service.
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
