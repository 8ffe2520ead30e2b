// Part of the backend stand-in (see Backend): the offline web package files and App.GetHybrid.
package backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.Backend.Reply;

/**
 * The offline web package side of the stand-in: App.GetHybrid names the package's cache-info
 * file, and /h5/ serves it, the package zips (all_<version>.zip, one index.html each) and a
 * BSDIFF40 patch from each older version to the current one, all built in code.
 */
public class H5Apis {
    /** The package version the server offers; "1" is the one older version patches start from. */
    public static final String VERSION = "2";
    public static final String OLD_VERSION = "1";

    static void register(Backend backend) {
        backend.register("App.GetHybrid", false, (header, body, session) -> {
            JSONObject hybrid = new JSONObject(true);
            hybrid.put("version", VERSION);
            hybrid.put("status", "1");
            hybrid.put("url", "http://" + session.host + "/h5/cache_info_" + VERSION + ".json");
            return Reply.ok(hybrid);
        });
    }

    static void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/h5/".length());
        String host = exchange.getRequestHeaders().getFirst("Host");
        byte[] out;
        String type = "application/octet-stream";
        if (name.equals("cache_info_" + VERSION + ".json")) {
            JSONObject data = new JSONObject(true);
            data.put("version", VERSION);
            data.put("md5", md5(zip(VERSION)));
            data.put("cdn", "//" + host + "/h5");
            data.put("resource", "/all_" + VERSION + ".zip");
            JSONObject patch = new JSONObject(true);
            patch.put("md5", md5(patch(zip(OLD_VERSION), zip(VERSION))));
            patch.put("resource", "/patch_" + OLD_VERSION + "_" + VERSION + ".patch");
            JSONObject patches = new JSONObject();
            patches.put(OLD_VERSION, patch);
            data.put("patches", patches);
            JSONObject reply = new JSONObject(true);
            reply.put("code", "0");
            reply.put("data", data);
            out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else if (name.equals("all_" + OLD_VERSION + ".zip") || name.equals("all_" + VERSION + ".zip")) {
            out = zip(name.substring(4, name.length() - 4));
        } else if (name.equals("patch_" + OLD_VERSION + "_" + VERSION + ".patch")) {
            out = patch(zip(OLD_VERSION), zip(VERSION));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    /** The package of a version: index.html naming it. The entry time is fixed, so the bytes are too. */
    public static byte[] zip(String version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("index.html");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(("<html><body>package " + version + "</body></html>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** A BSDIFF40 patch: one control triple adding new-old over the common length, then the rest as extra bytes. */
    static byte[] patch(byte[] old, byte[] now) throws IOException {
        int common = Math.min(old.length, now.length);
        byte[] diff = new byte[common];
        for (int i = 0; i < common; i++) {
            diff[i] = (byte) (now[i] - old[i]);
        }
        byte[] extra = new byte[now.length - common];
        System.arraycopy(now, common, extra, 0, extra.length);
        ByteArrayOutputStream control = new ByteArrayOutputStream();
        control.write(offt(common));
        control.write(offt(extra.length));
        control.write(offt(0));
        byte[] ctrlBz = bzip2(control.toByteArray());
        byte[] diffBz = bzip2(diff);
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        patch.write("BSDIFF40".getBytes(StandardCharsets.US_ASCII));
        patch.write(offt(ctrlBz.length));
        patch.write(offt(diffBz.length));
        patch.write(offt(now.length));
        patch.write(ctrlBz);
        patch.write(diffBz);
        patch.write(bzip2(extra));
        return patch.toByteArray();
    }

    private static byte[] offt(long value) {
        byte[] out = new byte[8];
        long magnitude = Math.abs(value);
        for (int i = 0; i < 8; i++) {
            out[i] = (byte) (magnitude >>> (8 * i));
        }
        if (value < 0) {
            out[7] |= (byte) 0x80;
        }
        return out;
    }

    private static byte[] bzip2(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (BZip2CompressorOutputStream out = new BZip2CompressorOutputStream(bytes)) {
            out.write(data);
        }
        return bytes.toByteArray();
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
