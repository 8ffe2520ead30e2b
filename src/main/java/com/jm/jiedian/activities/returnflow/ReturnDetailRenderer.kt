/*
 * Turns the module list of a return-result payload into one inflated row per item and appends the
 * rows, in order, to a LinearLayout that the caller supplies. Each module produces a run of rows.
 * The first row shows the module title, and the last row shows the optional total and a bottom
 * divider. Each row shows either plain rule text or a key/value line. Key/value rows may carry an
 * action button, which copies the order id or opens a route, and a badge whose tip text toggles on
 * tap. Statistics events fire both while binding and from the click listeners.
 */
package com.jm.jiedian.activities.returnflow

import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.jm.jiedian.App
import com.jm.jiedian.R
import com.jm.jiedian.pojo.ReturnResult
import com.jm.jiedian.widget.SimpleCornerTextView
import com.selrelor.baselib.image.ImageLoaderManager
import com.selrelor.baselib.image.ImageOptions
import com.selrelor.baselib.router.RouteBuilder
import com.selrelor.baselib.statistics.StatisticsTracker
import com.selrelor.baselib.tools.ScreenUtils
import com.selrelor.baselib.tools.ToastUtils

/**
 * Holds no state, so each call to bindModules works only from its arguments and one instance can
 * render several payloads.
 */
