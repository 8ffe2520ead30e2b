/*
 * Shows a non-cancelable two-button dialog on a transparent window and passes each button press to
 * an optional handler supplied by the caller.
 */
package com.jm.jiedian.widget

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import com.jm.jiedian.R

/**
 * @Description: 电池出售弹窗
 */
class BatterySellDialog(private var mContext: Context, var leftHandler: (() -> Unit)? = null, var rightHandler: (() -> Unit)? = null) : Dialog(mContext) {

    init {
        setContentView(R.layout.dialog_battery_sell)
        // The left button leaves the dialog open, and only the right one dismisses it before its
        // handler runs.
        findViewById<Button>(R.id.buttonLeft).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                leftHandler?.invoke()
            }
        })
        findViewById<Button>(R.id.buttonRight).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
                rightHandler?.invoke()
            }
        })
        setCancelable(false)
    }

    override fun show() {
        window!!.setBackgroundDrawableResource(R.color.transparent)
        super.show()
    }
}
