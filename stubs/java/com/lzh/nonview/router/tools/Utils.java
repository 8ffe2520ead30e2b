// Stand-in for the Router library (com.lzh.nonview.router), which is not served: URL helpers.
package com.lzh.nonview.router.tools;

public final class Utils {

    private Utils() {
    }

    /**
     * True for the http and https schemes, in any case.
     */
    public static boolean isHttp(String scheme) {
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
