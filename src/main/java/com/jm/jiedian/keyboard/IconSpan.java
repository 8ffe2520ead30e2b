package com.jm.jiedian.keyboard;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An icon drawn in line with the text, aligned to the text's baseline.
 */
public class IconSpan extends ImageSpan {

    public IconSpan(Drawable drawable) {
        super(drawable, ALIGN_BASELINE);
    }
}
