/*
 * Builds and refreshes the detail page for one order. initData starts a load through
 * OrderDetailPresenter, and the presenter calls back into showOrderDetail, showAd and showState.
 * showOrderDetail rebuilds four areas from an OrderDetailBean: the status header, the module rows,
 * the exception entries and the bottom buttons. It then asks the presenter for an ad when ad
 * parameters exist and fetches a questionnaire when one is named. Payment success, pull-to-refresh
 * and a submitted questionnaire each reload the same order_id with a second argument of 1, while
 * the first load passes 0.
 */
package com.jm.jiedian.activities.usercenter.orders

import android.content.Context
import android.content.DialogInterface
import android.content.ClipboardManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.jm.jiedian.App
import com.jm.jiedian.R
import com.jm.jiedian.pojo.AdNewBean
import com.jm.jiedian.widget.SimpleCornerTextView
import com.selrelor.baselib.dialog.DialogFactory
import com.selrelor.baselib.dialog.PayDialog
import com.selrelor.baselib.dialog.QuestionnaireDialog
import com.selrelor.baselib.entity.OrderDetailBean
import com.selrelor.baselib.entity.Pay
import com.selrelor.baselib.entity.QuestionnaireShow
import com.selrelor.baselib.image.ImageLoaderManager
import com.selrelor.baselib.image.ImageOptions
import com.selrelor.baselib.mvp.BasePresenter
import com.selrelor.baselib.mvp.BaseActivity
import com.selrelor.baselib.network.BaseRequestEntity
import com.selrelor.baselib.network.BaseResponseEntity
import com.selrelor.baselib.network.ErrorResponseEntity
import com.selrelor.baselib.network.JMHttpRequest
import com.selrelor.baselib.pay.AlipayPayInfo
import com.selrelor.baselib.refresh.PullToRefreshBase
import com.selrelor.baselib.refresh.PullToRefreshScrollView
import com.selrelor.baselib.router.RouteBuilder
import com.selrelor.baselib.statistics.StatisticsTracker
import com.selrelor.baselib.tools.ClickThrottle
import com.selrelor.baselib.tools.ScreenUtils
import com.selrelor.baselib.tools.ToastUtils
import com.lzh.compiler.parceler.annotation.Arg
import com.lzh.nonview.router.anno.RouterRule
import kotlinx.android.synthetic.main.activity_order_detail_new.*

import java.util.HashMap

@RouterRule("sharepower://page/order_detail")
class OrdersDetailActivity : BaseActivity<BasePresenter<*>>(), OrderDetailView {

    /**
     * Read from the Bundle key "order_id". If the Bundle has no such entry, it stays null, and
     * that null is passed to every loadOrderDetail call and to nothing else.
     */
    @Arg
    var order_id: String? = null

    /**
     * Every "presenter as OrderDetailPresenter" cast in this class relies on this returning an
     * OrderDetailPresenter. Returning any other presenter type makes those casts throw
     * ClassCastException.
     */
    override fun createPresenter(): BasePresenter<*> {
        return getFaultDesc()
    }

