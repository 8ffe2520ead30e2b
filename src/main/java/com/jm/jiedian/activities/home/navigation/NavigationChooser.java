/*
 * Shows the user a list of map apps for navigating to a business location and acts on the choice.
 * It holds one Baidu, one Gaode and one Google entry, all built from the same coordinates.
 * showNavigationDialog checks whether any of them is installed and lists only the installed names,
 * or all names if none is installed. On a tap it either launches navigation in the chosen
 * installed app or opens a store page for it. Entries are matched to the tapped item by display
 * name, ignoring case.
 */
package com.jm.jiedian.activities.home.navigation;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.pojo.BusinessBean;
import com.selrelor.baselib.dialog.ListDialog;
import com.selrelor.baselib.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class NavigationChooser {
    /**
     * The order of entries here sets the order of names in both dialog lists.
     */
    @NonNull
    List<NavigationApp> navigations = new ArrayList<>();

    //避免多次重复检查
    @Nullable
    Boolean noMapInstalledCache = null;

    public NavigationChooser(String lat, String lng) {
        navigations.add(new BaiduNavigation(lat, lng));
        navigations.add(new GaodeNavigation(lat, lng));
        navigations.add(new GoogleNavigation(lat, lng));
    }

    /**
     * 有安装地图的时候，使用安装好的地图进行导航
     */
    public boolean navigateIfInstalled(String name) {
        // An empty name never matches any app.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        boolean launched = false;
        for (NavigationApp app : navigations) {
            // Only the first installed app with a matching name is launched. navigate()'s own
            // result is not checked, so true means a match was found, not that the launch
            // succeeded.
            if (app.isInstalled() && app.getName().equalsIgnoreCase(name)) {
                app.navigate();
                launched = true;
                break;
            }
        }
        return launched;
    }

    /**
     * 没有安装地图的时候，引导安装手机中任何一款地图
     */
    public boolean openStoreIfNotInstalled(String name, @NonNull Context context) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        boolean launched = false;
        for (NavigationApp app : navigations) {
            // Only a missing app with the matching name gets a store page. If that app is
            // installed, this returns false.
            if (!app.isInstalled() && app.getName().equalsIgnoreCase(name)) {
                app.openAppStore(context);
                launched = true;
                break;
            }
        }

        return launched;
    }

    @NonNull
    public List<String> getAllNames() {
        List<String> names = new ArrayList<>();
        for (NavigationApp app : navigations) {
            names.add(app.getName());
        }
        return names;
    }

    /**
     * 检查是否所有地图应用都没有安装
     */
    public boolean isNoMapInstalled() {
        // The answer is computed on the first call and kept for the rest of this chooser's life.
        // An app installed after that first call is not seen.
        if (noMapInstalledCache != null) {
            return noMapInstalledCache.booleanValue();
        }
        List<String> names = getInstalledNames();
        noMapInstalledCache = names.isEmpty();
        return noMapInstalledCache.booleanValue();
    }

    @NonNull
    public List<String> getInstalledNames() {
        List<String> names = new ArrayList<>();
        for (NavigationApp app : navigations) {
            if (app.isInstalled()) {
                names.add(app.getName());
            }
        }
        return names;
    }

    /**
     * 展示可选地图列表：有已安装地图时只列出已安装的，否则列出全部供安装
     * 提供给外部调用的入口
     */
    public static void showNavigationDialog(@Nullable final BusinessBean bean, @Nullable final Activity activity, String title) {
        if (bean == null || activity == null) {
            return;
        }
        final NavigationChooser chooser = new NavigationChooser(bean.lat, bean.lng);
        final List<String> navNames;
        // For example, with only Gaode installed the list holds just its name; with none installed
        // it holds all three names.
        if (chooser.isNoMapInstalled()) {
            navNames = chooser.getAllNames();
        } else {
            navNames = chooser.getInstalledNames();
        }

        // This call and the one in the click handler read the cached answer, so the title and the
        // list mode always match the decision made above.
        String defaultTitle = App.sContenxt.getString(chooser.isNoMapInstalled() ? R.string.nav_select_map_to_install : R.string.nav_select_map);
        if (TextUtils.isEmpty(title)) {
            title = defaultTitle;
        }

        // The listener captures chooser and navNames, so position indexes the same list that is
        // shown.
        ListDialog dialog = new ListDialog(activity, navNames, title, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = navNames.get(position);
                if (chooser.isNoMapInstalled()) {
                    chooser.openStoreIfNotInstalled(name, activity);
                } else {
                    // false here means no installed app was found under the tapped name, so the
                    // user is asked to install a map.
                    if (!chooser.navigateIfInstalled(name)) {
                        ToastUtils.show(App.sContenxt.getString(R.string.nav_to_install_map));
                    }
                }
            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }

}
