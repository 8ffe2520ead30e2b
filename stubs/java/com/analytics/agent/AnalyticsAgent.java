// Stand-in for the event call of an analytics SDK (com.analytics.agent), which is not served and
// whose collecting service is not rebuilt: each event is written to the log.
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

public class AnalyticsAgent {

    public static void onEvent(Context context, String eventId) {
        Log.i("AnalyticsAgent", eventId);
    }
}
