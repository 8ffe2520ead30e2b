/*
 * Turns a deep-link URL into a PageStatistics record for analytics. The record holds the URL's
 * path with a query rebuilt from non-empty, non-ignored parameters, plus the same parameters in a
 * JSONObject with "$screen_name" set to the path. Parameter parsing is delegated to
 * UrlUtils.parseParams, and any failure there yields no parameters.
 */
package com.selrelor.baselib.tools;

import android.text.TextUtils;

import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.statistics.PageStatistics;

import java.util.Map;

import org.json.JSONObject;

/**
 * 深度链接工具类
 *
 */

public class SchemaUtils {


    /**
     * Keys listed here are left out of both the rebuilt query and the JSON.
     */
    public static final String[] ignoredParams = {"from_scheme", "where_to_activelist", "fromPage", "fromType", "fromId"
            , "fromPageAttri", "fp", "fpa", "x-flags", "X-Intent_Request_Code"};

    /**
     * 解析深度链接，用来打点
     */
    public static PageStatistics parseStatisticsSchema(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        PageStatistics pageStatistics = new PageStatistics();
        String urlPath = url;
        // Index 0 is excluded, so a URL starting with "?" keeps its full text as the path.
        if (TextUtils.indexOf(url, "?") > 0) {
            urlPath = TextUtils.substring(url, 0, TextUtils.indexOf(url, "?"));
        }
        StringBuilder res = new StringBuilder();
        JSONObject jsonObject = new JSONObject();
        Map<String, String> paramsMap = parseUrlParams(url);
        if (paramsMap != null && paramsMap.size() > 0) {
            try {
                for (String key : paramsMap.keySet()) {
                    if (null == paramsMap.get(key) || TextUtils.isEmpty(String.valueOf(paramsMap.get(key)))
                            || ArrayUtils.contains(ignoredParams, key)) {
                        continue;
                    }
                    if (res.length() > 0) {
                        res.append("&");
                    }
                    res.append(key);
                    res.append("=");
                    res.append(String.valueOf(paramsMap.get(key)));
                    jsonObject.put(key, String.valueOf(paramsMap.get(key)));
                }
                //页面名称 sa_screen_name
                jsonObject.put("$screen_name", urlPath);
            } catch (Exception ex) {
                Logger.error("SchemaUtil","on parse error: " + ex.getStackTrace());
                ex.printStackTrace();
            }
            if (!urlPath.endsWith("?") && res.length() > 0) {
                urlPath += "?";
            }
        }
        // For a null or empty map, url is the path alone and params is an empty object. If every
        // key is skipped, params still holds "$screen_name".
        res.insert(0, urlPath);
        Logger.info("SchemaUtil", "getRawStatisticScehme: url :" + res.toString());
        Logger.info("SchemaUtil", "getRawStatisticScehme: param :" + jsonObject.toString());
        pageStatistics.url = res.toString();
        pageStatistics.params = jsonObject;
        return pageStatistics;
    }

    public static Map<String, String> parseUrlParams(String url) {
        try {
            Logger.debug("SchemaUtil", "sourceUrl:" + url);
            return UrlUtils.parseParams(url);
        }catch (Exception e){
            return null;
        }

	}
}
