/*
 * MVP view contract whose implementer is handed a WithoutCodeBean to display.
 */
package com.jm.jiedian.activities.withoutcode;

import com.jm.jiedian.pojo.WithoutCodeBean;
import com.selrelor.baselib.mvp.MvpView;

public interface WithoutCodeView extends MvpView {
    void showWithoutCode(WithoutCodeBean bean);
}
