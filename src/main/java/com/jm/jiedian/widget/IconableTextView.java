/*
 * A LinearLayout that shows an optional icon beside a text label, both configured from XML
 * attributes. Construction reads the icon resource, text, icon gravity and icon margin, builds an
 * ImageView and a TextView, and picks horizontal or vertical orientation from the gravity. The
 * child order and the side of the icon that gets the margin also depend on the gravity. The
 * setters and getters work on the two children afterwards; both are null when the view was built
 * without attributes.
 */
package com.jm.jiedian.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jm.jiedian.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 带图标TextView
 */

public class IconableTextView extends LinearLayout {

    public static final int ICON_GRAVITY_START = 1;
    public static final int ICON_GRAVITY_END = 2;
    public static final int ICON_GRAVITY_TOP = 3;
    public static final int ICON_GRAVITY_BOTTOM = 4;

    /**
     * Source-only marker placed on the gravity value read in init.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface IconGravity {}

    public IconableTextView(@NonNull Context context) {
        this(context, null);
    }

    public IconableTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconableTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IconableTextView(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    @Nullable
    ImageView mImageView;
    @Nullable
    TextView mTextView;

    void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Without attributes no children are created, so both child fields stay null and every
        // setter below becomes a no-op.
        if (attrs == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IconableTextView);
        // -1 marks that no icon was given; the icon stays hidden in that case.
        int icon = ta.getResourceId(2, -1);
        String text = ta.getString(3);
        // Gravity defaults to start when the attribute is absent.
        @IconGravity int iconGravity = ta.getInt(0, ICON_GRAVITY_START);
        int iconMargin = ta.getDimensionPixelOffset(1, 0);
        ta.recycle();
        // Both children get the same attrs, so attributes set on this view in XML also reach the
        // ImageView and TextView, except the id, which is cleared.
        mImageView = new ImageView(context, attrs);
        mTextView = new TextView(context, attrs);
        mImageView.setId(NO_ID);
        mTextView.setId(NO_ID);
        mTextView.setText(text);

        if (iconGravity == ICON_GRAVITY_START || iconGravity == ICON_GRAVITY_END) {
            setOrientation(HORIZONTAL);
        } else {
            setOrientation(VERTICAL);
        }
        // The image is added first, so index 1 puts the text after it (start or top) and index 0
        // puts it before it (end or bottom); for example, end gravity gives text, then icon, in a
        // horizontal row.
        int position = 1;
        if (iconGravity == ICON_GRAVITY_END || iconGravity == ICON_GRAVITY_BOTTOM) {
            position = 0;
        }
        addView(mImageView);
        addView(mTextView, position);

        LayoutParams imageParams = (LayoutParams) mImageView.getLayoutParams();
        // The margin goes on the side of the icon that faces the text; any other gravity value
        // gets vertical orientation, text after the icon and no margin.
        switch (iconGravity) {
            case ICON_GRAVITY_START: {
                imageParams.rightMargin = iconMargin;
                break;
            }
            case ICON_GRAVITY_END: {
                imageParams.leftMargin = iconMargin;
                break;
            }
            case ICON_GRAVITY_BOTTOM: {
                imageParams.topMargin = iconMargin;
                break;
            }
            case ICON_GRAVITY_TOP: {
                imageParams.bottomMargin = iconMargin;
                break;
            }
            default:
        }
        mImageView.setLayoutParams(imageParams);
        // Hidden by default so a view without an icon shows only its text.
        mImageView.setVisibility(GONE);
        if (icon != -1) {
            mImageView.setImageResource(icon);
            mImageView.setVisibility(VISIBLE);
        }
    }

    @Nullable
    public TextView getTextView() {
        return mTextView;
    }

    @Nullable
    public ImageView getImageView() {
        return mImageView;
    }

    public void setIconResource(@DrawableRes int res) {
        // -1 is ignored, and this never hides the icon; it only shows a new one.
        if (mImageView != null && res != -1) {
            mImageView.setImageResource(res);
            mImageView.setVisibility(VISIBLE);
        }
    }

    public void setText(String text) {
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    public void setTextColor(@ColorInt int color) {
        if (mTextView != null) {
            mTextView.setTextColor(color);
        }
    }
}
