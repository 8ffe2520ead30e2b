/*
 * View contract for the ad page, adding nothing to MvpView.
 */
package com.jm.jiedian.activities.adpage;

import com.selrelor.baselib.mvp.MvpView;

public interface AdPageView extends MvpView {
}
