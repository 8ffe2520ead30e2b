/*
 * A LinearLayout that inflates test_view directly into itself from every constructor and adds no
 * other behavior.
 */
package com.jm.jiedian.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jm.jiedian.R;

public class TestView extends LinearLayout {

    public TestView(Context context) {
        super(context);
        initView(context);
    }

    public TestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.test_view,this);
    }
}
