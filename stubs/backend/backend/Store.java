/*
 * A stand-in for the app's REST backend, written for this project: its state in memory.
 * Accounts (salted password hashes), bearer tokens, devices, e-mail codes and the outbox,
 * likes, learning records and the billing stand-in's subscriptions.
 */
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {

    /** A subscription of the billing stand-in; times in epoch seconds. */
    record Order(int type, String inviter, long start, long end) {
    }

    /** A learning record: inLearning (seconds 0) or learningLength (sessionId 0). */
    record Record(int programId, int sessionId, int seconds, long time) {
    }

    static final class User {
        int id;
        String uuid = UUID.randomUUID().toString();
        String name;
        String email;
        String salt;
        String hash;
        String language;
        String universe;
        String inviter;
        String answer;
        int survey;
        int push;
        int stayMotivated;
        int mindfulMoments;
        long created;
        long updated;
        Order order;
        int lastProgram;
        final Set<Integer> likes = new LinkedHashSet<>();
        final List<Record> records = new ArrayList<>();

        boolean paid(long now) {
            return order != null && order.end() > now;
        }
    }

    static final class Device {
        int id;
        Integer userId;
        String token;
        String platform;
    }

    private static final class Code {
        String code;
        long expires;
        boolean checked;
    }

    private final SecureRandom random = new SecureRandom();
    private final Path outboxFile;
    final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final List<Mail> outbox = new ArrayList<>();
    private int nextId = 1;

    Store(Path outboxFile) {
        this.outboxFile = outboxFile;
    }

    static long now() {
        // java.time, not System.currentTimeMillis: a host such as Robolectric may fake the latter
        return java.time.Instant.now().getEpochSecond();
    }

    // ---- accounts and tokens ----

    synchronized User byEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    synchronized User byToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    synchronized User create(String name, String email, String password, String language) {
        User u = new User();
        u.id = nextId++;
        u.name = name;
        u.email = email.trim();
        u.language = language;
        u.created = u.updated = now();
        setPassword(u, password);
        users.put(u.id, u);
        return u;
    }

    void setPassword(User u, String password) {
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        u.salt = hex(salt);
        u.hash = hash(u.salt, password);
        u.updated = now();
    }

    boolean passwordIs(User u, String password) {
        return password != null && MessageDigest.isEqual(hash(u.salt, password).getBytes(StandardCharsets.UTF_8),
                u.hash.getBytes(StandardCharsets.UTF_8));
    }

    synchronized String newToken(User u) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        String token = hex(b);
        tokens.put(token, u.id);
        return token;
    }

    synchronized void endToken(String token) {
        tokens.remove(token);
    }

    synchronized void endTokens(User u) {
        tokens.values().removeIf(id -> id == u.id);
    }

    synchronized void setOrder(String email, Order order) {
        User u = byEmail(email);
        if (u == null) {
            throw new IllegalArgumentException("no account " + email);
        }
        u.order = order;
    }

    // ---- devices ----

    synchronized Device device(String token, String platform, User owner) {
        Device d = devices.get(token);
        if (d == null) {
            d = new Device();
            d.id = devices.size() + 1;
            d.token = token;
            devices.put(token, d);
        }
        d.platform = platform;
        if (owner != null) {
            d.userId = owner.id;
        }
        return d;
    }

    // ---- e-mail codes and the outbox ----

    synchronized String sendCode(String email, String type, String subject, int minutes) {
        Code c = new Code();
        c.code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        c.expires = now() + minutes * 60L;
        codes.put(type + "|" + email.trim().toLowerCase(Locale.ROOT), c);
        Mail mail = new Mail(email.trim(), type, c.code, subject, now());
        outbox.add(mail);
        System.out.println("[backend] mail " + mail);
        try {
            Files.createDirectories(outboxFile.getParent());
            Files.writeString(outboxFile, mail + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.out.println("[backend] outbox file: " + e);
        }
        return c.code;
    }

    /** check marks the code as checked; use consumes it (then it needs a check or a match now). */
    synchronized boolean code(String email, String type, String code, boolean use) {
        String key = type + "|" + (email == null ? "" : email.trim().toLowerCase(Locale.ROOT));
        Code c = codes.get(key);
        boolean ok = c != null && c.expires >= now() && c.code.equals(code);
        if (ok && use) {
            codes.remove(key);
        } else if (ok) {
            c.checked = true;
        }
        return ok;
    }

    /** For bindMail, which sends no code: true once a check of this address succeeded. */
    synchronized boolean takeChecked(String email, String type) {
        String key = type + "|" + email.trim().toLowerCase(Locale.ROOT);
        Code c = codes.get(key);
        if (c != null && c.checked && c.expires >= now()) {
            codes.remove(key);
            return true;
        }
        return false;
    }

    synchronized List<Mail> outbox() {
        return new ArrayList<>(outbox);
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return hex(md.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
