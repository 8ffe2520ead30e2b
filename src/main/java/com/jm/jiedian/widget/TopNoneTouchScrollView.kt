package com.jm.jiedian.widget

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

class TopNoneTouchScrollView : ScrollView {

    /**
     * Content offset in pixels; gestures starting above it are dropped. 0 drops nothing.
     */
    var topNone: Float = 0f

    private var mDropGesture = false

    private var mHandler =  object : Handler(){
        override fun handleMessage(msg: Message) {
            scrollY
        }
    }

    constructor(context: Context) : super(context){}

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
    }

    // Gestures starting above topNone (relative to the scrolled content) are not dispatched
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Subtracting scrollY moves the limit into view coordinates; e.g. topNone 300, scrollY 100
        // drops touches with y below 200.
        if (ev != null && ev.actionMasked == MotionEvent.ACTION_DOWN) {
            mDropGesture = ev.y < topNone - scrollY
        }
        return if (ev != null && mDropGesture) {
            false
        }else{
            super.dispatchTouchEvent(ev)
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return super.onTouchEvent(ev)
    }


}
