/*
 * Holds process-wide static map filter settings; filtering starts disabled, and the match mode
 * defaults to the same "all" value as allMode.
 */
package com.jm.jiedian.activities.home.map2;

import java.util.List;

public class MapFilterConfig {

    public static boolean filterEnabled = false;
    public static String filterKeyword;
    public static List<String> selectedTags;
    public static List<String> excludedTags;
    public static boolean showOnlyOpen;
    public static String allMode = "all";
    public static String anyMode = "any";
    public static String defaultMode = "all";
}
