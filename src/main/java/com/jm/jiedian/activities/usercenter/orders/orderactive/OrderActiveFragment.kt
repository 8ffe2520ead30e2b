/*
 * Drives the active-order screen. initViews asks the presenter for the order. showBorrowingCenter
 * then fills the order card, title and bottom buttons, and requests ads; showActiveOrderAd shows
 * the banner carousel, the bottom notice and at most one popup path: the return guide first,
 * otherwise a questionnaire or the pop ad. One Handler carries two message kinds: the 3-second
 * banner auto-slide and a server-timed order refresh. onStop, onResume and onDestroy cancel or
 * restart these messages. The carousel pads its list with wrap-around copies, and its page
 * listener jumps off those copies to loop without end. The adShown, questionnaireShown and
 * returnGuideShown flags keep each popup to one showing per fragment instance.
 */
package com.jm.jiedian.activities.usercenter.orders.orderactive

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jm.jiedian.R
import com.jm.jiedian.keyboard.AdReporter
import com.jm.jiedian.pojo.ActiveOrderAdBean
import com.jm.jiedian.pojo.BorrowResult
import com.jm.jiedian.pojo.BorrowingCenterBean
import com.jm.jiedian.widget.OrderActiveCardView
import com.jm.jiedian.widget.ReturnGuideView
import com.jm.jiedian.widget.SimpleCornerTextView
import com.jm.jiedian.widget.TopNoneTouchScrollView
import com.jm.jiedian.widget.ViewPagerSlide
import com.selrelor.baselib.dialog.AdDialog
import com.selrelor.baselib.dialog.DialogFactory
import com.selrelor.baselib.dialog.QuestionnaireDialog
import com.selrelor.baselib.entity.AdAlert
import com.selrelor.baselib.entity.QuestionnaireShow
import com.selrelor.baselib.image.ImageLoaderManager
import com.selrelor.baselib.image.ImageOptions
import com.selrelor.baselib.log.Logger
import com.selrelor.baselib.mvp.BaseActivity
import com.selrelor.baselib.mvp.BaseFragment
import com.selrelor.baselib.network.BaseRequestEntity
import com.selrelor.baselib.network.BaseResponseEntity
import com.selrelor.baselib.network.ErrorResponseEntity
import com.selrelor.baselib.network.JMHttpRequest
import com.selrelor.baselib.pay.AlipayPayInfo
import com.selrelor.baselib.router.RouteBuilder
import com.selrelor.baselib.statistics.StatisticsTracker
import com.selrelor.baselib.tools.ScreenUtils
import com.selrelor.baselib.tools.StringUtils

import org.json.JSONException
import org.json.JSONObject

class OrderActiveFragment : BaseFragment<OrderActivePresenter>(), OrderActiveView2, View.OnClickListener {

    /**
     * Set once the pop ad dialog has been created, so showPopAd shows no further pop ads for this
     * instance.
     */
    private var adShown = false
    /**
     * Blocks further questionnaire requests once one response carried a tpl.
     */
    private var questionnaireShown = false
    /**
     * Set after the return guide dialog is shown, so later ad refreshes do not build it again.
     */
    private var returnGuideShown = false
    /**
     * Latest order data; onClick reads button element names from it and the questionnaire logic
     * reads questionnaire fields from it.
     */
    private var borrowingCenterBean: BorrowingCenterBean? = null
    private var activeOrderAd: ActiveOrderAdBean? = null
    private lateinit var imageAdapter: BannerPagerAdapter
    /**
     * orderSource is sent only on the first load from initViews; every later reload passes an
     * empty source.
     */
    var orderId: String? = null
    var orderSource: String? = null
    /**
     * Zero until the first onResume, which only records the time; afterwards it changes only when
     * a resume triggers a full reload.
     */
    private var lastResumeTime: Long = 0
    /**
     * When false, a pending auto-slide message still moves the pager but does not schedule the
     * next step.
     */
    private var autoScrollEnabled = false
    /**
     * onStop sets this together with needRefreshOnResume; the end of a refreshing onResume clears
     * it.
     */
    private var pendingRefresh = false
    /**
     * Pager position in the padded banner list. advanceBanner moves it forward, and loadPage sets
     * it to whatever page was last selected, so auto-advance continues from a page the user swiped
     * to.
     */
    var currentIndex: Int = 0
    private var orderActiveCardView: OrderActiveCardView? = null
    private var needRefreshOnResume: Boolean = false
    private var returnGuideView: ReturnGuideView? = null
    private var returnGuideDialog: AlertDialog? = null
    private lateinit var questionnaireDialog: QuestionnaireDialog
    /**
     * True until the first non-null ad bean arrives, which triggers the one-time initial scroll.
     */
    private var firstLoad:Boolean = true
    /**
     * While true, the next bottom notice shown reports an exposure; the first display clears it.
     */
    private var bottomTipExposed: Boolean =true
    /**
     * Keyed by pager position, not by banner. It is never cleared, so each position reports an
     * exposure at most once per fragment instance.
     */
    private val bannerExposed = HashMap<Int, Boolean>()

