package com.jm.jiedian.activities.home.icon;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jm.jiedian.keyboard.DeviceUtils;
import com.jm.jiedian.pojo.BusinessBean;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Where the business icons are kept: one PNG per icon url in the image cache's "icon" directory.
 */
public class IconFileLocator {

    static final String DIR_NAME = "icon";

    /**
     * The same url always gives the same name.
     */
    public static String toFileName(String url) {
        return DeviceUtils.md5(url) + ".png";
    }

    /**
     * The saved file of the icon, or null while it has not been downloaded.
     */
    @Nullable
    public static File locate(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String dir = IconCacheFiles.getImagePath(context, DIR_NAME);
        if (dir == null) {
            return null;
        }
        File file = new File(dir, toFileName(url));
        return file.exists() ? file : null;
    }

    /**
     * Downloads the selected and unselected images of the icons that are not saved yet.
     */
    public static void loadIcons(Context context, List<BusinessBean.Icon> icons) {
        String dir = IconCacheFiles.getImagePath(context, DIR_NAME);
        if (dir == null || icons == null) {
            return;
        }
        Set<String> missing = new LinkedHashSet<>();
        for (BusinessBean.Icon icon : icons) {
            if (icon == null) {
                continue;
            }
            for (String url : new String[]{icon.selected, icon.unselected}) {
                if (!TextUtils.isEmpty(url) && locate(context, url) == null) {
                    missing.add(url);
                }
            }
        }
        if (!missing.isEmpty()) {
            new IconDownloader(context).downloadAll(missing, dir);
        }
    }
}
