/*
 * Screen contract the presenter uses to hand over a fetched business for display.
 */
package com.jm.jiedian.activities.business;

import com.jm.jiedian.pojo.BusinessBean;
import com.selrelor.baselib.mvp.MvpView;

public interface BusinessDetailView extends MvpView {
    void showBusiness(BusinessBean businessBean);
}