    /**
     * Any argument that is not an OrderDetailBean is ignored. Containers are emptied before they
     * are refilled, so calling this again after a reload replaces the content instead of appending
     * to it. The Lollipop requirement matches GradientDrawable.setColor(ColorStateList) used for
     * badge backgrounds, which was added in API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    override fun showOrderDetail(`object`: Any) {
        if (`object` is OrderDetailBean) {
            val bean: OrderDetailBean = `object`
            val context = this
            //先清空容器
            order_detail_header_container.removeAllViews()
            order_detail_header_container.visibility = View.VISIBLE
            // With attachToRoot true, inflate returns the container itself, not the inflated
            // header. The findViewById calls below therefore search the whole container, and they
            // find the header's views because the container was just emptied.
            var view = LayoutInflater.from(context).inflate(R.layout.item_order_detail_status_header, order_detail_header_container, true)
            ImageLoaderManager.getInstance().displayImage(context, bean.status?.icon, ImageOptions.create().placeholder(R.color.transparent), view.findViewById(R.id.ic_orderdetail_icon))
            view.findViewById<TextView>(R.id.tv_orderdetail_status).text = bean.status?.text
            // Green is used when the server sends no color. Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse, which stops the rest of the
            // page from rendering.
            view.findViewById<TextView>(R.id.tv_orderdetail_status).setTextColor(Color.parseColor(bean.status?.color
                    ?: "#19CD82"))
            view.findViewById<TextView>(R.id.tv_orderdetail_duration).text = bean.borrow_time
            //</editor-fold>
            //<editor-fold desc="Body区域">
            val body: List<OrderDetailBean.ModuleBean>? = bean.module
            // Each module becomes a group of rows appended after the header in the same container.
            // A null module or a null list adds nothing, and the modules keep the server's order.
            if (null != body && !body.isEmpty()) {
                for (module: OrderDetailBean.ModuleBean? in body) {
                    if (null != module) {
                        val content = module.list
                        if (null != content) {
                            for ((position, item: OrderDetailBean.ModuleBean.ListBean) in content.withIndex()) {
                                // The row is inflated without attaching so that all of its
                                // optional parts can be configured first. It is added once, at the
                                // end of the iteration.
                                val itemView = LayoutInflater.from(context).inflate(R.layout.item_order_detail_view, order_detail_header_container, false)
                                // The module title appears only above the first row of each group.
                                if (position == 0) {
                                    itemView.findViewById<TextView>(R.id.order_detail_tip_text).visibility = View.VISIBLE
                                    itemView.findViewById<TextView>(R.id.order_detail_tip_text).text = module.title
                                }
                                // The last row carries the module's divider and, when total is
                                // non-null, the total line. A one-item list gets both the title
                                // and this footer on the same row. For example, a total of 12.5
                                // reads "合计 ¥12.5", and only the "¥12.5" part is tinted darker.
                                if (position == content.size - 1) {
                                    if (null != module.total) {
                                        val totalPriceView = itemView.findViewById<TextView>(R.id.total_price)
                                        totalPriceView.visibility = View.VISIBLE
                                        val spannablePrice = SpannableStringBuilder("合计 ")
                                        val spannable = SpannableString("¥" + module.total)
                                        spannable.setSpan(
                                                ForegroundColorSpan(ContextCompat.getColor(totalPriceView.context, R.color.cor_ff333333)),
                                                0,
                                                spannable.length,
                                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                                        )
                                        spannablePrice.append(spannable)
                                        totalPriceView.text = spannablePrice
                                    }
                                    itemView.findViewById<View>(R.id.divider_bottom).visibility = View.VISIBLE
                                }
                                // Modules of type "rule" show only the item's text as a plain
                                // line. Every other type shows a key/value pair, which may also
                                // carry an operation button and a badge.
                                if ("rule" == module.type) {
                                    itemView.findViewById<TextView>(R.id.tv_order_detail_rule).visibility = View.VISIBLE
                                    itemView.findViewById<TextView>(R.id.tv_order_detail_rule).text = item.text

                                } else {
                                    itemView.findViewById<RelativeLayout>(R.id.layout_order_detail_body).visibility = View.VISIBLE
                                    itemView.findViewById<TextView>(R.id.tv_order_detail_item_key).text = item.title
                                    itemView.findViewById<TextView>(R.id.tv_order_detail_item_value).text = item.text
                                    // Both the key and value colors fall back to grey #999999 when
                                    // the server leaves them null.
                                    itemView.findViewById<TextView>(R.id.tv_order_detail_item_key).setTextColor(Color.parseColor(item.color
                                            ?: "#999999"))
                                    itemView.findViewById<TextView>(R.id.tv_order_detail_item_value).setTextColor(Color.parseColor(item.text_color
                                            ?: "#999999"))
                                    // An operation always makes the action button visible with its
                                    // text, and the action string then picks its behaviour. An
                                    // action other than "copy" or "jump" leaves the button without
                                    // a click listener.
                                    item.operation?.let { operation ->
                                        val oprView = itemView.findViewById<SimpleCornerTextView>(R.id.tv_copy_orderid)
                                        oprView.visibility = View.VISIBLE
                                        oprView.text = operation.text
                                        when (operation.action) {
                                            "copy" -> {
                                                // The clipboard receives bean.order_id from the
                                                // response, not the row's own text.
                                                oprView.setOnClickListener {
                                                    val cm: ClipboardManager = itemView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                                    // 将文本内容放到系统剪贴板里。
                                                    cm.setText(bean.order_id)
                                                    StatisticsTracker.trackClick("订单详情页", "订单号复制")
                                                    ToastUtils.show(App.sContenxt.getString(R.string.replication_success))
                                                }
                                            }
                                            "jump" -> {
                                                // Only the row titled "卡优惠" gets the jump styling,
                                                // tracking and click handler. Other rows with a
                                                // "jump" action keep the default look and get no
                                                // listener.
                                                if (item.title == "卡优惠") {
                                                    operation.sensors_param?.let { paramMap ->
                                                        StatisticsTracker.trackSensorsParam(paramMap)
                                                    }
                                                    StatisticsTracker.trackElementShow("订单详情页", operation.element_type, operation.element_name)
                                                    oprView.setBackgroundColor(Color.parseColor("#FF812F"))
                                                    oprView.setTextColor(Color.parseColor(operation.color ?: "#ffffff"))
                                                    // The orange fill, zero stroke, trailing arrow and
                                                    // zero right margin replace the button's default
                                                    // look from the layout. The arrow size is 5 by 9 dp
                                                    // converted to pixels.
                                                    oprView.drawableRight = resources.getDrawable(R.drawable.ic_order_detail_discount_arrow)
                                                    oprView.setDrawableSize(ScreenUtils.dp2px(5f), ScreenUtils.dp2px(9f), 2)
                                                    oprView.setStroke(0, 0)
                                                    oprView.compoundDrawablePadding = ScreenUtils.dp2px(4f)
                                                    val params = oprView.layoutParams as RelativeLayout.LayoutParams
                                                    params.rightMargin = 0
                                                    oprView.layoutParams = params
                                                    oprView.setOnClickListener {
                                                        StatisticsTracker.trackElementClick("订单详情页", operation.element_type, operation.element_name)
                                                        RouteBuilder.create(operation.scheme).open(getContext())
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // A badge adds an icon and a tip label. Tapping the tip
                                    // container records the tap for two known titles, and it
                                    // toggles the label between visible and gone only when
                                    // badge.text is non-empty.
                                    item.badge?.let { badge ->
                                        if (null != badge.icon) {
                                            ImageLoaderManager.getInstance().displayImage(context, badge.icon, ImageOptions.create().placeholder(R.color.transparent), itemView.findViewById(R.id.ic_item_order_detail_tip))
                                        }
                                        if (item.title == "优惠减免") {
                                            StatisticsTracker.trackElementShow("订单详情页", "button","优惠减免")
                                        }
                                        if (null != badge.background_color) {
                                            // mutate() gives this row its own drawable state, so
                                            // setting the color does not tint other views that use
                                            // the same resource. The cast assumes the resource
                                            // inflates to a GradientDrawable.
                                            val background_drawable = ContextCompat.getDrawable(
                                                    getContext(),
                                                    R.drawable.bg_order_detail_price_tip
                                            )?.mutate() as GradientDrawable
                                            background_drawable.color = ColorStateList.valueOf(Color.parseColor(badge.background_color))
                                            itemView.findViewById<TextView>(R.id.tv_order_detail_price_tip).background = background_drawable
                                        }
                                        itemView.findViewById<TextView>(R.id.tv_order_detail_price_tip).text = badge.text
                                        itemView.findViewById<TextView>(R.id.tv_order_detail_price_tip).setTextColor(Color.parseColor(badge.color
                                                ?: "#999999"))
                                        itemView.findViewById<FrameLayout>(R.id.ic_item_order_detail_tip_container).setOnClickListener {
                                            if (item.title == "优惠减免") {
                                                StatisticsTracker.trackClick("订单详情页", "优惠减免")
                                            }else if (item.title == "租借总额") {
                                                StatisticsTracker.trackClick("订单详情页", "租借总额")
                                            }
                                            if (badge.text.isNotEmpty()) {
                                                if (itemView.findViewById<TextView>(R.id.tv_order_detail_price_tip).visibility == View.VISIBLE) {
                                                    itemView.findViewById<TextView>(R.id.tv_order_detail_price_tip).visibility = View.GONE
                                                } else {
                                                    itemView.findViewById<TextView>(R.id.tv_order_detail_price_tip).visibility = View.VISIBLE
                                                }
                                            }

                                        }
                                        // Rows in the "支付方式" module start with the tip shown. In
                                        // all other modules, the tip's initial visibility comes
                                        // from the layout.
                                        if (module.title == "支付方式") {
                                            itemView.findViewById<TextView>(R.id.tv_order_detail_price_tip).visibility = View.VISIBLE
                                        }
                                    }
                                }
                                order_detail_header_container.addView(itemView)
                            }
                        }
                    }
                }
            }
            //</editor-fold>
            //<editor-fold desc="异常区域">
            val exceptions: List<OrderDetailBean.ExceptionBean?>? = bean.exception
            // The exception container is rebuilt when exceptions arrive. Otherwise it is cleared
            // and hidden.
            if (null != exceptions && !exceptions.isNullOrEmpty()) {
                // Entries are rebuilt from scratch on each call, so a reload that still carries
                // exceptions does not duplicate them.
                view_order_detail_exception.visibility = View.VISIBLE
                view_order_detail_exception.removeAllViews()
                // Each entry is force-unwrapped, so a null element in the list throws
                // NullPointerException.
                bean.exception?.forEach { exceptionBean: OrderDetailBean.ExceptionBean? ->
                    view = LayoutInflater.from(context).inflate(R.layout.item_order_detail_exception, view_order_detail_exception, false)
                    (view.findViewById<View>(R.id.left_tv) as TextView).text = exceptionBean!!.text
                    val diallog = exceptionBean.dialog
                    val element_name = exceptionBean.element_name
                    val action = exceptionBean.action
                    // A null scheme becomes the empty string before it reaches RouteBuilder.
                    val scheme = if (exceptionBean.scheme == null) "" else exceptionBean.scheme
                    // Click priority is: a dialog bean first, then a "jump" action that routes to
                    // the scheme, then "questionnaire", which fetches and shows the order's
                    // questionnaire. Any other action only records the click.
                    view.setOnClickListener {
                        StatisticsTracker.trackClick("订单详情页", element_name)
                        if (null != diallog) {
                            DialogFactory.createDialogFromBean(this@OrdersDetailActivity, diallog, "订单详情页", null, null)
                        } else if("jump" == action) {
                            RouteBuilder.create(scheme).open(this@OrdersDetailActivity)
                        } else if("questionnaire" == action){
                            loadQuestionnaire(bean.questionnaire, true)
                        }
                    }
                    view_order_detail_exception.addView(view)
                }
            } else {
                view_order_detail_exception.removeAllViews()
                view_order_detail_exception.visibility = View.GONE
            }
            //</editor-fold>
            //<editor-fold desc="底部按钮">
            if (null != bean.bottom_button
                    && !bean.bottom_button.isNullOrEmpty()) {
                //先清空容器
                order_detail_button_container.removeAllViews()
                order_detail_button_container.visibility = View.VISIBLE
                // Buttons go side by side in the container, with a 15 dp spacer view between
                // neighbours. With three buttons, the container ends up holding five children.
                bean.bottom_button?.forEachIndexed { index, button ->
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_order_detail_button, order_detail_button_container, false)
                    (view.findViewById<View>(R.id.order_detail_borrow_text_tv) as TextView).text = button!!.text
                    if (!button.image.isNullOrEmpty()) {
                        ImageLoaderManager.getInstance().displayImage(context,
                                button.image,
                                ImageOptions.create().placeholder(R.color.transparent),
                                view.findViewById(R.id.order_detail_button_action_bg));
                    }
                    // The same fallback element name is used for show and click tracking when the
                    // server gives none, so the two events stay paired.
                    StatisticsTracker.trackElementShow("订单详情页", "button", button.element_name ?: "订单详情马上租借")
                    view.setOnClickListener {
                        // A "pay" action without a Pay object falls through to routing by scheme.
                        if ("pay" == button.action && null != button.pay){
                            startPay(button.pay)
                        } else {
                            RouteBuilder.create(button.scheme).open(this@OrdersDetailActivity)
                        }
                        StatisticsTracker.trackElementClick("订单详情页", "button", button.element_name ?: "订单详情马上租借")
                    }
                    order_detail_button_container.addView(view)
                    // 按钮之间插入间距,最后一个按钮后不加
                    if (index + 1 < bean.bottom_button.size) {
                        val space = View(getContext())
                        space.layoutParams = LinearLayout.LayoutParams(ScreenUtils.dp2px(15f), ViewGroup.LayoutParams.WRAP_CONTENT)
                        order_detail_button_container.addView(space)
                    }
                }
            } else {
                // When there are no buttons, the old buttons are hidden rather than removed. A
                // later load that has buttons clears them before adding new ones.
                order_detail_button_container.visibility = View.GONE
            }
            //</editor-fold>
            //<editor-fold desc="广告位">
            if (!bean.ad_param.isNullOrEmpty()) {
                // The ad result comes back asynchronously through showAd, not as a return value
                // here.
                val presenter = presenter as OrderDetailPresenter
                presenter.loadAd(bean.ad_param)
            }
            //</editor-fold>
            loadQuestionnaire(bean.questionnaire, true)
        }
    }

    /**
     * A tap that ClickThrottle reports as a rapid repeat is dropped before payment starts. On
     * success, the order is reloaded with 1 so the page shows its updated state.
     */
    private fun startPay(pay: Pay?) {
        if (ClickThrottle.isRapidRepeat()) {
            return
        }
        AlipayPayInfo.startWxPay(this, pay, object : PayDialog.OnPaySuccessListener {
            override fun paySuccess() {
                val presenter = presenter as OrderDetailPresenter
                presenter.loadOrderDetail(order_id, 1)
            }
        })
    }

