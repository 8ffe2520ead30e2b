/*
 * Shows a customer service line: a label string followed by the hotline number from
 * UserConfigTools. The number part is made tappable to open the phone dialer. Every constructor
 * installs LinkMovementMethod, and setHelpText then builds and sets the text.
 */
package com.jm.jiedian.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.selrelor.baselib.userconfig.UserConfigTools;

public class HelpTextView extends AppCompatTextView {
    public HelpTextView(@NonNull Context context) {
        super(context);
        init();
    }

    public HelpTextView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HelpTextView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // Without this movement method the ClickableSpan would not react to touches.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setHelpText(@NonNull final Context context) {
        SpannableString string = new SpannableString(App.sContenxt.getString(R.string.customer_service_telephone) + UserConfigTools.getHotlineHelp());
        // Example: with a 5-character label and an 11-digit number, start is 4. The span then
        // covers indices 4 to 16, the last label character plus the whole number, ending at the
        // text's length.
        int start = App.sContenxt.getString(R.string.customer_service_telephone).length() - 1;
        int end = UserConfigTools.getHotlineHelp().length();
        // A label of two characters or fewer gives a start of 1 or less, and the text is then set
        // with no clickable part.
        if (start > 1) {
            string.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View view) {
                    Intent intent= new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + UserConfigTools.getHotlineHelp()));
                    // NEW_TASK lets the dial intent start from a context that is not an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws the number in a fixed blue with no underline or shadow instead of the
                    // default link style.
                    ds.setColor(Color.parseColor("#2393ff"));
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            }, start, start + end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(string);
    }
}
