// Stand-in for the app's servers (API and AI page): accounts, feedback, version check, WordNet paraphrase.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import net.sf.extjwnl.JWNLException;
import net.sf.extjwnl.data.IndexWord;
import net.sf.extjwnl.data.Synset;
import net.sf.extjwnl.data.Word;
import net.sf.extjwnl.dictionary.Dictionary;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern WORD = Pattern.compile("\\p{L}+(?:['\u2019]\\p{L}+)*");
    private static final int MAX_SUGGESTIONS = 8;

    private final Map<String, Map<String, String>> users = new ConcurrentHashMap<>(); // by lower-case email
    private final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final HttpServer http;
    private volatile String latestVersion = "1.6.47";
    private volatile boolean down;
    private Dictionary dictionary;

    private StubServer(int port, String usersFile) throws IOException {
        List<Map<String, String>> list = GSON.fromJson(Files.readString(Path.of(usersFile)),
                new TypeToken<List<Map<String, String>>>() { }.getType());
        for (Map<String, String> u : list) {
            Map<String, String> user = new ConcurrentHashMap<>();
            u.forEach((k, v) -> { if (v != null) user.put(k, v); });
            user.putIfAbsent("api_key", newKey());
            users.put(user.get("user_email").toLowerCase(Locale.ROOT), user);
            nextId.accumulateAndGet(Integer.parseInt(user.getOrDefault("user_id", "0")) + 1, Math::max);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return start(port, "stubs/server/users.json");
    }

    public static StubServer start(int port, String usersFile) throws IOException {
        return new StubServer(port, usersFile);
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public void setLatestVersion(String version) { latestVersion = version; }

    /** While down, every call gets 503 Service Unavailable, as an overloaded server gives. */
    public void setDown(boolean down) { this.down = down; }

    public List<String> feedback() {
        return feedback.stream().map(f -> f.get("message")).toList();
    }

    public Map<String, String> user(String email) {
        Map<String, String> u = email == null ? null : users.get(email.toLowerCase(Locale.ROOT));
        return u == null ? null : Map.copyOf(u);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/server/users.json");
        System.out.println("Stub server running at http://localhost:" + s.port() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (down) {
                send(ex, 503, "application/json; charset=utf-8", GSON.toJson(error("Service unavailable")));
                return;
            }
            String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
            if (route.equals("GET /")) {
                send(ex, 200, "text/html; charset=utf-8", PAGE);
                return;
            }
            if (!ex.getRequestMethod().equals("POST")) {
                send(ex, 404, "application/json; charset=utf-8", GSON.toJson(Map.of("error", "Not found")));
                return;
            }
            Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Object reply = switch (route) {
                case "POST /api/login" -> login(f);
                case "POST /api/register_v2" -> register(f);
                case "POST /api/account_details" -> accountDetails(f);
                case "POST /api/forgot_password" -> forgotPassword(f);
                case "POST /api/feedback" -> feedback(f);
                case "POST /api/upgrade" -> setPremium(f, "1", null);
                case "POST /api/cancel_subscription" -> setPremium(f, "0", "Subscription cancelled");
                case "POST /app/check_version" -> checkVersion(f);
                case "POST /paraphrase" -> paraphrase(f.getOrDefault("text", ""));
                default -> null;
            };
            if (reply == null) {
                send(ex, 404, "application/json; charset=utf-8", GSON.toJson(Map.of("error", "Not found")));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply));
            }
        } catch (Exception e) {
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(error(String.valueOf(e))));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return f;
    }

    // ---- accounts ----

    private static String newKey() { return UUID.randomUUID().toString().replace("-", ""); }

    private static Map<String, Object> error(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("response", 0);
        m.put("error", message);
        return m;
    }

    private static Map<String, Object> ok(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("response", 1);
        if (msg != null) m.put("msg", msg);
        return m;
    }

    private static Map<String, Object> account(Map<String, String> u, String success) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("response", 1);
        if (success != null) m.put("success", success);
        for (String k : List.of("api_key", "user_id", "user_name", "user_email", "verified", "is_ai")) {
            m.put(k, u.get(k));
        }
        return m;
    }

    private Map<String, String> byEmail(String email) {
        return email == null ? null : users.get(email.trim().toLowerCase(Locale.ROOT));
    }

    private Map<String, String> byKey(String key) {
        return key == null ? null
                : users.values().stream().filter(u -> key.equals(u.get("api_key"))).findFirst().orElse(null);
    }

    private Object login(Map<String, String> f) {
        Map<String, String> u = byEmail(f.get("email"));
        if (u == null || u.get("password") == null || !u.get("password").equals(f.get("password"))) {
            return error("Invalid email or password");
        }
        return account(u, "Login successful");
    }

    private Object register(Map<String, String> f) {
        String email = f.getOrDefault("email", "").trim();
        if (email.isEmpty()) return error("Email is required");
        boolean[] created = {false};
        Map<String, String> u = users.computeIfAbsent(email.toLowerCase(Locale.ROOT), k -> {
            created[0] = true;
            Map<String, String> n = new ConcurrentHashMap<>();
            n.put("user_id", String.valueOf(nextId.getAndIncrement()));
            n.put("user_name", f.getOrDefault("user_name", email.split("@")[0]));
            n.put("user_email", email);
            n.put("verified", f.getOrDefault("verified", "0"));
            n.put("is_ai", "0");
            n.put("api_key", newKey());
            return n;
        });
        return account(u, created[0] ? "Account created" : "Login successful");
    }

    private Object accountDetails(Map<String, String> f) {
        Map<String, String> u = byKey(f.get("api_key"));
        return u == null ? error("No account found for this api key") : account(u, null);
    }

    private Object forgotPassword(Map<String, String> f) {
        Map<String, String> u = byEmail(f.get("email"));
        Map<String, String> m = new LinkedHashMap<>();
        m.put("code", u == null ? "101" : "102");
        if (u == null) m.put("error", "No account found for this email");
        else m.put("success", "A new password has been sent to " + u.get("user_email"));
        return m;
    }

    private Object feedback(Map<String, String> f) {
        Map<String, String> item = new LinkedHashMap<>();
        for (String k : List.of("subject", "message", "email")) item.put(k, f.getOrDefault(k, ""));
        feedback.add(item);
        System.out.println("Feedback from " + item.get("email") + " [" + item.get("subject") + "]: "
                + item.get("message"));
        return ok("Feedback received");
    }

    private Object setPremium(Map<String, String> f, String isAi, String msg) {
        Map<String, String> u = byKey(f.get("api_key"));
        if (u == null) return error("No account found for this api key");
        u.put("is_ai", isAi);
        return ok(msg);
    }

    // ---- version ----

    private Object checkVersion(Map<String, String> f) {
        return compareVersions(f.getOrDefault("version", ""), latestVersion) < 0
                ? error("A new version is available") : ok(null);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = number(x, i).compareTo(number(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static BigInteger number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? BigInteger.ZERO : new BigInteger(digits);
    }

    // ---- paraphrase ----

    private List<Map<String, Object>> paraphrase(String text) throws JWNLException {
        List<Map<String, Object>> tokens = new ArrayList<>();
        Matcher m = WORD.matcher(text);
        int at = 0;
        while (m.find()) {
            if (m.start() > at) tokens.add(token(text.substring(at, m.start()), null));
            List<String> s = synonyms(m.group());
            tokens.add(token(m.group(), s.isEmpty() ? null : s));
            at = m.end();
        }
        if (at < text.length()) tokens.add(token(text.substring(at), null));
        return tokens;
    }

    private static Map<String, Object> token(String word, List<String> suggestions) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("word", word);
        t.put("suggestions", suggestions);
        return t;
    }

    private synchronized List<String> synonyms(String word) throws JWNLException {
        if (dictionary == null) dictionary = Dictionary.getDefaultResourceInstance();
        String lower = word.toLowerCase(Locale.ROOT);
        boolean capital = Character.isUpperCase(word.codePointAt(0));
        Map<String, String> found = new LinkedHashMap<>(); // lower-case lemma -> suggestion
        for (IndexWord iw : dictionary.lookupAllIndexWords(lower).getIndexWordArray()) {
            for (Synset synset : iw.getSenses()) {
                for (Word w : synset.getWords()) {
                    String lemma = w.getLemma().replace('_', ' ');
                    String key = lemma.toLowerCase(Locale.ROOT);
                    if (key.equals(lower) || key.equals(iw.getLemma().toLowerCase(Locale.ROOT))) continue;
                    if (capital) lemma = Character.toUpperCase(lemma.charAt(0)) + lemma.substring(1);
                    found.putIfAbsent(key, lemma);
                    if (found.size() == MAX_SUGGESTIONS) return List.copyOf(found.values());
                }
            }
        }
        return List.copyOf(found.values());
    }

    // ---- AI page (loaded by AiParaActivity's WebView, bridge object "Android") ----

    private static final String PAGE = """
            <!doctype html>
            <html>
            <head>
            <meta charset="utf-8">
            <meta name="viewport" content="width=device-width, initial-scale=1">
            <title>AI paraphrase</title>
            <style>
              body { font: 16px/1.6 sans-serif; margin: 16px; color: #222; }
              #out { white-space: pre-wrap; }
              .changed { color: #0a7d32; font-weight: bold; }
            </style>
            </head>
            <body>
            <div id="out">Paraphrasing...</div>
            <script>
              const out = document.getElementById('out');
              if (typeof Android === 'undefined') {
                out.textContent = 'Open this page from the app to paraphrase a text.';
              } else {
                const values = JSON.parse(Android.getValues());
                // mode 1: one in three words with suggestions replaced, 2: two in three, 3: all
                const mode = Math.min(3, Math.max(1, Number(values.mode) || 3));
                fetch('/paraphrase', {
                  method: 'POST',
                  headers: {'Content-Type': 'application/x-www-form-urlencoded;charset=UTF-8'},
                  body: new URLSearchParams({text: values.text, lang: 'en'})
                })
                  .then(r => r.ok ? r.json() : Promise.reject('HTTP ' + r.status))
                  .then(tokens => {
                    out.textContent = '';
                    let n = 0;
                    for (const t of tokens) {
                      let replace = false;
                      if (t.suggestions && t.suggestions.length > 0) {
                        replace = Math.floor((n + 1) * mode / 3) > Math.floor(n * mode / 3);
                        n++;
                      }
                      if (!replace) { out.append(t.word); continue; }
                      const span = document.createElement('span');
                      span.className = 'changed';
                      span.title = t.word;
                      span.textContent = t.suggestions[0];
                      out.append(span);
                    }
                  })
                  .catch(e => { out.textContent = 'Paraphrasing failed: ' + e; });
              }
            </script>
            </body>
            </html>
            """;
}
