/*
 * Appends three spaces to a string and sets an IconSpan holding the given drawable over the middle
 * space.
 */
package com.jm.jiedian.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;

public class SpanUtils {

    public static SpannableString withTrailingIcon(Context context, String string, int res) {
        SpannableString spannableString = new SpannableString(string + "   ");
        Drawable drawable = context.getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // For abc, the text becomes abc plus three spaces, length 6. The span covers index 4 only,
        // leaving one space on each side of it.
        spannableString.setSpan(new IconSpan(drawable), string.length() + 1, string.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
