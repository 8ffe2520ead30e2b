/*
 * Shows a sale page for the order passed in the route: the presenter loads a BatterySellEntity and
 * hands it back through showSellInfo, which fills the header, detail rows, pay method list,
 * description and footer. The pay button sends the loaded entity and the chosen channel to the
 * presenter. The presenter answers through showPayPage, which turns its JSON pay parameters into a
 * PaymentReq and starts the payment; a failed payment opens a retry dialog that runs showPayPage
 * again. Until the first showSellInfo call, entity is null, so paying, the agreement link and the
 * back-press retention dialog do nothing.
 */
package com.jm.jiedian.activities.usercenter.batterysell

import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.jm.jiedian.R
import com.jm.jiedian.pojo.BatterySellEntity
import com.jm.jiedian.widget.BatterySellDialog
import com.jm.jiedian.widget.PayResultDialog
import com.selrelor.baselib.DataManager
import com.selrelor.baselib.entity.PaymentReq
import com.selrelor.baselib.image.ImageLoaderManager
import com.selrelor.baselib.image.ImageOptions
import com.selrelor.baselib.mvp.BaseActivity
import com.selrelor.baselib.network.BaseResponseEntity
import com.selrelor.baselib.network.ErrorResponseEntity
import com.selrelor.baselib.pay.AlipayPayInfo
import com.selrelor.baselib.router.RouteBuilder
import com.selrelor.baselib.statistics.StatisticsTracker
import com.selrelor.baselib.tools.ScreenUtils
import com.selrelor.baselib.tools.ToastUtils
import com.lzh.compiler.parceler.annotation.Arg
import com.lzh.nonview.router.anno.RouterRule

@RouterRule("sharepower://page/battery_sale")
class BatterySellActivity : BaseActivity<BatterySellPresenter>(), BatterySellView {

    /**
     * Filled from the route argument; createPresenter falls back to an empty string when it is
     * absent.
     */
    @JvmField
    @Arg var order_no: String? = null
    private var selectedPayMethod: BatterySellEntity.PayMethod? = null
    private var entity: BatterySellEntity? = null

    override fun createPresenter() = BatterySellPresenter(order_no ?: "")
    override fun getLayoutId() = R.layout.activity_battery_sell
    override fun initData() {
        // The same text is also stored in page_title; showSellInfo later replaces the visible
        // title with the server's pageTitle.
        setTitle("购买详情".also { page_title = it })
        (presenter as BatterySellPresenter).loadBatterySellPage()
        // The listener is live before data arrives, but onPayClick ignores clicks until entity is
        // set.
        findViewById<Button>(R.id.btnBuy).setOnClickListener { onPayClick() }
    }

    override fun showSellInfo(data: BatterySellEntity) {
        // Kept so later clicks, the retry dialog and the back-press check can read the loaded page
        // data.
        entity = data
        setTitle(data.pageTitle)
        //header
        ImageLoaderManager.getInstance().displayImage(this, data.header?.image?.firstOrNull(), ImageOptions.create().placeholder(R.color.transparent), findViewById(R.id.ivHeader))
        ImageLoaderManager.getInstance().displayImage(this, data.header?.tips?.bg, ImageOptions.create().placeholder(R.color.transparent), findViewById(R.id.ivHeaderPriceImage))

        findViewById<TextView>(R.id.tvTitle).text = data.header?.tips?.title
        findViewById<TextView>(R.id.tvHeaderPriceUnit).text = data.header?.tips?.price?.unit
        findViewById<TextView>(R.id.tvHeaderPrice).text = data.header?.tips?.price?.value
        // Builds the crossed-out price from the unit (empty when null) followed by the value, e.g.
        // unit "¥" and value "99" give "¥99".
        findViewById<TextView>(R.id.tvHeaderPriceLine).text = "${data.header?.tips?.stress?.unit
                ?: ""}${data.header?.tips?.stress?.value}"
        // Assigning flags replaces every existing paint flag, which is why anti-aliasing is
        // switched back on just below.
        findViewById<TextView>(R.id.tvHeaderPriceLine).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
        findViewById<TextView>(R.id.tvHeaderPriceLine).paint.isAntiAlias = true  //抗锯齿

