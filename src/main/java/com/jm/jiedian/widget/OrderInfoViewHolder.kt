/*
 * Looks up the title, icon, amount and info views of one order-info row once, when the holder is
 * created. The adapter can then bind data to these fields without searching the view tree again.
 */
package com.jm.jiedian.widget

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.jm.jiedian.R

class OrderInfoViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    var title: TextView = itemView.findViewById(R.id.title)
    var icon: ImageView = itemView.findViewById(R.id.info_iv)
    var amount: TextView = itemView.findViewById(R.id.amount_tv)
    var info: TextView = itemView.findViewById(R.id.info_tv)
}
