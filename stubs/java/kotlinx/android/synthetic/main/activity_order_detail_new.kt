// Stand-in for the view accessors that the Kotlin Android Extensions plugin generates for layout
// activity_order_detail_new (the plugin does not run in this build): one property per view id used.
package kotlinx.android.synthetic.main.activity_order_detail_new

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.jm.jiedian.R
import com.selrelor.baselib.refresh.PullToRefreshScrollView

inline val Activity.state_view: View get() = findViewById<View>(R.id.state_view)!!
inline val Activity.refresh_view: PullToRefreshScrollView get() = findViewById<PullToRefreshScrollView>(R.id.refresh_view)!!
inline val Activity.order_detail_header_container: LinearLayout get() = findViewById<LinearLayout>(R.id.order_detail_header_container)!!
inline val Activity.view_order_detail_exception: LinearLayout get() = findViewById<LinearLayout>(R.id.view_order_detail_exception)!!
inline val Activity.order_detail_button_container: LinearLayout get() = findViewById<LinearLayout>(R.id.order_detail_button_container)!!
inline val Activity.iv_order_detail_ad: ImageView get() = findViewById<ImageView>(R.id.iv_order_detail_ad)!!
