/*
 * Fills a borrowing-order card from a BorrowingCenterBean each time refreshUI is called. The
 * card's layout is inflated into this RelativeLayout when it is constructed. refreshUI fills four
 * regions in order: the order header with its expense and use-time figures, an optional discount
 * tip whose text is partly bold, an optional recommend block with a buy button, and a menu list
 * that is rebuilt on every call. Each optional region is hidden first and shown again only when
 * its data is present, so a later call with less data clears what an earlier call showed. Buy
 * buttons, both on the card and inside the tips dialog, lead to showPayDialog when their action is
 * "pay".
 */
package com.jm.jiedian.widget

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.jm.jiedian.R
import com.jm.jiedian.keyboard.SpanUtils
import com.jm.jiedian.pojo.BorrowingCenterBean
import com.selrelor.baselib.dialog.CommonDialog
import com.selrelor.baselib.dialog.DialogFactory
import com.selrelor.baselib.dialog.PayDialog
import com.selrelor.baselib.entity.PayInfoUtils
import com.selrelor.baselib.image.ImageLoaderManager
import com.selrelor.baselib.image.ImageOptions
import com.selrelor.baselib.pay.AlipayPayInfo
import com.selrelor.baselib.router.RouteBuilder
import com.selrelor.baselib.statistics.StatisticsTracker

