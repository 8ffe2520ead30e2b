/*
 * Binds the top banner row of the discount card list. It makes the image and caption visible,
 * loads the background image into the image view and reports an exposure event.
 */
package com.jm.jiedian.activities.usercenter.coupon

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.jm.jiedian.R
import com.jm.jiedian.pojo.DiscountBean
import com.selrelor.baselib.image.ImageLoaderManager
import com.selrelor.baselib.image.ImageOptions
import com.selrelor.baselib.statistics.StatisticsTracker
import com.selrelor.baselib.view.AdaptiveHeightImageView

class DiscountBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

    fun bindBanner(bannerBean: DiscountBean.TopBannerBean?){
        // With no banner data the views are left as they are and nothing is reported.
        if(bannerBean == null){
            return
        }
        itemView.run {
            findViewById<AdaptiveHeightImageView>(R.id.ivBanner).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvBanner).visibility = View.VISIBLE
            ImageLoaderManager.getInstance().displayImage(itemView.context, bannerBean.bg_img, ImageOptions.create(),findViewById<AdaptiveHeightImageView>(R.id.ivBanner))
            findViewById<TextView>(R.id.tvBanner).text = bannerBean.text
            // Runs on every bind, so a banner that is bound again is reported again, together with
            // its hasCoupon flag.
            StatisticsTracker.trackElementExposure("折扣卡购买页面",bannerBean.element_type,bannerBean.element_name, mapOf("hasCoupon" to bannerBean.sensors_param.hasCoupon))
        }
    }
}
