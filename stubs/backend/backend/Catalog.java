/*
 * A stand-in for the app's REST backend, written for this project: the program catalogue,
 * read from stubs/backend/catalog.json, and its rendering into the fields the app's beans read
 * (ProgramBean, SessionBean, SessionAudioBean, ProgramTag, HomeProgram, HomeRecommendBean),
 * with per-user likes, locks and progress.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Catalog {

    static final class Program {
        int id;
        int tab;
        int type;
        boolean premium;
        final List<Integer> categories = new ArrayList<>();
        final List<Integer> tags = new ArrayList<>();
        final List<Session> sessions = new ArrayList<>();
        JsonObject raw;
    }

    static final class Session {
        int id;
        int type;
        int length;
        Program program;
        final List<Integer> tags = new ArrayList<>();
        JsonObject raw;
    }

    final Map<Integer, Program> programs = new LinkedHashMap<>();
    final Map<Integer, Session> sessions = new LinkedHashMap<>();
    private final JsonObject root;

    Catalog(Path file) throws IOException {
        root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : root.getAsJsonArray("programs")) {
            JsonObject o = e.getAsJsonObject();
            Program p = new Program();
            p.id = o.get("id").getAsInt();
            p.tab = o.get("tab").getAsInt();
            p.type = o.get("type").getAsInt();
            p.premium = o.has("premium") && o.get("premium").getAsBoolean();
            ints(o.getAsJsonArray("categories"), p.categories);
            ints(o.getAsJsonArray("tags"), p.tags);
            p.raw = o;
            for (JsonElement se : o.getAsJsonArray("sessions")) {
                JsonObject so = se.getAsJsonObject();
                Session s = new Session();
                s.id = so.get("id").getAsInt();
                s.type = so.get("type").getAsInt();
                s.length = Integer.parseInt(so.get("length").getAsString());
                ints(so.getAsJsonArray("tags"), s.tags);
                s.program = p;
                s.raw = so;
                p.sessions.add(s);
                sessions.put(s.id, s);
            }
            programs.put(p.id, p);
        }
    }

    private static void ints(JsonArray a, List<Integer> into) {
        if (a != null) {
            for (JsonElement e : a) {
                into.add(e.getAsInt());
            }
        }
    }

    /** Any text may be {"en": ..., "fr": ...}: picks the language, English by default. */
    static JsonElement loc(JsonElement e, String lang) {
        if (e == null || !(e.isJsonObject() || e.isJsonArray())) {
            return e;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(loc(x, lang));
            }
            return out;
        }
        JsonObject o = e.getAsJsonObject();
        if (o.size() > 0 && o.keySet().stream().allMatch(k -> k.equals("en") || k.equals("fr"))) {
            return o.has(lang) ? o.get(lang) : o.get("en");
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> en : o.entrySet()) {
            out.add(en.getKey(), loc(en.getValue(), lang));
        }
        return out;
    }

    static String text(JsonObject o, String key, String lang) {
        JsonElement e = loc(o.get(key), lang);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // ---- lists ----

    /** tab 0 = every tab by search tag; otherwise the tab's programs in that master category. */
    List<Program> list(int tab, int category) {
        List<Program> out = new ArrayList<>();
        for (Program p : programs.values()) {
            if (tab == 0 ? p.tags.contains(category) : p.tab == tab && p.categories.contains(category)) {
                out.add(p);
            }
        }
        return out;
    }

    List<Map<String, Object>> masterTags(int tab, String lang) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray("categories")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("tab").getAsInt() == tab) {
                out.add(Api.map("id", o.get("id").getAsInt(), "name", text(o, "name", lang),
                        "description", text(o, "description", lang)));
            }
        }
        return out;
    }

    List<Map<String, Object>> searchTags(String lang) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray("search_tags")) {
            JsonObject o = e.getAsJsonObject();
            out.add(Api.map("id", o.get("id").getAsInt(), "name", text(o, "name", lang),
                    "description", text(o, "description", lang), "background", text(o, "background", lang),
                    "font_color", text(o, "font_color", lang)));
        }
        return out;
    }

    List<Map<String, Object>> home(Store.User u, String lang, long now) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray("home")) {
            JsonObject o = e.getAsJsonObject();
            List<Map<String, Object>> data = new ArrayList<>();
            for (JsonElement id : o.getAsJsonArray("programs")) {
                Program p = programs.get(id.getAsInt());
                if (p != null) {
                    data.add(card(p, u, lang, now));
                }
            }
            out.add(Api.map("id", o.get("id").getAsInt(), "name", text(o, "name", lang),
                    "icon", text(o, "icon", lang), "data", data));
        }
        return out;
    }

    List<Map<String, Object>> recommendations(Store.User u, String lang, long now) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Program p : programs.values()) {
            if (p.raw.has("recommend") && p.raw.get("recommend").getAsBoolean()) {
                Map<String, Object> card = card(p, u, lang, now);
                card.put("learning_process", progress(p, u));
                out.add(card);
            }
        }
        return out;
    }

    /** Share of the program's sessions this user has started (inLearning), 0..1. */
    static double progress(Program p, Store.User u) {
        Set<Integer> done = new HashSet<>();
        for (Store.Record r : u.records) {
            if (r.sessionId() != 0 && r.programId() == p.id) {
                done.add(r.sessionId());
            }
        }
        return p.sessions.isEmpty() ? 0 : (double) done.size() / p.sessions.size();
    }

    // ---- one program ----

    Map<String, Object> card(Program p, Store.User u, String lang, long now) {
        JsonObject o = p.raw;
        int length = 0;
        for (Session s : p.sessions) {
            length += s.length;
        }
        Map<String, Object> m = Api.map("id", p.id, "type", p.type, "category", p.tab,
                "title", text(o, "title", lang), "subtitle", text(o, "subtitle", lang),
                "description", text(o, "description", lang),
                "vertical_image", text(o, "vertical_image", lang), "landscape_image", text(o, "landscape_image", lang),
                "recommend_image", text(o, "recommend_image", lang), "recommend_color", text(o, "recommend_color", lang),
                "is_lock", p.premium && !u.paid(now) ? 1 : 0, "is_like", u.likes.contains(p.id) ? 1 : 0,
                "session_count", p.sessions.size(), "session_length", String.valueOf(length));
        if (!p.categories.isEmpty()) {
            m.put("tag_id", p.categories.get(0));
        }
        return m;
    }

    /** ProgramBean with its session tags and the sessions of tag tagId (0 = all). */
    Map<String, Object> detail(Program p, int tagId, Store.User u, String lang, long now) {
        Map<String, Object> m = card(p, u, lang, now);
        JsonElement tags = loc(p.raw.get("session_tag"), lang);
        m.put("session_tag", tags == null ? new JsonArray() : tags);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Session s : p.sessions) {
            if (tagId == 0 || s.tags.contains(tagId)) {
                list.add(session(s, lang));
            }
        }
        m.put("session", list);
        return m;
    }

    static Map<String, Object> session(Session s, String lang) {
        JsonObject o = s.raw;
        return Api.map("id", s.id, "type", s.type, "program_id", s.program.id,
                "name", text(o, "name", lang), "description", text(o, "description", lang),
                "image", text(o, "image", lang), "length", String.valueOf(s.length),
                "content", loc(o.get("content"), lang));
    }
}
