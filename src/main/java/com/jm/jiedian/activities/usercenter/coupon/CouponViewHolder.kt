/*
 * Fills a buyer-tip row with the title and text of a DiscountBean.BuyerTipsBean; a null bean or
 * null fields leave both text views empty.
 */
package com.jm.jiedian.activities.usercenter.coupon

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.jm.jiedian.R
import com.jm.jiedian.pojo.DiscountBean

class CouponViewHolder(view: View): RecyclerView.ViewHolder(view) {
    fun bindBuyerTip(bean : DiscountBean.BuyerTipsBean?){
        // The two text views are looked up on every bind rather than being cached in the holder.
        var tvTitle = itemView.findViewById<TextView>(R.id.tv_buy_tip_title)
        tvTitle.text = bean?.title
        var tvText = itemView.findViewById<TextView>(R.id.tv_buy_tip_text)
        // the server sends line breaks as literal "\n"
        tvText.text = bean?.text?.replace("\\n","\n")
    }
}
