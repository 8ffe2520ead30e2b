/*
 * View contract for a screen that shows a list of businesses or an error message.
 */
package com.jm.jiedian.activities.home.contract;

import com.jm.jiedian.pojo.BusinessBean;
import com.selrelor.baselib.mvp.MvpView;

import java.util.List;

public interface BusinessListView extends MvpView {

    void showBusinesses(List<BusinessBean> data);

    void showError(String errorMsg);
}
