/*
 * Converts a dp value to pixels with the context's display metrics, so on a screen with density
 * 2.0, 8dp gives 16f.
 */
@file:JvmName("OrderBottomSheetDialogKt")

package com.jm.jiedian.widget

import android.content.Context
import android.util.TypedValue

fun dp2px(context: Context, dp: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
}
