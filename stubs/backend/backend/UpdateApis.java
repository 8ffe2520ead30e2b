// Part of the backend stand-in (see Backend): the app update offered with AppConfig.getInitConfig,
// and the update package served under /apk/.
package backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.Backend.Handler;
import backend.Backend.Reply;

/**
 * The server offers the release published here (none until a run publishes one) to every app whose
 * header.client_v is older: the init config then carries need_update, force_update and the
 * download_url of its package, /apk/jiedian_<version>.apk.
 */
public class UpdateApis {
    private static volatile String releaseVersion;
    private static volatile boolean releaseForced;

    /** Offers version ("5.421") from now on, forced or not; null offers none. */
    public static void publish(String version, boolean forced) {
        releaseVersion = version;
        releaseForced = forced;
    }

    static void register(Backend backend) {
        Handler initConfig = backend.registry.get("AppConfig.getInitConfig");
        backend.register("AppConfig.getInitConfig", false, (header, body, session) -> {
            Reply reply = initConfig.handle(header, body, session);
            String version = releaseVersion;
            String client = header.getString("client_v");
            if (reply.code == 0 && version != null && client != null
                    && new BigDecimal(version).compareTo(new BigDecimal(client)) > 0) {
                JSONObject config = (JSONObject) reply.body;
                config.put("need_update", "1");
                config.put("force_update", releaseForced ? "1" : "0");
                config.put("download_url", "http://" + session.host + "/apk/jiedian_" + version + ".apk");
            }
            return reply;
        });
    }

    /** The package of a version: an archive naming its version. */
    static void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/apk/".length());
        if (!name.startsWith("jiedian_") || !name.endsWith(".apk")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String version = name.substring("jiedian_".length(), name.length() - ".apk".length());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("assets/version"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        byte[] out = bytes.toByteArray();
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }
}