    private val slideEnabled = true
    /**
     * Milliseconds between automatic banner steps.
     */
    private var autoSlideDelay: Long = 3000
    /**
     * The two message codes share one handler, so removeMessages can cancel each kind separately.
     */
    private val autoSlideWhat = 291
    private val refreshWhat = 292

    private val logTag = "OrderActiveFragment"

    /**
     * On an auto-slide message it moves the pager to currentIndex, which advanceBanner set before
     * posting. If auto-scroll is still on, it then advances and reposts, giving a loop with one
     * step every autoSlideDelay. On a refresh message it reloads the order. onDestroy sets the
     * handler to null, so later calls through ?. do nothing.
     */
    private var handler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == autoSlideWhat) {
                if (slideEnabled) {
                    val viewPager = view?.findViewById<ViewPagerSlide>(R.id.viewPager)
                    viewPager?.setCurrentItem(currentIndex)
                    if (autoScrollEnabled) {
                        advanceBanner()
                    }
                }
            } else if (msg.what == refreshWhat) {
                reloadOrders()
            }
        }
    }

    /**
     * Callback from the carousel. setBanners calls loadData to start auto-scroll when there is
     * more than one real banner. The page listener calls loadPage to keep currentIndex in step
     * with the selected page.
     */
    var bannerCallback: OrderActiveView? = object : OrderActiveView {
        override fun loadData() {
            startAutoScroll()
        }

        override fun loadPage(page: Int) {
            currentIndex = page
        }
    }

    override fun createPresenter(): OrderActivePresenter {
        return OrderActivePresenter()
    }

    fun startAutoScroll() {
        autoScrollEnabled = true
        advanceBanner()
    }

    /**
     * Removes the refresh message too, so a stop also cancels any scheduled order reload until
     * showBorrowingCenter schedules a new one.
     */
    fun stopAutoScroll() {
        autoScrollEnabled = false
        handler?.removeMessages(autoSlideWhat)
        handler?.removeMessages(refreshWhat)
    }

    /**
     * Steps the index and wraps it at the number of padded views, then replaces any pending slide
     * message. Example: 3 banners give 5 views; from index 4 the index becomes 5, which equals the
     * size, so it resets to 0.
     */
    private fun advanceBanner() {
        currentIndex++
        if (currentIndex == bannerImageViews.size) {
            currentIndex = 0
        }
        handler?.removeMessages(autoSlideWhat)
        handler?.sendEmptyMessageDelayed(autoSlideWhat, this@OrderActiveFragment.autoSlideDelay)
    }

    /**
     * The adapter must exist before any ad data arrives, because setBanners writes its contents.
     * The order card is added before the first load so that showBorrowingCenter can refresh it.
     */
    override fun initViews() {

        // Fixed offset of 141 dp passed to the scroll view.
        view!!.findViewById<TopNoneTouchScrollView>(R.id.scrollView).topNone = ScreenUtils.dp2px(141f).toFloat()

        imageAdapter = BannerPagerAdapter()
        view!!.findViewById<ViewPagerSlide>(R.id.viewPager)?.setAdapter(imageAdapter)
        orderActiveCardView = OrderActiveCardView(context!!)

        view!!.findViewById<LinearLayout>(R.id.order_active_container).addView(orderActiveCardView)
        (getPresenter() as OrderActivePresenter).loadActiveOrderById(this.orderId, this.orderSource)
    }

    /**
     * Full reload. It stops the carousel and resets its index before requesting the order, and the
     * ad response restarts the carousel through setBanners.
     */
    private fun reloadOrders() {
        stopAutoScroll()
        currentIndex = 0

        (getPresenter() as OrderActivePresenter).loadActiveOrderById(this.orderId, "")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_active
    }

    /**
     * Each order result drives the rest of the screen. It reschedules the refresh, updates the
     * title, card and buttons, and only then requests ads, so ad display always follows order
     * data.
     */
    override fun showBorrowingCenter(bean: BorrowingCenterBean?) {
        bean?.sensors_param?.let {
            StatisticsTracker.trackSensorsParam(it)
        }
        bean?.next_refresh_interval?.let {
            handler?.removeMessages(refreshWhat)
            // The interval is in seconds: "30" schedules a reload after 30000 ms. The earlier
            // removal keeps only one refresh pending.
            handler?.sendEmptyMessageDelayed(refreshWhat, StringUtils.getLong(it) * 1000)
        }
        borrowingCenterBean = bean
        (activity as? BaseActivity<*>)?.setTitle(borrowingCenterBean?.page_title)
        this.orderActiveCardView?.refreshUI(bean)
        showBottomButtons(bean)
        (presenter as OrderActivePresenter).loadActiveOrderAd(bean?.ad_params)
    }

    /**
     * A null bean clears the carousel, and setBanners then shows the default image. A non-null
     * bean fills the banners and notice, then picks one popup path in priority order: return
     * guide, then questionnaire, then pop ad.
     */
    override fun showActiveOrderAd(adBean: ActiveOrderAdBean?) {
        if (adBean == null) {
            setBanners(ArrayList())
        } else {
            if (firstLoad) {
                // Posted so the scroll happens after layout; it moves the page down 66 dp only on
                // the first ad result.
                view!!.findViewById<TopNoneTouchScrollView>(R.id.scrollView).post {
                    view!!.findViewById<TopNoneTouchScrollView>(R.id.scrollView).scrollTo(0, ScreenUtils.dp2px(66f))
                }
            }
            firstLoad = false
            setBanners(adBean.banner)
            showBottomNotice(adBean)
            activeOrderAd = adBean
            // Only the first guide is used. showReturnGuide acts once, so later refreshes that
            // still carry a guide show neither the questionnaire nor the pop ad from this branch.
            if (activeOrderAd?.borrow_success_return_guide != null && activeOrderAd!!.borrow_success_return_guide.size > 0) {
                showReturnGuide(activeOrderAd?.borrow_success_return_guide!!.get(0))
            } else {
                if (borrowingCenterBean==null||TextUtils.isEmpty(borrowingCenterBean?.questionnaire)) {
                    showPopAd(activeOrderAd)
                } else {
                    showQuestionnaireOrFallback(borrowingCenterBean)
                }
            }
        }

    }

    /**
     * Only the first notice is used. With no notice, the bottom tip's visibility is left as it
     * was.
     */
    fun showBottomNotice(adBean: ActiveOrderAdBean?) {
        if (adBean != null && adBean.notice != null && adBean.notice.isNotEmpty() && adBean.notice.get(0) != null) {

            val notice = adBean.notice.get(0)
            val bottomTip = view!!.findViewById<LinearLayout>(R.id.bottomTip)
            bottomTip.visibility = View.VISIBLE

            ImageLoaderManager.getInstance().displayImage(
                    context, notice.icon, ImageOptions.create()
                    .placeholder(R.color.transparent), view!!.findViewById(R.id.bottomTipIcon)
            )

            view!!.findViewById<TextView>(R.id.bottomTipText).text = notice.content
            view!!.findViewById<TextView>(R.id.bottomTipTextRight).text = notice.btn.text
            val arrowImg = view!!.findViewById<ImageView>(R.id.bottomTipArrow)
            val buttonText = notice.btn.text
            val scheme = notice.scheme

            // The arrow shows only when both the button text and the scheme are non-empty.
            arrowImg.visibility = when {
                buttonText.isEmpty() -> View.GONE
                scheme.isEmpty() -> View.GONE
                else -> View.VISIBLE
            }

            // A new listener replaces the old one on each refresh, so a tap always routes to the
            // latest notice.
            view!!.findViewById<LinearLayout>(R.id.bottomTip).setOnClickListener(
                    NoticeClickListener(notice, this@OrderActiveFragment)
            )
            if (this.bottomTipExposed) {
                StatisticsTracker.trackAdExposure(notice.ad_pos_logo, notice.ad_content_logo, "OrderActiveActivity")
            }

            this.bottomTipExposed = false
        }
    }

    /**
     * Acts only when there are at least two entries and uses only the first two. Each button's
     * scheme is stored in its view tag for onClick; with fewer entries both buttons keep their
     * previous text, tag and listener.
     */
    fun showBottomButtons(bean: BorrowingCenterBean?) {
        if (bean?.bottom_btns != null && bean.bottom_btns!!.size > 1) {
            view!!.findViewById<SimpleCornerTextView>(R.id.near_return_tv).text = bean.bottom_btns!![0]?.text
            view!!.findViewById<SimpleCornerTextView>(R.id.near_return_tv).tag = bean.bottom_btns!![0]?.scheme
            view!!.findViewById<SimpleCornerTextView>(R.id.near_return_tv).setOnClickListener(this)


            view!!.findViewById<SimpleCornerTextView>(R.id.return_battery_tv).text = bean.bottom_btns!![1]?.text
            view!!.findViewById<SimpleCornerTextView>(R.id.return_battery_tv).tag = bean.bottom_btns!![1]?.scheme
            view!!.findViewById<SimpleCornerTextView>(R.id.return_battery_tv).setOnClickListener(this)
        }
    }

    /**
     * The element names fall back to fixed labels when the order data has no entry. The return
     * button opens its tag scheme when there is one; otherwise it opens the QR code page with
     * action "return".
     */
    override fun onClick(v: View?) {
        when {
            v?.id == R.id.near_return_tv -> {
                val elementName = borrowingCenterBean?.bottom_btns?.getOrNull(0)?.element_name ?: "【附近可还】"
                openButtonScheme(v, elementName)
            }
            v?.id == R.id.return_battery_tv -> {
                val scheme = v.tag as String?
                val elementName = borrowingCenterBean?.bottom_btns?.getOrNull(1)?.element_name ?: "【归还充电宝】"
                if (!TextUtils.isEmpty(scheme)) {
                    openButtonScheme(v, elementName)
                } else {
                    StatisticsTracker.trackElementClick("租借中", elementName)
                    val bundle = Bundle()
                    bundle.putString("action", "return")
                    RouteBuilder.create("sharepower://page/qrcode")
                            .addExtras2(bundle)
                            .open(context)
                }
            }
        }
    }

    /**
     * Reports the click, then routes to the scheme that showBottomButtons stored in the view's
     * tag.
     */
    private fun openButtonScheme(v: View, elementName: String) {
        StatisticsTracker.trackElementClick("租借中", elementName)
        val scheme = v.tag as String?
        RouteBuilder.create(scheme).open(context)
    }

    /**
     * 0 hides the state view, 1 shows an error and needs msg to be a String, and 2 shows the empty
     * state. Any other value changes nothing.
     */
    override fun showState(state: Int, msg: Any?) {
        when (state) {
            0 -> {
                view!!.findViewById<View>(R.id.state_view).visibility = View.GONE
            }
            1 -> {
                view!!.findViewById<View>(R.id.state_view).visibility = View.VISIBLE
                showErrorState(msg as String)
            }
            2 -> {
                view!!.findViewById<View>(R.id.state_view).visibility = View.VISIBLE
                showEmptyState()
            }
        }
    }

    private fun showEmptyState() {
        view!!.findViewById<View>(R.id.state_view).findViewById<ImageView>(R.id.icon_iv).setImageResource(R.drawable.data_empty_icon)
        view!!.findViewById<View>(R.id.state_view).findViewById<TextView>(R.id.msg_tv).text = "没有数据"
        view!!.findViewById<View>(R.id.state_view).findViewById<TextView>(R.id.tip_tv).visibility = View.GONE
    }

    private fun showErrorState(msg: String) {
        view!!.findViewById<View>(R.id.state_view).findViewById<ImageView>(R.id.icon_iv).setImageResource(R.drawable.net_error_icon)
        view!!.findViewById<View>(R.id.state_view).findViewById<TextView>(R.id.msg_tv).text = msg
        view!!.findViewById<View>(R.id.state_view).findViewById<TextView>(R.id.tip_tv).visibility = View.GONE
    }

    /**
     * The first resume only records the time. A later resume refreshes only after onStop, which
     * sets both flags. A full reload (carousel reset plus order request) happens when more than
     * 6000 ms have passed since the last recorded reload. Example: resumed 10 s after it, the page
     * reloads fully and the time is reset; resumed 4 s after it, only the order is requested
     * again.
     */
    override fun onResume() {
        super.onResume()
        if (lastResumeTime == 0L) {
            lastResumeTime = System.currentTimeMillis()
            return
        }
        if (!needRefreshOnResume) {
            return
        }
        needRefreshOnResume = false
        val now = System.currentTimeMillis()
        Logger.debug(logTag, "resume now = ${now} lastResumeTime = ${lastResumeTime} offset ${now - lastResumeTime}")
        if (now - lastResumeTime > 6000) {
            Logger.debug(logTag, "resume then quest api")
            reloadOrders()
            lastResumeTime = System.currentTimeMillis()
        } else {
            if (pendingRefresh) {
                (getPresenter() as OrderActivePresenter).loadActiveOrderById(this.orderId, "")
            }
        }
        pendingRefresh = false
    }

    override fun onPause() {
        super.onPause()
        Logger.error(logTag, "onPause")
    }

    /**
     * Cancels the timed refresh while hidden and marks the fragment so the next resume requests
     * data again.
     */
    override fun onStop() {
        super.onStop()
        Logger.error(logTag, "onStop")
        needRefreshOnResume = true
        handler?.removeMessages(refreshWhat)
        pendingRefresh = true
    }

    /**
     * Runs once per instance. It reports a "show" event and a videoShow event, then displays the
     * guide as a full-width dialog. Its button reports videoPlay, dismisses the dialog and
     * continues to the questionnaire or pop ad.
     */
    private fun showReturnGuide(guide: BorrowResult.BorrowGuide?) {
        if (this.returnGuideView == null && !this.returnGuideShown) {
            this.returnGuideView = ReturnGuideView(context)
            // Taken before the dialog opens; the button handler subtracts it to report
            // maxWatchDuration in milliseconds.
            val videoShowTime = System.currentTimeMillis()
            AdReporter.reportAdEvent(context, "sharepower://page/borrowing_center", guide?.ad_pos_logo, guide?.label, "show", "")
            returnGuideView?.setData(guide,
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            StatisticsTracker.trackElementClick("租借中", "扫码归还引导_知道了")
                            val videoPlayParams = JSONObject()
                            try {
                                videoPlayParams.put("videoContentLogo", guide?.ad_content_logo)
                                try {
                                    // A null or non-numeric countdown makes parseInt throw, and
                                    // the duration falls back to 3.
                                    videoPlayParams.put("duration", Integer.parseInt(guide?.button?.countdown))
                                } catch (e: Exception) {
                                    videoPlayParams.put("duration", 3)
                                }
                                videoPlayParams.put("referrer", "sharepower://page/borrowing_center")
                                videoPlayParams.put("hasFinished", true)
                                videoPlayParams.put("maxWatchDuration", (System.currentTimeMillis() - videoShowTime).toInt())
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                            StatisticsTracker.trackEvent("videoPlay", videoPlayParams)
                            returnGuideDialog?.dismiss()
                            returnGuideView = null
                            showQuestionnaireOrFallback(borrowingCenterBean)
                        }
                    })
            val videoShowParams = JSONObject()
            try {
                videoShowParams.put("videoContentLogo", guide?.ad_content_logo)
                try {
                    videoShowParams.put("duration", Integer.parseInt(guide?.button?.countdown))
                } catch (e: Exception) {
                    videoShowParams.put("duration", 3)
                }
                videoShowParams.put("referrer", "sharepower://page/borrowing_center")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            StatisticsTracker.trackEvent("videoShow", videoShowParams)
            returnGuideDialog = AlertDialog.Builder(context!!)
                    .setView(this.returnGuideView)
                    .create()
            returnGuideDialog?.window?.decorView?.setPadding(0, 0, 0, 0)
            val lp = returnGuideDialog?.window?.attributes
            lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
            returnGuideDialog?.window?.attributes = lp
            returnGuideDialog?.window?.decorView?.setBackgroundColor(Color.parseColor("#fff6f7f9"))
            returnGuideDialog?.show()
            returnGuideShown = true
        }
    }

    /**
     * With a questionnaire and behavior "auto" (case ignored), the dialog shows itself and the pop
     * ad waits until the dialog is cancelled or the request fails. With any other behavior, the
     * pop ad shows at once and the questionnaire dialog is built but not shown. With no
     * questionnaire, only the pop ad is shown.
     */
    private fun showQuestionnaireOrFallback(borrowingCenterBean: BorrowingCenterBean?) {
        if (!TextUtils.isEmpty(borrowingCenterBean?.questionnaire)) {
            requestQuestionnaire(borrowingCenterBean?.questionnaire, "auto".equals(borrowingCenterBean?.questionnaire_behavior, ignoreCase = true))
            if (!"auto".equals(borrowingCenterBean?.questionnaire_behavior, ignoreCase = true)) {
                showPopAd(activeOrderAd)
            }
        } else {
            showPopAd(activeOrderAd)
        }
    }

    /**
     * Skips only when the bean has a pop list that is empty. A null bean or null list gives a null
     * ad and nothing is shown. Otherwise the first pop ad is shown if it has an image URL and no
     * pop ad was shown before.
     */
    private fun showPopAd(adBean: ActiveOrderAdBean?) {
        if (!(adBean != null && adBean.pop != null && adBean.pop.size == 0)) {
            val ad = if (adBean?.pop != null) adBean.pop[0] else null
            if (ad != null && !adShown && !ad.img_url.isNullOrEmpty()) {
                StatisticsTracker.trackAdExposure(ad.ad_pos_logo, ad.ad_content_logo, "租借成功弹窗")
                DialogFactory.createAdDialogFromUrl(context!!, ad.img_url, ad.button_scheme, "borrow",
                        object : AdDialog.AdDialogListener {
                            override fun onAdClicked(alert: AdAlert?) {
                                // Routes only when the dialog reports a non-empty click URL, and
                                // the ad click is tracked only then.
                                if (!TextUtils.isEmpty(alert?.clickUrl)) {
                                    StatisticsTracker.trackAdClick(ad.ad_pos_logo, ad.ad_content_logo, "租借成功弹窗")
                                    RouteBuilder.create(alert?.clickUrl)
                                            .open(activity)
                                }
                            }

                            override fun onAdClosed(alert: AdAlert) {
                                StatisticsTracker.trackElementClick("租借成功弹窗", "租借成功弹窗关闭按钮")
                            }
                        }
                )
                adShown = true

            }
        }
    }

    /**
     * questionnaireShown is set only after a successful response with a tpl. A failed auto-show
     * request hands over to the pop ad; failed requests can be retried by a later call.
     */
    fun requestQuestionnaire(req: String?, isAutoShow: Boolean) {
        // Each call builds a new request; callers repeat the call on later ad refreshes until one
        // succeeds.
        if (!questionnaireShown) {
            val requestEntity = BaseRequestEntity()
            val headers = HashMap<String, String>()
            headers["type"] = ""
            headers["service"] = "sharedCharging"
            headers["api"] = "Questionnaire.show"
            requestEntity.setHeader(headers)
            val body = HashMap<String, Any?>()
            body["req"] = req
            requestEntity.setBody(body)
            JMHttpRequest.request(context!!, "sharepower://page/borrowing_center", requestEntity, QuestionnaireShow::class.java,
                    object : JMHttpRequest.INetworkListener {
                        override fun onSuccess(response: BaseResponseEntity<*>) {
                            // Drops the response when the host activity is gone or finishing,
                            // because building the dialog needs a live context.
                            if (activity != null && !activity!!.isFinishing) {
                                if (response.bodyEntity is QuestionnaireShow) {
                                    val show = response.bodyEntity as QuestionnaireShow
                                    if (show.tpl != null) {
                                        // meta must be non-null whenever tpl is. Submits go to a
                                        // listener that does nothing, and cancelling the dialog
                                        // falls through to the pop ad.
                                        questionnaireDialog = QuestionnaireDialog(context!!,
                                                show.tpl,
                                                show.meta!!["req"],
                                                "sharepower://page/borrowing_center",
                                                QuestionnaireEmptyCallback,
                                                object : DialogInterface.OnCancelListener {
                                                    override fun onCancel(dialog: DialogInterface) {
                                                        showPopAd(activeOrderAd)
                                                    }
                                                }
                                        )
                                        questionnaireDialog.setCanceledOnTouchOutside(false)
                                        // In non-auto mode the dialog is built but not shown, yet
                                        // the flag below is still set, so no further request is
                                        // made.
                                        if (isAutoShow) {
                                            questionnaireDialog.show()
                                        }
                                        questionnaireShown = true
                                    }
                                }

                            }
                        }

                        // Only auto-show falls back here; in non-auto mode
                        // showQuestionnaireOrFallback has already shown the pop ad.
                        override fun onError(errorCode: Int, entity: ErrorResponseEntity?) {
                            if (isAutoShow && activity != null && !activity!!.isFinishing) {
                                showPopAd(activeOrderAd)
                            }
                        }
                    }
            )
        }
    }

    /**
     * Cancels both message kinds before nulling the handler. It also clears the shared payment
     * scene when this screen goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopAutoScroll()
        handler = null
        StatisticsTracker.release()
        AlipayPayInfo.scene=null
    }

    /**
     * One ImageView per padded banner entry. The adapter's page count is this list's size, so it
     * must stay in step with imageAdapter.contents.
     */
    val bannerImageViews = ArrayList<ImageView>()


    /**
     * Mutates the caller's list in place: [A, B, C] becomes [C, A, B, C, A], so passing the same
     * list twice would pad it twice. The pager starts at position 1 (A), and 3 dots are made. A
     * single banner [A] becomes [A, A, A], sliding is disabled and no dots are drawn.
     */
    private fun setBanners(contents: MutableList<ActiveOrderAdBean.Banner>?) {
        view!!.findViewById<ImageView>(R.id.borrowing_center_banner_default).visibility = View.GONE
        view!!.findViewById<ViewPagerSlide>(R.id.viewPager).visibility = View.VISIBLE
        view!!.findViewById<View>(R.id.borrowing_center_banner_transparent).visibility = View.VISIBLE
        // Dots are rebuilt on every call by the new page listener, so the old ones are removed
        // first.
        view!!.findViewById<LinearLayout>(R.id.dot_horizontal).removeAllViews()
        if (contents != null && contents.size > 0) {
            val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
            )

            // pad with a copy of the last banner in front and of the first at the end, for endless paging
            val first = contents[0]
            contents.add(0, contents.get(contents.size - 1))
            contents.add(first)

            bannerImageViews.clear()

            for (banner in contents) {
                val imageView = ImageView(context)
                imageView.layoutParams = params
                // The banner rides on the view tag so the shared click handler can find which
                // banner was tapped.
                imageView.setTag(R.id.bus_type_tag, banner)
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                imageView.setOnClickListener(
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                val banner = v!!.getTag(R.id.bus_type_tag) as ActiveOrderAdBean.Banner
                                StatisticsTracker.trackAdClick(
                                        banner.ad_pos_logo,
                                        banner.ad_content_logo,
                                        "OrderActiveFragment"
                                )
                                RouteBuilder.create(banner.scheme).open(context)
                            }
                        })
                bannerImageViews.add(imageView)
            }

            // Contents are set before notifying, because the adapter reads contents[position] when
            // it creates pages.
            imageAdapter.contents = contents
            imageAdapter.notifyDataSetChanged()

            // Removes the previous listener so only the one bound to the new dots and count reacts
            // to paging.
            view!!.findViewById<ViewPagerSlide>(R.id.viewPager)?.clearOnPageChangeListeners()
            view!!.findViewById<ViewPagerSlide>(R.id.viewPager)?.addOnPageChangeListener(
                    BannerPageChangeListener(
                            context!!,
                            view!!.findViewById(R.id.dot_horizontal),
                            bannerImageViews.size - 2
                    )
            )
            view!!.findViewById<ViewPagerSlide>(R.id.viewPager)?.currentItem = 1

            // The real banner count, without the two padding copies, decides whether swiping and
            // auto-scroll are enabled.
            if (bannerImageViews.size - 2 > 1) {
                view!!.findViewById<ViewPagerSlide>(R.id.viewPager)?.setSlide(true)
                bannerCallback?.loadData()
            } else {
                view!!.findViewById<ViewPagerSlide>(R.id.viewPager)?.setSlide(false)
            }
        } else {
            view!!.findViewById<ImageView>(R.id.borrowing_center_banner_default).visibility = View.VISIBLE

            view!!.findViewById<View>(R.id.borrowing_center_banner_transparent).visibility = View.GONE
            view!!.findViewById<ViewPagerSlide>(R.id.viewPager).visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Draws one dot per real banner, only when there are at least two, with the first dot wide (10
     * dp) as selected. It also reports exposures and jumps the pager off the padding copies.
     */
    inner class BannerPageChangeListener(
            context: Context,
            linearLayout: LinearLayout,
            private val bannerCount: Int
    ) : ViewPager.OnPageChangeListener {

        private val dotViews: MutableList<ImageView>
        private val selectedDotRes: Int
        private val unselectedDotRes: Int
        private var currentPosition = 0

        init {
            dotViews = ArrayList()
            this.selectedDotRes = R.drawable.dot_select
            this.unselectedDotRes = R.drawable.dot_unselect
            if (bannerCount > 1) {
                for (x in 0 until bannerCount) {
                    val imageView = ImageView(context)
                    val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    params.leftMargin = ScreenUtils.dp2px(1.5f)
                    params.rightMargin = ScreenUtils.dp2px(1.5f)
                    if (x == 0) {
                        params.height = ScreenUtils.dp2px(3f)
                        params.width = ScreenUtils.dp2px(10f)
                        imageView.setBackgroundResource(this.selectedDotRes)
                    } else {
                        params.height = ScreenUtils.dp2px(3f)
                        params.width = ScreenUtils.dp2px(5f)
                        imageView.setBackgroundResource(this.unselectedDotRes)
                    }
                    linearLayout.addView(imageView, params)
                    dotViews.add(imageView)
                }
            }
        }

        /**
         * Reports an exposure only for real positions, 1 to size-2. The selected dot is
         * (position-1) mod bannerCount: with 3 banners, position 4 (the copy of A) lights dot 0.
         * At position 0, Kotlin gives -1, so no dot is lit until the jump to the real page.
         */
        override fun onPageSelected(position: Int) {
            currentPosition = position
            bannerCallback?.loadPage(currentPosition)

            Logger.info("onPageSelected currentPosition " + currentPosition)
            if (currentPosition>0&&currentPosition<bannerImageViews.size-1) {
                val banner = imageAdapter.contents[currentPosition]
                if (bannerExposed[currentPosition] == null || bannerExposed[currentPosition] == false) {
                    bannerExposed[currentPosition] = true
                    reportBannerExposure(banner)
                }
            }
            if (bannerCount > 1) {
                for (i in 0 until bannerCount) {
                    if ((position-1) % bannerCount == i) {
                        val layoutParams = dotViews[i].layoutParams
                        layoutParams.height = ScreenUtils.dp2px(3f)
                        layoutParams.width = ScreenUtils.dp2px(10f)
                        dotViews[i].layoutParams = layoutParams
                        dotViews[i].setBackgroundResource(selectedDotRes)
                    } else {
                        val layoutParams = dotViews[i].layoutParams
                        layoutParams.height = ScreenUtils.dp2px(3f)
                        layoutParams.width = ScreenUtils.dp2px(5f)
                        dotViews[i].layoutParams = layoutParams
                        dotViews[i].setBackgroundResource(unselectedDotRes)
                    }
                }
            }
        }

        private fun reportBannerExposure(banner: ActiveOrderAdBean.Banner?) {
            StatisticsTracker.trackAdExposure(banner?.ad_pos_logo, banner?.ad_content_logo, "OrderActiveFragment")
        }

        override fun onPageScrolled(i: Int, v: Float, i1: Int) {

        }

        /**
         * Jumps only once scrolling is idle, without animation, so the change is not seen. With 5
         * views, position 0 jumps to 3 (the real last banner), and position 4 jumps to 1 (the real
         * first).
         */
        override fun onPageScrollStateChanged(state: Int) {
            when (state) {
                ViewPager.SCROLL_STATE_IDLE -> {
                    Logger.info("onPageScrollStateChanged currentPosition " + currentPosition)
                    if (0 == currentPosition) {
                        view?.findViewById<ViewPagerSlide>(R.id.viewPager)?.setCurrentItem(bannerImageViews.size - 2, false)
                    } else if (bannerImageViews.size - 1 == currentPosition) {
                        view?.findViewById<ViewPagerSlide>(R.id.viewPager)?.setCurrentItem(1, false)
                    }
                }
            }
        }
    }

    /**
     * Pages are the prebuilt ImageViews, so instantiateItem adds the same view object it returns,
     * and isViewFromObject compares by identity. The image is loaded again each time a page is
     * created.
     */
    inner class BannerPagerAdapter : PagerAdapter() {


        lateinit var contents: List<ActiveOrderAdBean.Banner>

        override fun getCount(): Int {
            return bannerImageViews.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(bannerImageViews.get(position))
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            ImageLoaderManager.getInstance().displayImage(
                    context, contents[position]?.img_url,
                    ImageOptions.create().placeholder(R.color.transparent)
                    ,bannerImageViews.get(position)
            )
            container.addView(bannerImageViews.get(position), 0)//添加页卡
            return bannerImageViews[position]
        }
    }
}
