/*
 * View contract for choosing a business: it receives a hint, selection data, business clicks and
 * keyword changes.
 */
package com.jm.jiedian.activities.home.contract;

import com.jm.jiedian.pojo.BusinessBean;
import com.jm.jiedian.pojo.BusinessSelectionBean;
import com.selrelor.baselib.mvp.MvpView;

public interface BusinessSelectView extends MvpView {

    void showHint(String hint);

    void onSelectionChanged(BusinessSelectionBean selectionBean);

    void onBusinessClick(BusinessBean businessBean);

    void onKeywordChanged(String keyword);
}
