/*
 * Shows a full-width, bottom-anchored dialog-style screen, opened by its route, that lists service
 * entries from a ControlBean stored statically through setControl. The sub_page extra is read from
 * the intent, and "fault_report" narrows the list to the first child entry. Tapping an entry that
 * has children replaces the list with those children. Tapping an entry without children opens its
 * scheme and passes the title. If setControl was not called with a value before launch, the screen
 * finishes at once.
 */
package com.jm.jiedian.dialog

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.jm.jiedian.R
import com.jm.jiedian.pojo.IndexNoticeResp
import com.selrelor.baselib.Constant
import com.selrelor.baselib.router.RouteBuilder
import com.selrelor.baselib.statistics.StatisticsTracker
import com.selrelor.baselib.tools.ScreenUtils
import com.selrelor.baselib.tools.SharedPreferencesHelper
import com.selrelor.baselib.tools.bindView
import com.lzh.compiler.parceler.Parceler
import com.lzh.compiler.parceler.annotation.Arg
import com.lzh.nonview.router.anno.RouterRule

@RouterRule("sharepower://action/service_center")
class ServiceCenterDialogActivity : AppCompatActivity() {
    /**
     * These lookups run lazily, so they are only safe after setContentView.
     */
    private val titleView by bindView<TextView>(R.id.fault_report_dialog_title)
    private val itemParentLayout by bindView<LinearLayout>(R.id.fault_report_dialog_parent_layout)
    private val cancel by bindView<TextView>(R.id.fault_report_dialog_cancel)

    @JvmField
    @Arg("sub_page")
    var subPage: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // subPage must be filled in here, before the narrowing below reads it.
        Parceler.toEntity(this@ServiceCenterDialogActivity, this@ServiceCenterDialogActivity.intent)

        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
        setContentView(R.layout.dialog_fault_report)
        val params = window.attributes
        // Full screen width plus bottom gravity make the window sit like a bottom sheet.
        params.width = ScreenUtils.getScreenWidth()
        window.attributes = params
        window.setGravity(Gravity.BOTTOM)
        // The title tap handler is attached only in debug builds.
        if (Constant.ENVIRONMENT.IS_DEBUG) {
            titleView.setOnClickListener(DotClickListener)
        }
        // The fault report sub page narrows to the first child here only; the static field stays.
        val control = if ("fault_report" == subPage) controlBean?.items?.firstOrNull() else controlBean
        // finish() does not return here. The block below is skipped only because control is null.
        if (control == null) {
            finish()
        }
        control?.let {
            it.items.forEach { addFaultItem(it) }
            titleView.text = it.title
            cancel.text = it.cancelButton?.text
        }
    }

    /**
     * Adds one icon-and-label cell per entry. With weight 1, all cells share the spare space along
     * the parent layout's axis equally.
     */
    private fun addFaultItem(bean: IndexNoticeResp.ControlBean) {
        itemParentLayout.addView(FaultReportItem(this).apply {
            bind(bean.title, bean.imageUrl)
            this@apply.findViewById<View>(R.id.fault_report_item_image).setOnClickListener {
                // Drilling down clears the current cells and recurses, so nested levels of any
                // depth work.
                if (bean.items?.isNotEmpty() == true) {
                    itemParentLayout.removeAllViews()
                    titleView.text = bean.title
                    bean.items.forEach { addFaultItem(it) }
                } else {
                    RouteBuilder.create(bean.scheme)
                            .addExtras2(Bundle().apply { putString("title", bean.title) })
                            .open(this@ServiceCenterDialogActivity)
                }
                // The click is tracked on both branches.
                StatisticsTracker.trackClick("服务中心弹窗", bean.title + "入口按钮")
            }
        }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            weight = 1f
        })
    }

    /**
     * It takes a single View parameter, the shape required by a layout's android:onClick
     * attribute.
     */
    fun onCancelClick(view: View) {
        finish()
    }

    /**
     * A vertical cell with the image above its title.
     */
    private class FaultReportItem(context: Context) : LinearLayout(context) {
        init {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }

        fun bind(title: String?, imgUrl: String?) {
            ImageView(context).apply {
                // The id lets addFaultItem find this image, so only the image responds to taps,
                // not the label.
                id = R.id.fault_report_item_image
                Glide.with(context).load(imgUrl).into(this)
            }.also {
                // The icon is a fixed 38dp square.
                addView(it, LinearLayout.LayoutParams(ScreenUtils.dp2px(38f), ScreenUtils.dp2px(38f)))
            }
            TextView(context).also {
                it.text = title
                it.textSize = 12f
                it.setTextColor(-0xbcbcbd)
            }.let {
                addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        }
    }

    /**
     * Overriding finish applies the slide animation on every close path, including cancel and a
     * missing control.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
    }

    private object DotClickListener : View.OnClickListener {
        /**
         * Each tap sets two flags in the "settings" preferences to true.
         */
        override fun onClick(v: View?) {
            SharedPreferencesHelper.getInstance()
                    .put("settings", "show_service_center_dot_key", true)
                    .put("settings", "show_bubble", true)
        }
    }

    companion object {
        /**
         * The static value outlives any single activity instance and is never cleared here, so
         * later launches reuse it until setControl replaces it.
         */
        private var controlBean: IndexNoticeResp.ControlBean? = null

        @JvmStatic
        fun setControl(control: IndexNoticeResp.ControlBean?) {
            controlBean = control
        }
    }
}
