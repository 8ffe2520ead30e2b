/*
 * Connects HomeListFragment's five views from the inflated layout and sends back-view clicks to
 * onListModeClicked. unbind releases them and can run only once per binding.
 */
package com.jm.jiedian.activities.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jm.jiedian.R;
import com.jm.jiedian.widget.EmptyView;

public class HomeListFragment_ViewBinding implements Unbinder {
    private HomeListFragment target;

    private View backView;

    @UiThread
    public HomeListFragment_ViewBinding(HomeListFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
        View view;
        // The lookup and the cast are split so the raw view stays in view, letting one lookup
        // serve both the ImageView field and the click target.
        target.mImgBack = Utils.castView(
                view = Utils.findRequiredView(source, R.id.back, "field 'mImgBack' and method 'onListModeClicked'"),
                R.id.back, "field 'mImgBack'", ImageView.class);
        this.backView = view;
        // Butter Knife's debouncing listener drops repeat clicks that arrive before it re-enables
        // itself.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onListModeClicked();
            }
        });
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'mEmptyView'", EmptyView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
        target.headerLl = Utils.findRequiredViewAsType(source, R.id.header_ll, "field 'headerLl'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a second unbind throw instead of clearing the fields twice.
        this.target = null;

        target.mRecyclerView = null;
        target.mImgBack = null;
        target.mEmptyView = null;
        target.mTvTitle = null;
        target.headerLl = null;

        // backView is kept only so that its listener, which holds the fragment, can be removed
        // here.
        backView.setOnClickListener(null);
        backView = null;
    }
}
