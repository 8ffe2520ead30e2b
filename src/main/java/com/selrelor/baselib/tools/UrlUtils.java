package com.selrelor.baselib.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlUtils {

    /**
     * The characters XML 1.0 allows: tab, line feed, carriage return, and U+0020 to U+FFFD
     * without the surrogate range. Each half of an emoji's surrogate pair is therefore invalid.
     */
    public static boolean isValidXmlChar(char c) {
        return c == 0x9 || c == 0xA || c == 0xD
                || (c >= 0x20 && c <= 0xD7FF)
                || (c >= 0xE000 && c <= 0xFFFD);
    }

    /**
     * The query parameters of a url in their order, with UTF-8 percent-decoded values:
     * "sharepower://page/x?a=1&b=%E4%B8%AD" gives {a=1, b=中}. A key without "=" maps to "", a
     * fragment after "#" is not part of the query, and a url without "?" gives an empty map. A
     * repeated key keeps its last value.
     */
    public static Map<String, String> parseParams(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        if (url == null) {
            return params;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (key.isEmpty()) {
                continue;
            }
            params.put(decode(key), decode(value));
        }
        return params;
    }

    /**
     * Text that is not valid percent-encoding is kept as it is.
     */
    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
