/*
 * A RelativeLayout subclass with no added behavior, built only through its two-argument
 * XML-inflation constructor.
 */
package com.jm.jiedian.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BottomBar extends RelativeLayout {
    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
