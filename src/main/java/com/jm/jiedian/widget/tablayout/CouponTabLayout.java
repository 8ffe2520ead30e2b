package com.jm.jiedian.widget.tablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * The tab strip of the coupon page's layout (title_tl), a design-library TabLayout.
 */
public class CouponTabLayout extends TabLayout {

    public CouponTabLayout(Context context) {
        super(context);
    }

    public CouponTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CouponTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
