/*
 * Customer service screen. initData asks CustomServicePresenter for the home content and installs
 * the list adapter, and the presenter's callbacks then fill the page. showHome sets the title and
 * button, rebuilds the top and bottom shortcut rows and passes the entity to the adapter. The
 * adapter reports question clicks and usefulness toggles back through FeedbackListener; these
 * become presenter calls whose results return as showMessage and onAnswerMarked. business_id
 * selects the home content, while data only feeds the analytics event sent on a question click.
 */
package com.jm.jiedian.activities.customservice

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jm.jiedian.R
import com.jm.jiedian.dialog.FaultReportDialog
import com.jm.jiedian.pojo.BusinessBean
import com.jm.jiedian.pojo.CustomServiceEntity
import com.jm.jiedian.pojo.IndexNoticeResp
import com.selrelor.baselib.image.ImageLoaderManager
import com.selrelor.baselib.image.ImageOptions
import com.selrelor.baselib.mvp.BasePresenter
import com.selrelor.baselib.mvp.BaseActivity
import com.selrelor.baselib.router.RouteBuilder
import com.selrelor.baselib.statistics.StatisticsTracker
import com.lzh.compiler.parceler.annotation.Arg
import com.lzh.nonview.router.anno.RouterRule

@RouterRule("sharepower://page/customer_service")
class CustomServiceActivity : BaseActivity<BasePresenter<*>>(), FeedbackListener, CustomServiceView {

    @Arg
    @JvmField
    var business_id: String? = null

    @Arg
    @JvmField
    var data: BusinessBean? = null

    override fun createPresenter(): BasePresenter<*> {
        return newPresenter()
    }

    fun newPresenter(): CustomServicePresenter {
        return CustomServicePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_custom_service
    }

    override fun initData() {
        (getPresenter() as CustomServicePresenter).loadHome(business_id)
        // The adapter must be a CustomServiceAdapters.CustomServiceAdapter, because every other method casts it
        // back to that type.
        findViewById<RecyclerView>(R.id.custom_service_list).also { it ->
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = CustomServiceAdapters.CustomServiceAdapter()
            (it.adapter as CustomServiceAdapters.CustomServiceAdapter).setListener(this)
        }
    }

