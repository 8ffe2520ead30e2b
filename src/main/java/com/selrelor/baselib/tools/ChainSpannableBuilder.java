/*
 * Extends SpannableStringBuilder, starting from an empty string, so that appending a CharSequence
 * returns this subclass and calls can be chained.
 */
package com.selrelor.baselib.tools;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class ChainSpannableBuilder extends SpannableStringBuilder {

    int spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
    public ChainSpannableBuilder() {
        super("");
    }

    @Override
    public ChainSpannableBuilder append(CharSequence text) {
        super.append(text);
        return this;
    }
}
