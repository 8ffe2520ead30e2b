/*
 * Shows banner images in a ViewPager, one page per prebuilt ImageView in mImageViews. Each page's
 * image URL comes from the element at the same index in items. instantiateItem adds that ImageView
 * to the pager and returns it as the page key. That is why isViewFromObject compares by identity,
 * and why destroyItem removes the view found at the same position.
 */
package com.jm.jiedian.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.jm.jiedian.R
import com.jm.jiedian.pojo.AdNewBean
import com.selrelor.baselib.image.ImageLoaderManager
import com.selrelor.baselib.image.ImageOptions

class BannerAdapter(//轮播的元素
        private var items: ArrayList<Any>?, mImageViews: ArrayList<ImageView>, private var context: Context) : PagerAdapter() {
    private var mImageViews: ArrayList<ImageView>? = mImageViews

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun getCount(): Int {
        return mImageViews?.size!!
    }


    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(mImageViews?.get(position))
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var imgUrl: String? = null
        val item = items?.get(position)
        // The nullable type check also matches a null element, which leaves imgUrl null; an
        // element of any other type also sends a null URL to the loader.
        if (item is AdNewBean.BannerBean?) {
            imgUrl = item?.img_url
        }
        ImageLoaderManager.getInstance().displayImage(context, imgUrl, ImageOptions.create().placeholder(R.color.transparent), mImageViews?.get(position))
        container.addView(mImageViews?.get(position), 0)
        return mImageViews?.get(position)!!
    }
}
