/*
 * Stands for the view accessors that the kotlin-android-extensions plugin (not usable in this
 * build) generates for layout activity_discount_card_sale: one property per view id the code uses.
 */
package kotlinx.android.synthetic.main.activity_discount_card_sale

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.jm.jiedian.R

inline val Activity.rv_sale_list: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_sale_list)!!
inline val Activity.state_view: View get() = findViewById<View>(R.id.state_view)!!
