/*
 * Fills one row of the user's order list from an OrderListBean: a status icon and coloured status
 * text, the price, three detail rows, the duration, up to three action buttons and an optional
 * purchase banner. Each time the holder is reused, bind hides the delete, return and lost buttons
 * and the banner, then shows only the ones this order's data asks for. Most button clicks go to
 * small private listener classes that hold the holder, the order and the OrderOperationListener.
 * They log a statistics event, then open a route, show a dialog described by the server, start a
 * payment, or call the listener to reload, hide or report the order.
 */
package com.jm.jiedian.activities.usercenter.orders

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jm.jiedian.App
import com.jm.jiedian.R
import com.jm.jiedian.pojo.OrderListBean
import com.jm.jiedian.widget.SimpleCornerTextView
import com.selrelor.baselib.dialog.CommonDialog
import com.selrelor.baselib.dialog.DialogFactory
import com.selrelor.baselib.dialog.PayDialog
import com.selrelor.baselib.entity.DialogBean
import com.selrelor.baselib.image.ImageLoaderManager
import com.selrelor.baselib.image.ImageOptions
import com.selrelor.baselib.pay.AlipayPayInfo
import com.selrelor.baselib.router.RouteBuilder
import com.selrelor.baselib.statistics.StatisticsTracker
import com.selrelor.baselib.tools.ClickThrottle
import com.selrelor.baselib.tools.ToastUtils

/**
 * Keeps no state of its own; every bind call looks up each view again with findViewById on
 * itemView.
 */
class OrderListViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * A null data or listener is accepted; with null data, this call makes no operation button,
     * copy button or banner visible.
     */
    fun bind(data: OrderListBean?, listener: OrderOperationListener?) {
        ImageLoaderManager.getInstance().displayImage(
                itemView.context, data?.status?.icon,
                ImageOptions.create().placeholder(R.color.transparent),
                itemView.findViewById(R.id.ic_orderlist_icon)
        )
        itemView.findViewById<TextView>(R.id.tv_orderlist_status).text = data?.status?.text
        //状态文字颜色
        val statusColor = data?.status?.color?: "#19CD82"
        itemView.findViewById<TextView>(R.id.tv_orderlist_status).setTextColor(Color.parseColor(statusColor))
        //费用标题
        itemView.findViewById<TextView>(R.id.tv_orderlist_price).text = "${data?.price_tip?.text}："
        //费用金额
        itemView.findViewById<TextView>(R.id.tv_orderlist_price_value).text = data?.price_tip?.money
        //第一行
        itemView.findViewById<TextView>(R.id.tv_orderlist_orderid_key).text = data?.detail?.get(0)?.title

        itemView.findViewById<TextView>(R.id.tv_orderlist_orderid_value).text = data?.detail?.get(0)?.desc

        // This call shows the copy button only when the first detail entry has an operation, and
        // gives it a click handler only when that operation's action is "copy".
        data?.detail?.get(0)?.operation?.apply {
            itemView.findViewById<SimpleCornerTextView>(R.id.tv_copy_orderid).visibility = View.VISIBLE
            itemView.findViewById<SimpleCornerTextView>(R.id.tv_copy_orderid).text = this.text
            if (this.action == "copy") {
                itemView.findViewById<SimpleCornerTextView>(R.id.tv_copy_orderid).setOnClickListener {
                    val clipboard: ClipboardManager = itemView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // Copies the order's order_num, not the first row's displayed desc. data is
                    // non-null here because the safe-call chain above reached this block.
                    clipboard.setText(data.order_num)
                    StatisticsTracker.trackClick("订单列表页", "订单号复制")
                    ToastUtils.show(App.sContenxt.getString(R.string.replication_success))
                }
            }


        }
        //第二行
        itemView.findViewById<TextView>(R.id.tv_orderlist_locate_key).text = data?.detail?.get(1)?.title

        itemView.findViewById<TextView>(R.id.tv_orderlist_locate_value).text = data?.detail?.get(1)?.desc

        //第三行
        itemView.findViewById<TextView>(R.id.tv_orderlist_date_key).text = data?.detail?.get(2)?.title

        itemView.findViewById<TextView>(R.id.tv_orderlist_date_value).text = data?.detail?.get(2)?.desc
        //租了多长时间
        itemView.findViewById<TextView>(R.id.tv_orderlist_duration).text = data?.duration
        //设置整条的点击事件
        itemView.setOnClickListener {
            StatisticsTracker.trackEvent("订单列表页", "module", "订单项")
            //跳转详情页
            val routeBuilder = RouteBuilder.create(data?.detail_url)
            routeBuilder.open(itemView.context)
        }
        //根据返回的operation结构展示相应按钮
        itemView.findViewById<ImageView>(R.id.ic_orderlist_delete).visibility = View.GONE
        itemView.findViewById<SimpleCornerTextView>(R.id.tv_orderlist_return).visibility = View.GONE
        itemView.findViewById<SimpleCornerTextView>(R.id.tv_orderlist_lost).visibility = View.GONE
        // Each operation is matched by its action or, as a fallback, by a substring of
        // element_name, and one operation can match more than one branch. Later matches override
        // earlier ones because each branch changes the others' visibility. For [dialog, pay], the
        // pay branch hides the lost button again; for [pay, dialog], both buttons stay visible.
        // Inside this lambda, this is the holder.
        data?.operation?.forEach {
            val dialog = it.dialog
            //删除按钮
            if (it.action == "delete" || it.element_name?.contains("删除") == true) {
                itemView.findViewById<ImageView>(R.id.ic_orderlist_delete).visibility = View.VISIBLE
                itemView.findViewById<SimpleCornerTextView>(R.id.tv_orderlist_return).visibility = View.GONE
                itemView.findViewById<SimpleCornerTextView>(R.id.tv_orderlist_lost).visibility = View.GONE
                //删除按钮点击事件
                itemView.findViewById<ImageView>(R.id.ic_orderlist_delete).setOnClickListener(DeleteClickListener(dialog, this, listener, data))
            }
            //gotoreturn按钮
            if (it.action == "jump" || it.element_name?.contains("去归还") == true) {
                // The return and pay branches share tv_orderlist_return, so whichever matches last
                // sets its text and click listener.
                val scheme = it.scheme
                //按钮可见
                itemView.findViewById<SimpleCornerTextView>(R.id.tv_orderlist_return).visibility = View.VISIBLE
                //其他按钮不可见
                itemView.findViewById<ImageView>(R.id.ic_orderlist_delete).visibility = View.GONE
                //需要显示文字  =  it.text
                itemView.findViewById<SimpleCornerTextView>(R.id.tv_orderlist_return).text = it.text
                //点击统计
                val elementName = it.element_name?:"去归还"
                // Runs during bind, so it fires on every bind that shows this button; clicks are
                // logged separately by the click listener.
                StatisticsTracker.trackButton("订单列表页", "button", elementName)
                //点击事件
                itemView.findViewById<SimpleCornerTextView>(R.id.tv_orderlist_return).setOnClickListener(ReturnClickListener(scheme, this, listener, data))
            }
            //充电宝丢了？
            if (it.action == "dialog" || it.element_name?.contains("充电宝丢了？") == true) {
                //按钮可见
                itemView.findViewById<SimpleCornerTextView>(R.id.tv_orderlist_lost).visibility = View.VISIBLE
                //其他按钮不可见
                itemView.findViewById<ImageView>(R.id.ic_orderlist_delete).visibility = View.GONE
                //需要显示文字
                itemView.findViewById<SimpleCornerTextView>(R.id.tv_orderlist_lost).text = it.text
                //点击统计
                val elementName = it.element_name?:"充电宝丢了？"
                // Logged during bind in the same way as the return button; the literal label is
                // used when element_name is null.
                StatisticsTracker.trackButton("订单列表页", "button", elementName)
                //点击事件
                itemView.findViewById<SimpleCornerTextView>(R.id.tv_orderlist_lost).setOnClickListener(LostClickListener(dialog, this, listener, data))
            }
            //立即支付按钮
            if (it.action == "pay" || it.element_name?.contains("立即支付") == true) {
                //其他按钮不可见
                itemView.findViewById<ImageView>(R.id.ic_orderlist_delete).visibility = View.GONE
                itemView.findViewById<SimpleCornerTextView>(R.id.tv_orderlist_lost).visibility = View.GONE
                //按钮可见
                itemView.findViewById<SimpleCornerTextView>(R.id.tv_orderlist_return).visibility = View.VISIBLE
                //显示文字
                itemView.findViewById<SimpleCornerTextView>(R.id.tv_orderlist_return).text = it.text
                //统计
                val elementName = it.element_name?:"去支付"
                StatisticsTracker.trackButton("订单列表页", "button", elementName)
                // The whole operation is passed because PayClickListener reads both its
                // element_name and its pay payload.
                itemView.findViewById<SimpleCornerTextView>(R.id.tv_orderlist_return).setOnClickListener(PayClickListener(it, this, listener, data))
            }
        }

        //购买入口banner
        itemView.findViewById<LinearLayout>(R.id.root_battery_sell).visibility=View.GONE
        // The container was hidden just above, so it only appears for orders that have a
        // fit_banner. Inside apply, this is the banner bean, which is why the holder is written
        // this@OrderListViewHolder.
        data?.fit_banner?.apply {
            itemView.findViewById<LinearLayout>(R.id.root_battery_sell).visibility=View.VISIBLE
            StatisticsTracker.trackButton("我的订单", "button", "我的订单购买入口")
            // Only the image is clickable, not the surrounding container.
            itemView.findViewById<ImageView>(R.id.img_battery_sell).setOnClickListener(BatterySellClickListener(this, this@OrderListViewHolder))
            ImageLoaderManager.getInstance().displayImage(
                    itemView.context, this.background,
                    ImageOptions.create().placeholder(R.color.transparent),
                    itemView.findViewById(R.id.img_battery_sell)
            )
        }

    }
    /**
     * Logs the click, then opens the banner's scheme through the router using the holder's
     * context.
     */
    private class BatterySellClickListener(val banner: OrderListBean.BatterySellBean,val holder: OrderListViewHolder) : View.OnClickListener{
        override fun onClick(v: View?) {
            StatisticsTracker.trackClick("我的订单", "我的订单购买入口")
            RouteBuilder.create(banner.scheme).open(holder.itemView.context)
        }

    }
    /**
     * Starts a payment from the operation's pay payload and, when it succeeds, asks the listener
     * to reload orders for the paid order number.
     */
    private class PayClickListener(val operation: OrderListBean.OperationBeanX, val holder: OrderListViewHolder, val listener: OrderOperationListener?, val data: OrderListBean) : View.OnClickListener {
        override fun onClick(v: View?) {
            //防止重复点击
            if (!ClickThrottle.isRapidRepeat()) {
                val elementName = operation?.element_name?:"去支付"
                StatisticsTracker.trackClick("订单列表页", "${elementName}")
                // When the operation has no pay payload, the click does nothing beyond the
                // statistics call.
                operation?.pay?.apply {
                    AlipayPayInfo.startWxPay(holder.itemView.context, this, object : PayDialog.OnPaySuccessListener {
                        override fun paySuccess() {
                            // With a null listener, the success callback does nothing.
                            listener?.loadOrders(operation.pay.order_no!!)
                        }
                    })
                }

            }
        }
    }

    /**
     * Shows the server-provided dialog and reports the order as lost when its right button is
     * pressed.
     */
    private class LostClickListener(val dialog: DialogBean?, val holder: OrderListViewHolder, val listener: OrderOperationListener?, val data: OrderListBean) : View.OnClickListener {
        override fun onClick(v: View?) {
            StatisticsTracker.trackClick("订单列表页", "充电宝丢了？")
            DialogFactory.createDialogFromBean(holder.itemView.context, dialog, "订单列表页", null, object : CommonDialog.ButtonClickListener {
                // Reports the loss with the order_num of the order captured at bind time, not with
                // any value from the clicked button bean.
                override fun click(dialog: Dialog, bean: DialogBean.ButtonBean) {
                    // Only the right button gets this listener; the left one gets none.
                    listener?.reportLoss(data.order_num)
                }
            })

        }

    }

    private class ReturnClickListener(val scheme: String?, val holder: OrderListViewHolder, val listener: OrderOperationListener?, val data: OrderListBean) : View.OnClickListener {
        /**
         * Opens the scheme taken from the matching operation at bind time.
         */
        override fun onClick(v: View?) {
            StatisticsTracker.trackClick("订单列表页", "去归还")
            val routeBuilder = RouteBuilder.create(scheme)
            routeBuilder.open(holder.itemView.context)
        }
    }

    /**
     * Hides the order after the user confirms when the operation has a dialog bean, and at once
     * when it has none.
     */
    private class DeleteClickListener(val dialog: DialogBean?, val holder: OrderListViewHolder, val listener: OrderOperationListener?, val data: OrderListBean) : View.OnClickListener {
        override fun onClick(v: View?) {
            //删除点击事件
            StatisticsTracker.trackClick("订单列表页", "删除")
            // apply returns its non-null receiver, so the elvis branch runs only when dialog is
            // null, never after the dialog has been shown.
            dialog?.apply {
                DialogFactory.createDialogFromBean(holder.itemView.context, this, "订单列表页", null, object : CommonDialog.ButtonClickListener {
                    // Only the right button gets this listener; the left one gets none.
                    override fun click(dialog: Dialog, bean: DialogBean.ButtonBean) {
                        //调用删除接口
                        listener?.hideOrder(data.order_num)
                    }
                })
            } ?: listener?.hideOrder(data.order_num)  //这种情况是，如果没得到dialog的bean包括的property就不生成dialog而直接删除

        }
    }
}
