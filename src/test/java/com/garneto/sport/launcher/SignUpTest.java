/*
 * Drives sign-up through the real screens under Robolectric: welcome, name, invitation code or
 * none, then account creation, ending on the survey. A separate path binds an e-mail with a code
 * and a password and ends on the main screen. A local backend is started once per class and reset
 * before each test. Each step's screen is taken from the started-activity queue with
 * AppRun.opened. The checks read the application-wide profile, token and step, the toasts and
 * hints the screens show, and the sign-up event read back from the log.
 */
package com.garneto.sport.launcher;

import static com.garneto.sport.AppRun.opened;
import static com.garneto.sport.AppRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garneto.sport.AppRun;
import com.garneto.sport.MSApplication;
import com.garneto.sport.R;
import com.garneto.sport.ui.launcher.WelcomeActivity;
import com.garneto.sport.ui.launcher.account.CheckEmailCodeActivity;
import com.garneto.sport.ui.launcher.account.CheckInvitationCodeActivity;
import com.garneto.sport.ui.launcher.account.CreateAccountActivity;
import com.garneto.sport.ui.launcher.account.NameInputActivity;
import com.garneto.sport.ui.launcher.account.SetPwdActivity;
import com.garneto.sport.ui.launcher.bean.AuthMeBean;
import com.garneto.sport.ui.launcher.question.BaseQuestionActivity;
import com.garneto.sport.ui.main.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


import backend.Backend;

