/*
 * Shows a non-cancelable dialog with a message and two buttons, both of which close it. The main
 * button runs buttonHandler first and the close button runs closeHandler first; either handler may
 * be null.
 */
package com.jm.jiedian.widget

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.TextView

import com.jm.jiedian.R

class PayResultDialog(
        private val mContext: Context,
        val message: String,
        val buttonText: String,
        var buttonHandler: (()->Unit)? = null,
        var closeHandler: (()->Unit)? = null
) : Dialog(mContext) {


    init {
        setContentView(R.layout.dialog_pay_result)

        findViewById<TextView>(R.id.tvTip).text = message
        findViewById<TextView>(R.id.button).text = buttonText

        // The handler is read at click time, so a value assigned after construction is the one
        // used.
        findViewById<TextView>(R.id.button).setOnClickListener {
            buttonHandler?.invoke()
            dismiss()
        }
        findViewById<Button>(R.id.buttonClose).setOnClickListener {
            closeHandler?.invoke()
            dismiss()
        }

        // Back presses and outside touches no longer close the dialog, leaving only the two
        // buttons.
        setCancelable(false)
        // A transparent window background lets the layout draw its own shape.
        window!!.setBackgroundDrawableResource(R.color.transparent)
    }
}
