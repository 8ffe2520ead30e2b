/*
 * Shows a discount card purchase list in a RecyclerView: a top banner, the sale cards, an optional
 * show-more toggle and a buyer tips row, all held in one mixed items list. Assigning discount
 * rebuilds that list; getItemViewType picks a holder type from each entry's class, and
 * onBindViewHolder hands the entry to the matching inner holder. The show-more holder flips
 * expanded and assigns discount again, so the list is rebuilt with more or fewer cards. A timer
 * started in init sends partial updates whose Int payload only refreshes each card's countdown
 * text.
 */
package com.jm.jiedian.activities.usercenter.coupon

import android.app.Dialog
import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.jm.jiedian.App
import com.jm.jiedian.R
import com.jm.jiedian.pojo.DiscountBean
import com.jm.jiedian.pojo.DiscountBean.CardListBean
import com.jm.jiedian.widget.SimpleCornerTextView
import com.selrelor.baselib.dialog.CommonDialog
import com.selrelor.baselib.dialog.DialogFactory
import com.selrelor.baselib.dialog.PayDialog
import com.selrelor.baselib.entity.DialogBean
import com.selrelor.baselib.image.ImageLoaderManager
import com.selrelor.baselib.image.ImageOptions
import com.selrelor.baselib.log.Logger
import com.selrelor.baselib.statistics.StatisticsTracker
import com.selrelor.baselib.tools.NumberUtils
import com.selrelor.baselib.tools.ScreenUtils
import java.util.ArrayList
import java.util.HashMap

class DiscountCardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rebuilding depends on back_images parsing to a map; if it parses to null, items stays empty
     * and the list shows nothing.
     */
    var discount: DiscountBean? = null
        set(value) {
            items.clear()
            field = value
            if (value != null) {
                val map = JSON.parseObject(value.back_images, Map::class.java)

                if (map == null) {
                    notifyDataSetChanged()
                    return
                }
                backImages = map as HashMap<String, String>
                items.add(value.top_banner)

                value.card_list?.let {
                    // Truncation example: six cards, not expanded, on a tall screen gives banner,
                    // four cards, toggle, tips, so seven rows; on other screens banner, three
                    // cards, toggle, tips. On a tall screen exactly four cards show all four and
                    // no toggle, and three or fewer cards never get a toggle.
                    if (it.size > 3) {
                        if (isTallScreen()) {
                            items.addAll(if (expanded) it else it.subList(0, 4))
                            if (it.size > 4) {
                                // The toggle entry is a Boolean holding expanded as it was at
                                // build time; ShowMoreViewHolder reads the field, not this value.
                                items.add(expanded)
                            }
                        } else {
                            items.addAll(if (expanded) it else it.subList(0, 3))
                            items.add(expanded)
                        }
                    } else {
                        items.addAll(it)
                    }
                }

                // The tips entry is added even when it is null, as is top_banner above.
                items.add(value.buyer_tips)
            }
            notifyDataSetChanged()

        }
    /**
     * Maps a card's back_image_type to an image URL; replaced on each successful rebuild.
     */
    private var backImages: HashMap<String, String>? = null


    /**
     * Read when items are built and when the toggle is bound; change it and then reassign discount
     * for it to take effect.
     */
    var expanded = false
    private val items = ArrayList<Any?>()

    var callback: ((String) -> Unit)? = null

    /**
     * Created and started once per adapter; cancelCountDown stops it.
     */
    private val countDownTimer = CardCountDownTimer(this, Integer.MAX_VALUE)

    init {
        cancelCountDown()
        countDownTimer.start()
    }

    fun cancelCountDown() {
        countDownTimer.cancel()
    }

    /**
     * Compares the value NumberUtils.divide gives for screen height and width against 1.8, so a
     * 1080 by 2160 screen with a ratio of 2.0 counts as tall and may show a fourth card.
     */
    private fun isTallScreen(): Boolean {
        val width = ScreenUtils.getScreenWidth(App.sContenxt)
        val height = ScreenUtils.getScreenHeight(App.sContenxt)
        val rate = NumberUtils.divide(height, width)
        val realHeight = ScreenUtils.getRealScreenHeight(App.sContenxt)
        Logger.info(" width $width height $height rate $rate realHeight $realHeight limit ${1.8}")
        return rate > 1.8
    }


    /**
     * Position 0 is always the banner type. Any other entry that matches no case, such as a null
     * tips entry, gets the base adapter's default type 0 and is bound by the banner holder.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> 0
            items[position] is DiscountBean.TopBannerBean -> 0
            items[position] is DiscountBean.CardListBean -> 1
            items[position] is Boolean -> 2
            items[position] is DiscountBean.BuyerTipsBean -> 3
            else -> super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> DiscountBannerViewHolder(
                    LayoutInflater.from(parent?.context).inflate(R.layout.item_discount_card_banner, parent, false))
            1 -> CardViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.item_discount_card_sale, parent, false))
            2 -> ShowMoreViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.item_discount_card_show_more, parent, false))
            3 -> CouponViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.item_discount_card_buy_tip, parent, false))
            else -> ShowMoreViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.item_discount_card_show_more, parent, false))
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder) {
            is DiscountBannerViewHolder -> viewHolder.bindBanner(items[position] as DiscountBean.TopBannerBean?)
            is CardViewHolder -> viewHolder.bind(items, backImages, position)
            is CouponViewHolder -> viewHolder.bindBuyerTip(items[position] as DiscountBean.BuyerTipsBean?)
            is ShowMoreViewHolder -> viewHolder.bind()
        }
    }

    /**
     * Exposure is tracked once per card object through its displayed flag; a rebuild that brings
     * new bean objects tracks them again.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is CardViewHolder) {
            val card = holder.getCard()
            if (card != null && !card.displayed) {
                StatisticsTracker.trackExposure("折扣卡购买页面", card.element_type, card.element_name)
                card.displayed = true
            }
        }
    }


    /**
     * Shared by every card holder and created on the first card bind with the payment list of the
     * discount at that time; later discount assignments do not recreate it.
     */
    private var payHelper: PayDialog? = null

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full bind; otherwise only a card holder reacts, reading
        // the first payload as seconds remaining.
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, position)
        } else {
            if (viewHolder is CardViewHolder) {
                viewHolder.updateCountDown(payloads[0] as Int)
            }
        }
    }


    inner class ShowMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind() {

            // Label and icon follow the current expanded state: collapse text when open, show-more
            // text when closed.
            if (expanded) {
                itemView.findViewById<TextView>(R.id.tv_show_more_txt).text = "收起更多优惠"
                itemView.findViewById<ImageView>(R.id.ic_show_more_icon).setImageResource(R.drawable.ic_hide_more)
            } else {
                itemView.findViewById<TextView>(R.id.tv_show_more_txt).text = "查看更多优惠"
                itemView.findViewById<ImageView>(R.id.ic_show_more_icon).setImageResource(R.drawable.ic_show_more)
            }
            itemView.setOnClickListener {
                expanded = !expanded
                // re-assigning rebuilds the item list with the new expanded state
                discount = discount
            }
        }
    }

    inner class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var card: CardListBean? = null


        fun getCard(): CardListBean? {
            return card
        }


        /**
         * Reads its card from the shared items list by position and keeps it so
         * onViewAttachedToWindow can track exposure.
         */
        fun bind(items: ArrayList<Any?>, backImages: HashMap<String, String>?, position: Int) {

            val card = items[position] as CardListBean?
            this.card = card
            var backImageUrl = ""
            card?.let {
                // Without a type, or without a map entry for it, the back image URL stays empty.
                if (it.back_image_type != null) {
                    backImageUrl = backImages?.get(it.back_image_type) ?: ""
                }
            }

            ImageLoaderManager.getInstance().displayImage(itemView.context, backImageUrl, ImageOptions.create().placeholder(R.color.transparent), itemView.findViewById<ImageView>(R.id.ic_discount_card_icon))


            itemView.findViewById<TextView>(R.id.tv_discount_title).text = card?.title
            itemView.findViewById<TextView>(R.id.tv_sale_price).text = card?.sale_price
            itemView.findViewById<TextView>(R.id.tv_market_price).text = card?.market_price
            // Assigning flags replaces all paint flags with the strikethrough flag, so
            // anti-aliasing is set again on the next line.
            itemView.findViewById<TextView>(R.id.tv_market_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            itemView.findViewById<TextView>(R.id.tv_market_price).paint.isAntiAlias = true

            if (card?.badge.isNullOrEmpty()) {
                itemView.findViewById<SimpleCornerTextView>(R.id.tv_amount).visibility = View.GONE
            } else {
                itemView.findViewById<SimpleCornerTextView>(R.id.tv_amount).text = card?.badge
                itemView.findViewById<SimpleCornerTextView>(R.id.tv_amount).visibility = View.VISIBLE
            }

            ImageLoaderManager.getInstance().displayImage(itemView.context, card?.promo_info?.icon, ImageOptions.create().placeholder(R.color.transparent), itemView.findViewById<ImageView>(R.id.ic_promo_icon))
            itemView.findViewById<TextView>(R.id.ic_promo_txt). text = card?.promo_info?.text

            itemView.findViewById<TextView>(R.id.tv_use_tip_title).text = card?.use_tips?.title
            // Turns literal backslash-n sequences from the data into real line breaks.
            itemView.findViewById<TextView>(R.id.tv_use_tip_text).text = card?.use_tips?.text?.replace("\\n", "\n")

            itemView.setOnClickListener {
                // A tap toggles the use tips panel; a click is tracked only when the panel opens.
                if (itemView.findViewById<LinearLayout>(R.id.ll_use_tips).visibility == View.VISIBLE) {
                    itemView.findViewById<LinearLayout>(R.id.ll_use_tips).visibility = View.GONE
                } else {
                    card?.apply {
                        StatisticsTracker.trackClick("折扣卡购买页面", this.element_type, this.element_name)
                    }
                    itemView.findViewById<LinearLayout>(R.id.ll_use_tips).visibility = View.VISIBLE
                }
            }

            if (payHelper == null) {
                payHelper = PayDialog(itemView.context, discount?.payment_list)
            }

            itemView.findViewById<Button>(R.id.tv_buy).setOnClickListener {
                StatisticsTracker.trackClick("折扣卡购买页面--优惠套餐", "button", "去购买")
                // A pay action opens payment directly; a dialog action shows the card's dialog
                // first, and only a dialog button whose action is pay opens the same payment.
                // Other actions do nothing.
                when (card?.button?.action) {
                    "pay" -> {
                        payHelper?.showPay(card.amount, card.goods_id, "sharepower://page/discount_sale_list", "折扣卡购买页面")
                    }
                    "dialog" -> {


                        DialogFactory.createDialogFromBean(it.context, card?.button?.dialog, card?.button?.dialog?.title, null, object : CommonDialog.ButtonClickListener {
                            override fun click(dialog: Dialog?, bean: DialogBean.ButtonBean?) {



                                when (bean?.action) {
                                    "pay" -> {
                                        payHelper?.showPay(card.amount, card.goods_id, "sharepower://page/discount_sale_list", "折扣卡购买页面")
                                    }
                                }
                            }

                        })


                    }
                }
            }

            // Shows the countdown from the card's own remaining seconds until a timer payload
            // updates it.
            card?.apply {
                updateCountDown(this.remain_count_down)
            }
        }

        /**
         * Zero or negative seconds hide the countdown view.
         */
        fun updateCountDown(seconds: Int) {
            if (seconds > 0) {
                itemView.findViewById<TextView>(R.id.tvCountDown).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvCountDown).text = formatTime(seconds)
            } else {
                itemView.findViewById<TextView>(R.id.tvCountDown).visibility = View.GONE
            }
        }


        /**
         * Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as 01:02:05. Hours
         * are not capped, so 360000 seconds shows 100:00:00.
         */
        private fun formatTime(seconds: Int): String {
            val hour = seconds / 3600
            val minute = seconds / 60 % 60
            val second = seconds % 60
            return pad2(hour) + ":" + pad2(minute) + ":" + pad2(second)
        }

        /**
         * Values below 10 get a leading zero; larger values are shown as they are.
         */
        private fun pad2(number: Int): String {
            return if (number == 0) "00"
            else if (number < 10) "0$number"
            else if (number < 60) number.toString()
            else number.toString()
        }
    }

    companion object

}
