/*
 * View contract for the order check screen; it adds nothing to the base view interface.
 */
package com.jm.jiedian.activities.checkorder;

import com.selrelor.baselib.mvp.MvpView;

public interface CheckOrderView extends MvpView {
}
