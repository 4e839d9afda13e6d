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

/**
 * player_api.php?username=&password=[&action=..]: without an action (or for a refused or expired login) the login reply.
 * Pictures are the data's paths on this server.
 */
class Xtream {
    private final StubServer srv;

    Xtream(StubServer srv) { this.srv = srv; }

    void handle(StubServer.Req r) throws IOException {
        String user = r.get("username"), action = r.get("action");
        JsonObject account = srv.find("xc_accounts", "username", user);
        if (account == null || !s(account, "password").equals(r.get("password"))) { srv.json(r, 200, obj("user_info", obj("auth", 0))); return; }
        long now = StubServer.now(), exp = srv.expiry(account);
        String host = r.base.substring("http://".length());
        JsonObject login = obj("user_info", obj("username", user, "password", r.get("password"), "auth", 1,
                        "status", exp > now ? "Active" : "Expired", "exp_date", String.valueOf(exp)),
                "server_info", obj("url", host.replaceFirst(":\\d+$", ""), "port", host.matches(".*:\\d+") ? host.replaceFirst(".*:", "") : "80",
                        "timezone", ZoneId.systemDefault().getId()));
        if (action.isEmpty() || exp <= now) { srv.json(r, 200, login); return; }
        JsonElement out = switch (action) {
            case "get_live_categories", "get_vod_categories", "get_series_categories" -> {
                JsonArray a = new JsonArray();
                for (JsonObject c : srv.list(action.substring(4)))
                    a.add(obj("category_id", s(c, "id"), "category_name", s(c, "title")));
                yield a;
            }
            // XC filters get_live_streams, get_vod_streams and get_series by a category_id
            // parameter; this stub never reads it, so every item comes back whatever category the
            // request names.
            case "get_live_streams" -> streams(srv.list("channels"), ch -> obj("name", s(ch, "name"), "stream_id", ch.get("stream_id"),
                    "stream_icon", r.base + s(ch, "stream_icon"), "epg_channel_id", s(ch, "epg_channel_id"), "category_id", s(ch, "category_id"),
                    "tv_archive", ch.get("tv_archive")));
            case "get_vod_streams" -> streams(srv.list("movies").stream().filter(m -> srv.movie(s(m, "id")) != null).toList(),
                    m -> obj("name", s(m, "name"), "stream_id", m.get("id").getAsInt(), "stream_icon", r.base + s(m, "screenshot_uri"),
                            "added", String.valueOf(StubServer.epoch(s(m, "added"))), "category_id", s(m, "category_id"),
                            "container_extension", s(m, "container_extension"), "rating", s(m, "rating_imdb")));
            case "get_series" -> streams(srv.list("series"), m -> obj("name", s(m, "name"), "series_id", m.get("id").getAsInt(),
                    "cover", r.base + s(m, "screenshot_uri"), "plot", s(m, "description"), "category_id", s(m, "category_id"),
                    "last_modified", String.valueOf(StubServer.epoch(s(m, "added"))), "rating", s(m, "rating_imdb")));
            // XC's get_series_info also returns the series info and a seasons list; here the reply
            // carries only the episodes object.
            case "get_series_info" -> seriesInfo(r.get("series_id"));
            case "get_short_epg" -> shortEpg(srv.channel(r.get("stream_id")));
            // Actions XC serves but this stub lacks, such as get_vod_info, end up here and get a
            // 404 error object.
            default -> null;
        };
        if (out == null) srv.json(r, 404, StubServer.error("unknown action"));
        else srv.json(r, 200, out);
    }

    /** Every item; num counts from 1 in data order. */
    private static JsonArray streams(List<JsonObject> items, Function<JsonObject, JsonObject> fill) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < items.size(); i++) {
            JsonObject o = fill.apply(items.get(i));
            o.addProperty("num", i + 1);
            out.add(o);
        }
        return out;
    }

    /** The episodes of the series by season number (the seasons in data order). */
    private JsonObject seriesInfo(String seriesId) {
        JsonObject episodes = new JsonObject();
        for (JsonObject ep : srv.episodesOf(seriesId)) {
            String n = s(ep, "season");
            if (!episodes.has(n)) episodes.add(n, new JsonArray());
            episodes.getAsJsonArray(n).add(obj("id", s(ep, "id"), "episode_num", ep.get("episode_num"), "title", s(ep, "title"),
                    "container_extension", s(ep, "container_extension"), "season", Integer.parseInt(n)));
        }
        return obj("episodes", episodes);
    }

    /** The channel's programme on now and the three after it; title and description in base64 as XC sends them. */
    private JsonObject shortEpg(JsonObject ch) {
        JsonArray list = new JsonArray();
        if (ch != null) for (StubServer.Prog p : srv.programmes(ch, StubServer.now(), Long.MAX_VALUE, 4))
            list.add(obj("title", b64(p.title()), "description", b64(p.descr()),
                    "start_timestamp", String.valueOf(p.start()), "stop_timestamp", String.valueOf(p.stop())));
        return obj("epg_listings", list);
    }

    private static String b64(String text) { return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)); }
}
