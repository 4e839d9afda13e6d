// Stands in for a Stalker middleware portal's JSON API (portal.php / stalker_portal/server/load.php), answering from data.json.
package stubserver;

import com.google.gson.*;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.s;

/** The type=..&action=.. calls the app makes; every reply is {"js": ...}; all but the handshake need the token issued to the cookie's MAC. */
class Stalker {
    static final int PAGE = 14;
    private final StubServer srv;

    Stalker(StubServer srv) { this.srv = srv; }

    void handle(StubServer.Req r) throws IOException {
        String type = r.get("type"), action = r.get("action"), mac = cookie(r, "mac");
        if (type.equals("stb") && action.equals("handshake")) {
            String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            srv.tokens.put(token, mac);
            srv.json(r, 200, obj("js", obj("token", token)));
            return;
        }
        String token = r.header("Authorization").replaceFirst("^Bearer\\s+", "").trim();
        if (mac.isEmpty() || !mac.equalsIgnoreCase(srv.tokens.get(token))) { srv.json(r, 401, obj("js", null)); return; }
        JsonElement js = switch (type + ":" + action) {
            case "stb:get_profile" -> srv.find("stalker_accounts", "mac", mac);
            case "itv:get_genres" -> srv.data.get("live_categories");
            case "vod:get_categories" -> srv.data.get("vod_categories");
            case "series:get_categories" -> srv.data.get("series_categories");
            case "itv:get_all_channels" -> channels();
            case "itv:create_link", "vod:create_link" -> createLink(r, mac, token);
            case "vod:get_ordered_list", "series:get_ordered_list" -> r.get("movie_id").isEmpty() ? orderedList(r, type) : seasons(r);
            // The app asks the VOD filter values with cat_alias=*: those of every uncensored category.
            case "vod:get_abc" -> pairs(uncensoredMovies().stream()
                    .map(m -> s(m, "name").substring(0, 1).toUpperCase()).collect(Collectors.toCollection(TreeSet::new)), null);
            case "vod:get_years" -> pairs(uncensoredMovies().stream().map(m -> s(m, "year").substring(0, 4))
                    .collect(Collectors.toCollection(() -> new TreeSet<String>(Comparator.reverseOrder()))), null);
            case "vod:get_genres_by_category_alias" -> pairs(uncensoredMovies().stream()
                    .map(m -> s(m, "genre_id")).collect(Collectors.toCollection(TreeSet::new)), srv.list("genres"));
            case "itv:get_epg_info" -> epgInfo(r);
            // Any other type and action, including ones a Stalker portal answers such as
            // itv:get_ordered_list, gets a null js and so a 404 here.
            default -> null;
        };
        srv.json(r, js != null ? 200 : action.equals("get_profile") ? 401 : 404, obj("js", js));
    }