    /**
     * Only the first banner is used, and an empty or null banner list leaves the ad view
     * untouched. The banner bean is stored as a view tag, and the click listener reads it back
     * from the clicked view.
     */
    override fun showAd(`object`: Any) {
        if (`object` is AdNewBean) {
            val bean: AdNewBean = `object`
            if (null != bean.banner && !bean.banner.isNullOrEmpty()) {
                val bannerBean: AdNewBean.BannerBean = bean.banner!![0]
                iv_order_detail_ad!!.visibility = View.VISIBLE
                ImageLoaderManager.getInstance().displayImage(this,
                        bannerBean.img_url,
                        ImageOptions.create().placeholder(R.color.transparent),
                        iv_order_detail_ad)
                iv_order_detail_ad?.setTag(R.id.bus_type_tag, bannerBean)
                StatisticsTracker.trackAdShow(bannerBean.ad_pos_logo, bannerBean.ad_content_logo, "订单详情页")
                iv_order_detail_ad?.setOnClickListener {
                    it?.getTag(R.id.bus_type_tag).let {
                        val tagBean = it as AdNewBean.BannerBean?
                        StatisticsTracker.trackAdClick(tagBean?.ad_pos_logo, tagBean?.ad_content_logo, "订单详情页")
                        RouteBuilder.create(tagBean?.scheme).open(getContext())
                    }
                }
            }
        }
    }