class OrderActiveCardView : RelativeLayout {
    /**
     * Becomes false after the first refreshUI call that has a recommend block. This makes the buy
     * button's exposure event fire once per view instance, not on every refresh.
     */
    private var isFirst = true
    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }

    /**
     * Every constructor ends here. The layout is inflated with this view as its parent, so the
     * findViewById calls in refreshUI find its children. attrs and defStyle are not read.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        LayoutInflater.from(context).inflate(R.layout.view_borrowing_card, this)
    }

    /**
     * Can be called again and again. Each call replaces the click listeners and the view contents.
     * Every field is read through a safe call, so a null bean leaves the header texts null, hides
     * both tip regions and empties the menu list.
     */
    fun refreshUI(borrowingBean: BorrowingCenterBean?) {
        findViewById<View>(R.id.containerHeaderTap).setOnClickListener {
            StatisticsTracker.trackElementClick(borrowingBean?.page_title ?: "租借中",borrowingBean?.order_info?.element_type,borrowingBean?.order_info?.element_name)
            RouteBuilder.create(borrowingBean?.order_info?.scheme).open(context)
        }
        findViewById<TextView>(R.id.tvPriceTip).text = borrowingBean?.order_info?.expense?.title
        findViewById<TextView>(R.id.tvPrice).text = borrowingBean?.order_info?.expense?.count
        findViewById<TextView>(R.id.tvPriceUnit).text = borrowingBean?.order_info?.expense?.unit
        findViewById<TextView>(R.id.tvPriceOrigin).apply {
            text = borrowingBean?.order_info?.expense?.ruling
            // Assigning flags replaces every paint flag with strike-through alone, which is why
            // anti-aliasing is switched back on in the next line.
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG//加删除线
            paint.isAntiAlias = true//抗锯齿
        }
        findViewById<TextView>(R.id.tvUseTimeTip).text = borrowingBean?.order_info?.use_time?.title
        findViewById<TextView>(R.id.tvUseTime).text = borrowingBean?.order_info?.use_time?.count
        findViewById<TextView>(R.id.tvUseTimeUnit).text = borrowingBean?.order_info?.use_time?.unit
        //优惠券信
        findViewById<RelativeLayout>(R.id.priceTip2).visibility = View.GONE
        // The close listener is attached whenever a tip object exists, but the region becomes
        // visible only when the tip has at least one text segment.
        borrowingBean?.order_info?.expense?.tip?.let { orderInfoTip ->
            if (orderInfoTip.text.size > 0) {
                findViewById<RelativeLayout>(R.id.priceTip2).visibility = View.VISIBLE
                val builder = SpannableStringBuilder()
                val boldList = mutableListOf<Pair<Int, String>>()

                orderInfoTip.text.forEach {
                    // Any segment type other than "normal" is made bold. Its start is the
                    // builder's length before the append. Example: "Save " (normal) followed by
                    // "5元" (bold) records (5, "5元"), so the bold span covers 5 to 7.
                    if (it.type != "normal") {
                        boldList.add(builder.length to it.text)
                    }
                    builder.append(it.text)
                }
                boldList.forEach {
                    // Each bold span goes at the position where that segment was appended in the
                    // joined string.
                    val start = it.first
                    builder.setSpan(StyleSpan(Typeface.BOLD),start,start+it.second.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                findViewById<TextView>(R.id.tvDiscountTip).text = builder
            }
            findViewById<ImageView>(R.id.ivCloseTip).setOnClickListener {
                // Hiding lasts only until the next refreshUI call with a non-empty tip, which
                // makes the region visible again.
                findViewById<RelativeLayout>(R.id.priceTip2).visibility = View.GONE
                StatisticsTracker.trackClick(borrowingBean?.page_title ?: "租借中","关闭优惠信息")
            }
        }

        //第一个区域
        findViewById<View>(R.id.priceTip1).visibility = View.GONE
        borrowingBean?.recommend?.let{recommend->
            findViewById<View>(R.id.priceTip1).visibility = View.VISIBLE
            // expiry_date and stress are joined, with stress wrapped in an orange font tag, and
            // the result is parsed as HTML. Any markup inside either title string therefore takes
            // effect too.
            findViewById<TextView>(R.id.tvExpiryDate).text = Html.fromHtml(recommend!!.title.expiry_date + "<font color='#FF772A'>"+recommend!!.title.stress+"</font>")
            findViewById<TextView>(R.id.tvDesc).text =
                SpanUtils.withTrailingIcon(context,recommend!!.desc,R.drawable.icon_detail_info)

            findViewById<TextView>(R.id.tvPriceActual).text =recommend!!.price.actual
            findViewById<TextView>(R.id.tvPriceRuling).apply {
                text =recommend!!.price.ruling
                paint.flags = Paint.STRIKE_THRU_TEXT_FLAG//加删除线
                paint.isAntiAlias = true//抗锯齿
            }
            // The buy "button" is an ImageView whose picture is loaded from btn.img_url. It stays
            // transparent until the image loads.
            ImageLoaderManager.getInstance().displayImage(context,recommend.btn.img_url, ImageOptions.create().placeholder(R.color.transparent),findViewById<ImageView>(R.id.tvBuy))
            findViewById<ImageView>(R.id.tvBuy).setOnClickListener {
                StatisticsTracker.trackElementClick(borrowingBean?.page_title ?: "租借中",recommend.btn.element_type,recommend.btn.element_name)
                // For any action other than "pay", a tap only records the click.
                if(recommend.btn.action == "pay") {
                    showPayDialog(recommend.btn.amount,recommend.btn.goods_id)
                }
            }
            if (isFirst){
                StatisticsTracker.trackElementExposure(borrowingBean?.page_title ?: "租借中",recommend.btn.element_type,recommend.btn.element_name)
                isFirst = false
            }
            // The dialog opens only when tips is non-null. Both of its button listeners behave the
            // same way: a button whose action is "pay" opens the pay dialog with that button's own
            // amount and goods id.
            findViewById<TextView>(R.id.tvDesc).setOnClickListener {
                recommend.tips?.let { tips ->
                    StatisticsTracker.trackClick("租借中","【租借中-折扣卡使用说明】")
                    DialogFactory.createDialogFromBean(context, tips, "租借中", CommonDialog.ButtonClickListener { dialog, buttonBean ->
                        buttonBean?.let {
                            if(it.action=="pay"){
                                showPayDialog(buttonBean.amount,buttonBean.goods_id)
                            }
                        }
                    }, CommonDialog.ButtonClickListener { dialog, buttonBean ->
                        buttonBean?.let {
                            if(it.action=="pay"){
                                showPayDialog(buttonBean.amount,buttonBean.goods_id)
                            }
                        }
                    })
                }

            }
        }

        //菜单
        findViewById<LinearLayout>(R.id.menusList).removeAllViews()
        // Each row is inflated with attachToRoot false so that addView can attach it. The
        // removeAllViews call above stops rows from piling up across refreshes.
        borrowingBean?.menus?.forEach { tip ->
            val layout = LayoutInflater.from(context).inflate(R.layout.view_borrowing_card_list_item, findViewById<LinearLayout>(R.id.menusList), false)
            layout.setOnClickListener {
                StatisticsTracker.trackElementClick(borrowingBean?.page_title ?: "租借中",tip.element_type,tip.element_name)
                RouteBuilder.create(tip.scheme).open(context)
            }
            ImageLoaderManager.getInstance().displayImage(context,tip.icon, ImageOptions.create().placeholder(R.color.transparent), layout!!.findViewById(R.id.icon))
            layout.findViewById<TextView>(R.id.tvText).text = tip.text
            findViewById<LinearLayout>(R.id.menusList).addView(layout)
        }
    }

    /**
     * Sets the shared AlipayPayInfo.scene before building the dialog. The dialog offers the zfb
     * and wx options in that order and passes the borrowing-center scheme and the "租借中" title
     * along with the amount and goods id.
     */
    fun showPayDialog(amount:String,goodsId: String) {
        AlipayPayInfo.scene = "borrowingV2"
        PayDialog(
            context,
            arrayListOf(
                PayInfoUtils.zfb,
                PayInfoUtils.wx
            ),
            "borrowingV2"
        ).showPay(amount, goodsId, "sharepower://page/borrowing_center", "租借中")
    }
}
