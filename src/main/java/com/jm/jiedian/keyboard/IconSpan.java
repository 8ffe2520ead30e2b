package com.jm.jiedian.keyboard;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Draws an icon in place of the text it covers, at the drawable's bounds.
 */
public class IconSpan extends ImageSpan {

    public IconSpan(Drawable drawable) {
        super(drawable);
    }
}
