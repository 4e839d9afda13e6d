// Stands in for an Xtream-Codes server's player_api.php (login, categories, streams, series info, EPG), answering from data.json.
package stubserver;

import com.google.gson.*;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.util.*;
import java.util.function.Function;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.s;

/** player_api.php?username=&password=[&action=..]: without an action (or for a refused or expired login) the login reply. */
class Xtream {
    private final StubServer srv;

    Xtream(StubServer srv) { this.srv = srv; }

    void handle(StubServer.Req r) throws IOException {
        String user = r.get("username"), action = r.get("action"), cat = r.get("category_id");
        JsonObject account = srv.find("xc_accounts", "username", user);
        if (account == null || !s(account, "password").equals(r.get("password"))) { srv.json(r, 200, obj("user_info", obj("auth", 0))); return; }
        long now = StubServer.now(), exp = srv.expiry.get(user);
        String host = r.base.substring("http://".length());
        JsonObject login = obj("user_info", obj("username", user, "password", r.get("password"), "message", "", "auth", 1,
                        "status", exp > now ? "Active" : "Expired", "exp_date", String.valueOf(exp), "is_trial", "0", "active_cons", "0",
                        "max_connections", s(account, "max_connections")),
                "server_info", obj("url", host.replaceFirst(":\\d+$", ""), "port", host.matches(".*:\\d+") ? host.replaceFirst(".*:", "") : "80",
                        "server_protocol", "http", "timezone", ZoneId.systemDefault().getId(), "timestamp_now", now, "time_now", time(now)));
        if (action.isEmpty() || exp <= now) { srv.json(r, 200, login); return; }
        JsonElement out = switch (action) {
            case "get_live_categories", "get_vod_categories", "get_series_categories" -> {
                JsonArray a = new JsonArray();
                for (JsonObject c : srv.list(action.substring(4)))
                    a.add(obj("category_id", s(c, "id"), "category_name", s(c, "title"), "parent_id", 0));
                yield a;
            }
            case "get_live_streams" -> streams(srv.list("channels"), cat, ch -> obj("name", s(ch, "name"), "stream_id", ch.get("stream_id"),
                    "stream_icon", abs(r, s(ch, "stream_icon")), "epg_channel_id", s(ch, "epg_channel_id"), "category_id", s(ch, "category_id"),
                    "tv_archive", ch.get("tv_archive")));
            case "get_vod_streams" -> streams(srv.list("movies").stream().filter(m -> srv.movie(s(m, "id")) != null).toList(), cat,
                    m -> obj("name", s(m, "name"), "stream_id", m.get("id").getAsInt(), "stream_icon", abs(r, s(m, "screenshot_uri")),
                            "added", String.valueOf(StubServer.epoch(s(m, "added"))), "category_id", s(m, "category_id"),
                            "container_extension", StubServer.ext(m), "rating", s(m, "rating_imdb")));
            case "get_series" -> streams(srv.list("series"), cat, m -> obj("name", s(m, "name"), "series_id", m.get("id").getAsInt(),
                    "cover", abs(r, s(m, "screenshot_uri")), "plot", s(m, "description"), "category_id", s(m, "category_id"),
                    "last_modified", String.valueOf(StubServer.epoch(s(m, "added"))), "rating", s(m, "rating_imdb")));
            case "get_series_info" -> seriesInfo(r, srv.find("series", "id", r.get("series_id")));
            case "get_short_epg" -> epg(srv.channel(r.get("stream_id")), now, Long.MAX_VALUE, r.getInt("limit", 4), false);
            case "get_simple_data_table" -> {
                long day = Instant.ofEpochSecond(now).atZone(ZoneId.systemDefault()).toLocalDate().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
                yield epg(srv.channel(r.get("stream_id")), day, day + 86400, 1000, true);
            }
            default -> null;
        };
        if (out == null) srv.json(r, 404, StubServer.error("unknown action"));
        else srv.json(r, 200, out);
    }

    /** Every item (num counts from 1 in data order), or those of category_id when given. */
    private static JsonArray streams(List<JsonObject> items, String category, Function<JsonObject, JsonObject> fill) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < items.size(); i++) {
            if (!category.isEmpty() && !s(items.get(i), "category_id").equals(category)) continue;
            JsonObject o = fill.apply(items.get(i));
            o.addProperty("num", i + 1);
            out.add(o);
        }
        return out;
    }

    private JsonObject seriesInfo(StubServer.Req r, JsonObject series) {
        JsonObject info = new JsonObject(), episodes = new JsonObject();
        JsonArray seasons = new JsonArray();
        if (series != null) {
            String cover = abs(r, s(series, "screenshot_uri"));
            info = obj("name", s(series, "name"), "cover", cover, "plot", s(series, "description"), "category_id", s(series, "category_id"),
                    "rating", s(series, "rating_imdb"), "releaseDate", s(series, "year"));
            for (JsonObject ep : srv.episodes.values()) {
                if (!s(ep, "series_id").equals(s(series, "id"))) continue;
                String n = s(ep, "season");
                if (!episodes.has(n)) {
                    episodes.add(n, new JsonArray());
                    seasons.add(obj("season_number", Integer.parseInt(n), "name", "Season " + n, "cover", cover));
                }
                episodes.getAsJsonArray(n).add(obj("id", s(ep, "id"), "episode_num", ep.get("episode_num"), "title", s(ep, "title"),
                        "container_extension", s(ep, "container_extension"), "season", Integer.parseInt(n),
                        "info", obj("duration_secs", Integer.parseInt(s(ep, "time")))));
            }
            for (JsonElement season : seasons)
                season.getAsJsonObject().addProperty("episode_count", episodes.getAsJsonArray(s(season.getAsJsonObject(), "season_number")).size());
        }
        return obj("seasons", seasons, "info", info, "episodes", episodes);
    }

    /** epg_listings of the channel between from and to; title and description in base64 as XC sends them. */
    private JsonObject epg(JsonObject ch, long from, long to, int max, boolean table) {
        JsonArray list = new JsonArray();
        long now = StubServer.now();
        if (ch != null) for (StubServer.Prog p : srv.programmes(ch, from, to, max)) {
            JsonObject o = obj("id", String.valueOf(p.id()), "epg_id", s(ch, "stream_id"), "title", b64(p.title()), "lang", "en",
                    "start", time(p.start()), "end", time(p.stop()), "description", b64(p.descr()), "channel_id", s(ch, "epg_channel_id"),
                    "start_timestamp", String.valueOf(p.start()), "stop_timestamp", String.valueOf(p.stop()));
            if (table) {
                o.addProperty("now_playing", p.start() <= now && now < p.stop() ? 1 : 0);
                o.addProperty("has_archive", s(ch, "tv_archive").equals("1") && p.stop() <= now ? 1 : 0);
            }
            list.add(o);
        }
        return obj("epg_listings", list);
    }

    private static String time(long epoch) { return StubServer.DATE_TIME.withZone(ZoneId.systemDefault()).format(Instant.ofEpochSecond(epoch)); }

    private static String b64(String text) { return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)); }

    private static String abs(StubServer.Req r, String path) { return path.isEmpty() || path.startsWith("http") ? path : r.base + path; }
}
