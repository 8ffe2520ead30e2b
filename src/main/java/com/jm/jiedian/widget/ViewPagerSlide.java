/*
 * A ViewPager whose finger paging can be turned off with setSlide(false).
 */
package com.jm.jiedian.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止滑动的ViewPager
 */
public class ViewPagerSlide extends ViewPager {

    private boolean isSlide = true;

    public ViewPagerSlide(Context context) {
        super(context);
    }

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect from the next touch event. Paging from code with setCurrentItem is not
     * affected, because it is not overridden.
     */
    public void setSlide(boolean isSlide) {
        this.isSlide = isSlide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When paging is off, the pager never steals touches, so its children receive them as
        // usual.
        return isSlide ? super.onInterceptTouchEvent(event) : false;
    }

    //禁止Touch事件传到Fragment
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When paging is off, touches that reach the pager itself are consumed here without
        // ViewPager's paging logic running.
        return isSlide ? super.onTouchEvent(event) : true;
    }
}
