/*
 * Lets a LinearLayout be dragged up and down by the finger. It reads touches in
 * onInterceptTouchEvent, notes the raw Y on press, and on each move shifts its own bounds with
 * layout() by the Y delta. The return value still comes from the superclass, so children keep
 * getting events.
 */
package com.jm.jiedian.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

class MovedLinerLayout : LinearLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    /**
     * Raw screen Y of the previous event. Raw coordinates are used because the view moves under
     * the finger, which would make view-local Y drift.
     */
    private var lastY = 0

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                ev.rawX
                lastY = ev.rawY.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                // follow the touch point vertically, never moving above the top edge
                val mDy = ev.rawY.toInt() - lastY
                // Example: top 100, lastY 400, rawY 430 gives mDy 30, so the new top is 130 and
                // the bottom also moves by 30.
                var ntp = top + mDy;
                var nb = bottom+mDy;
                if (left < 0) {
                    left = 0;
                    right = left + width;
                }
                if (ntp < 0) {
                    ntp = 0;
                    nb = 0 + height;
                }
                layout(left, ntp, right, nb)
                ev.rawX
                // Resetting lastY on every move makes mDy the step since the last event, not since
                // the press.
                lastY = ev.rawY.toInt()
            }
        }
        return super.onInterceptTouchEvent(ev)
    }


    private fun setRelativeViewLocation(left: Int, top: Int, right: Int, bottom: Int) {
        val layoutParams = RelativeLayout.LayoutParams(right - left, bottom - top)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        layoutParams.setMargins(left, top, (parent as View).width - right, (parent as View).height - bottom)
        this.setLayoutParams(layoutParams)
    }
}
