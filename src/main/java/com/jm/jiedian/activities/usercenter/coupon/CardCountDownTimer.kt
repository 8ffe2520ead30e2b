/*
 * Counts down the sale cards of a DiscountCardAdapter once per second. It holds the adapter
 * weakly, so the timer does not keep the adapter alive.
 */
package com.jm.jiedian.activities.usercenter.coupon

import android.os.CountDownTimer
import com.jm.jiedian.pojo.DiscountBean
import java.lang.ref.WeakReference

/**
 * second is the total run time; for example, 60 gives a 60000 ms timer that ticks every 1000 ms.
 */
class CardCountDownTimer( discountCardSaleAdapter: DiscountCardAdapter, second: Int):CountDownTimer(second* 1000L, 1000){
    companion object
    private val adapterRef = WeakReference(discountCardSaleAdapter)
    override fun onFinish() {
        //释放对适配器的弱引用
        adapterRef.clear()
    }

    override fun onTick(millisUntilFinished: Long) {
        val adapter = adapterRef.get()
        adapter?.let {
            adapter.discount?.card_list?.forEachIndexed { index, item ->
                if(item is DiscountBean.CardListBean){
                    // Cards already at 0 are skipped. A card at 5 becomes 4 and is redrawn with 4
                    // as payload. A card at 1 becomes 0, is removed from the list, and its goods
                    // id goes to the callback.
                    val remainCount = item.remain_count_down-1
                    if(item.remain_count_down>0) {
                        item.remain_count_down = remainCount
                        if (remainCount <=0) {//需要从列表中删除
                            adapter.discount?.card_list?.remove(item)
                            adapter.discount = adapter.discount
                            item.goods_id?.let {adapter.callback?.invoke(it)}
                        }else {
                            adapter.notifyItemChanged(index, item.remain_count_down)
                        }
                    }
                }
            }
        }
    }
}
