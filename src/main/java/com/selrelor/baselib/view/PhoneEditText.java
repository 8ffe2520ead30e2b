/*
 * Keeps an EditText's text grouped as a phone number. One internal watcher regroups every edit,
 * moves the caret to sit after the same count of digits, and then passes the change on to the
 * watchers in the watchers list. The formatting flag is set only while that watcher rewrites the
 * text itself, so the nested callbacks the rewrite causes return at once and outside watchers
 * never hear of them.
 */
package com.selrelor.baselib.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Input for an 11-digit mobile number, shown in groups as "138 0000 0000" (13 characters when
 * complete). getTextContext() gives the digits alone. Watchers added through this class are told
 * of a change once the text is regrouped, so they always see the grouped text.
 */
public class PhoneEditText extends EditText {

    private static final int MAX_DIGITS = 11;

    /**
     * Outside watchers, called in the order added; all three add methods put the watcher here, and
     * a watcher added twice runs twice.
     */
    private final List<TextWatcher> watchers = new ArrayList<>();
    private boolean formatting;

    public PhoneEditText(Context context) {
        super(context);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (formatting) {
                    return;
                }
                for (TextWatcher watcher : watchers) {
                    watcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (formatting) {
                    return;
                }
                for (TextWatcher watcher : watchers) {
                    watcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                String grouped = group(s.toString());
                if (!grouped.equals(s.toString())) {
                    // The caret is kept as a count of digits before it, not as a position, because
                    // the spaces move; with no selection (-1) the whole text counts. Typing the
                    // fourth digit of "1380" gives 4 digits, and caretAfterDigits("138 0", 4) puts
                    // the caret at 5, past the new space.
                    int caret = Selection.getSelectionEnd(s);
                    int digitsBefore = countDigits(s, caret < 0 ? s.length() : caret);
                    formatting = true;
                    s.replace(0, s.length(), grouped);
                    Selection.setSelection(s, caretAfterDigits(grouped, digitsBefore));
                    formatting = false;
                }
                // Outside watchers get afterTextChanged once, with the grouped text, while their
                // beforeTextChanged and onTextChanged calls above saw the edit as typed.
                for (TextWatcher watcher : watchers) {
                    watcher.afterTextChanged(s);
                }
            }
        });
    }

    private static int countDigits(CharSequence text, int end) {
        int digits = 0;
        for (int i = 0; i < end && i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits++;
            }
        }
        return digits;
    }

    /**
     * Walks the grouped text until it has passed the given count of digits and returns the index
     * just after the last one, so a space that follows that digit stays to the right of the caret;
     * 0 digits gives 0.
     */
    private static int caretAfterDigits(String grouped, int digits) {
        int pos = 0;
        int seen = 0;
        while (pos < grouped.length() && seen < digits) {
            char c = grouped.charAt(pos);
            if (c >= '0' && c <= '9') {
                seen++;
            }
            pos++;
        }
        return pos;
    }

    /**
     * Keeps the first 11 digits and puts a space after the 3rd and the 7th.
     */
    static String group(String text) {
        StringBuilder out = new StringBuilder();
        int digits = 0;
        // Any other character is dropped, e.g. "138-0000-0000" becomes "138 0000 0000"; a space is
        // added only before a 4th or 8th digit, so the result never ends in a space.
        for (int i = 0; i < text.length() && digits < MAX_DIGITS; i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                continue;
            }
            if (digits == 3 || digits == 7) {
                out.append(' ');
            }
            out.append(c);
            digits++;
        }
        return out.toString();
    }

    /**
     * The number without the spaces, e.g. "13800000000".
     */
    public String getTextContext() {
        Editable text = getText();
        return text == null ? "" : text.toString().replace(" ", "");
    }

    public void addPhoneTextChangedListener(TextWatcher watcher) {
        watchers.add(watcher);
    }

    public void addTextWatcher(TextWatcher watcher) {
        addPhoneTextChangedListener(watcher);
    }

    public void setExternalWatcher(TextWatcher watcher) {
        addPhoneTextChangedListener(watcher);
    }
}
