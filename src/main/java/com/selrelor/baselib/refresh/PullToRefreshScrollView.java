/*
 * Hands PullToRefreshBase a plain ScrollView as the view it makes refreshable, and both
 * constructors only pass the context and XML attributes up.
 */
package com.selrelor.baselib.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that refreshes when pulled down at its top. */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        // Each call returns a fresh view that has no attributes of its own.
        return new ScrollView(context);
    }
}
