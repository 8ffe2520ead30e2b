/*
 * Keeps its own list of orders and shows each in an OrderListViewHolder inflated from
 * item_order_list. It passes every holder the operation listener that the activity sets. There is
 * a single view type. setOrders replaces the whole list, and removeOrderByNumber drops one
 * matching order; both redraw everything with notifyDataSetChanged.
 */
package com.jm.jiedian.activities.usercenter.orders

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.jm.jiedian.R
import com.jm.jiedian.pojo.OrderListBean

class OrderListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createItemViewHolder only ever returns OrderListViewHolder.
        bindItemViewHolder(holder as OrderListViewHolder?,position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }
    private var orders : ArrayList<OrderListBean> = ArrayList()
    private var operationListener : OrderOperationListener? = null

    /**
     * The elements are copied into the adapter's own list, so the caller's list can change later
     * without affecting the rows. A null list clears all rows.
     */
    fun setOrders(list : java.util.ArrayList<OrderListBean>?){
        orders.clear()
        if(list != null){
            orders.addAll(list)
        }
        notifyDataSetChanged()
    }
    fun setOperationListener(operationListener: OrderOperationListener){
        this.operationListener = operationListener
    }
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }
    fun createItemViewHolder(container: ViewGroup?,resId: Int): OrderListViewHolder{
        return OrderListViewHolder(LayoutInflater.from(container?.context).inflate(R.layout.item_order_list,container,false))
    }

    override fun getItemCount(): Int {
        return orders.size
    }

    fun bindItemViewHolder(holder: OrderListViewHolder?, position:Int){
        holder?.bind(orders.get(position),operationListener)
    }

    /**
     * Only the first order with a matching order_num is removed, so duplicates keep their later
     * copies. Returning right after remove stops the loop from continuing over a list it has
     * changed.
     */
    fun removeOrderByNumber(orderNum : String?){
        for(order in orders){
            if(orderNum.equals(order.order_num)){
                orders.remove(order)
                notifyDataSetChanged()
                return
            }
        }
    }
}
