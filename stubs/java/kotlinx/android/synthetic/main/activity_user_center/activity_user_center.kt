/*
 * Stands for the view accessors that the kotlin-android-extensions plugin (not usable in this
 * build) generates for layout activity_user_center: one property per view id the code uses.
 */
package kotlinx.android.synthetic.main.activity_user_center

import android.app.Activity
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jm.jiedian.R

/**
 * Unlike the plugin's accessors, which cache each view after the first lookup and give null for an
 * absent id, these call findViewById on every read and throw on a missing view.
 */
inline val Activity.avatar_iv: ImageView get() = findViewById<ImageView>(R.id.avatar_iv)!!
inline val Activity.nickname_tv: TextView get() = findViewById<TextView>(R.id.nickname_tv)!!
inline val Activity.setting_iv: ImageView get() = findViewById<ImageView>(R.id.setting_iv)!!
inline val Activity.member_iv: ImageView get() = findViewById<ImageView>(R.id.member_iv)!!
inline val Activity.layout_notice: View get() = findViewById<View>(R.id.layout_notice)!!
inline val Activity.tv_usercenter_notice_txt: TextView get() = findViewById<TextView>(R.id.tv_usercenter_notice_txt)!!
inline val Activity.layout_discount: View get() = findViewById<View>(R.id.layout_discount)!!
inline val Activity.iv_discount_bg: ImageView get() = findViewById<ImageView>(R.id.iv_discount_bg)!!
inline val Activity.tv_discount_tip: TextView get() = findViewById<TextView>(R.id.tv_discount_tip)!!
inline val Activity.layout_mainmenu: LinearLayout get() = findViewById<LinearLayout>(R.id.layout_mainmenu)!!
inline val Activity.layout_submenu: LinearLayout get() = findViewById<LinearLayout>(R.id.layout_submenu)!!
inline val Activity.usercenter_ad_vp: ViewPager get() = findViewById<ViewPager>(R.id.usercenter_ad_vp)!!
