/*
 * Stands in for the Go library (gomobile, libgojni) behind jalriren.ApiClient's two native methods,
 * which is not available: a Robolectric shadow gives them a body. __NewApiClient hands out a Go-style
 * (negative) refnum; macPortal asks the panel at com.PanelUrl._panelUrl for the portal assigned to the
 * (MAC address, key code) pair and returns the panel's JSON reply; like the Go client, it throws when
 * the panel cannot be reached, fails, or answers with an error status (e.g. an unknown key code).
 */
package jalriren;

import com.PanelUrl;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

@Implements(ApiClient.class)
public class ShadowApiClient {
    private static final AtomicInteger refnums = new AtomicInteger();

    @Implementation
    protected static int __NewApiClient() {
        return refnums.decrementAndGet();
    }

    @Implementation
    protected String macPortal(String mac, String key) throws Exception {
        URL url = new URL(PanelUrl._panelUrl + "?mac=" + URLEncoder.encode(mac, StandardCharsets.UTF_8)
                + "&key=" + URLEncoder.encode(key, StandardCharsets.UTF_8));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        // getInputStream throws when the panel answers with an HTTP error.
        try (InputStream in = connection.getInputStream()) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonObject reply = JsonParser.parseString(json).getAsJsonObject();
            if (!reply.has("status") || !"success".equals(reply.get("status").getAsString())) {
                throw new Exception(reply.has("message") ? reply.get("message").getAsString() : json);
            }
            return json;
        } finally {
            connection.disconnect();
        }
    }
}
