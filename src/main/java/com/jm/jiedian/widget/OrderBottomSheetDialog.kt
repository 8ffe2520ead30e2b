/*
 * Shows a bottom-sheet dialog whose sheet container is made transparent and which dragging down
 * cannot hide. On API 27 and above, onCreate also sets a layered window background. The layers are
 * a transparent one over the whole window and a white one that starts at the display height. This
 * keeps the area under the sheet white down through the navigation bar.
 */
package com.jm.jiedian.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.util.DisplayMetrics
import android.widget.FrameLayout

import com.jm.jiedian.R

class OrderBottomSheetDialog(context: Context) : BottomSheetDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The helper needs API 23, so the 27 check also covers that requirement.
        if(Build.VERSION.SDK_INT >= 27) {
            setWhiteNavigationBar(this)
        }

        // Clearing the container's background lets the inflated content's own background and
        // corners show through.
        findViewById<FrameLayout>(R.id.design_bottom_sheet)?.apply {
            setBackgroundResource(android.R.color.transparent)
        }


        val root = BottomSheetBehavior.from(findViewById(R.id.design_bottom_sheet))
        // With hiding disabled, dragging the sheet down stops at its collapsed state instead of
        // dismissing it.
        root.isHideable = false
    }


    // Paints the area below the screen height white so the navigation bar matches the sheet
    @RequiresApi(23)
    private fun setWhiteNavigationBar(dialog: Dialog) {
        val window = dialog.window
        if (window != null) {
            val metrics = DisplayMetrics()
            window.windowManager.defaultDisplay.getMetrics(metrics)

            // This layer has no color set, so it paints nothing.
            val dimDrawable = GradientDrawable()
            val navigationBarDrawable = GradientDrawable()
            navigationBarDrawable.shape = GradientDrawable.RECTANGLE
            navigationBarDrawable.setColor(Color.WHITE)

            val layerDrawable = LayerDrawable(arrayOf<Drawable>(dimDrawable, navigationBarDrawable))
            // The white layer's top is pushed down by the display height, so it paints only below
            // it. For example, with heightPixels 1920 the white starts at y = 1920.
            layerDrawable.setLayerInsetTop(1, metrics.heightPixels)

            window.setBackgroundDrawable(layerDrawable)
        }
    }
}
