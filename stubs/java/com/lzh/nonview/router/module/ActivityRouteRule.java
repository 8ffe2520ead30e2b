// Stand-in for the Router library (com.lzh.nonview.router), which is not served: one route table
// entry, the activity a URL opens and the typed query parameters it takes.
package com.lzh.nonview.router.module;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class ActivityRouteRule {

    /** Parameter type code: the query value is passed as a String. */
    public static final int STRING = -1;
    /** Parameter type code: the query value is passed as a boolean. */
    public static final int BOOLEAN = 6;

    private final Class<? extends Activity> ruleClz;
    private final Map<String, Integer> params = new HashMap<>();

    public ActivityRouteRule(Class<? extends Activity> clz) {
        this.ruleClz = clz;
    }

    /**
     * Declares query parameter {@code key} with a type code (STRING, BOOLEAN).
     */
    public ActivityRouteRule addParam(String key, int type) {
        params.put(key, type);
        return this;
    }

    public Class<? extends Activity> getRuleClz() {
        return ruleClz;
    }

    public Map<String, Integer> getParams() {
        return params;
    }
}