    private static String cookie(StubServer.Req r, String name) {
        for (String part : r.header("Cookie").split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) return URLDecoder.decode(kv[1], StandardCharsets.UTF_8).trim();
        }
        return "";
    }

    private JsonObject channels() {
        JsonArray data = new JsonArray();
        for (JsonObject ch : srv.list("channels"))
            data.add(obj("num", ch.get("num"), "name", s(ch, "name"), "stream_id", ch.get("stream_id"), "stream_icon", s(ch, "stream_icon"),
                    "epg_channel_id", s(ch, "epg_channel_id"), "category_id", s(ch, "category_id"), "tv_archive", ch.get("tv_archive"),
                    "cmd", "ffmpeg http://localhost/ch/" + s(ch, "stream_id") + "_"));
        return page(data, 1, data.size());
    }

    /** cmd: a channel ("../ch/<id>_"), a movie or episode ("/media/<id>.mp4"), or a season ("/media/<series>/<season>" and series=<episode_num>). */
    private JsonObject createLink(StubServer.Req r, String mac, String token) {
        String cmd = r.get("cmd"), id = "", path = null;
        Matcher ch = Pattern.compile("/ch/(\\d+)").matcher(cmd);
        if (ch.find()) {
            id = ch.group(1);
            if (srv.channel(id) != null) path = "/live/" + mac + "/" + token + "/" + id + ".ts";
        } else if (cmd.contains("/media/")) {
            String[] ref = cmd.substring(cmd.indexOf("/media/") + 7).replaceFirst("\\.\\w+$", "").split("/");
            JsonObject ep = ref.length == 1 ? srv.episodes.get(ref[0]) : srv.episodesOf(ref[0]).stream()
                    .filter(e -> s(e, "season").equals(ref[1]) && s(e, "episode_num").equals(r.get("series"))).findFirst().orElse(null);
            JsonObject movie = srv.movie(ref[0]);
            if (ep != null) path = "/series/" + mac + "/" + token + "/" + (id = s(ep, "id")) + "." + s(ep, "container_extension");
            else if (movie != null) path = "/movie/" + mac + "/" + token + "/" + (id = ref[0]) + "." + s(movie, "container_extension");
        }
        return obj("id", id, "cmd", path == null ? "" : "ffmpeg " + r.base + path);
    }

    /** The VOD items of every uncensored category. */
    private List<JsonObject> uncensoredMovies() {
        Set<String> open = srv.list("vod_categories").stream().filter(c -> s(c, "censored").equals("0")).map(c -> s(c, "id")).collect(Collectors.toSet());
        return srv.list("movies").stream().filter(m -> open.contains(s(m, "category_id"))).toList();
    }

    /** [{"id":"*","title":"*"}, then each id with its title from titles (or itself)]. */
    private static JsonArray pairs(Collection<String> ids, List<JsonObject> titles) {
        JsonArray out = new JsonArray();
        out.add(obj("id", "*", "title", "*"));
        for (String id : ids)
            if (titles == null) out.add(obj("id", id, "title", id));
            else titles.stream().filter(g -> s(g, "id").equals(id)).findFirst().ifPresent(g -> out.add(obj("id", id, "title", s(g, "title"))));
        return out;
    }

    private JsonObject orderedList(StubServer.Req r, String type) {
        String abc = r.get("abc", "*").toUpperCase(), genre = r.get("genre", "*"), years = r.get("years", "*"), search = r.get("search").toLowerCase();
        Comparator<JsonObject> order = switch (r.get("sortby")) {
            case "name" -> Comparator.comparing(m -> s(m, "name").toLowerCase());
            case "rating", "top" -> Comparator.comparingDouble((JsonObject m) -> Double.parseDouble(s(m, "rating_imdb"))).reversed();
            default -> Comparator.comparing((JsonObject m) -> s(m, "added")).reversed();
        };
        JsonArray data = new JsonArray();
        srv.list(type.equals("series") ? "series" : "movies").stream()
                .filter(m -> s(m, "category_id").equals(r.get("category")) && (abc.equals("*") || s(m, "name").toUpperCase().startsWith(abc))
                        && (genre.equals("*") || s(m, "genre_id").equals(genre)) && (years.equals("*") || s(m, "year").startsWith(years))
                        && s(m, "name").toLowerCase().contains(search) && flag(r, m, "hd") && flag(r, m, "not_ended"))
                .sorted(order)
                .forEach(m -> {
                    JsonObject o = m.deepCopy();
                    o.remove("seasons");
                    if (type.equals("series") || !o.has("is_series")) o.addProperty("is_series", type.equals("series") ? "1" : "0");
                    if (!o.has("fav")) o.addProperty("fav", 0);
                    o.addProperty("lock", 0);
                    o.addProperty("cmd", "/media/" + s(m, "id") + (s(o, "is_series").equals("1") ? "" : "." + s(m, "container_extension")));
                    data.add(o);
                });
        return page(data, r.getInt("p", 1), PAGE);
    }

    /** A filter flag asked for (=1) keeps only the items whose own value is 1. */
    private static boolean flag(StubServer.Req r, JsonObject m, String key) { return r.getInt(key, 0) != 1 || s(m, key).equals("1"); }

    /** movie_id with season_id=0: its seasons; with a season's id (as issued, "<movie_id>:<season>"): that season's episodes. */
    private JsonObject seasons(StubServer.Req r) {
        String movieId = r.get("movie_id"), seasonId = r.get("season_id");
        JsonObject item = srv.find("movies", "id", movieId);
        if (item == null) item = srv.find("series", "id", movieId);
        JsonArray data = new JsonArray();
        for (JsonElement e : item != null && item.has("seasons") ? item.getAsJsonArray("seasons") : new JsonArray()) {
            String n = s(e.getAsJsonObject(), "season"), id = movieId + ":" + n;
            List<JsonObject> eps = srv.episodesOf(movieId).stream().filter(ep -> s(ep, "season").equals(n)).toList();
            if (seasonId.equals("0")) {
                JsonArray nums = new JsonArray();
                eps.forEach(ep -> nums.add(ep.get("episode_num")));
                data.add(obj("id", id, "video_id", movieId, "name", "Season " + n, "category_id", s(item, "category_id"),
                        "cmd", "/media/" + movieId + "/" + n, "screenshot_uri", s(item, "screenshot_uri"), "date_add", s(item, "added"),
                        "date_modify", s(item, "added"), "series", nums, "season_number", n, "season_series", String.valueOf(eps.size()),
                        "is_season", true));
            } else if (seasonId.equals(id)) for (JsonObject ep : eps)
                data.add(obj("name", s(ep, "title"), "series_number", ep.get("episode_num"),
                        "cmd", "/media/" + s(ep, "id") + "." + s(ep, "container_extension")));
        }
        return page(data, 1, PAGE);
    }

    /** Page p (from 1) of size items. */
    private static JsonObject page(JsonArray all, int p, int size) {
        JsonArray data = new JsonArray();
        for (int i = (p - 1) * size; i < all.size() && i < p * size; i++) data.add(all.get(i));
        return obj("total_items", all.size(), "max_page_items", size, "data", data);
    }

    /** The programmes of every channel within the next three hours, by ch_id. */
    private JsonObject epgInfo(StubServer.Req r) {
        JsonObject byChannel = new JsonObject();
        long now = StubServer.now();
        for (JsonObject ch : srv.list("channels")) {
            JsonArray a = new JsonArray();
            // A Stalker portal reads a period parameter on get_epg_info to choose how many hours
            // to send; this stub does not read it, and the window is always the next three hours.
            for (StubServer.Prog p : srv.programmes(ch, now, now + 3 * 3600L, 1000)) a.add(prog(r, ch, p));
            byChannel.add(s(ch, "stream_id"), a);
        }
        return obj("data", byChannel);
    }

    /** times in the cookie's timezone; a coming programme has not ended, so none is in the archive yet. */
    private static JsonObject prog(StubServer.Req r, JsonObject ch, StubServer.Prog p) {
        ZoneId zone;
        try { zone = ZoneId.of(cookie(r, "timezone")); } catch (Exception e) { zone = ZoneId.systemDefault(); }
        DateTimeFormatter hm = DateTimeFormatter.ofPattern("HH:mm").withZone(zone);
        return obj("id", p.id(), "ch_id", s(ch, "stream_id"), "name", p.title(), "descr", p.descr(),
                "t_time", hm.format(Instant.ofEpochSecond(p.start())), "t_time_to", hm.format(Instant.ofEpochSecond(p.stop())),
                "start_timestamp", p.start(), "stop_timestamp", p.stop(), "mark_archive", 0);
    }
}
