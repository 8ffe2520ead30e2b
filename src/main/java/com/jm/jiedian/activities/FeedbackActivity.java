/*
 * Hosts the feedback screen: when data is initialised it clears any earlier feedback fragment,
 * fetches a new one and passes the library two callbacks, the first of which puts that fragment
 * into the container view.
 */
package com.jm.jiedian.activities;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.jm.jiedian.R;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.lzh.nonview.router.anno.RouterRule;

import java.util.concurrent.Callable;

@RouterRule("sharepower://page/feedback")
public class FeedbackActivity extends BaseActivity {
    @Override
    public void initData() {
        FeedbackAPI.cleanFeedbackFragment();
        // The transaction and fragment are captured by the first callback, so nothing is shown
        // until the library invokes it.
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        final Fragment fragment = FeedbackAPI.getFeedbackFragment();
        FeedbackAPI.setFeedbackFragment(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                transaction.replace(R.id.container, fragment);
                transaction.commit();
                return null;
            }
        }, new Callable<Void>() {
            @Override
            public Void call() {
                return null;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Nullable
    @Override
    public BasePresenter createPresenter() {
        // No presenter is created, because the screen has no logic of its own beyond placing the
        // fragment.
        return null;
    }

    protected boolean hasTitleBar() {
        return true;
    }
}
