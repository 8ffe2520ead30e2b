// Stand-in for the video SDK's caching HTTP proxy (com.kingsoft.media.httpcache.KSYProxyService),
// which is not served. No proxy runs here: urls are played from where they are.
package com.kingsoft.media.httpcache;

import android.content.Context;

public class KSYProxyService {

    public KSYProxyService(Context context) {
    }

    /** No local server to start. */
    public void startServer() {
    }

    /** No local server to stop. */
    public void shutDownServer() {
    }

    /** Returns the url unchanged, since no proxy serves it. */
    public String getProxyUrl(String url) {
        return url;
    }
}
