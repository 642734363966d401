/*
 * A stand-in for the app's REST backend, written for this project: the endpoints of the app's
 * service interfaces (MSLauncherService, MSUserService, MSService, ProgramService) that the app
 * calls, answering in the StatusResponse envelope {"code":0,"message":...,"data":...,"meta":{...}}
 * from the state in Store, the catalogue and settings.json. Failures carry a code and a message; a missing or
 * unknown bearer token on an endpoint that needs one is HTTP 401.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Api {

    static final class Req {
        final String method;
        final String path;
        final Map<String, String> form;
        final String token;
        final String lang;
        Store.User user;

        Req(String method, String path, Map<String, String> form, String authorization, String acceptLanguage) {
            this.method = method;
            this.path = path;
            this.form = form;
            this.token = authorization != null && authorization.startsWith("Bearer ")
                    ? authorization.substring(7).trim() : null;
            String l = acceptLanguage == null ? "" : acceptLanguage.trim().toLowerCase(Locale.ROOT);
            this.lang = l.startsWith("fr") ? "fr" : "en";
        }

        String get(String key) {
            String v = form.get(key);
            return v == null ? null : v.trim();
        }
    }

    static final class Reply {
        final int status;
        final Map<String, Object> body;

        Reply(int status, Map<String, Object> body) {
            this.status = status;
            this.body = body;
        }
    }

    /** A failure answer, by its key in settings.json "messages". */
    static final class Fail extends RuntimeException {
        final String key;

        Fail(String key) {
            super(key, null, false, false);
            this.key = key;
        }
    }

    private interface Handler {
        Object run(Req r, Matcher m);
    }

    private static final int NONE = 0;
    private static final int OPTIONAL = 1;
    private static final int USER = 2;
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final Path home;
    private final Path work;
    private final List<Object[]> routes = new ArrayList<>();
    Store store;
    Catalog catalog;
    private JsonObject settings;

    Api(Path home, Path work) throws IOException {
        this.home = home;
        this.work = work;
        reload();
        routes();
    }

    synchronized void reload() throws IOException {
        settings = JsonParser.parseString(Files.readString(home.resolve("settings.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
        catalog = new Catalog(home.resolve("catalog.json"));
        Files.deleteIfExists(work.resolve("outbox.txt"));
        store = new Store(work.resolve("outbox.txt"));
    }

    synchronized void setMaintenance(int status, long start, long end) {
        JsonObject m = new JsonObject();
        m.addProperty("is_maintenance", status);
        m.addProperty("start_time", start);
        m.addProperty("end_time", end);
        settings.add("maintenance", m);
    }

    synchronized void setPerPage(int perPage) {
        settings.addProperty("per_page", perPage);
    }

    synchronized void setUpdate(String versionCode, String forceUpgrade) {
        JsonObject android = settings.getAsJsonArray("software_version").get(0).getAsJsonObject()
                .getAsJsonObject("android");
        android.addProperty("version_code", versionCode);
        android.addProperty("force_upgrade", forceUpgrade);
    }

    // ---- dispatch ----

    synchronized Reply handle(Req r) {
        for (Object[] route : routes) {
            Matcher m = ((Pattern) route[1]).matcher(r.path);
            if (!route[0].equals(r.method) || !m.matches()) {
                continue;
            }
            int auth = (Integer) route[2];
            if (auth != NONE) {
                r.user = store.byToken(r.token);
                if (r.user == null && (auth == USER || r.token != null)) {
                    return new Reply(401, failure("unauthenticated", r.lang));
                }
            }
            try {
                Object data = ((Handler) route[3]).run(r, m);
                return data instanceof Reply ? (Reply) data : new Reply(200, envelope(data, null));
            } catch (Fail f) {
                return new Reply(200, failure(f.key, r.lang));
            }
        }
        return new Reply(404, failure("not_found", r.lang));
    }

    private void route(String method, String path, int auth, Handler h) {
        routes.add(new Object[] {method, Pattern.compile(path.replace("{n}", "(-?\\d+)")), auth, h});
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> envelope(Object data, Object meta) {
        return map("code", 0, "message", "success", "data", data, "meta", meta);
    }

    private Map<String, Object> failure(String key, String lang) {
        JsonObject msg = settings.getAsJsonObject("messages").getAsJsonObject(key);
        return map("code", msg.get("code").getAsInt(), "message", msg.get(msg.has(lang) ? lang : "en").getAsString());
    }

    private static String need(Req r, String key) {
        String v = r.get(key);
        if (v == null || v.isEmpty()) {
            throw new Fail("missing");
        }
        return v;
    }

    private static int needInt(Req r, String key) {
        try {
            return Integer.parseInt(need(r, key));
        } catch (NumberFormatException e) {
            throw new Fail("missing");
        }
    }

    private static String email(Req r, String key) {
        String e = need(r, key);
        if (!EMAIL.matcher(e).matches()) {
            throw new Fail("invalid_email");
        }
        return e;
    }

    private static String newPassword(Req r) {
        String p = need(r, "password");
        if (p.length() < 6) {
            throw new Fail("password_short");
        }
        String c = r.get("password_confirmation");
        if (c != null && !c.equals(p)) {
            throw new Fail("password_mismatch");
        }
        return p;
    }

    private static String name(String n) {
        if (n == null || n.trim().length() < 2 || n.trim().length() > 100) {
            throw new Fail("bad_name");
        }
        return n.trim();
    }

    private void device(Req r, Store.User u) {
        String token = r.get("device_token");
        if (token != null && !token.isEmpty()) {
            store.device(token, r.get("platform") == null ? "android" : r.get("platform"), u);
        }
    }

    private JsonObject invitation(String code) {
        for (JsonElement e : settings.getAsJsonArray("invitations")) {
            if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code.trim())) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail("bad_invitation");
    }

    private Catalog.Program program(int id) {
        Catalog.Program p = catalog.programs.get(id);
        if (p == null) {
            throw new Fail("no_program");
        }
        return p;
    }

    private Reply page(List<?> all, Req r) {
        int per = settings.get("per_page").getAsInt();
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(r.get("page")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int last = Math.max(1, (all.size() + per - 1) / per);
        List<?> items = all.subList(Math.min(all.size(), (page - 1) * per), Math.min(all.size(), page * per));
        return new Reply(200, envelope(items, map("current_page", page, "last_page", last, "per_page", per,
                "total", all.size())));
    }

    // ---- the user as AuthMeBean (auth/me and user/profile) ----

    private Map<String, Object> user(Store.User u) {
        long now = Store.now();
        ZoneId zone = ZoneId.systemDefault();
        Set<Integer> sessions = new HashSet<>();
        TreeSet<LocalDate> days = new TreeSet<>();
        int[] byTab = new int[4];
        for (Store.Record rec : u.records) {
            if (rec.sessionId() != 0) {
                sessions.add(rec.sessionId());
            }
            Catalog.Program p = catalog.programs.get(rec.programId());
            if (p != null && p.tab >= 1 && p.tab <= 3) {
                byTab[p.tab] += rec.seconds();
            }
            days.add(Instant.ofEpochSecond(rec.time()).atZone(zone).toLocalDate());
        }
        int longest = 0;
        int run = 0;
        LocalDate prev = null;
        for (LocalDate d : days) {
            run = prev != null && prev.plusDays(1).equals(d) ? run + 1 : 1;
            longest = Math.max(longest, run);
            prev = d;
        }
        LocalDate d = LocalDate.now(zone);
        if (!days.contains(d)) {
            d = d.minusDays(1);
        }
        int current = 0;
        while (days.contains(d)) {
            current++;
            d = d.minusDays(1);
        }
        List<Map<String, Object>> devices = new ArrayList<>();
        for (Store.Device dev : store.devices.values()) {
            if (dev.userId != null && dev.userId == u.id) {
                devices.add(map("id", dev.id, "user_id", u.id, "device_id", dev.token, "registration_id", dev.token,
                        "platform", dev.platform));
            }
        }
        int paid = u.paid(now) ? 1 : 0;
        return map("id", u.id, "uuid", u.uuid, "name", u.name, "email", u.email, "language", u.language,
                "avatar", "", "is_vip", paid, "is_premium", paid, "universe_name", u.universe,
                "survey_status", u.survey, "is_answered", u.survey, "push_status", u.push,
                "created_at", u.created, "updated_at", u.updated,
                "learning_stat", map("session_total", sessions.size(), "mind_length", byTab[1],
                        "move_length", byTab[2], "skills_length", byTab[3],
                        "current_streak", current, "longest_streak", longest),
                "user_setting", map("mindful_moments", u.mindfulMoments, "stay_motivated", u.stayMotivated),
                "device", devices,
                // read by UserMixpanel.signIn (its user's is_premium / is_vip)
                "mixpanel", map("user", map("email", u.email, "is_vip", paid, "is_premium", paid)));
    }

    // ---- the endpoints ----

    private void routes() {
        // accounts (api.fitness-app.example; logout on api.fitstream.example)
        route("POST", "/api/auth/register", NONE, (r, m) -> {
            String name = name(need(r, "name"));
            String email = email(r, "email");
            if (store.byEmail(email) != null) {
                throw new Fail("email_taken");
            }
            String password = newPassword(r);
            JsonObject inv = r.get("code") == null || r.get("code").isEmpty() ? null : invitation(r.get("code"));
            if (inv != null && inv.has("email") && !inv.get("email").getAsString().equalsIgnoreCase(email)) {
                throw new Fail("invitation_email");
            }
            Store.User u = store.create(name, email, password, r.lang);
            if (inv != null) {
                u.universe = inv.get("universe").getAsString();
                u.inviter = inv.get("inviter").getAsString();
            }
            return map("access_token", store.newToken(u), "token_type", "bearer");
        });
        route("POST", "/api/auth/login", NONE, (r, m) -> {
            String email = need(r, "email");
            Store.User u = store.byEmail(email);
            if (u == null || !store.passwordIs(u, r.get("password"))) {
                throw new Fail("wrong_login");
            }
            device(r, u);
            return map("access_token", store.newToken(u), "token_type", "bearer");
        });
        route("POST", "/api/auth/logout", USER, (r, m) -> {
            store.endToken(r.token);
            String dt = r.get("device_token");
            if (dt != null) {
                store.devices.remove(dt);
            }
            return map();
        });
        route("GET", "/api/auth/me", USER, (r, m) -> user(r.user));
        route("GET", "/api/user/profile", USER, (r, m) -> user(r.user));
        route("PUT", "/api/auth/changePassword", USER, (r, m) -> {
            if (!store.passwordIs(r.user, r.get("password_old"))) {
                throw new Fail("old_password");
            }
            store.setPassword(r.user, newPassword(r));
            return map();
        });
        // e-mail codes: type "1" checks a new address, type "2" resets a password
        route("POST", "/api/auth/sendMail", NONE, (r, m) -> {
            String email = email(r, "email");
            String type = need(r, "type");
            if (!type.equals("1") && !type.equals("2")) {
                throw new Fail("missing");
            }
            Store.User owner = store.byEmail(email);
            if (type.equals("1") && owner != null) {
                throw new Fail("email_taken");
            } else if (type.equals("2") && owner == null) {
                throw new Fail("no_account");
            }
            String lang = owner != null ? owner.language : r.lang;
            JsonObject subjects = settings.getAsJsonObject("mail_subjects");
            store.sendCode(email, type, Catalog.text(subjects, type, lang), settings.get("code_minutes").getAsInt());
            return map();
        });
        route("POST", "/api/auth/CheckMailCode", NONE, (r, m) -> {
            if (!store.code(need(r, "email"), need(r, "type"), need(r, "code"), false)) {
                throw new Fail("bad_code");
            }
            return map();
        });
        route("PUT", "/api/auth/resetPassword", NONE, (r, m) -> {
            Store.User u = store.byEmail(email(r, "email"));
            if (u == null) {
                throw new Fail("no_account");
            }
            String password = newPassword(r);
            if (!store.code(u.email, "2", need(r, "code"), true)) {
                throw new Fail("bad_code");
            }
            store.setPassword(u, password);
            store.endTokens(u);
            device(r, u);
            return map("access_token", store.newToken(u), "token_type", "bearer");
        });
        route("PUT", "/api/auth/bindMail", NONE, (r, m) -> {
            String email = email(r, "email");
            if (store.byEmail(email) != null) {
                throw new Fail("email_taken");
            }
            String password = newPassword(r);
            if (!store.takeChecked(email, "1")) {
                throw new Fail("bad_code");
            }
            Store.User u = store.create(email.substring(0, email.indexOf('@')), email, password, r.lang);
            return map("access_token", store.newToken(u), "token_type", "bearer");
        });
        route("PUT", "/api/user/editMail", USER, (r, m) -> {
            String email = email(r, "email");
            if (!email.equalsIgnoreCase(r.user.email)) {
                if (store.byEmail(email) != null) {
                    throw new Fail("email_taken");
                }
                if (!store.code(email, "1", need(r, "code"), true)) {
                    throw new Fail("bad_code");
                }
                r.user.email = email;
                r.user.updated = Store.now();
            }
            return map();
        });
        route("POST", "/api/universe/codeVerification", NONE, (r, m) -> {
            JsonObject inv = invitation(need(r, "code"));
            return inv.has("email") ? map("email", inv.get("email").getAsString()) : map();
        });
        // devices
        route("PUT", "/api/auth/device", OPTIONAL, (r, m) -> {
            device(r, r.user);
            return "ok";
        });
        // survey, settings, profile
        route("GET", "/api/survey/content", NONE, (r, m) -> Catalog.loc(settings.get("survey"), r.lang));
        route("POST", "/api/survey/answer", USER, (r, m) -> {
            r.user.answer = need(r, "answer");
            r.user.survey = 1;
            return "ok";
        });
        route("PUT", "/api/user/setNotification", USER, (r, m) -> {
            r.user.stayMotivated = "1".equals(r.get("stay_motivated")) ? 1 : 0;
            r.user.mindfulMoments = "1".equals(r.get("mindful_moments")) ? 1 : 0;
            r.user.push = 1;
            return map();
        });
        route("PUT", "/api/user/setLanguage", USER, (r, m) -> {
            String l = need(r, "language").toLowerCase(Locale.ROOT);
            if (!l.equals("en") && !l.equals("fr")) {
                throw new Fail("bad_language");
            }
            r.user.language = l;
            return map();
        });
        route("PUT", "/api/user/editName", USER, (r, m) -> {
            r.user.name = name(r.get("name"));
            r.user.updated = Store.now();
            return map();
        });
        route("GET", "/api/order/detail", USER, (r, m) -> {
            Store.Order o = r.user.order;
            return o == null ? map("type", 0) : map("type", o.type(), "inviter", o.inviter(),
                    "created_at", String.valueOf(o.start()), "expires_date", String.valueOf(o.end()));
        });
        route("GET", "/api/user/learningHistory/{n}/{n}", USER, (r, m) -> {
            int year = Integer.parseInt(m.group(1));
            int month = Integer.parseInt(m.group(2));
            TreeSet<String> days = new TreeSet<>();
            for (Store.Record rec : r.user.records) {
                LocalDate d = Instant.ofEpochSecond(rec.time()).atZone(ZoneId.systemDefault()).toLocalDate();
                if (d.getYear() == year && d.getMonthValue() == month) {
                    days.add(d.toString());
                }
            }
            return map("calendar", new ArrayList<>(days));
        });
        // remote config (no token: the app asks through its plain client)
        route("GET", "/api/config", NONE, (r, m) -> map("socialite_login_status", 0,
                "maintenance", settings.get("maintenance"),
                "software_version", settings.get("software_version")));
        // home
        route("GET", "/api/home/recommendation", USER,
                (r, m) -> catalog.recommendations(r.user, r.lang, Store.now()));
        route("GET", "/api/home/programList", USER, (r, m) -> catalog.home(r.user, r.lang, Store.now()));
        // programs (api.program-host.example)
        route("GET", "/api/program/masterTag/{n}", USER,
                (r, m) -> catalog.masterTags(Integer.parseInt(m.group(1)), r.lang));
        route("GET", "/api/program/tagList", USER, (r, m) -> catalog.searchTags(r.lang));
        route("GET", "/api/program/programList/{n}/{n}", USER, (r, m) -> {
            List<Map<String, Object>> cards = new ArrayList<>();
            for (Catalog.Program p : catalog.list(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)))) {
                cards.add(catalog.card(p, r.user, r.lang, Store.now()));
            }
            return page(cards, r);
        });
        route("GET", "/api/program/likeList/{n}", USER, (r, m) -> {
            int tab = Integer.parseInt(m.group(1));
            List<Map<String, Object>> cards = new ArrayList<>();
            for (int id : r.user.likes) {
                Catalog.Program p = catalog.programs.get(id);
                if (p != null && (tab == 0 || p.tab == tab)) {
                    cards.add(catalog.card(p, r.user, r.lang, Store.now()));
                }
            }
            return page(cards, r);
        });
        route("POST", "/api/program/like", USER, (r, m) -> {
            r.user.likes.add(program(needInt(r, "id")).id);
            return "ok";
        });
        route("PUT", "/api/program/unlike", USER, (r, m) -> {
            r.user.likes.remove(program(needInt(r, "id")).id);
            return "ok";
        });
        route("GET", "/api/program/detail/{n}/{n}", USER, (r, m) -> catalog.detail(
                program(Integer.parseInt(m.group(1))), Integer.parseInt(m.group(2)), r.user, r.lang, Store.now()));
        route("GET", "/api/program/instantSession/{n}", USER, (r, m) -> {
            Catalog.Program p = program(Integer.parseInt(m.group(1)));
            if (p.type != 2 || p.sessions.isEmpty()) {
                throw new Fail("not_instant");
            }
            if (p.premium && !r.user.paid(Store.now())) {
                throw new Fail("locked");
            }
            Map<String, Object> s = Catalog.session(p.sessions.get(0), r.lang);
            s.put("title", Catalog.text(p.raw, "title", r.lang));
            s.put("subtitle", Catalog.text(p.raw, "subtitle", r.lang));
            s.put("is_like", r.user.likes.contains(p.id) ? 1 : 0);
            return s;
        });
        route("POST", "/api/program/inLearning", USER, (r, m) -> {
            Catalog.Session s = catalog.sessions.get(needInt(r, "session_id"));
            if (s == null) {
                throw new Fail("no_program");
            }
            if (s.program.premium && !r.user.paid(Store.now())) {
                throw new Fail("locked");
            }
            r.user.records.add(new Store.Record(s.program.id, s.id, 0, Store.now()));
            r.user.lastProgram = s.program.id;
            return "ok";
        });
        route("PUT", "/api/program/learningLength", USER, (r, m) -> {
            int seconds = needInt(r, "length");
            String pid = r.get("program_id");
            // the app sends the program it last opened, which instant sessions don't set
            int programId = pid != null && pid.matches("\\d+") && catalog.programs.containsKey(Integer.parseInt(pid))
                    ? Integer.parseInt(pid) : r.user.lastProgram;
            if (programId == 0) {
                throw new Fail("no_program");
            }
            if (seconds > 0) {
                r.user.records.add(new Store.Record(programId, 0, seconds, Store.now()));
            }
            return "ok";
        });
    }
}