    /**
     * With a null entity the title is cleared and the button click does nothing. Both shortcut
     * rows are cleared and given empty lists, so they end up empty, and the adapter keeps its old
     * data.
     */
    override fun showHome(entity: CustomServiceEntity?) {
        findViewById<TextView>(R.id.custom_service_title).text = entity?.pageTitle
        findViewById<Button>(R.id.custom_service_button).also {
            it.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View?) {
                    // The scheme is read at click time from the captured entity, and a missing
                    // button or scheme makes the click a no-op.
                    entity?.customerButton?.scheme?.let {
                        RouteBuilder.create(it).open(context)
                    }
                }
            })
        }

        addTopBars(entity?.topBar?.toList() ?: emptyList())
        addBottomBars(entity?.bottomBar?.toList() ?: emptyList())
        entity?.let {
            bindEntity(it)
        }
    }

    /**
     * The message is loaded by the clicked id whether or not data is set, but the tracking event
     * is sent only when data was passed in.
     */
    override fun onQuestionClick(messageId: Int, questionType: Int) {
        (getPresenter() as CustomServicePresenter).loadMessage(messageId.toString())

        data?.let {
            val businessId: String = it.uuid ?: ""
            val businessName = it.name ?: ""
            val businessType: String = it.type ?: ""
            // Province and city are joined with no separator: province "A" and city "B" give "AB",
            // and a missing part adds nothing.
            var businessArea: String = it.province ?: ""
            businessArea += it.city ?: ""
            // Holds the Int parameter as a String under the same name, for the event map.
            val questionType: String = questionType.toString()
            // Integer division by 1000 turns milliseconds into whole seconds, so 12345 becomes 12.
            val reportTime =
                System.currentTimeMillis() / 1000

            StatisticsTracker.track(
                "questionItemClick", mapOf(
                    "elementName" to "客服中心问题点击",
                    "business_id" to businessId,
                    "business_name" to businessName,
                    "business_type" to businessType,
                    "business_area" to businessArea,
                    "question_type" to questionType,
                    "report_time" to reportTime.toString()
                )
            )
        }

    }

    /**
     * Only forwards the toggle; the adapter changes later, when the presenter answers through
     * onAnswerMarked.
     */
    override fun onUsefulChanged(data: CustomServiceEntity.Question, useful: Boolean) {
        (getPresenter() as CustomServicePresenter).markAnswerUseful(data, useful)
    }

    override fun onAnswerMarked(data: CustomServiceEntity.Question, useful: Boolean) {
        findViewById<RecyclerView>(R.id.custom_service_list).also {
            (it.adapter as CustomServiceAdapters.CustomServiceAdapter).updateUseful(data, useful)
        }
    }

    override fun showMessage(data: CustomServiceEntity.Response) {
        findViewById<RecyclerView>(R.id.custom_service_list).also {
            (it.adapter as CustomServiceAdapters.CustomServiceAdapter).addResponse(data)
        }
        // Scrolling happens after addResponse, so the last position already includes the new
        // response.
        findViewById<RecyclerView>(R.id.custom_service_list).also {
            (it.layoutManager as LinearLayoutManager).scrollToPosition(
                it.adapter!!.itemCount - 1
            )
        }
    }

    fun addTopBars(items: List<CustomServiceEntity.TopBar>) {
        // Clearing first makes repeated showHome calls replace the row instead of adding to it.
        findViewById<LinearLayout>(R.id.custom_service_top_container).removeAllViews()
        // Each item view is inflated with attachToRoot false, so the container supplies layout
        // params while the view is added explicitly at the end of the loop.
        items.forEach { topBar ->
            val itemView = LayoutInflater.from(context).inflate(
                R.layout.item_custom_service_top, findViewById(R.id.custom_service_top_container), false
            )
            itemView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View?) {
                    // Items with a message id ask the presenter; others open their scheme
                    val api = topBar.api
                    // A top bar with no api, no params or no messageId falls back to opening its
                    // scheme.
                    val messageId = api?.params?.messageId
                    if (messageId != null) {
                        (getPresenter() as CustomServicePresenter).loadMessage(messageId)
                    } else {
                        RouteBuilder.create(topBar.scheme).open(context)
                    }
                }
            })
            // The transparent placeholder keeps the icon slot blank until the image loads.
            ImageLoaderManager.getInstance().displayImage(
                context,
                topBar.icon,
                ImageOptions.create().placeholder(R.color.transparent),
                itemView.findViewById<ImageView>(R.id.custom_service_top_icon))
            itemView.findViewById<TextView>(R.id.custom_service_top_text).text = topBar.text
            findViewById<LinearLayout>(R.id.custom_service_top_container).addView(itemView)
        }
    }

    fun addBottomBars(items: List<CustomServiceEntity.BottomBar>) {
        // Same clear-then-add rebuild as the top row.
        findViewById<LinearLayout>(R.id.custom_service_bottom_container).removeAllViews()
        items.forEach { bottomBar ->
            val itemView = LayoutInflater.from(context).inflate(
                R.layout.item_custom_service_bottom, findViewById(R.id.custom_service_top_container), false
            )
            itemView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View?) {
                    // Items with sub-entries open the fault report dialog; others open their scheme
                    if (bottomBar.items != null && bottomBar.items.size > 0) {

                        // FaultReportDialog takes an IndexNoticeResp.ControlBean, so the bar's
                        // text and items are copied into a new one with a fixed cancel button
                        // label.
                        var newBean = IndexNoticeResp.ControlBean()
                        newBean.title = bottomBar.text
                        newBean.items = bottomBar.items

                        var newCancel = IndexNoticeResp.CancelButton()
                        newCancel.text = "取消"
                        newBean.cancelButton = newCancel

                        val faultReportDialog = FaultReportDialog(this@CustomServiceActivity.context,newBean)
                        faultReportDialog.show()

                    } else {
                        RouteBuilder.create(bottomBar.appScheme).open(context)
                    }
                }
            })
            itemView.findViewById<TextView>(R.id.custom_service_bottom_text).text = bottomBar.text
            findViewById<LinearLayout>(R.id.custom_service_bottom_container).addView(itemView)
        }
    }


    /**
     * Only valid after initData has run, because it installs the CustomServiceAdapter that this
     * cast expects.
     */
    fun bindEntity(data: CustomServiceEntity) {
        findViewById<RecyclerView>(R.id.custom_service_list).also {
            (it.adapter as CustomServiceAdapters.CustomServiceAdapter).setData(data)
        }
    }
}
