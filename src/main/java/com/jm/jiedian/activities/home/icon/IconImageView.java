/*
 * Image view that sizes itself from dp values and shows a cached icon file when IconFileLocator
 * finds one, otherwise the given drawable resource.
 */
package com.jm.jiedian.activities.home.icon;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.widget.LinearLayout;

import com.jm.jiedian.App;

import java.io.File;

public class IconImageView extends AppCompatImageView {

    public IconImageView(@NonNull final Context context, @NonNull String icon, int defChoice, int width, int height) {
        super(context);
        configure(icon, defChoice, width, height);
    }

    void configure(@NonNull String icon, int defChoice, int width, int height) {
        float density = App.density;
        setScaleType(ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, 1);
        // The dp values are scaled by App.density and truncated; for example, 24 dp at density
        // 2.75 gives 66 px. The params are LinearLayout params, meant for a LinearLayout parent.
        layoutParams.width = (int) (width * density);
        layoutParams.height = (int) (height * density);
        setLayoutParams(layoutParams);
        File iconFile = IconFileLocator.locate(getContext(), icon);
        if (iconFile != null) {
            setImageBitmap(BitmapFactory.decodeFile(iconFile.getPath()));
        } else {
            setImageResource(defChoice);
        }
    }
}
