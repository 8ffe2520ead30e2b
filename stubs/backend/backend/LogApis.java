/*
 * Stand-in for the log host that LogUploadTask posts to (https://logs.example/upload), a server
 * outside this machine: it shares the HTTPS listener of MapSearchApis, whose certificate names
 * logs.example too (the tests resolve the host to 127.0.0.1). It reads the multipart body as
 * LogUploadTask.postMultipart writes it: text fields, then the zipped log as the imagefile part,
 * and keeps each upload's fields with the log text from the zip. A body without that part, or
 * one whose part is not a zip, gets 400.
 */
package backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

public final class LogApis {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final List<JSONObject> UPLOADS = new ArrayList<>();

    private LogApis() {
    }

    /** The uploads so far: each one's text fields and its log text ("log"). */
    public static synchronized List<JSONObject> uploads() {
        return new ArrayList<>(UPLOADS);
    }

    static void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        JSONObject upload = new JSONObject(true);
        byte[] zip = null;
        if (at >= 0) {
            // ISO-8859-1 maps each byte to one char, so the zip's bytes come back unchanged.
            String body = new String(Backend.readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
            for (String part : body.split(Pattern.quote("--" + type.substring(at + "boundary=".length())))) {
                int headersEnd = part.indexOf("\r\n\r\n");
                Matcher name = NAME.matcher(part);
                if (headersEnd < 0 || !name.find() || name.start() > headersEnd || !part.endsWith("\r\n")) {
                    continue;
                }
                // A part's content runs to the CRLF before the next boundary.
                byte[] content = part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                if ("imagefile".equals(name.group(1))) {
                    zip = content;
                } else {
                    upload.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
        }
        String log = zip == null ? null : unzip(zip);
        if (log != null) {
            upload.put("log", log);
            synchronized (LogApis.class) {
                UPLOADS.add(upload);
            }
        }
        exchange.sendResponseHeaders(log == null ? 400 : 200, -1);
        exchange.close();
    }

    /** The text of the zip's first entry, or null when the bytes are not a zip. */
    private static String unzip(byte[] zip) {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            return in.getNextEntry() == null ? null : new String(Backend.readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
