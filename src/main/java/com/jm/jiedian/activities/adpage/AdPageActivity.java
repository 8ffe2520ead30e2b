package com.jm.jiedian.activities.adpage;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.jm.jiedian.R;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.lzh.nonview.router.anno.RouterRule;

@RouterRule("sharepower://page/adpage")
public class AdPageActivity extends BaseActivity implements AdPageView {

    @BindView(R.id.ad_page_viewpager)
    ViewPager adPager;

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        return createAdPagePresenter();
    }

    @Override
    public void initData() {
        // adPager is assigned by AdPageActivity_ViewBinding, so the binding must be in place
        // before this runs or this call throws a NullPointerException.
        adPager.setAdapter(new AdPageAdapter());
    }

    @NonNull
    public AdPagePresenter createAdPagePresenter() {
        return new AdPagePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_adpage;
    }

    /**
     * Pages are managed by the activity's support fragment manager, and every position gets the
     * same kind of page.
     */
    class AdPageAdapter extends FragmentPagerAdapter {

        public AdPageAdapter() {
            super(AdPageActivity.this.getSupportFragmentManager());
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return new AdPageFragment();
        }

        @Override
        public int getCount() {
            // The page count is fixed at ten and does not depend on any data.
            return 10;
        }
    }
}
