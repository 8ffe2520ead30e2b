/*
 * Fills an inflated order-page ad card from an ActiveOrderAdBean. refreshUI walks every module's
 * items and, by each item's type string, fills one of four sections: a header of up to four
 * images, a looping carousel, a two-image row and a footer list. Each ad that is bound reports a
 * show to StatisticsTracker and gets a click handler that tracks the click and opens the ad's
 * scheme through RouteBuilder. The carousel pads its list with a copy of the last item at the
 * front and of the first at the end. ImageAdapter pages those views, and PageIndicator jumps from
 * a copy back to the real item when scrolling stops and moves the dots. mAdPlayListener is called
 * when the carousel has more than one real page and on each page selection.
 */
package com.jm.jiedian.widget

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.jm.jiedian.R
import com.jm.jiedian.activities.usercenter.orders.orderactive.OrderActiveView
import com.jm.jiedian.pojo.ActiveOrderAdBean
import com.selrelor.baselib.image.ImageLoaderManager
import com.selrelor.baselib.image.ImageOptions
import com.selrelor.baselib.log.Logger
import com.selrelor.baselib.router.RouteBuilder
import com.selrelor.baselib.statistics.StatisticsTracker
import com.selrelor.baselib.tools.ScreenUtils

class OrderActiveAdView : LinearLayout {
    /**
     * Assigned only in refreshBodyTop; PageIndicator.onPageSelected reads its contents, and the
     * indicator is only attached after this is set.
     */
    private lateinit var imageAdapter: OrderActiveAdView.ImageAdapter

    /**
     * Receives loadData when the carousel has more than one real page, and loadPage on each page
     * selection.
     */
    var mAdPlayListener: OrderActiveView? = null
    var viewPager: ViewPagerSlide? = null
    /**
     * One ImageView per padded carousel entry, so its size is the real page count plus 2. Both the
     * adapter count and the indicator's wrap-around bounds are read from it.
     */
    var mImageViews: ArrayList<ImageView> = ArrayList()
    private var pageIndicator: PageIndicator? = null

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    /**
     * Inflates view_order_active_body with this view as parent, so every findViewById below finds
     * ids inside that layout.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        LayoutInflater.from(context).inflate(R.layout.view_order_active_body, this)
    }

    fun refreshUI(bean: ActiveOrderAdBean?) {
        // A null bean or one with no modules leaves every section as the layout has it.
        if (bean?.modules.isNullOrEmpty()) {
            return
        }
        bean?.modules?.forEach { module ->
            module.items.forEach { item ->
                item.type?.let {
                    // Unlisted types are ignored. The carousel and row branches also put the
                    // module title in their section's heading text.
                    when (it) {
                        "carousel" -> {
                            val txt_bodytop = findViewById<TextView>(R.id.order_active_adcard_body_tv)
                            txt_bodytop.setText(module.title)
                            refreshBodyTop(item.content)
                        }
                        "row" -> {
                            val txt_footer = findViewById<TextView>(R.id.order_active_adcard_foot_tv)
                            txt_footer.setText(module.title)
                            refreshFooter(item.content)
                        }
                        "mini_block" -> {
                            refreshHeader(item.content)
                        }
                        "parts" -> {
                            refreshBodyBottom(item.content)
                        }
                    }

                }
            }
        }
    }


    /**
     * Binds up to four header image slots, after sizing the header background to a fixed aspect
     * ratio.
     */
    private fun refreshHeader(adList: List<ActiveOrderAdBean.BorrowingPageBean.ItemsBean.ContentBean>?) {
        if (adList == null || adList.isNullOrEmpty()) {
            return
        }
        val mHeader = findViewById<LinearLayout>(R.id.order_active_adcard_header)
        mHeader.visibility = View.VISIBLE
        val bgParams = findViewById<View>(R.id.ad_body_bg).layoutParams
        val screenWidt = ScreenUtils.getScreenWidth()
        var bgWidth = bgParams.width
        Logger.info("bgParams bgWidth == " + bgWidth)
        // A width of 0 or less (MATCH_PARENT is -1, WRAP_CONTENT is -2) is not a real pixel size,
        // so the screen width minus 20dp is used instead.
        if (bgWidth <= 0) {
            bgWidth = screenWidt - ScreenUtils.dp2px(20f)
            Logger.info("bgWidth <= 0 bgParams bgWidth == $bgWidth")
        }

        // Example: a 700px width gives 700 * 0.1971831 = 138.03, stored as 138px.
        var height: Float = bgWidth * 0.1971831f
        Logger.info("bgParams height == $height")
        bgParams.height = height.toInt()
        findViewById<View>(R.id.ad_body_bg).layoutParams = bgParams

        val header = findViewById<LinearLayout>(R.id.order_active_adcard_header)
        // The images are bound in a Runnable posted to the header, so this runs on the UI thread
        // after the current work.
        header.post(object : Runnable {
            override fun run() {
                // Only entries 0 to 3 are used: extra entries are skipped, and slots with no entry
                // keep whatever they showed before.
                for (i in 0..3) {
                    if (i < adList.size) {
                        val bean = adList.get(i)
                        var img_ic: ImageView? = null
                        when (i) {
                            0 -> {
                                img_ic = findViewById<ImageView>(R.id.ad_body_one)
                            }
                            1 -> {
                                img_ic = findViewById<ImageView>(R.id.ad_body_two)
                            }
                            2 -> {
                                img_ic = findViewById<ImageView>(R.id.ad_body_three)
                            }
                            3 -> {
                                img_ic = findViewById<ImageView>(R.id.ad_body_four)
                            }
                        }
                        showSA(bean)
                        ImageLoaderManager.getInstance().displayImage(context, bean.img_url, ImageOptions.create().placeholder(R.color.transparent), img_ic)
                        jump(img_ic, bean)
                    }
                }
            }
        })

    }

