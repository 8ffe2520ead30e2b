/*
 * Empty presenter for the ad page, typed to AdPageView.
 */
package com.jm.jiedian.activities.adpage;

import com.selrelor.baselib.mvp.BasePresenter;

public class AdPagePresenter extends BasePresenter <AdPageView> {

}
