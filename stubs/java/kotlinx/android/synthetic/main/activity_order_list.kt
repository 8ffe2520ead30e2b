// Stand-in for the view accessors that the Kotlin Android Extensions plugin generates for layout
// activity_order_list (the plugin does not run in this build): one property per view id used.
package kotlinx.android.synthetic.main.activity_order_list

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.jm.jiedian.R

inline val Activity.state_view: View get() = findViewById<View>(R.id.state_view)!!
inline val Activity.rv_orderlist: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_orderlist)!!
