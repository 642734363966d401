/*
 * A stand-in for the app's REST backend, written for this project (not the real service).
 * It serves the API hosts (api.fitness-app.example, api.fitstream.example,
 * api.program-host.example) and the media host (media.fitness-app.example) over HTTPS on
 * port 443, from its own state: accounts, tokens, mail codes, likes and learning records,
 * with the catalogue and settings read from stubs/backend/*.json.
 * The hosts reach it through a JVM hosts file and its certificate through a trust store
 * (see README.md, "Backend stand-in"). Start it with: mvn -B -q test-compile exec:java@backend
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    /** Password of target/backend/server.p12 and trust.p12 (made by make-cert.sh). */
    public static final String PASSWORD = "changeit";

    private static Backend running;

    final Path home;
    final Path work;
    final Api api;
    private final HttpsServer server;
    private final ExecutorService pool;
    private final Gson gson = new Gson();

    private Backend(Path home, Path work, int port) throws Exception {
        this.home = home;
        this.work = work;
        this.api = new Api(home, work);
        SSLContext ssl = serverSsl(work.resolve("server.p12"));
        server = bind(port);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            t.setUncaughtExceptionHandler((th, e) -> e.printStackTrace());
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The address the app's host names resolve to for this JVM (the hosts file it is given), so
     * that two runs with two hosts files (127.0.0.1, 127.0.0.2, ...) don't share a port; else
     * loopback.
     */
    static InetAddress address() {
        try {
            return InetAddress.getByName("api.fitness-app.example");
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress();
        }
    }

    /** Retries for a while: another test run on this machine may still hold the port. */
    private static HttpsServer bind(int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return HttpsServer.create(new InetSocketAddress(address(), port), 50);
            } catch (BindException e) {
                if (i >= 120) {
                    throw new BindException("port " + port + " stays busy: " + e.getMessage());
                }
                Thread.sleep(500);
            }
        }
    }

    /**
     * The JDK's own TLS. Its tables are set up once per JVM, and fail with Robolectric's Conscrypt
     * provider in first place (Conscrypt's EC parameters refuse the binary curves): so they are set
     * up here, by making an engine with Conscrypt briefly out of the provider list.
     */
    private static SSLContext serverSsl(Path keyStore) throws Exception {
        if (!Files.exists(keyStore)) {
            Path script = Paths.get(System.getProperty("backend.home", "stubs/backend"), "make-cert.sh");
            Process p = new ProcessBuilder("sh", script.toString(), keyStore.getParent().toString())
                    .inheritIO().start();
            if (p.waitFor() != 0) {
                throw new IOException("make-cert.sh failed");
            }
        }
        KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = Files.newInputStream(keyStore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        Provider conscrypt = Security.getProvider("Conscrypt");
        int at = Arrays.asList(Security.getProviders()).indexOf(conscrypt) + 1;
        if (conscrypt != null) {
            Security.removeProvider(conscrypt.getName());
        }
        try {
            ssl.createSSLEngine();
        } finally {
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, at);
            }
        }
        return ssl;
    }

    // ---- starting and stopping ----

    /** Starts the stand-in in this JVM on port 443 (or -Dbackend.port), once. */
    public static synchronized Backend start() throws Exception {
        if (running == null) {
            // The JDK server drops a kept-alive connection after 30 s idle, while OkHttp keeps it
            // pooled for 5 min and (retryOnConnectionFailure(false)) fails the next call on it.
            if (System.getProperty("sun.net.httpserver.idleInterval") == null) {
                System.setProperty("sun.net.httpserver.idleInterval", "600");
            }
            Path home = Paths.get(System.getProperty("backend.home", "stubs/backend"));
            Path work = Paths.get(System.getProperty("backend.work", "target/backend"));
            int port = Integer.getInteger("backend.port", 443);
            running = new Backend(home, work, port);
            System.out.println("[backend] listening on https://" + address().getHostAddress() + ":" + port
                    + " for api.fitness-app.example, api.fitstream.example, api.program-host.example"
                    + " and media.fitness-app.example");
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.pool.shutdownNow();
            running = null;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    // ---- controls for tests and runs (in-process only, not reachable over HTTP) ----

    private static Api api() {
        if (running == null) {
            throw new IllegalStateException("backend not started");
        }
        return running.api;
    }

    /** Every mail "sent" so far, oldest first (also printed, and appended to target/backend/outbox.txt). */
    public static List<Mail> outbox() {
        return api().store.outbox();
    }

    /** The code of the latest mail sent to this address, or null. */
    public static String lastCode(String email) {
        String code = null;
        for (Mail m : outbox()) {
            code = m.to.equalsIgnoreCase(email.trim()) ? m.code : code;
        }
        return code;
    }

    /**
     * The billing stand-in: every account is unpaid until a test sets a subscription here.
     * type 1 individual, 2 free trial, 3 corporate (with inviter); times in epoch seconds.
     */
    public static void setSubscription(String email, int type, String inviter, long start, long end) {
        Api api = api();
        synchronized (api) {
            api.store.setOrder(email, new Store.Order(type, inviter, start, end));
        }
    }

    public static void clearSubscription(String email) {
        Api api = api();
        synchronized (api) {
            api.store.setOrder(email, null);
        }
    }

    /** is_maintenance 0 none, 1 announced (start/end shown), 2 under way; times in epoch seconds. */
    public static void setMaintenance(int status, long start, long end) {
        api().setMaintenance(status, start, end);
    }

    /**
     * A learning record of this account at a past time (epoch seconds), as inLearning (seconds 0)
     * or learningLength (session 0) leave one at the time of the request: for histories over days.
     */
    public static void addLearning(String email, int programId, int sessionId, int seconds, long time) {
        Api api = api();
        synchronized (api) {
            api.store.byEmail(email).records.add(new Store.Record(programId, sessionId, seconds, time));
        }
    }

    /**
     * The Android entry of the remote config's software_version: version_code and force_upgrade
     * (numbers as text; the app offers a version_code above 3000000000, forced when force_upgrade
     * is above it too). Its version_down is media apk/garneto.apk.
     */
    public static void setUpdate(String versionCode, String forceUpgrade) {
        api().setUpdate(versionCode, forceUpgrade);
    }

    /** The page size of every paged list (settings.json's per_page), until the next reset. */
    public static void setPerPage(int perPage) {
        api().setPerPage(perPage);
    }

    /** Forgets every account, token, device, code and mail; reloads the data files. */
    public static void reset() throws IOException {
        api().reload();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            // The app's clients don't retry (retryOnConnectionFailure false): a pooled connection
            // reused after the stand-in was stopped and started again (the next test class) fails
            // with "unexpected end of stream". So no connection is kept for reuse, media included.
            ex.getResponseHeaders().set("Connection", "close");
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            if (host.startsWith("media.")) {
                Media.serve(ex, home.resolve("media"));
                return;
            }
            Map<String, String> form = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), form);
            byte[] body = ex.getRequestBody().readAllBytes();
            parseForm(new String(body, StandardCharsets.UTF_8), form);
            Api.Req req = new Api.Req(ex.getRequestMethod(), ex.getRequestURI().getPath(), form,
                    ex.getRequestHeaders().getFirst("Authorization"),
                    ex.getRequestHeaders().getFirst("Accept-Language"));
            Api.Reply reply = api.handle(req);
            byte[] out = gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
            System.out.println("[backend] " + req.method + " " + host + req.path + " -> "
                    + reply.status + " " + reply.body.get("code"));
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(reply.status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] out = "{\"code\":500,\"message\":\"Server error\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    /** Form bodies (every POST/PUT/DELETE of the app) and query strings alike. */
    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
