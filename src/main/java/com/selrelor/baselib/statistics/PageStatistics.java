package com.selrelor.baselib.statistics;

import org.json.JSONObject;

/**
 * What SensorBaseActivity reports as one page view. A screen that builds its own fills pageUrl and
 * properties; SchemaUtils.parseStatisticsSchema fills url and params from the route it was opened
 * with.
 */
public class PageStatistics {
    public String pageUrl;
    public JSONObject properties;

    public String url;
    public JSONObject params;
}
