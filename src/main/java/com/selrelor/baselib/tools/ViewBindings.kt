package com.selrelor.baselib.tools

import android.app.Activity
import android.view.View

/**
 * `private val title by bindView<TextView>(R.id.title)` in an Activity: the view is looked up on
 * first use (after setContentView) and kept. A missing id fails with the id in the message.
 */
fun <V : View> Activity.bindView(id: Int): Lazy<V> = lazy(LazyThreadSafetyMode.NONE) {
    findViewById<V>(id) ?: throw IllegalStateException("View ID $id not found in ${javaClass.simpleName}.")
}
