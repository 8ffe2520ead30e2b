/*
 * Keeps a list of activities so they can be finished in one pass: initData appends the current
 * instance, onDestroy removes it, and getFaultDesc drains the list from its head.
 */
package com.jm.jiedian.activities.usercenter.refund;

import android.app.Activity;

import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;

import java.util.LinkedList;

public class ActivityStack extends BaseActivity {
    LinkedList<Activity> activities = new LinkedList<Activity>();

    @Override
    public void initData() {
        activities.add(this);
    }

    @Override
    protected void onDestroy() {
        if (activities.contains(this)) {
            activities.remove(this);
        }
        super.onDestroy();
    }

    // Finishes the tracked activities, stopping at the first null or already finishing one
    public void getFaultDesc() {
        while (!this.activities.isEmpty()) {
            // pop takes the head, so activities finish in the order they were added; the entry
            // that stops the loop is already removed, while later ones stay listed.
            Activity activity = this.activities.pop();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
