/*
 * Backs a ListView of discount cards and adds one footer row after the last card.
 * setCardsWithBackImages replaces the cards and parses a JSON object that maps back-image types to
 * image URLs. addCards appends more cards and needs that earlier call, because bindCard reads the
 * parsed map. Each card row's ContentHolder keeps the bean it last showed, so rebinding an equal
 * bean only refreshes the expand/collapse state. Clicking the explain label or arrow flips that
 * bean's expanded flag and redraws the list.
 */
package com.jm.jiedian.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.jm.jiedian.R
import com.jm.jiedian.pojo.DiscountCardBean
import com.selrelor.baselib.image.ImageLoaderManager
import com.selrelor.baselib.image.ImageOptions
import com.selrelor.baselib.view.AdaptiveHeightImageView

class CardAdapter(private val label: String) : BaseAdapter() {
    companion object {
        private val FOOTER = 1
        private val COMMON = 0
    }

    /**
     * Stays uninitialized until setCardsWithBackImages runs; binding a card before then throws.
     */
    private lateinit var backImagesBean: JSONObject
    private val cards= ArrayList<DiscountCardBean>()

    /**
     * Chooses the footer text: the no-more-cards string when true, otherwise the pull-to-load
     * label.
     */
    private var noMore = false

    public fun setCardsWithBackImages(cardBeans: List<DiscountCardBean>,backImagesBean:String,noMore: Boolean) {
        this.backImagesBean= JSON.parseObject(backImagesBean)
        cards.clear()
        cards.addAll(cardBeans)
        this.noMore = noMore
        notifyDataSetChanged()
    }

    public fun addCards(cardBeans: List<DiscountCardBean>, noMore: Boolean) {
        cards.addAll(cardBeans)
        this.noMore = noMore
        notifyDataSetChanged()
    }

    inner class FooterHolder(val itemView: View)

    override fun getCount(): Int {
        /**
         * The footer is added only when there are cards, so 3 cards give 4 rows with the footer at
         * position 3, and an empty list shows no rows and no footer.
         */
        return if (cards.size > 0) cards.size + 1 else 0
    }

    override fun getItem(position: Int): Nothing? =
            null

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
            when (getItemViewType(position)) {
                FOOTER -> bindFooter(convertView, parent)
                else -> bindCard(convertView, parent, position)
            }


    override fun getItemViewType(position: Int): Int {
        // Relies on getCount's extra row, so the last position is always the footer.
        return if (position == count - 1) FOOTER else COMMON
    }

    private fun bindFooter(view: View?, parent: ViewGroup?): View {
        var footerView: View
        var holder: FooterHolder
        if (view == null) {
            footerView = LayoutInflater.from(parent!!.context).inflate(R.layout.item_card_footer, parent, false)
            holder = FooterHolder(footerView)
            footerView.tag = holder
        } else {
            footerView = view
            holder = footerView.tag as FooterHolder
        }
        holder.itemView.findViewById<TextView>(R.id.tvFooter).text = parent!!.resources.getString(if (noMore) R.string.no_more_card else R.string.pull_to_refresh_from_bottom_pull_label)
        return footerView
    }

    private fun bindCard(convertView: View?, parent: ViewGroup?, position: Int): View {
        var view: View
        var holder: ContentHolder

        if (convertView == null) {
            // The layout is picked only at inflation; label never changes, so recycled card views
            // always match it.
            var item = if (label == "unused") R.layout.item_card_valid else R.layout.item_card_invalid
            view = LayoutInflater.from(parent!!.context).inflate(item, parent, false)
            holder = ContentHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ContentHolder
        }

        val bean = cards[position]
        val view_card = holder.itemView
        // 如果bean有更新刷新背景图
        if (bean != holder.bean) {
            // Uses the URL stored under the card's back_image_type; if that key has no value, it
            // falls back to the URL under the map's first key.
            ImageLoaderManager.getInstance().displayImage(view_card.context,
                    if(backImagesBean.getString(bean.back_image_type) != null) backImagesBean.getString(bean.back_image_type) else backImagesBean.getString(backImagesBean.innerMap.keys.first()), ImageOptions(), view_card.findViewById<AdaptiveHeightImageView>(R.id.cardBg))

            var discount = bean.discount
            // 字体颜色
            view_card.findViewById<TextView>(R.id.tvDiscountNum).setTextColor(Color.parseColor(discount.color))
            view_card.findViewById<TextView>(R.id.tvDiscountNum).text = discount.text.toString()
            view_card.findViewById<TextView>(R.id.tvDiscountText).setTextColor(Color.parseColor(discount.color))
            view_card.findViewById<TextView>(R.id.tvDiscountText).text = discount.suffix
            view_card.findViewById<TextView>(R.id.tvWhich).text = bean.which
            view_card.findViewById<TextView>(R.id.tvTitle).text = bean.title
            view_card.findViewById<TextView>(R.id.tvDesc).text = bean.description
            view_card.findViewById<TextView>(R.id.tvExpireInfo).text = bean.expire_info
            val useTips = bean.use_tips

            val tvTipContent: TextView = view_card.findViewById<TextView>(R.id.tvTip)
            // Puts the title and the text on separate lines and turns literal backslash-n
            // sequences into real line breaks; use_tips must not be null.
            tvTipContent.text = (useTips!!.title + "\n" +useTips!!.text).replace("\\n", "\n")
        }
        val tvTip = holder.itemView.findViewById<TextView>(R.id.tvTip)
        // Runs on every bind, so a recycled row always shows the current bean's expanded state.
        if (bean.expanded) {
            holder.itemView.findViewById<TextView>(R.id.tv_explain).text = "点击收起使用说明"
            holder.itemView.findViewById<ImageView>(R.id.iv_explain).setImageResource(R.drawable.icon_card_explain_arrow_up)
            tvTip.visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_explain).text = "点击查看使用说明"
            holder.itemView.findViewById<ImageView>(R.id.iv_explain).setImageResource(R.drawable.icon_card_explain_arrow)
            tvTip.visibility = View.GONE
        }
        // Saved after binding so the next bind of this row can skip the full refresh.
        holder.bean = bean


        return view
    }

    inner class ContentHolder(val itemView: View) {
        public var bean: DiscountCardBean? = null
        init {
            val onClickListener = View.OnClickListener {
                // The flag is stored on the bean itself, so the state survives row recycling, and
                // the rebind that notifyDataSetChanged triggers updates the arrow and tip
                // visibility.
                bean?.expanded = !bean?.expanded!!
                notifyDataSetChanged()
            }

            itemView.findViewById<TextView>(R.id.tv_explain).setOnClickListener(onClickListener)
            itemView.findViewById<ImageView>(R.id.iv_explain).setOnClickListener(onClickListener)
        }
    }
}
