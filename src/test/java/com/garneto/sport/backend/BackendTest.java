package com.garneto.sport.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garneto.sport.MSApplication;
import com.garneto.sport.network.response.StatusResponse;
import com.garneto.sport.network.retrofit.MSLauncherService;
import com.garneto.sport.network.retrofit.MSObserver;
import com.garneto.sport.network.retrofit.MSRetrofit;
import com.garneto.sport.network.retrofit.RxSchedulers;
import com.garneto.sport.ui.launcher.bean.AuthMeBean;
import com.garneto.sport.ui.launcher.bean.LoginBean;
import com.garneto.sport.ui.launcher.bean.RegistBean;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import io.reactivex.Observable;

// The backend stand-in (stubs/backend) started in this JVM on port 443; the app's own network
// classes reach it by its host names (surefire's argLine gives the hosts file and trust store).
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    private static final String EMAIL = "ann@example.com";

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
        MSApplication.Companion.setUserToken("");
    }

    static class Result<T> extends MSObserver<T> {
        boolean done;
        T data;
        int code;
        String message;

        @Override
        protected void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        protected void onFailure(int code, String msg, boolean showToast) {
            super.onFailure(code, msg, showToast);
            this.code = code;
            this.message = msg;
            done = true;
        }
    }

    /** As the screens call: io thread out, result back on the main looper. */
    private static <T> Result<T> call(Observable<StatusResponse<T>> request) throws InterruptedException {
        Result<T> result = new Result<>();
        request.compose(RxSchedulers.applySchedulers()).subscribe(result);
        for (int i = 0; i < 3000 && !result.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", result.done);
        return result;
    }

    private static MSLauncherService user() {
        return MSRetrofit.getInstance().requestUser(MSLauncherService.class);
    }

    @Test
    public void registerThenAuthMe() throws Exception {
        Result<RegistBean> reg = call(user().postRegist("Ann", "GARN01", EMAIL, "secret1"));
        assertNotNull(reg.message, reg.data);
        // as CreateAccountActivity stores it
        MSApplication.Companion.setUserToken(reg.data.getAccess_token());

        Result<AuthMeBean> me = call(user().getAuthMe());
        assertEquals("Ann", me.data.getName());
        assertEquals(EMAIL, me.data.getEmail());
        assertEquals(0, me.data.getSurvey_status());
        assertEquals("Garneto Club", me.data.getUniverse_name());

        // the e-mail is now taken: code 2002 with the stand-in's message
        Result<RegistBean> again = call(user().postRegist("Bob", null, EMAIL, "secret2"));
        assertEquals(2002, again.code);
        assertEquals("The email has already been taken.", again.message);
    }

    @Test
    public void wrongPasswordFailsWithTheMessage() throws Exception {
        call(user().postRegist("Ann", null, EMAIL, "secret1"));
        MSLauncherService plain = MSRetrofit.getInstance().request(MSLauncherService.class);

        Result<LoginBean> bad = call(plain.login(EMAIL, "wrong-password", "", "android"));
        assertEquals(1001, bad.code);
        assertEquals("The e-mail or password is incorrect.", bad.message);
        assertEquals(bad.message, ShadowToast.getTextOfLatestToast());

        Result<LoginBean> good = call(plain.login(EMAIL, "secret1", "device-1", "android"));
        assertFalse(good.data.getAccess_token().isEmpty());
    }

    @Test
    public void unknownTokenIsHttp401AndClearsIt() throws Exception {
        MSApplication.Companion.setUserToken("not-a-token");

        Result<AuthMeBean> me = call(user().getAuthMe());
        assertEquals(4004, me.code);
        assertTrue(me.message, me.message.contains("HTTP 401"));
        assertEquals("", MSApplication.Companion.getUserToken());
    }

    @Test
    public void passwordResetCodeGoesToTheOutbox() throws Exception {
        call(user().postRegist("Ann", null, EMAIL, "secret1"));
        assertNotNull(call(user().postSendEmail(EMAIL, "2")).data);
        String code = Backend.lastCode(EMAIL);
        assertTrue(code, code.matches("\\d{4}"));

        assertEquals(2009, call(user().checkEmailCode(EMAIL, "x" + code, "2")).code);
        assertNotNull(call(user().checkEmailCode(EMAIL, code, "2")).data);
    }
}
