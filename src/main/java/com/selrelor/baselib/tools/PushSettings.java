package com.selrelor.baselib.tools;

/**
 * The user's two push switches, kept in the "settings" preferences. Both are on until the user
 * turns them off. Only the stored flags change here; the callers switch the push SDK themselves.
 */
public class PushSettings {

    static final String KEY_PUSH = "push_enabled";
    static final String KEY_RECOMMEND = "recommend_enabled";

    public static boolean isPushEnabled() {
        return (Boolean) SharedPreferencesHelper.getInstance().get("settings", KEY_PUSH, true);
    }

    public static void enablePush() {
        SharedPreferencesHelper.getInstance().put("settings", KEY_PUSH, true);
    }

    public static void disablePush() {
        SharedPreferencesHelper.getInstance().put("settings", KEY_PUSH, false);
    }

    /**
     * Personalised recommendations in pushes.
     */
    public static boolean isRecommendEnabled() {
        return (Boolean) SharedPreferencesHelper.getInstance().get("settings", KEY_RECOMMEND, true);
    }

    public static void enableRecommend() {
        SharedPreferencesHelper.getInstance().put("settings", KEY_RECOMMEND, true);
    }

    public static void disableRecommend() {
        SharedPreferencesHelper.getInstance().put("settings", KEY_RECOMMEND, false);
    }
}
