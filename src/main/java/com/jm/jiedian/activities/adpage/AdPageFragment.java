/*
 * Blank page used at every pager position: it inflates fragment_ad_page, returns no presenter and
 * sets up no views.
 */
package com.jm.jiedian.activities.adpage;

import android.support.annotation.Nullable;

import com.jm.jiedian.R;
import com.selrelor.baselib.mvp.BaseFragment;
import com.selrelor.baselib.mvp.BasePresenter;

public class AdPageFragment extends BaseFragment {

    @Override
    @Nullable
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ad_page;
    }
}