    /**
     * Rebuilds the carousel from scratch. It adds the padding copies, creates one ImageView per
     * entry, installs a new adapter and indicator and starts on the first real page.
     */
    private fun refreshBodyTop(adList: MutableList<ActiveOrderAdBean.BorrowingPageBean.ItemsBean.ContentBean>?) {
        if (adList == null || adList.isNullOrEmpty()) {
            return
        }
        val body_layout = findViewById<LinearLayout>(R.id.body_layout)
        body_layout.setVisibility(View.VISIBLE)
        // 下面开始构建我们的页面
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
        //增加两个View最后一个，和第一个，给viewPager实现无线切页面
        adList.add(0, adList.get(adList.size - 1))
        // After the insert at index 0, the old first item sits at index 1, so this appends it. For
        // example, [A,B,C] becomes [C,A,B,C,A] and [A] becomes [A,A,A]. The caller's list is
        // changed in place.
        adList.add(adList.get(1))

        // Detaching the previous adapter and indicator and clearing the dots and views first stops
        // a repeated refresh from stacking listeners, dots or pages.
        viewPager?.adapter = null
        pageIndicator?.let { viewPager?.removeOnPageChangeListener(it) }
        findViewById<LinearLayout>(R.id.dot_horizontal).removeAllViews()
        mImageViews.clear()
        for (bean in adList) {
            var iv = ImageView(context)
            iv.setLayoutParams(layoutParams)
            iv.setTag(R.id.bus_type_tag, bean)
            iv.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    // The bean is read back from the view's tag when the click happens, not
                    // captured from the loop variable.
                    val bean = v?.getTag(R.id.bus_type_tag) as ActiveOrderAdBean.BorrowingPageBean.ItemsBean.ContentBean?
                    StatisticsTracker.trackClick(bean?.ad_pos_logo, bean?.ad_content_logo, "OrderActiveFragment")
                    RouteBuilder.create(bean?.scheme).open(context)
                }
            })
            mImageViews.add(iv)
        }

        imageAdapter = ImageAdapter()
        imageAdapter.contents = adList

        viewPager = findViewById<ViewPagerSlide>(R.id.order_active_adcard_body_vp)
        viewPager?.adapter = imageAdapter
        // The indicator is given the real page count: the padded size minus the two copies.
        pageIndicator = PageIndicator(context, findViewById(R.id.dot_horizontal), mImageViews.size - 2)
        viewPager?.addOnPageChangeListener(pageIndicator!!)
        viewPager?.setCurrentItem(1) //将ViewPager显示的View默认指向第二个，这样第一个就能向前方切换实现“循环滚动”

        // With one real page ([A,A,A]), setSlide(false) is passed and loadData is not called.
        if ((mImageViews.size - 2) > 1) {
            viewPager?.setSlide(true)
            mAdPlayListener?.loadData()
        } else {
            viewPager?.setSlide(false)
        }
    }

    /**
     * Only entries 0 and 1 are shown, as the left and right images. Any later entries are looped
     * over but ignored.
     */
    private fun refreshBodyBottom(adList: List<ActiveOrderAdBean.BorrowingPageBean.ItemsBean.ContentBean>?) {
        if (adList == null || adList.isNullOrEmpty()) {
            return
        }
        val mid_left_right_adlayout = findViewById<RelativeLayout>(R.id.mid_left_right_adlayout)
        mid_left_right_adlayout.setVisibility(View.VISIBLE)
        for (i in 0..adList.size - 1) {
            if (i == 0) {
                showBodyBottomAd(findViewById<ImageView>(R.id.order_active_adcard_body_leftimg), adList.get(i))
            }
            if (i == 1) {
                showBodyBottomAd(findViewById<ImageView>(R.id.order_active_adcard_body_rightimg), adList.get(i))
            }
        }
    }

    /**
     * Shared by the two bottom slots: it loads the image, attaches click routing and reports a
     * show.
     */
    private fun showBodyBottomAd(iv: ImageView?, bean: ActiveOrderAdBean.BorrowingPageBean.ItemsBean.ContentBean?) {
        ImageLoaderManager.getInstance().displayImage(context, bean?.img_url, ImageOptions.create().placeholder(R.color.transparent), iv)
        jump(iv, bean)
        showSA(bean)
    }

    /**
     * Adds one inflated row per ad to the footer. Existing children are not removed first, so each
     * call adds after what is already there.
     */
    private fun refreshFooter(adList: List<ActiveOrderAdBean.BorrowingPageBean.ItemsBean.ContentBean>?) {
        if (adList.isNullOrEmpty()) {
            return
        }
        var layout = findViewById<LinearLayout>(R.id.order_active_adcard_foot)
        layout.visibility = View.VISIBLE

        for (bean in adList) {
            // With attachToRoot false the row itself is returned, so its image can be found before
            // the row is added below.
            var view = LayoutInflater.from(context).inflate(R.layout.item_order_active_adfoot, findViewById<LinearLayout>(R.id.order_active_adcard_foot), false)
            ImageLoaderManager.getInstance().displayImage(context, bean.img_url, ImageOptions.create().placeholder(R.color.transparent), view.findViewById<ImageView>(R.id.order_active_adcard_foot_img))
            jump(view.findViewById<ImageView>(R.id.order_active_adcard_foot_img), bean)
            findViewById<LinearLayout>(R.id.order_active_adcard_foot).addView(view)
            showSA(bean)
        }
    }

    /**
     * Stores the bean as the view's tag and reads it back on click to track the click and open the
     * bean's scheme. A null view gets neither tag nor listener.
     */
    private fun jump(iv: ImageView?, bean: ActiveOrderAdBean.BorrowingPageBean.ItemsBean.ContentBean?) {
        iv?.setTag(R.id.bus_type_tag, bean)
        iv?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val bean = v?.getTag(R.id.bus_type_tag) as ActiveOrderAdBean.BorrowingPageBean.ItemsBean.ContentBean?
                StatisticsTracker.trackClick(bean?.ad_pos_logo, bean?.ad_content_logo, "OrderActiveFragment")
                RouteBuilder.create(bean?.scheme).open(context)
            }
        })
    }

    /**
     * Reports a show for the bean's position and content logos, under the same page name used for
     * clicks.
     */
    private fun showSA(bean: ActiveOrderAdBean.BorrowingPageBean.ItemsBean.ContentBean?) {
        StatisticsTracker.trackShow(bean?.ad_pos_logo, bean?.ad_content_logo, "OrderActiveFragment")
    }


    /**
     * Draws mPageCount dots in the given layout and keeps them, and the carousel's position, in
     * step with the ViewPager.
     */
    inner class PageIndicator(context: Context, linearLayout: LinearLayout, pageCount: Int) : ViewPager.OnPageChangeListener {
        var currentPosition: Int = 0

        private var mPageCount = pageCount
        private var mImgList = mutableListOf<ImageView>()

        private var img_select = R.drawable.dot_select //选中ic

        private var img_unSelect = R.drawable.dot_unselect //待选中ic

        init {
            // With one page or none, no dots are added, and onPageSelected skips the dot update
            // too.
            if (mPageCount > 1) {
                for (i in 0..mPageCount - 1) { //动态添加引导点元素
                    val imageView = ImageView(context)
                    val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                    layoutParams.leftMargin = ScreenUtils.dp2px(1.5f)
                    layoutParams.rightMargin = ScreenUtils.dp2px(1.5f)
                    // The first dot starts as selected, drawn 10dp wide against 5dp for the
                    // others, all 3dp high.
                    if (0 == i) {
                        layoutParams.height = ScreenUtils.dp2px(3f)
                        layoutParams.width = ScreenUtils.dp2px(10f)
                        imageView.setBackgroundResource(img_select)
                    } else {
                        layoutParams.height = ScreenUtils.dp2px(3f)
                        layoutParams.width = ScreenUtils.dp2px(5f)
                        imageView.setBackgroundResource(img_unSelect)
                    }
                    linearLayout.addView(imageView, layoutParams)
                    mImgList.add(imageView)
                }
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            when (state) {
                ViewPager.SCROLL_STATE_DRAGGING -> {
                }
                ViewPager.SCROLL_STATE_SETTLING -> {
                }
                ViewPager.SCROLL_STATE_IDLE -> {
                    Logger.info("onPageScrollStateChanged currentPosition $currentPosition")
                    // Example with [C,A,B,C,A]: settling on 0 (the copy of C) jumps without
                    // animation to 3, the real C, and settling on 4 (the copy of A) jumps to 1.
                    when (currentPosition) {
                        0 -> viewPager?.setCurrentItem(mImageViews.size - 2, false) // 跳转到真实的最后一项，为了实现无限循环
                        mImageViews.size - 1 -> viewPager?.setCurrentItem(1, false) // 跳转到真实的第一项
                    }
                }
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            // The idle handler above checks this value, so it has to be set here before scrolling
            // stops.
            currentPosition = position
            mAdPlayListener?.loadPage(currentPosition)

            Logger.info("onPageSelected currentPosition $currentPosition")
            // Only real pages report a show, not the copies at 0 and size-1. After a wrap-around
            // jump the real page is selected and reported then.
            if (currentPosition > 0 && currentPosition < mImageViews.size - 1) {
                var bean = imageAdapter.contents.get(currentPosition)
                showSA(bean)
            }

            if (mPageCount > 1) {
                for (i in 0..mPageCount - 1) {
                    // Example with 3 real pages: position 1 selects dot 0, position 3 selects dot
                    // 2, and position 4 gives 3 % 3 = 0. Position 0 gives -1 % 3 = -1 in Kotlin,
                    // so no dot is selected until the jump.
                    if ((position - 1) % mPageCount == i) //-1的位置是取mImages中的真实position
                    {
                        val params = mImgList.get(i).layoutParams
                        params.height = ScreenUtils.dp2px(3f)
                        params.width = ScreenUtils.dp2px(10f)
                        mImgList.get(i).layoutParams = params
                        mImgList.get(i).setBackgroundResource(img_select)
                    } else {
                        val params = mImgList.get(i).layoutParams
                        params.height = ScreenUtils.dp2px(3f)
                        params.width = ScreenUtils.dp2px(5f)
                        mImgList.get(i).layoutParams = params
                        mImgList.get(i).setBackgroundResource(img_unSelect)
                    }
                }
            }
        }

    }

    /**
     * Pages the prebuilt mImageViews and uses each view itself as the page key, matched by
     * identity in isViewFromObject.
     */
    inner class ImageAdapter : PagerAdapter() {
        lateinit var contents: List<ActiveOrderAdBean.BorrowingPageBean.ItemsBean.ContentBean>

        override fun getCount(): Int {
            return mImageViews.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(mImageViews[position])
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }


        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // contents and mImageViews are built from the same padded list, so each position
            // points to the same ad in both. The image is reloaded every time the page is created.
            ImageLoaderManager.getInstance().displayImage(context, contents.get(position)?.img_url, ImageOptions.create().placeholder(R.color.transparent), mImageViews[position])
            container.addView(mImageViews[position], 0)
            return mImageViews[position]
        }
    }
}
