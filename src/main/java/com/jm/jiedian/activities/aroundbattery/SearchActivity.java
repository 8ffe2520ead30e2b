/*
 * Hosts a SearchFragment declared in activity_search and has no presenter. AroundBatteryActivity
 * starts it with request code 1. On RESULT_OK it reads the "lat", "lng" and "title" extras from
 * the returned intent.
 */
package com.jm.jiedian.activities.aroundbattery;

import com.jm.jiedian.R;
import com.jm.jiedian.activities.home.SearchFragment;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;

public class SearchActivity extends BaseActivity {
    SearchFragment searchFragment;

    @Override
    public void initData() {
        // The fragment comes from the layout, so it can be found only after the content view is
        // set.
        searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.search_fragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected boolean useRawContentView() {
        return true;
    }
}