// Job "sign-up": welcome → name → invitation code → e-mail and password → register → profile →
// the survey, against the backend stand-in (invitation codes in stubs/backend/settings.json).
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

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
        // Only the server is reset here; a test that needs an existing account creates it itself.
        Backend.reset();
    }

    private static boolean enabled(Activity screen, int id) {
        return screen.findViewById(id).isEnabled();
    }

    /** Welcome's "continue", then the name: next only from 2 characters. */
    private static CheckInvitationCodeActivity nameStep(String name) {
        // Each test that starts from welcome passes the same extra; continue is tapped right after
        // opening.
        WelcomeActivity welcome = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .putExtra("INTENT_FROM", WelcomeActivity.FROM_LOGO_ACTIVITY));
        AppRun.tap(welcome, R.id.tv_continue);
        NameInputActivity nameInput = opened();
        // A single character keeps next off.
        AppRun.type(nameInput, R.id.input_et_1, name.substring(0, 1));
        assertFalse(enabled(nameInput, R.id.next_ctv));
        // The full name replaces the single character and turns next on.
        AppRun.type(nameInput, R.id.input_et_1, name);
        AppRun.tap(nameInput, R.id.next_ctv);
        return opened();
    }

    private static void passwords(Activity create, String password, String confirmation) {
        // The confirmation is typed last because, per the tests below, only that field has a
        // watcher that updates the button.
        AppRun.type(create, R.id.input_pwd_et, password);
        AppRun.type(create, R.id.input_copwd_et, confirmation);
    }

    /** The sign-up event's people properties, as the analytics helper logs them. */
    private static String signUpEvent() {
        // reduce keeps the last match, so after two sign-ups it returns the second one's event. It
        // gives "" when none is logged, so the contains checks fail instead of throwing.
        return ShadowLog.getLogsForTag("MixpanelUtil").stream().map(l -> l.msg)
                .filter(m -> m.contains("If User Invited")).reduce((a, b) -> b).orElse("");
    }

    @Test
    public void newUsersSignUpWithAndWithoutAnInvitationCodeAndLandOnTheSurvey() {
        // With a code: the server's e-mail for it is filled in and locked.
        CheckInvitationCodeActivity invitation = nameStep("Lea");
        // Continue stays off until a code is typed and the server accepts it, hence the wait
        // below.
        assertFalse(enabled(invitation, R.id.continue_ctv));
        AppRun.type(invitation, R.id.input_code_et, "240202");
        until(() -> enabled(invitation, R.id.continue_ctv));
        AppRun.tap(invitation, R.id.continue_ctv);
        CreateAccountActivity create = opened();
        assertEquals("lea@acme.example", AppRun.text(create, R.id.input_email_et));
        // The e-mail field is filled from the code's account and cannot be edited; create stays
        // off until both passwords are typed.
        assertFalse(enabled(create, R.id.input_email_et));
        assertFalse(enabled(create, R.id.create_ctv));
        passwords(create, "secret1", "secret1");
        AppRun.tap(create, R.id.create_ctv);
        BaseQuestionActivity survey = opened();
        assertEquals("How often do you exercise?", AppRun.text(survey, R.id.tv_title));
        AuthMeBean me = MSApplication.Companion.getAuthMe();
        assertEquals("Lea", me.getName());
        assertEquals("lea@acme.example", me.getEmail());
        assertEquals("Acme Corp", me.getUniverse_name());
        // A new account has survey status 0 and user step 1.
        assertEquals(0, me.getSurvey_status());
        assertEquals(1, MSApplication.Companion.getMUserStep());
        // Each check looks for a JSON fragment of the event's people properties; the message is
        // printed on failure.
        assertTrue(signUpEvent(), signUpEvent().contains("\"$email\":\"lea@acme.example\"")
                && signUpEvent().contains("\"If User Invited\":\"true\""));
        // Kept so the second sign-up can be shown to receive a different token.
        String firstToken = MSApplication.Companion.getUserToken();

        // Without a code: the e-mail is typed; the user belongs to no universe.
        CheckInvitationCodeActivity noCode = nameStep("Tom");
        // Skipping the code leaves the e-mail field empty and editable.
        AppRun.tap(noCode, R.id.tv_no_invitation_code);
        CreateAccountActivity create2 = opened();
        assertEquals("", AppRun.text(create2, R.id.input_email_et));
        AppRun.type(create2, R.id.input_email_et, "tom@example.com");
        passwords(create2, "secret2", "secret2");
        AppRun.tap(create2, R.id.create_ctv);
        assertTrue(opened() instanceof BaseQuestionActivity);
        me = MSApplication.Companion.getAuthMe();
        assertEquals("Tom", me.getName());
        assertEquals("tom@example.com", me.getEmail());
        // Without a code the profile has no universe name.
        assertNull(me.getUniverse_name());
        assertFalse(firstToken.equals(MSApplication.Companion.getUserToken()));
        assertTrue(signUpEvent(), signUpEvent().contains("\"$email\":\"tom@example.com\"")
                && signUpEvent().contains("\"If User Invited\":\"false\""));
    }

    @Test
    public void eachMistakeShowsItsOwnMessage() {
        // An existing account for the taken-address case at the end; the token is cleared so the
        // flow starts signed out.
        AppRun.signUp("Ann", "ann@example.com", "secret1");
        MSApplication.Companion.setUserToken("");

        // An unknown invitation code: the server's message under the field, continue stays off.
        CheckInvitationCodeActivity invitation = nameStep("Bob");
        AppRun.type(invitation, R.id.input_code_et, "999999");
        // Waits for the server's reply to fill the message under the field.
        until(() -> !AppRun.text(invitation, R.id.text4).isEmpty());
        assertEquals("This invitation code is not valid.", AppRun.text(invitation, R.id.text4));
        assertFalse(enabled(invitation, R.id.continue_ctv));
        AppRun.tap(invitation, R.id.tv_no_invitation_code);
        CreateAccountActivity create = opened();

        // A malformed e-mail.
        AppRun.type(create, R.id.input_email_et, "bob@example");
        passwords(create, "secret1", "secret1");
        AppRun.tap(create, R.id.create_ctv);
        // These local checks answer with a toast, and no request is made.
        assertEquals(create.getString(R.string.invalid_email_address_upper), ShadowToast.getTextOfLatestToast());

        // Two different passwords.
        AppRun.type(create, R.id.input_email_et, "ann@example.com");
        passwords(create, "secret1", "secret2");
        AppRun.tap(create, R.id.create_ctv);
        assertEquals(create.getString(R.string.Passwords_are_not_the_same), ShadowToast.getTextOfLatestToast());

        // A short password, shortened after the button came on (the first field has no watcher).
        passwords(create, "secret1", "secret1");
        // Only the first field changes, so the button stays on and the length check happens on the
        // tap.
        AppRun.type(create, R.id.input_pwd_et, "abc");
        assertTrue(enabled(create, R.id.create_ctv));
        AppRun.tap(create, R.id.create_ctv);
        String shortPassword = create.getString(R.string.password_must_be_at_least_6_characters_upper);
        assertEquals(shortPassword, ShadowToast.getTextOfLatestToast());

        // An e-mail already taken: the server's message; no token, no next screen.
        passwords(create, "secret1", "secret1");
        // Every local check passes now, so the request reaches the server, which refuses the
        // address as taken.
        AppRun.tap(create, R.id.create_ctv);
        // Waits until the latest toast is no longer the short-password one.
        until(() -> !shortPassword.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("The email has already been taken.", ShadowToast.getTextOfLatestToast());
        assertEquals("", MSApplication.Companion.getUserToken());
        // The refused sign-up stores no token and starts no screen.
        assertNull(shadowOf(create).getNextStartedActivity());
    }

    // No screen opens the e-mail binding; it is started here, from welcome, by its own openActivity.
    @Test
    public void bindingAnEmailWaitsForItsCodeAndMatchingPasswords() {
        WelcomeActivity welcome = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .putExtra("INTENT_FROM", WelcomeActivity.FROM_LOGO_ACTIVITY));
        // Started from welcome with a null third argument, as no screen in the flow opens it.
        CheckEmailCodeActivity.openActivity(welcome, "eve@example.com", null);
        CheckEmailCodeActivity check = opened();
        // Continue stays unclickable until the backend's latest code for the address is typed and
        // accepted.
        assertFalse(check.findViewById(R.id.continue_ctv).isClickable());
        AppRun.type(check, R.id.input_code_et, Backend.lastCode("eve@example.com"));
        until(() -> check.findViewById(R.id.continue_ctv).isClickable());
        AppRun.tap(check, R.id.continue_ctv);
        SetPwdActivity setPwd = opened();

        // The passwords matched, then the first one changed (it has no watcher).
        AppRun.type(setPwd, R.id.input_pwd_et1, "secret1");
        AppRun.type(setPwd, R.id.input_pwd_et2, "secret1");
        AppRun.type(setPwd, R.id.input_pwd_et1, "secret2");
        // The mismatch is caught on the tap: the hint shows and no screen starts.
        AppRun.tap(setPwd, R.id.continue_ctv);
        assertEquals(setPwd.getString(R.string.Passwords_are_not_the_same), AppRun.text(setPwd, R.id.hint_tv));
        assertNull(shadowOf(setPwd).getNextStartedActivity());

        // With both fields matching, the tap signs in and opens the main screen with the bound
        // address in the profile.
        AppRun.type(setPwd, R.id.input_pwd_et2, "secret2");
        AppRun.tap(setPwd, R.id.continue_ctv);
        assertEquals(MainActivity.class.getName(), AppRun.started().getComponent().getClassName());
        assertEquals("eve@example.com", MSApplication.Companion.getAuthMe().getEmail());
    }
}
