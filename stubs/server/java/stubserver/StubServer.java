// Stands in for the outside services the app talks to: a Stalker middleware portal, an Xtream-Codes player_api server with its stream files, and the key-code panel; all answers are computed from data.json.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves, on 127.0.0.1 only: the Stalker portal ({@code /portal.php}, {@code /stalker_portal/server/load.php}
 * and the {@code /c/} pages), XC ({@code /player_api.php}), the streams ({@code /live|movie|series/<u>/<p>/<id>.<ext>},
 * where u/p is an XC login or a Stalker MAC and its token) and the panel ({@code /panel/?mac=..&key=..}).
 * Reads {@code stubs/server/data.json} and {@code stubs/server/media/} (relative to the working directory).
 */
public class StubServer {
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final Path DIR = Paths.get("stubs/server");
    final JsonObject data;
    final Map<String, String> tokens = new ConcurrentHashMap<>();   // Stalker token -> MAC it was issued to
    private final long started = now();                            // XC accounts expire exp_days after this
    final Map<String, JsonObject> episodes = new LinkedHashMap<>(); // episode id -> episode + series/season/episode_num
    private final HttpServer http;
    private final ExecutorService pool;
    private final Stalker stalker = new Stalker(this);
    private final Xtream xtream = new Xtream(this);

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server on http://127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }

    private StubServer(int port) throws IOException {
        data = JsonParser.parseString(Files.readString(DIR.resolve("data.json"))).getAsJsonObject();
        for (String key : new String[]{"movies", "series"})
            for (JsonObject item : list(key)) {
                if (!item.has("seasons")) continue;
                for (JsonElement se : item.getAsJsonArray("seasons")) {
                    JsonArray eps = se.getAsJsonObject().getAsJsonArray("episodes");
                    for (int i = 0; i < eps.size(); i++) {
                        JsonObject ep = eps.get(i).getAsJsonObject().deepCopy();
                        ep.addProperty("episode_num", i + 1);
                        ep.addProperty("season", se.getAsJsonObject().get("season").getAsInt());
                        ep.addProperty("series_id", s(item, "id"));
                        if (!ep.has("container_extension")) ep.addProperty("container_extension", "mp4");
                        episodes.put(s(ep, "id"), ep);
                    }
                }
            }
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    private void handle(HttpExchange ex) {
        try {
            Req r = new Req(ex);
            String path = ex.getRequestURI().getPath();
            if (path.equals("/c/") || path.equals("/stalker_portal/c/index.html")) {
                send(ex, 200, "text/html", "<html><head><title>Stub portal</title></head><body></body></html>".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/portal.php") || path.equals("/stalker_portal/server/load.php")) {
                stalker.handle(r);
            } else if (path.equals("/player_api.php")) {
                xtream.handle(r);
            } else if (path.equals("/panel/")) {
                panel(r);
            } else if (path.matches("/(live|movie|series)/[^/]+/[^/]+/[^/]+")) {
                media(r, ex.getRequestURI().getRawPath().substring(1).split("/"));
            } else {
                json(r, 404, error("not found"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } catch (IOException ignored) {}
        } finally {
            ex.close();
        }
    }

    /** The key-code panel: the portal a key code stands for (the data binds no key to a MAC), its url based on this server. */
    private void panel(Req r) throws IOException {
        JsonObject portal = data.getAsJsonObject("key_codes").getAsJsonObject(r.get("key"));
        if (portal == null) { json(r, 200, error("Invalid key code")); return; }
        json(r, 200, obj("status", "success", "portal_url", obj("name", s(portal, "name"), "url", s(portal, "url").replace("{base}", r.base))));
    }

    /** Stream bytes for /kind/user/pass/id.ext when the login (XC, or Stalker MAC + token) and the id are known. */
    private void media(Req r, String[] part) throws IOException {
        String user = URLDecoder.decode(part[1], StandardCharsets.UTF_8), pass = URLDecoder.decode(part[2], StandardCharsets.UTF_8);
        int dot = part[3].lastIndexOf('.');
        String id = dot < 0 ? part[3] : part[3].substring(0, dot), ext = dot < 0 ? "" : part[3].substring(dot + 1);
        boolean known = switch (part[0]) {
            case "live" -> channel(id) != null;
            case "movie" -> movie(id) != null;
            default -> episodes.containsKey(id);
        };
        if (!known || !(xcActive(user, pass) || user.equalsIgnoreCase(tokens.get(pass)))) { json(r, 404, error("not found")); return; }
        boolean ts = ext.equals("ts");
        byte[] bytes = Files.readAllBytes(DIR.resolve(ts ? "media/sample.ts" : "media/sample.mp4"));
        int from = 0, to = bytes.length - 1;
        Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(r.header("Range"));
        boolean partial = range.matches();
        if (partial) {
            from = Integer.parseInt(range.group(1));
            if (!range.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(range.group(2)));
            if (from > to) {
                r.ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                send(r.ex, 416, "text/plain", new byte[0]);
                return;
            }
            r.ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        r.ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(r.ex, partial ? 206 : 200, ts ? "video/mp2t" : "video/mp4", Arrays.copyOfRange(bytes, from, to + 1));
    }

    // ---- data helpers ----

    List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray a = data.getAsJsonArray(key);
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject find(String key, String field, String value) {
        for (JsonObject o : list(key)) if (s(o, field).equalsIgnoreCase(value)) return o;
        return null;
    }

    JsonObject channel(String id) { return find("channels", "stream_id", id); }

    /** A playable movie (not a series entry of the VOD list). */
    JsonObject movie(String id) {
        JsonObject m = find("movies", "id", id);
        return m == null || s(m, "is_series").equals("1") ? null : m;
    }

    /** The episodes of a series (or of a series entry of the VOD list), in data order. */
    List<JsonObject> episodesOf(String seriesId) {
        return episodes.values().stream().filter(ep -> s(ep, "series_id").equals(seriesId)).toList();
    }

    /** The XC account's exp_date (unix seconds). */
    long expiry(JsonObject account) { return started + account.get("exp_days").getAsLong() * 86400; }

    boolean xcActive(String user, String pass) {
        JsonObject a = find("xc_accounts", "username", user);
        return a != null && s(a, "password").equals(pass) && expiry(a) > now();
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Unix seconds, read the way the app reads the time. */
    static long now() { return System.currentTimeMillis() / 1000; }

    static long epoch(String dateTime) {
        return LocalDateTime.parse(dateTime, DATE_TIME).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** One generated programme of a channel's EPG. */
    record Prog(long id, long start, long stop, String title, String descr) {}

    /**
     * The channel's programmes that end after {@code from} and start before {@code to}, at most max: the
     * titles of data.json in turn, each epg_minutes long, in slots counted from the epoch (so stable over calls).
     */
    List<Prog> programmes(JsonObject ch, long from, long to, int max) {
        List<Prog> out = new ArrayList<>();
        JsonArray titles = ch.getAsJsonArray("programmes");
        if (titles == null || titles.isEmpty()) return out;
        long len = ch.get("epg_minutes").getAsLong() * 60;
        for (long t = Math.floorDiv(from, len) * len; t < to && out.size() < max; t += len) {
            long slot = t / len;
            String title = titles.get((int) (slot % titles.size())).getAsString();
            out.add(new Prog(ch.get("stream_id").getAsLong() * 1_000_000 + slot % 1_000_000, t, t + len, title,
                    title + " on " + s(ch, "name") + "."));
        }
        return out;
    }

    static JsonObject error(String message) { return obj("status", "error", "message", message); }

    /** A JSON object of the given key, value pairs. */
    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        return o;
    }

    void json(Req r, int code, JsonElement body) throws IOException {
        send(r.ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /** A request: its query parameters and this server's base URL as the client sees it. */
    static final class Req {
        final HttpExchange ex;
        final Map<String, String> params = new HashMap<>();
        final String base;

        Req(HttpExchange ex) {
            this.ex = ex;
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        }

        String get(String key) { return params.getOrDefault(key, ""); }

        String get(String key, String fallback) { String v = get(key); return v.isEmpty() ? fallback : v; }

        int getInt(String key, int fallback) {
            try { return Integer.parseInt(get(key)); } catch (NumberFormatException e) { return fallback; }
        }

        String header(String name) { String v = ex.getRequestHeaders().getFirst(name); return v == null ? "" : v; }
    }
}