    /**
     * Pull-to-refresh is allowed only from the top and reloads with 1. The first load, started
     * right after, passes 0. Results arrive later through showOrderDetail and showState.
     */
    override fun initData() {
        setDefaultTitle(App.sContenxt.getString(R.string.order_details))
        refresh_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
        refresh_view.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<ScrollView> {
            override fun onRefresh(refreshView: PullToRefreshBase<ScrollView>?) {
                val presenter = presenter as OrderDetailPresenter
                presenter.loadOrderDetail(order_id, 1)
            }
        })
        val presenter = presenter as OrderDetailPresenter
        presenter.loadOrderDetail(order_id, 0)
    }


    fun getFaultDesc(): OrderDetailPresenter {
        return OrderDetailPresenter()
    }

    /**
     * Each handled state ends with stopRefreshing, so the pull indicator is released whether the
     * load succeeded, failed or returned nothing. Any other state value does nothing.
     */
    override fun showState(state: Int, `object`: Any?) {
        when (state) {
            // 加载成功
            0 -> {
                state_view.visibility = View.GONE
                stopRefreshing()
            }
            // 加载失败,object 为错误信息
            1 -> {
                // On failure, every content area is hidden, including the ad, so content from an
                // earlier load does not show beside the error view.
                order_detail_header_container.visibility = View.GONE
                view_order_detail_exception.visibility = View.GONE
                order_detail_button_container.visibility = View.GONE
                iv_order_detail_ad.visibility = View.GONE

                state_view.visibility = View.VISIBLE
                // object must be a non-null String here; any other value makes the cast throw.
                showErrorState(`object` as String)
                stopRefreshing()
            }
            // 无数据
            2 -> {
                state_view.visibility = View.VISIBLE
                showEmptyState()
                stopRefreshing()
            }
        }
    }

    /**
     * The empty state always uses the same icon and the "no order yet" message, and it hides the
     * secondary tip line.
     */
    private fun showEmptyState() {
        state_view.findViewById<ImageView>(R.id.icon_iv).setImageResource(R.drawable.data_empty_icon)
        state_view.findViewById<TextView>(R.id.msg_tv).text = App.sContenxt.getString(R.string.you_dont_have_an_order_yet)
        state_view.findViewById<TextView>(R.id.tip_tv).visibility = View.GONE
    }

    private fun showErrorState(message: String) {
        state_view.findViewById<ImageView>(R.id.icon_iv).setImageResource(R.drawable.net_error_icon)
        state_view.findViewById<TextView>(R.id.msg_tv).text = message
        state_view.findViewById<TextView>(R.id.tip_tv).visibility = View.GONE
    }

    /**
     * Completion is posted 800 ms later on the view's queue. The null check runs both now and
     * again when the delayed task fires.
     */
    private fun stopRefreshing() {
        if (null != refresh_view) {
            refresh_view.postDelayed({
                if (null != refresh_view) {
                    refresh_view.onRefreshComplete()
                }
            }, 800)
        }
    }

    /**
     * Assigned only when a questionnaire template arrives. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var questionnaireDialog : QuestionnaireDialog

    /**
     * Does nothing for a null or empty action. Otherwise it sends a Questionnaire.show request
     * with the action as "req". If the response carries a template, it builds a dialog that
     * ignores touches outside it and shows it only when do is true. Submitting reloads the order
     * with 1, while cancelling and request errors do nothing.
     */
    fun loadQuestionnaire(`action`: String?, `do`: Boolean) {
        if (TextUtils.isEmpty(`action`)) {
            return
        }
        val request: BaseRequestEntity = BaseRequestEntity()
        val headerMap: MutableMap<String?, String?> = HashMap()
        headerMap.put("type", "")
        headerMap.put("service", "sharedCharging")
        headerMap.put("api", "Questionnaire.show")
        request.setHeader(headerMap)
        val bodyMap: MutableMap<String?, Any?> = HashMap()
        bodyMap.put("req", `action`)
        request.setBody(bodyMap)
        // Both this request and the dialog below pass the borrowing_center route string, not this
        // page's route.
        JMHttpRequest.request(context
                ?: throw NullPointerException(), "sharepower://page/borrowing_center", request, QuestionnaireShow::class.java, object : JMHttpRequest.INetworkListener {
            override fun onSuccess(baseResponse: BaseResponseEntity<*>) {
                // The response may arrive after the page has started closing. Returning then
                // avoids building a dialog on a finishing activity.
                if (isFinishing) return
                if (baseResponse.bodyEntity is QuestionnaireShow) {
                    val questionnaireShow = baseResponse.bodyEntity as QuestionnaireShow
                    if (questionnaireShow.tpl != null) {
                        // Each successful response replaces the previous dialog reference. The
                        // "req" value from the response's meta map is forwarded to the dialog.
                        questionnaireDialog = QuestionnaireDialog(context
                                ?: throw NullPointerException(), questionnaireShow.tpl!!, questionnaireShow.meta["req"], "sharepower://page/borrowing_center", object :QuestionnaireDialog.ResultListener{
                            override fun onSubmitted() {
                                val presenter = presenter as OrderDetailPresenter
                                presenter.loadOrderDetail(order_id, 1)
                            }
                        },
                            DialogInterface.OnCancelListener {

                            })
                        // Only outside touches are blocked here. The cancel listener passed above
                        // is empty, so cancelling leaves the page as it was.
                        questionnaireDialog.setCanceledOnTouchOutside(false)
                        if (`do`) {
                            questionnaireDialog.show()
                        }
                    }
                }

            }

            override fun onError(code: Int, entity: ErrorResponseEntity?) {

            }
        })
    }

    /**
     * The synthetic view properties used throughout this class resolve against this layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_order_detail_new
    }

}