        //section
        renderDetail(data.section.detail)
        //payMethod
        renderPayMethods(data)
        //description
        renderDescription(data.section.description)
        //footer
        renderFooter(data)
    }

    private fun renderDetail(detail: BatterySellEntity.Detail) {
        val container = findViewById<LinearLayout>(R.id.containerSectionDetail)
        // Clearing first keeps a repeated showSellInfo call from stacking duplicate rows.
        container.removeAllViews()

        for (list in detail.list) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_battery_sell_section, container, false)
            view.findViewById<TextView>(R.id.tvTitle).text = list.title
            view.findViewById<TextView>(R.id.tvUnit).text = list.value?.unit
            view.findViewById<TextView>(R.id.tvPrice).text = list.value?.price
            ImageLoaderManager.getInstance().displayImage(this, list.value?.icon, ImageOptions.create().placeholder(R.color.transparent), view.findViewById(R.id.ivIcon))
            container.addView(view)
        }

        // The optional tip goes after all detail rows; its color goes through Color.parseColor, so
        // it must be a color string such as "#RRGGBB".
        if (detail.tips != null) {
            val textView = TextView(context).apply {
                setTextColor(Color.parseColor(detail.tips.color))
                textSize = 14f
                includeFontPadding = false
                text = detail.tips.text
            }
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and the 12dp bottom margin separates
            // the tip from what follows.
            val layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
                setMargins(0, 0, 0, ScreenUtils.dp2px(12f))
            }
            textView.layoutParams = layoutParams
            container.addView(textView)
        }
    }

    /**
     * Picks the selection and draws one row per method. With no methods the block is hidden and
     * the selection cleared, so onPayClick sends an empty channel.
     */
    fun renderPayMethods(data: BatterySellEntity) {
        val payMethods = data.section.payMethod
        val container = findViewById<LinearLayout>(R.id.containerPay)
        if (payMethods.isNullOrEmpty()) {
            container.visibility = View.GONE
            selectedPayMethod = null
            return
        } else {
            container.visibility = View.VISIBLE
        }

        // When several methods are flagged "1", the last one wins, e.g. [wx "1", alipay "1"]
        // selects alipay.
        for (payMethod in payMethods) {
            if ("1" == payMethod.isDefault) {
                selectedPayMethod = payMethod
            }
        }
        if (selectedPayMethod == null) {
            // When no method is flagged, the first is selected and flagged "1" so its row is drawn
            // checked.
            selectedPayMethod = payMethods.first().also {
                it.isDefault = "1"
            }
        }

        container.removeAllViews()
        for (method in payMethods) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_battery_pay_method, container, false)
            // marks the pay method rows so their check icons can be reset together
            view.tag = 666
            // Any channel other than "alipay" is labelled and iconed as WeChat.
            val isAlipay = "alipay" == method.channel
            view.findViewById<ImageView>(R.id.leftIcon).setImageResource(if (isAlipay) R.drawable.alipay_icon else R.drawable.wxpay_icon)
            view.findViewById<TextView>(R.id.tvText).text = if (isAlipay) "支付宝" else "微信"
            view.findViewById<ImageView>(R.id.rightIcon).setImageResource(if ("1" == method.isDefault) R.drawable.ic_pay_checked else R.drawable.ic_pay_normal)
            // A tap changes only selectedPayMethod and the check icons; the isDefault fields stay
            // as loaded.
            view.setOnClickListener {
                selectedPayMethod = method
                for (i in 0 until container.childCount) {
                    val child = container.getChildAt(i)
                    // Only rows carrying the 666 tag are reset, so any other child of the
                    // container keeps its image.
                    if (child.tag == 666) {
                        child.findViewById<ImageView>(R.id.rightIcon).setImageResource(R.drawable.ic_pay_normal)
                    }
                }
                view.findViewById<ImageView>(R.id.rightIcon).setImageResource(R.drawable.ic_pay_checked)
            }
            container.addView(view)
        }
    }

    private fun renderDescription(description: BatterySellEntity.Description) {
        val tvTitle = findViewById<TextView>(R.id.tvSectionDescTitle)
        val tvDesc = findViewById<TextView>(R.id.tvSectionDescText)
        tvTitle.text = description.title

        // Joins item texts one per line and drops the final newline, e.g. ["a","b"] becomes
        // "a\nb".
        var descText = ""
        description.list.forEach { item ->
            descText += "${item.text}\n"
        }
        tvDesc.text = descText.removeSuffix("\n")
        // The first item's color is applied to the whole joined text, not per line.
        description.list.firstOrNull()?.color?.apply {
            findViewById<TextView>(R.id.tvSectionDescText).setTextColor(Color.parseColor(this))
        }
    }

    private fun renderFooter(entity: BatterySellEntity) {
        findViewById<TextView>(R.id.tvFooterUnit).text = entity.footer?.unit
        findViewById<TextView>(R.id.tvFooterPrice).text = entity.footer?.price

        findViewById<TextView>(R.id.tvAgreementTip).text = entity.section?.agreement?.text
        findViewById<TextView>(R.id.tvAgreementDesc).text = entity.section?.agreement?.linkText
        // The link text opens the agreement through onAgreementClick, which does nothing until
        // entity is loaded.
        findViewById<TextView>(R.id.tvAgreementDesc).setOnClickListener {
            onAgreementClick()
        }
    }

    override fun showPayPage(response: BatterySellEntity.Response) {
        // PayParamTypeToken lets fastjson parse the string into a Map<String, Any>; type, channel
        // and price are read from it as strings, and the whole map goes along as extra.
        val payParam = JSON.parseObject(response.payParam, PayParamTypeToken())
        var paymentReq = PaymentReq().apply {
            type = payParam?.get("type").toString()
            channel = payParam?.get("channel").toString()
            price = payParam?.get("price").toString()
            extra = payParam
        }
        // This page's own route is passed with the request.
        AlipayPayInfo.requestPaymentInfo(this, paymentReq, "sharepower://page/battery_sale", object : AlipayPayInfo.PayListener {
            override fun onSuccess4(entity: BaseResponseEntity<*>) {
                // On success the page shows a toast, logs the event and closes.
                ToastUtils.showCentered("购买成功，订单已结束")
                StatisticsTracker.track("地图页", "支付成功toast")
                finish()
            }

            override fun onFailure(code: Int, errorMsg: ErrorResponseEntity) {
                // Retrying reuses the same response and pay parameters rather than asking the
                // presenter for a new order.
                showRetry{ showPayPage(response) }
            }
        })
    }

    override fun showRetry(block: () -> Unit) {
        // The exposure event falls back to a fixed page name when no data has loaded.
        val pageTitle = entity?.pageTitle ?: "充电宝售卖详情页"
        StatisticsTracker.track(pageTitle, "【支付失败/放弃支付】弹窗曝光")
        PayResultDialog(context , "支付失败", "重新支付",
                buttonHandler = {
                    StatisticsTracker.trackClick("充电宝售卖详情页，支付失败弹窗", "【重新支付】按钮点击")
                    block.invoke()
                },
                closeHandler = {
                    StatisticsTracker.trackClick("充电宝售卖详情页，支付失败弹窗", "【支付失败/放弃支付】关闭按钮按钮点击")
                }).show()
    }
    fun onPayClick() {
        entity?.let {
            StatisticsTracker.trackClick(it.pageTitle, "去支付按钮")

            // An empty channel is sent when no pay method is shown.
            var payChannel = selectedPayMethod?.channel ?: ""
            (presenter as BatterySellPresenter).buyBattery(it, payChannel)
        }
    }

    fun onAgreementClick() {
        val entity = entity ?: return
        val pageTitle = entity.pageTitle
        // A missing agreement still logs the event and passes a null scheme to the router.
        val agreement = entity.section?.agreement
        StatisticsTracker.trackElement(pageTitle, agreement?.elementType, agreement?.elementName)
        RouteBuilder.create(agreement?.scheme).open(this)
    }

    override fun onBackPressed() {
        // The retention dialog appears at most once per order number: the flag is stored in the
        // DataManager map before the dialog shows. Later back presses, or any before data loads,
        // go straight to the default handling.
        if (entity != null && order_no != null) {
            val batterSaleAlert = DataManager.getInstance().batterSaleAlert
            val isAlerted = batterSaleAlert[order_no]
            if (isAlerted == null || isAlerted == false) {
                entity?.let {
                    batterSaleAlert[order_no] = true
                    StatisticsTracker.track(it.pageTitle, "支付挽留弹窗")
                    // The first callback (give up) logs and closes the page; the second (keep
                    // buying) only logs and leaves the page open.
                    BatterySellDialog(this,
                            { StatisticsTracker.trackClick("充电宝售卖详情页，支付挽留弹窗", "放弃支付按钮"); finish() },
                            { StatisticsTracker.trackClick("充电宝售卖详情页，支付挽留弹窗", "继续购买按钮") }
                    ).show()
                }
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * The anonymous-subclass form keeps the Map<String, Any> type argument at runtime, which
     * fastjson needs to build the map.
     */
    class PayParamTypeToken : TypeReference<Map<String, Any>>()
}
