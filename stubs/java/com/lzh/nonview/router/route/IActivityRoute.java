// Stand-in for the Router library (com.lzh.nonview.router), which is not served: a route to an
// activity, configured by chained calls and started by open.
package com.lzh.nonview.router.route;

import android.content.Context;
import android.os.Bundle;

import com.lzh.nonview.router.interceptors.RouteInterceptor;

public interface IActivityRoute {

    IActivityRoute addExtras(Bundle extras);

    IActivityRoute addFlags(int flags);

    /**
     * A code >= 0 starts the activity for a result when opened from an Activity.
     */
    IActivityRoute requestCode(int requestCode);

    /**
     * Enter and exit animations; either below 0 means none is applied.
     */
    IActivityRoute setAnim(int enterAnim, int exitAnim);

    IActivityRoute addInterceptor(RouteInterceptor interceptor);

    void open(Context context);
}
