/*
 * Starts a local HTTP server on a free port for each test; its single handler records the request
 * headers, method, URI and body, then answers with whatever status and body the test has set in
 * the fields. Api is built on the app's user client, so the Authorization and Accept-Language
 * headers the server sees come from that client. Recorder subclasses MSObserver and logs which
 * callbacks fire and in what order. The call adapter comes from
 * RxJava2CallAdapterFactory.create(), which runs each request synchronously on the subscribing
 * thread, so tests can assert right after subscribing.
 */
package com.garneto.sport.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garneto.sport.MSApplication;
import com.garneto.sport.network.response.MetaBean;
import com.garneto.sport.network.response.StatusResponse;
import com.garneto.sport.network.retrofit.IJson;
import com.garneto.sport.network.retrofit.MSLauncherService;
import com.garneto.sport.network.retrofit.MSObserver;
import com.garneto.sport.ui.launcher.bean.AuthMeBean;
import com.garneto.sport.util.LocalUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

// Requests go out through the app's user client (token and language headers) and come back
// through MSObserver, which splits the StatusResponse envelope into success and failure.
@RunWith(RobolectricTestRunner.class)
public class MSObserverTest {

    /**
     * A minimal endpoint that returns the StatusResponse envelope around an AuthMeBean, enough to
     * exercise every MSObserver branch.
     */
    interface Api {
        @GET("/api/auth/me")
        Observable<StatusResponse<AuthMeBean>> me();
    }

    private HttpServer server;
    /**
     * Read by the server handler when a request arrives, so it must be set before the call is
     * made; call() does this.
     */
    private int status;
    private String body;
    /**
     * One "Authorization | Accept-Language" entry per request; a missing header shows as null.
     */
    private final List<String> seen = new ArrayList<>();
    /**
     * One "METHOD URI body" entry per request, with the body read as UTF-8.
     */
    private final List<String> requests = new ArrayList<>();
    private Api api;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back for the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestHeaders().getFirst("Authorization") + " | "
                    + exchange.getRequestHeaders().getFirst("Accept-Language"));
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent, so the client reads the body to its end and not as a
            // chunked stream.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The app's Gson instance and user client are used so that parsing and headers match what
        // the app does.
        api = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(IJson.gson))
                .client(HttpConfig.getUserClient())
                .baseUrl("http://127.0.0.1:" + server.getAddress().getPort())
                .build().create(Api.class);
    }

    @After
    public void tearDown() {
        // Stops with no delay so the next test can start its own server at once.
        server.stop(0);
    }

    /**
     * Logs each callback as a string so a test can compare the whole sequence with one
     * assertEquals.
     */
    static class Recorder extends MSObserver<AuthMeBean> {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onSuccessMeta(MetaBean meta) {
            calls.add("meta " + meta.getCurrent_page() + "/" + meta.getLast_page());
        }

        @Override
        protected void onSuccess(AuthMeBean data) {
            calls.add("data " + data.getName());
        }

        @Override
        protected void onFailure(int code, String msg, boolean showToast) {
            // The base implementation runs first, so its toast still appears and the tests can
            // check it.
            super.onFailure(code, msg, showToast);
            calls.add("failure " + code + " " + msg);
        }
    }

    /**
     * Sets the response and then subscribes; since the request runs synchronously, the recorder is
     * already filled when this returns.
     */
    private Recorder call(int httpStatus, String json) {
        status = httpStatus;
        body = json;
        Recorder recorder = new Recorder();
        api.me().subscribe(recorder);
        return recorder;
    }

    @Test
    public void successCarriesTheTokenAndGivesMetaThenData() {
        // Token t1 and language fr should come back as "Bearer t1 | fr" in the recorded headers.
        MSApplication.Companion.setUserToken("t1");
        LocalUtils.setLanguage("fr");

        Recorder r = call(200, "{\"code\":0,\"message\":\"ok\",\"data\":{\"name\":\"Ann\"},"
                + "\"meta\":{\"current_page\":1,\"last_page\":3}}");

        // onSuccessMeta is called before onSuccess when the envelope carries both meta and data.
        assertEquals("[meta 1/3, data Ann]", r.calls.toString());
        assertEquals("[Bearer t1 | fr]", seen.toString());
    }

    @Test
    public void serverCodesFailWithTheirMessage() {
        // With an empty token no Authorization header is sent, so it is recorded as null.
        MSApplication.Companion.setUserToken("");

        Recorder r = call(200, "{\"code\":2002,\"message\":\"The email has already been taken.\",\"data\":null}");
        assertEquals("[failure 2002 The email has already been taken.]", r.calls.toString());
        // A code in the 1000..9999 range shows its message as a toast.
        assertEquals("The email has already been taken.", ShadowToast.getTextOfLatestToast());
        assertEquals("[null | en]", seen.toString());

        // Codes outside 1000..9999 are not shown; a missing message reads as "".
        ShadowToast.reset();
        // Code 422 lies outside 1000..9999, so no toast appears, and the null message reaches
        // onFailure as "", which leaves a trailing space in the log.
        r = call(200, "{\"code\":422,\"message\":null}");
        assertEquals("[failure 422 ]", r.calls.toString());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aDeviceIsDeletedWithItsTokenInAFormBody() {
        // The service's absolute URL is sent to this test's server instead.
        OkHttpClient toServer = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(server.getAddress().getPort()).build())
                .build())).build();
        // The base URL only satisfies the builder; the interceptor above rewrites every request's
        // scheme, host and port to point at the test server.
        MSLauncherService launcher = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(IJson.gson))
                .client(toServer)
                .baseUrl("http://127.0.0.1/")
                .build().create(MSLauncherService.class);
        status = 200;
        // The response data is a plain string, so the observer is typed MSObserver<String>.
        body = "{\"code\":0,\"message\":\"ok\",\"data\":\"deleted\"}";
        List<String> data = new ArrayList<>();

        // Only onSuccess is overridden; the request must go out as a DELETE with device_token as a
        // form field.
        launcher.deleDevice("t-1").subscribe(new MSObserver<String>() {
            @Override
            protected void onSuccess(String d) {
                data.add(d);
            }
        });

        // A single recorded request means one DELETE call, with the token encoded in its body.
        assertEquals("[DELETE /api/auth/deleteDevice device_token=t-1]", requests.toString());
        assertEquals("[deleted]", data.toString());
    }
}