class ReturnDetailRenderer {
    /**
     * Appends rows without clearing container first, so calling it twice on the same layout
     * duplicates every row. A null or empty module list adds nothing, and null modules are
     * skipped.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun bindModules(data: ReturnResult.ReturnMessageShow, context: Context, container: LinearLayout) {
        val modules = data.module
        if (modules != null && modules.isNotEmpty()) {
            for (module in modules) {
                if (module == null) continue
                val list = module.list
                if (list != null) {
                    // A module whose list is null adds no rows, so its title is not shown either.
                    for ((index, item) in list.withIndex()) {
                        // Inflated with attachToRoot false, so the row gets layout params from
                        // container but is attached only by the addView at the end of this loop
                        // body.
                        val view = LayoutInflater.from(context).inflate(R.layout.item_order_detail_view, container, false)
                        if (index == 0) {
                            val tip = view.findViewById<TextView>(R.id.order_detail_tip_text)
                            tip.visibility = View.VISIBLE
                            view.findViewById<TextView>(R.id.order_detail_tip_text)
                                    .text = module.title
                        }
                        // The first-row and last-row checks are independent, so a one-item list
                        // gets the title, the total and the divider on the same row. With three
                        // items, index 0 shows the title and index 2 shows the total and divider.
                        if (index == module.list.size - 1) {
                            if (module.total != null) {
                                val totalTextView = view.findViewById<TextView>(R.id.total_price)
                                totalTextView.visibility = View.VISIBLE
                                // For a total of 12.5 the text becomes "合计 ¥12.5". The span colors
                                // only the "¥12.5" part, and the label keeps the view's own color.
                                val builder = SpannableStringBuilder("合计 ")
                                val builderItem = SpannableString("${"\u00A5"}${module.total}")
                                builderItem.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.cor_ff333333)),
                                        0, builderItem.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                                builder.append(builderItem)
                                totalTextView.text = builder
                            }
                            val bottomDividerImg = view.findViewById<View>(R.id.divider_bottom)
                            bottomDividerImg.visibility = View.VISIBLE
                        }
                        val type = module.type
                        // Modules of type "rule" show only the item text in the rule view. Every
                        // other type fills the key/value body instead, and only that branch
                        // handles operations and badges.
                        if (type.contentEquals("rule")) {
                            view.findViewById<TextView>(R.id.tv_order_detail_rule).visibility = View.VISIBLE
                            view.findViewById<TextView>(R.id.tv_order_detail_rule)
                                    .text = item.text
                        } else {
                            view.findViewById<RelativeLayout>(R.id.layout_order_detail_body).visibility = View.VISIBLE
                            view.findViewById<TextView>(R.id.tv_order_detail_item_key)
                                    .text = item.title
                            view.findViewById<TextView>(R.id.tv_order_detail_item_value)
                                    .text = item.text
                            // Color.parseColor throws IllegalArgumentException on a malformed
                            // string. The grey fallback applies only when the color field is null.
                            view.findViewById<TextView>(R.id.tv_order_detail_item_key)
                                    .setTextColor(Color.parseColor(item.color ?: "#999999"))
                            view.findViewById<TextView>(R.id.tv_order_detail_item_value)
                                    .setTextColor(Color.parseColor(item.text_color ?: "#999999"))
                            // The same tv_copy_orderid view serves as the action button for every
                            // action. An action other than "copy" or "jump" shows the button text
                            // with no click handling.
                            val operation = item.operation
                            if (operation != null) {
                                view.findViewById<SimpleCornerTextView>(R.id.tv_copy_orderid).visibility = View.VISIBLE
                                view.findViewById<SimpleCornerTextView>(R.id.tv_copy_orderid)
                                        .text = operation.text
                                when (operation.action) {
                                    "copy" -> view.findViewById<SimpleCornerTextView>(R.id.tv_copy_orderid)
                                            .setOnClickListener {
                                                // Copies the payload's order_id, not the row's own
                                                // text, so any row with a copy action puts the same
                                                // order number on the clipboard.
                                                val clipboardManager = view.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                                val clipData = data.order_id
                                                clipboardManager.text = clipData
                                                StatisticsTracker.trackClick("订单详情页", "订单号复制")
                                                ToastUtils.show(App.sContenxt.getString(R.string.replication_success))
                                            }
                                    "jump" -> {
                                        // Restyling and the click route apply only to the row
                                        // titled "卡优惠". A jump action on any other row leaves the
                                        // button visible with its text but without a listener.
                                        if (item.title == "卡优惠") {
                                            // Sensor parameters are handed to the tracker before
                                            // the show event is recorded. The show event fires
                                            // during binding, not when the row scrolls into view.
                                            operation.sensors_param?.let {
                                                StatisticsTracker.applySensorsParam(it)
                                            }
                                            StatisticsTracker.trackShow("订单详情页", operation.element_type, operation.element_name)
                                            view.findViewById<SimpleCornerTextView>(R.id.tv_copy_orderid).setBackgroundColor(Color.parseColor("#FF812F"))
                                            view.findViewById<SimpleCornerTextView>(R.id.tv_copy_orderid).setTextColor(Color.parseColor(operation.color
                                                    ?: "#ffffff"))
                                            view.findViewById<SimpleCornerTextView>(R.id.tv_copy_orderid).drawableRight = context.resources.getDrawable(R.drawable.ic_order_detail_discount_arrow)
                                            view.findViewById<SimpleCornerTextView>(R.id.tv_copy_orderid).setDrawableSize(ScreenUtils.dp2px(5F), ScreenUtils.dp2px(9F), 2)
                                            view.findViewById<SimpleCornerTextView>(R.id.tv_copy_orderid).setStroke(0, 0)
                                            view.findViewById<SimpleCornerTextView>(R.id.tv_copy_orderid).compoundDrawablePadding = ScreenUtils.dp2px(4F)
                                            (view.findViewById<SimpleCornerTextView>(R.id.tv_copy_orderid).layoutParams as RelativeLayout.LayoutParams)
                                                    .apply {
                                                        // The right margin is cleared on the existing params
                                                        // object, which is then assigned back to the view so
                                                        // the new margin is applied.
                                                        rightMargin = 0
                                                    }.also { view.findViewById<SimpleCornerTextView>(R.id.tv_copy_orderid).layoutParams = it }
                                            view.findViewById<SimpleCornerTextView>(R.id.tv_copy_orderid).setOnClickListener {
                                                StatisticsTracker.trackElementClick("订单详情页", operation.element_type, operation.element_name)
                                                // The listener captures the context passed to
                                                // bindModules and opens operation.scheme with it.
                                                RouteBuilder.create(operation.scheme).open(context)
                                            }

                                        }
                                    }
                                }
                            }
                            val badge = item.badge
                            if (badge != null) {
                                // The icon loads only when badge.icon is set. A transparent
                                // placeholder keeps the slot visually empty until the image
                                // arrives.
                                if (badge.icon != null) {
                                    ImageLoaderManager.getInstance()
                                            .displayImage(context, badge.icon, ImageOptions.create()
                                                    .placeholder(R.color.transparent), view.findViewById<ImageView>(R.id.ic_item_order_detail_tip))
                                }
                                // This show event fires once per bind for the row titled "优惠减免",
                                // independent of any tap.
                                if (item.title == "优惠减免") {
                                    StatisticsTracker.trackShow("订单详情页", "button", "优惠减免")
                                }
                                // mutate() gives this row its own drawable state, so setting the
                                // color does not recolor other views that use the same background
                                // resource. The tint is applied only when background_color is
                                // non-null.
                                badge.background_color?.let {
                                    val drawable = ContextCompat.getDrawable(context, R.drawable.bg_order_detail_price_tip)?.mutate() as GradientDrawable
                                    drawable.setColor(ColorStateList.valueOf(Color.parseColor(it)))
                                    view.findViewById<TextView>(R.id.tv_order_detail_price_tip).background = drawable
                                }
                                view.findViewById<TextView>(R.id.tv_order_detail_price_tip).text = badge.text
                                view.findViewById<TextView>(R.id.tv_order_detail_price_tip)
                                        .setTextColor(Color.parseColor(badge.color ?: "#999999"))
                                // This local container shadows the method parameter only inside
                                // the badge block. The addView at the end of the loop still
                                // targets the parameter.
                                val container = view.findViewById<FrameLayout>(R.id.ic_item_order_detail_tip_container)
                                // Click tracking runs for the two listed titles on every tap, even
                                // when the toggle below does nothing.
                                container.setOnClickListener {
                                    when (item.title) {
                                        "租借总额" -> StatisticsTracker.trackClick("订单详情页", "租借总额")
                                        "优惠减免" -> StatisticsTracker.trackClick("订单详情页", "优惠减免")
                                    }
                                    // A tap toggles the tip between VISIBLE and GONE, but only
                                    // when the badge has text. Empty text leaves the visibility
                                    // untouched.
                                    if (badge.text.isNotEmpty()) {
                                        if (view.findViewById<TextView>(R.id.tv_order_detail_price_tip).visibility == View.VISIBLE) {
                                            view.findViewById<TextView>(R.id.tv_order_detail_price_tip).visibility = View.GONE
                                        } else {
                                            view.findViewById<TextView>(R.id.tv_order_detail_price_tip).visibility = View.VISIBLE
                                        }
                                    }
                                }
                                // Rows in a module titled "支付方式" start with the tip shown. Other
                                // modules keep the layout's initial tip visibility until the first
                                // tap.
                                if (module.title == "支付方式") {
                                    view.findViewById<TextView>(R.id.tv_order_detail_price_tip).visibility = View.VISIBLE
                                }
                            }
                        }
                        // Each item yields exactly one row, appended in module order and then item
                        // order.
                        container.addView(view)
                    }
                }
            }
        }
    }
}
