/*
 * Binds amount-detail rows for a RecyclerView, one item_amount_details view per
 * OrderDetailBean.ModuleBean.ListBean. Every row except the last shows a title, an amount and,
 * when the bean has a badge, an icon that toggles an info text. The last row is always drawn as a
 * total: the amount gets a "合计 " prefix, and the title, icon and info are hidden.
 */
package com.jm.jiedian.widget

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jm.jiedian.R
import com.selrelor.baselib.entity.OrderDetailBean
import com.selrelor.baselib.image.ImageLoaderManager
import com.selrelor.baselib.image.ImageOptions

class OrderAdapter(private val beans: List<OrderDetailBean.ModuleBean.ListBean>) :
    RecyclerView.Adapter<OrderInfoViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderInfoViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_amount_details, parent, false)
        return OrderInfoViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(holder: OrderInfoViewHolder, position: Int) {
        // The final position is treated as the total whatever its content. With one bean, that
        // single row is the total. The title is INVISIBLE rather than GONE, so it keeps its space
        // in the layout.
        if (position == itemCount - 1) {
            holder.title.visibility = View.INVISIBLE
            holder.icon.visibility = View.GONE
            holder.info.visibility = View.GONE
            val spannableStringBuilder = SpannableStringBuilder("合计 ")
            val spannableString = SpannableString(beans[position].text)
            val color = ForegroundColorSpan(
                ContextCompat.getColor(
                    holder.amount.context,
                    R.color.cor_ff333333
                )
            )
            // The colour span covers only the amount text. The "合计 " prefix is outside it and
            // keeps the TextView's own colour.
            spannableString.setSpan(
                color,
                0,
                spannableString.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )

            spannableStringBuilder.append(spannableString)
            holder.amount.text = spannableStringBuilder
            return
        }
        // The colour string must be one that Color.parseColor accepts, such as "#FF333333". An
        // unparseable value throws. An empty or null value leaves the current colours unchanged.
        if (!TextUtils.isEmpty(beans[position].color)) {
            holder.amount.setTextColor(Color.parseColor(beans[position].color))
            holder.title.setTextColor(Color.parseColor(beans[position].color))
        }
        holder.title.visibility = View.VISIBLE
        holder.title.text = beans[position].title

        val icon = holder.icon
        if (beans[position].badge != null) {
            icon.visibility = View.VISIBLE
            ImageLoaderManager.getInstance().displayImage(
                icon.context,
                beans[position].badge.icon,
                ImageOptions.create()
                    .placeholder(R.color.black),
                icon
            )
            // Each tap on the badge icon flips the info text between VISIBLE and GONE.
            icon.setOnClickListener {
                if (holder.info.visibility == View.GONE) {
                    holder.info.visibility = View.VISIBLE
                } else {
                    holder.info.visibility = View.GONE
                }
            }
            // The info text is filled here, but its visibility changes only through the icon's
            // toggle.
            holder.info.text = beans[position].badge.text
        } else {
            holder.icon.visibility = View.GONE
        }
        holder.amount.text = beans[position].text

    }
}
