/*
 * Stand-in for the map search web service that the served AMap search jar posts to (see Backend):
 * the jar's PoiSearch sends a form (keywords, city, key, ts, scode) to
 * https://restapi.amap.com/v3/place/text and reads plain JSON (status, count, pois). This answers
 * over HTTPS with the certificate in src/test/resources/https-standin.p12 (the tests trust it and
 * resolve the host to 127.0.0.1); the places are the stations the backend knows whose name or
 * address holds the keywords.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class MapSearchApis {
    static final char[] PASSWORD = "standin".toCharArray();

    private MapSearchApis() {
    }

    /** Serves the place search over HTTPS on port. */
    static HttpsServer start(int port, Executor executor) throws IOException {
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/v3/place/text", MapSearchApis::placeText);
        https.setExecutor(executor);
        https.start();
        return https;
    }

    static SSLContext sslContext() throws IOException {
        // Read from the project (the build's resource filtering would garble a copy); the tests run there.
        try (InputStream in = new FileInputStream("src/test/resources/https-standin.p12")) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, PASSWORD);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, PASSWORD);
            // The first provider's TLS: under Robolectric that is Conscrypt, as for the app (the
            // JDK's own TLS cannot start once Conscrypt comes first).
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** The stations whose name or address holds the keywords, as places. */
    static void placeText(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String keywords = form.get("keywords") == null ? "" : form.get("keywords").trim();
        JSONArray pois = new JSONArray();
        synchronized (HomeApis.class) {
            for (JSONObject station : HomeApis.stations.values()) {
                if (!keywords.isEmpty() && (station.getString("name").contains(keywords)
                        || station.getString("address").contains(keywords))) {
                    pois.add(poi(station));
                }
            }
        }
        JSONObject reply = new JSONObject(true);
        reply.put("status", "1");
        reply.put("count", String.valueOf(pois.size()));
        reply.put("info", "OK");
        reply.put("infocode", "10000");
        reply.put("pois", pois);
        byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static JSONObject poi(JSONObject station) {
        JSONObject poi = new JSONObject(true);
        poi.put("id", station.getString("uuid"));
        poi.put("name", station.getString("name"));
        poi.put("address", station.getString("address"));
        // The web service writes a location as "longitude,latitude".
        poi.put("location", station.getString("longitude") + "," + station.getString("latitude"));
        poi.put("tel", station.getString("telephone"));
        return poi;
    }

    /** The request's form fields: the POST body, or the query when there is none. */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = Backend.readAll(in);
        }
        String text = body.length > 0 ? new String(body, StandardCharsets.UTF_8) : exchange.getRequestURI().getRawQuery();
        Map<String, String> fields = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }
}
