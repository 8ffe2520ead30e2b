/*
 * Shows a screen where the user picks a battery interface on a device and starts a borrow, with
 * the work driven through BorrowPresenter. initData wires the listeners and requests the page
 * data. showInterfaceInfo stores that data and asks for ads, and showAd merges any ad images into
 * the stored bean before bindInterfaceData fills the title, up to three interface views, the rules
 * and up to two borrow buttons. Tapping an interface selects it locally when it can be borrowed;
 * otherwise the presenter checks it and showCanBorrowState finishes the selection. Flags set when
 * leaving for an external payment are checked in onResume to show a pre-auth failure dialog.
 */
package com.jm.jiedian.activities.borrow

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.jm.jiedian.App
import com.jm.jiedian.R
import com.jm.jiedian.pojo.AdNewBean
import com.jm.jiedian.widget.InterfaceView
import com.jm.jiedian.widget.OrderAdapter
import com.jm.jiedian.widget.OrderBottomSheetDialog
import com.jm.jiedian.widget.SimpleCornerTextView
import com.selrelor.baselib.DataManager
import com.selrelor.baselib.dialog.CommonDialog
import com.selrelor.baselib.dialog.DialogFactory
import com.selrelor.baselib.dialog.PayDialog
import com.selrelor.baselib.entity.CanBorrowState
import com.selrelor.baselib.entity.DialogBean
import com.selrelor.baselib.entity.InterfaceBean
import com.selrelor.baselib.entity.OrderDetailBean
import com.selrelor.baselib.image.ImageLoaderManager
import com.selrelor.baselib.image.ImageOptions
import com.selrelor.baselib.log.Logger
import com.selrelor.baselib.mvp.BaseActivity
import com.selrelor.baselib.pay.AlipayPayInfo
import com.selrelor.baselib.router.RouteBuilder
import com.selrelor.baselib.statistics.StatisticsTracker
import com.selrelor.baselib.tools.ClickThrottle
import com.selrelor.baselib.tools.NumberUtils
import com.selrelor.baselib.tools.ScreenUtils
import com.selrelor.baselib.tools.ToastUtils
import com.lzh.compiler.parceler.annotation.Arg
import com.lzh.nonview.router.anno.RouterRule
import org.json.JSONException
import org.json.JSONObject

/**
 * Opened through the device_info route. device_id is the only field that the matching $$Injector
 * class reads and writes.
 */
@RouterRule("sharepower://page/device_info")
class ChooseInterfacesActivity : BaseActivity<BorrowPresenter>(), View.OnClickListener, BorrowView {
    override fun createPresenter(): BorrowPresenter {
        return BorrowPresenter()
    }

    @JvmField
    @Arg
    var device_id: String? = null

    /**
     * Type of the interface currently marked both default and borrowable. Only bindInterfaceView
     * sets it, and it is never cleared, so it keeps the last type selected. It is sent with every
     * borrow request.
     */
    private var batteryType: String? = null
    /**
     * Built once by buildOrderDialog and then reused for every later showOrderDialog.
     */
    private var orderDialog: BottomSheetDialog? = null
    private var preAuthDialog: Dialog? = null
    /**
     * Set once openRedirectUrl has started the redirect. onResume consumes it.
     */
    private var returnedFromAlipay = false
    /**
     * Mirrors the last setPaymentLoading argument. onResume acts on it only after onStop has also
     * run.
     */
    private var returnedFromWeixin = false
    /**
     * Set by every onStop. It is cleared only in the WeChat branch of onResume, so an earlier stop
     * can still satisfy that check later.
     */
    private var stopped = false
    // Id of the interface view whose borrow state is being checked by the presenter
    private var selectedViewId = 0
    /**
     * Created lazily by getViewById and keyed by view id, so each id is looked up with
     * findViewById at most once.
     */
    private var viewCache: MutableMap<Int, View>? = null

    /**
     * Page data from showInterfaceInfo. showAd changes its lists in place before anything is bound
     * from it.
     */
    private var interfaceBean: InterfaceBean? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_choose_interface
    }

    /**
     * Completes a selection that selectDefaultInterface handed to the presenter. If the presenter
     * reports the type as borrowable and it matches the bean of the view recorded in
     * selectedViewId, the bean is marked borrowable and selectDefaultInterface runs again, this
     * time taking its local branch. A state that cannot be borrowed, a different type, or no
     * pending id leaves every view unchanged.
     */
    override fun showCanBorrowState(state: CanBorrowState?) {
        state?.let {
            if (it.can_borrow == 1) {
                when (selectedViewId) {
                    R.id.io_first_viewer -> {
                        val batteryBean = getViewById<InterfaceView>(R.id.io_first_viewer).batteryBean
                        if (batteryBean?.type.equals(it.type)) {
                            batteryBean?.can_borrow = 1
                            // The tapped view is passed first so that it becomes the default and
                            // the other two are cleared.
                            selectDefaultInterface(getViewById(R.id.io_first_viewer), getViewById(R.id.io_second_viewer), getViewById(R.id.io_third_viewer))
                        }
                    }
                    R.id.io_second_viewer -> {
                        val batteryBean = getViewById<InterfaceView>(R.id.io_second_viewer).batteryBean
                        if (batteryBean?.type.equals(it.type)) {
                            batteryBean?.can_borrow = 1
                            selectDefaultInterface(getViewById(R.id.io_second_viewer), getViewById(R.id.io_first_viewer), getViewById(R.id.io_third_viewer))
                        }
                    }
                    R.id.io_third_viewer -> {
                        val batteryBean = getViewById<InterfaceView>(R.id.io_third_viewer).batteryBean
                        if (batteryBean?.type.equals(it.type)) {
                            batteryBean?.can_borrow = 1
                            selectDefaultInterface(getViewById(R.id.io_third_viewer), getViewById(R.id.io_first_viewer), getViewById(R.id.io_second_viewer))
                        }
                    }
                    else -> {

                    }

                }
            }
        }
    }

    /**
     * Stores the bean but binds nothing. In this class bindInterfaceData is reached only through
     * showAd, so the views are filled only once an ad result arrives.
     */
    override fun showInterfaceInfo(interfaceBean: InterfaceBean?) {
        this.interfaceBean = interfaceBean
        val ad = interfaceBean?.ad_param
        // A null or empty ad_param skips the ad request.
        if (!ad.isNullOrEmpty()) {
            (presenter as BorrowPresenter).loadAd(ad)
        }
    }

    /**
     * Reads the stored bean after showAd has merged the ad images into it. Every part accepts
     * null, which leaves the matching views empty.
     */
    private fun bindInterfaceData() {
        val bean = interfaceBean
        setPageTitle(bean?.title)
        bindInterfaceList(bean?.interfaces)
        bindRules(bean?.rules, bean?.user_info)
        bindBorrowButtons(bean?.borrow_button_app)
        bindReturnButton(bean?.return_button)
    }

    fun bindReturnButton(bean: InterfaceBean.ReturnButtonBean?) {
        getViewById<SimpleCornerTextView>(R.id.help_return_tv).text = bean?.text
    }

    /**
     * Only the first two buttons are bound, to the left and right slots, and any further entries
     * are ignored. Each slot keeps its bean as the view tag for onClick. After layout, the heights
     * of its image and text are scaled from the left image's width.
     */
    fun bindBorrowButtons(b: List<InterfaceBean.BorrowButtonBean>?) {
        b?.forEachIndexed { index, bean ->
            when (index) {
                0 -> {
                    ImageLoaderManager.getInstance().displayImage(context, bean.image, ImageOptions.create()
                            .placeholder(R.drawable.bg_borrow_action), getViewById(R.id.borrow_left_action_bg))
                    getViewById<TextView>(R.id.borrow_left_text_tv).text = bean.text
                    // Color.parseColor throws on any string it cannot parse, such as one not
                    // written as #RRGGBB.
                    getViewById<TextView>(R.id.borrow_left_text_tv).setTextColor(Color.parseColor(bean.text_color))
                    getViewById<FrameLayout>(R.id.borrow_left_action_ll).tag = bean
                    StatisticsTracker.trackElementShow("接口选择页", "button", bean.type ?: bean.text)
                    // Posted so that the width is read after layout. A width of 0 means layout has
                    // not happened yet, and the resize is skipped.
                    getViewById<ImageView>(R.id.borrow_left_action_bg).post {
                        var height = 0
                        if (getViewById<ImageView>(R.id.borrow_left_action_bg).width > 0) {
                            // One button uses 62/335 of the width and two buttons use 62/160. For
                            // example, a 320 px image with two buttons gets 320*62/160 = 124 px.
                            // Any other count leaves height at 0, so nothing is resized.
                            when (b.size) {
                                1 -> {
                                    height = getViewById<ImageView>(R.id.borrow_left_action_bg).width * 62 / 335
                                }
                                2 -> {
                                    height = getViewById<ImageView>(R.id.borrow_left_action_bg).width * 62 / 160
                                }
                            }
                            if (height > 0) {
                                val layoutParams = getViewById<ImageView>(R.id.borrow_left_action_bg).layoutParams as FrameLayout.LayoutParams
                                layoutParams.height = height
                                getViewById<ImageView>(R.id.borrow_left_action_bg).layoutParams = layoutParams
                            }
                            Logger.info("img iv width ${getViewById<ImageView>(R.id.borrow_left_action_bg).width} height ${getViewById<ImageView>(R.id.borrow_left_action_bg).height} after height $height")
                        }
                    }
                    getViewById<TextView>(R.id.borrow_left_text_tv).post {
                        var height = 0
                        if (getViewById<TextView>(R.id.borrow_left_text_tv).width > 0) {
                            when (b.size) {
                                1 -> {
                                    // The text height comes from the image width, not the text
                                    // view's own width. With two buttons a 320 px image gives
                                    // 320*45/160 = 90 px.
                                    height = getViewById<ImageView>(R.id.borrow_left_action_bg).width * 45 / 335
                                }
                                2 -> {
                                    height = getViewById<ImageView>(R.id.borrow_left_action_bg).width * 45 / 160
                                }
                            }
                            if (height > 0) {
                                val layoutParams = getViewById<TextView>(R.id.borrow_left_text_tv).layoutParams as FrameLayout.LayoutParams
                                layoutParams.height = height
                                getViewById<TextView>(R.id.borrow_left_text_tv).layoutParams = layoutParams
                            }
                            Logger.debug("txt tv width ${getViewById<TextView>(R.id.borrow_left_text_tv).width} height ${getViewById<TextView>(R.id.borrow_left_text_tv).height} after height $height")
                        }
                    }
                }
                1 -> {
                    // The right slot is made visible only when a second button exists.
                    getViewById<FrameLayout>(R.id.borrow_right_action_ll).visibility = View.VISIBLE
                    getViewById<FrameLayout>(R.id.borrow_right_action_ll).tag = bean
                    ImageLoaderManager.getInstance().displayImage(context, bean.image, ImageOptions.create()
                            .placeholder(R.drawable.bg_borrow_action), getViewById(R.id.borrow_right_action_bg))
                    getViewById<TextView>(R.id.borrow_right_text_tv).text = bean.text
                    getViewById<TextView>(R.id.borrow_right_text_tv).setTextColor(Color.parseColor(bean.text_color))
                    StatisticsTracker.trackElementShow("接口选择页", "button", bean.type ?: bean.text)
                    getViewById<ImageView>(R.id.borrow_right_action_bg).post {
                        var height = 0
                        if (getViewById<ImageView>(R.id.borrow_right_action_bg).width > 0) {
                            // Only the two-button case resizes the right slot. It uses the left
                            // image's width, so both slots get the same height.
                            if (b.size == 2) {
                                height = getViewById<ImageView>(R.id.borrow_left_action_bg).width * 62 / 160
                            }
                            if (height > 0) {
                                val layoutParams = getViewById<ImageView>(R.id.borrow_right_action_bg).layoutParams as FrameLayout.LayoutParams
                                layoutParams.height = height
                                getViewById<ImageView>(R.id.borrow_right_action_bg).layoutParams = layoutParams
                            }
                            Logger.info("right img iv width ${getViewById<ImageView>(R.id.borrow_right_action_bg).width} height ${getViewById<ImageView>(R.id.borrow_right_action_bg).height} after height $height")
                        }
                    }
                    getViewById<TextView>(R.id.borrow_right_text_tv).post {
                        var height = 0
                        if (getViewById<TextView>(R.id.borrow_right_text_tv).width > 0) {
                            if (b.size == 2) {
                                height = getViewById<ImageView>(R.id.borrow_left_action_bg).width * 45 / 160
                            }
                            if (height > 0) {
                                val layoutParams = getViewById<TextView>(R.id.borrow_right_text_tv).layoutParams as FrameLayout.LayoutParams
                                layoutParams.height = height
                                getViewById<TextView>(R.id.borrow_right_text_tv).layoutParams = layoutParams
                            }
                            Logger.debug("right txt tv width ${getViewById<TextView>(R.id.borrow_right_text_tv).width} height ${getViewById<TextView>(R.id.borrow_right_text_tv).height} after height $height")
                        }
                    }
                }
            }
        }
    }

    /**
     * Type of the borrowable default interface from the server, used in the submitBorrowOrder
     * event. If several entries qualify, the last one wins. If none does, the initial value stays.
     */
    private var defaultInterface: String? = ""
    /**
     * Binds list entries to the three interface views by index. Entries beyond index 2 get no view
     * but can still set defaultInterface and show the tip. The tip image appears when show_tip is
     * 1 and some entry is both borrowable and default. Each such entry is tracked with auto "1",
     * marking a choice made by the server rather than by a tap.
     */
    fun bindInterfaceList(bean: InterfaceBean.InterfacesBean?) {
        val tip = bean?.show_tip
        bean?.list?.forEachIndexed { index, listBean ->
            if (listBean.can_borrow == 1 && listBean.defaultValue == 1) {
                defaultInterface = listBean.type
            }
            if (tip != null && tip == 1 && listBean.can_borrow == 1 && listBean.defaultValue == 1) {
                getViewById<ImageView>(R.id.tip_pop_mid).visibility = View.VISIBLE
            }
            when (index) {
                0 -> {
                    getViewById<InterfaceView>(R.id.io_first_viewer).checkImgUrl = bean?.checked_icon
                    // The view receives batteryAnimListener, which restarts the tip bounce
                    // whenever an animation it is attached to ends.
                    getViewById<InterfaceView>(R.id.io_first_viewer).animateBatteryListener = batteryAnimListener
                    bindInterfaceView(getViewById(R.id.io_first_viewer), listBean)
                    if (listBean.can_borrow == 1 && listBean.defaultValue == 1) {
                        trackInterfaceChoice(getViewById(R.id.io_first_viewer), "1")
                    }
                }
                1 -> {
                    getViewById<InterfaceView>(R.id.io_second_viewer).checkImgUrl = bean?.checked_icon
                    getViewById<InterfaceView>(R.id.io_second_viewer).animateBatteryListener = batteryAnimListener
                    bindInterfaceView(getViewById(R.id.io_second_viewer), listBean)
                    if (listBean.can_borrow == 1 && listBean.defaultValue == 1) {
                        trackInterfaceChoice(getViewById(R.id.io_second_viewer), "1")
                    }
                }
                2 -> {
                    getViewById<InterfaceView>(R.id.io_third_viewer).checkImgUrl = bean?.checked_icon
                    getViewById<InterfaceView>(R.id.io_third_viewer).animateBatteryListener = batteryAnimListener
                    bindInterfaceView(getViewById(R.id.io_third_viewer), listBean)
                    if (listBean.can_borrow == 1 && listBean.defaultValue == 1) {
                        trackInterfaceChoice(getViewById(R.id.io_third_viewer), "1")
                    }
                }
            }
        }
    }

    private var tipAnimator: ObjectAnimator? = null
    /**
     * Restarts the bounce only while the tip image is shown. Hiding the tip on a tap therefore
     * stops further bounces.
     */
    private val batteryAnimListener = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            super.onAnimationEnd(animation)
            val imageView = getViewById<ImageView>(R.id.tip_pop_mid)
            if (imageView.isShown) {
                startTipAnimation()
            }
        }
    }

    /**
     * Stores the bean on the view and picks a status code from type, can_borrow and defaultValue.
     * Each type has three codes: default, borrowable but not default, and not borrowable. Only a
     * bean that is both default and borrowable updates batteryType. A null bean or an unknown type
     * stores the bean but leaves the status untouched.
     */
    private fun bindInterfaceView(view: InterfaceView, bean: InterfaceBean.InterfacesBean.ListBean?) {
        view.batteryBean = bean
        when (bean?.type) {
            "micro_usb" -> {
                if (bean.can_borrow == 1) {
                    if (bean.defaultValue == 1) {
                        view.refreshStatus(4)
                        batteryType = bean.type
                    } else {
                        view.refreshStatus(3)
                    }
                } else {
                    view.refreshStatus(5)
                }
            }
            "lightning" -> {
                if (bean.can_borrow == 1) {
                    if (bean.defaultValue == 1) {
                        view.refreshStatus(1)
                        batteryType = bean.type
                    } else {
                        view.refreshStatus(0)
                    }
                } else {
                    view.refreshStatus(2)
                }
            }
            "type_c" -> {
                if (bean.can_borrow == 1) {
                    if (bean.defaultValue == 1) {
                        view.refreshStatus(7)
                        batteryType = bean.type
                    } else {
                        view.refreshStatus(6)
                    }
                } else {
                    view.refreshStatus(8)
                }
            }
        }
    }


    fun setPageTitle(s: String?) {
        getViewById<TextView>(R.id.page_title_tv).text = s
    }

    /**
     * Fills the rules card. The link text and the level icon each open the scheme held in their
     * bean when tapped, even if that scheme is null.
     */
    fun bindRules(b: InterfaceBean.RulesBean?, bean1: InterfaceBean.UserInfoBean?) {
        getViewById<TextView>(R.id.rules_title_tv).text = b?.title
        getViewById<TextView>(R.id.rules_sub_title_tv).text = b?.sub_title
        getViewById<TextView>(R.id.rules_tip_tv).text = b?.extra?.text
        getViewById<TextView>(R.id.rules_link_tv).text = b?.extra?.stress_text
        getViewById<TextView>(R.id.rules_link_tv).setOnClickListener {
            val schema = b?.extra?.scheme
            RouteBuilder.create(schema).open(context)
        }

        var text = ""
        // Lines are joined with a newline between them but none after the last. For example,
        // ["a","b"] becomes "a\nb", and a null or empty list gives an empty text.
        b?.rule?.forEachIndexed { index, s ->
            text += if (index != b.rule.size - 1) "$s\n" else s
        }
        getViewById<TextView>(R.id.rules_des_tv).text = text
        ImageLoaderManager.getInstance().displayImage(context, bean1?.vip_icon, ImageOptions.create()
                .placeholder(R.color.transparent), getViewById<ImageView>(R.id.user_level_iv))
        getViewById<ImageView>(R.id.user_level_iv).setOnClickListener {
            RouteBuilder.create(bean1?.scheme).open(context)
        }
    }

    /**
     * Sets up the toolbar, click and touch listeners and the screen adjustment first. The page
     * data is requested last, with device_id as given, which may be null.
     */
    override fun initData() {
        setTitle(App.sContenxt.getString(R.string.appName))
        page_title = "接口选择页"
        applyToolbarStyle()
        getViewById<InterfaceView>(R.id.io_first_viewer).setOnClickListener(this)
        getViewById<InterfaceView>(R.id.io_second_viewer).setOnClickListener(this)
        getViewById<InterfaceView>(R.id.io_third_viewer).setOnClickListener(this)
        getViewById<SimpleCornerTextView>(R.id.help_return_tv).setOnClickListener(this)
        getViewById<FrameLayout>(R.id.borrow_left_action_ll).setOnClickListener(this)
        // Dims the left button image on press. It returns false so the event is not consumed and
        // the click listener still fires. dispatchTouchEvent restores full opacity.
        getViewById<FrameLayout>(R.id.borrow_left_action_ll).setOnTouchListener { view, motionEvent ->
            if (motionEvent != null) {
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        getViewById<ImageView>(R.id.borrow_left_action_bg).alpha = 0.6f
                    }
                }
            }
            return@setOnTouchListener false
        }
        getViewById<FrameLayout>(R.id.borrow_right_action_ll).setOnClickListener(this)
        // Same press dimming for the right slot.
        getViewById<FrameLayout>(R.id.borrow_right_action_ll).setOnTouchListener { view, motionEvent ->
            if (motionEvent != null) {
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        getViewById<ImageView>(R.id.borrow_right_action_bg).alpha = 0.6f
                    }
                }
            }
            return@setOnTouchListener false
        }
        adjustLayoutForScreen()
        (presenter as BorrowPresenter).fetchTypeSelectionInfo(device_id, "")
    }

    /**
     * Restores both button images on every finger lift anywhere in the window, including lifts
     * outside the buttons. It then passes the event on unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_UP) {
            getViewById<ImageView>(R.id.borrow_left_action_bg).alpha = 1.0f
            getViewById<ImageView>(R.id.borrow_right_action_bg).alpha = 1.0f
        }
        return super.dispatchTouchEvent(ev)
    }


    /**
     * Compares the height/width ratio against 1.8. For example, 2340x1080 gives about 2.17, which
     * adds the larger title padding, a 25dp top margin on the rules and a 100dp top margin on the
     * button container. At or below 1.8 the layout keeps its own values.
     */
    private fun adjustLayoutForScreen() {
        val context: Context = this
        val width = ScreenUtils.getScreenWidth(context)
        val height = ScreenUtils.getScreenHeight(context)
        val rate = NumberUtils.divide(height, width)
        Logger.info(" width $width height $height rate $rate realHeight ${ScreenUtils.getRealScreenHeight(context)} limit 1.8")

        // Tall screens get extra spacing around the title, rules and buttons
        if (rate > 1.8) {
            getViewById<TextView>(R.id.page_title_tv).setPadding(20f.dpToPx().toInt(), 28f.dpToPx().toInt(), 0, 25f.dpToPx().toInt())
            val paramsRM = getViewById<RelativeLayout>(R.id.rules_container).layoutParams as ConstraintLayout.LayoutParams
            paramsRM.topMargin = 25f.dpToPx().toInt()
            getViewById<RelativeLayout>(R.id.rules_container).layoutParams = paramsRM
            val params = getViewById<LinearLayout>(R.id.borrow_action_container).layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = 100f.dpToPx().toInt()
            getViewById<LinearLayout>(R.id.borrow_action_container).layoutParams = params
        }
    }

    /**
     * Any exception here, such as a missing toolbar view or one of another type, is printed and
     * ignored so the page still opens.
     */
    private fun applyToolbarStyle() {
        try {
            (findViewById<View>(R.id.toolbar) as Toolbar).setBackgroundColor(resources.getColor(R.color.white))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A tap on an interface hides the tip, tries to select that view and reports a manual choice
     * with auto "0". The borrow buttons read the bean that bindBorrowButtons stored in the slot
     * tag. Before binding, the tag is null, and borrowClick treats that like a button without a
     * dialog.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.io_first_viewer -> {
                getViewById<ImageView>(R.id.tip_pop_mid).visibility = View.GONE
                selectDefaultInterface(getViewById(R.id.io_first_viewer), getViewById(R.id.io_second_viewer), getViewById(R.id.io_third_viewer))
                trackInterfaceChoice(getViewById(R.id.io_first_viewer), "0")
            }
            R.id.io_second_viewer -> {
                getViewById<ImageView>(R.id.tip_pop_mid).visibility = View.GONE
                selectDefaultInterface(getViewById(R.id.io_second_viewer), getViewById(R.id.io_first_viewer), getViewById(R.id.io_third_viewer))
                trackInterfaceChoice(getViewById(R.id.io_second_viewer), "0")
            }
            R.id.io_third_viewer -> {
                getViewById<ImageView>(R.id.tip_pop_mid).visibility = View.GONE
                selectDefaultInterface(getViewById(R.id.io_third_viewer), getViewById(R.id.io_first_viewer), getViewById(R.id.io_second_viewer))
                trackInterfaceChoice(getViewById(R.id.io_third_viewer), "0")
            }
            R.id.help_return_tv -> {
                (presenter as BorrowPresenter).giveBack(device_id)
                StatisticsTracker.trackClick("接口选择页", "【替他人归还】点击")
            }
            R.id.borrow_left_action_ll -> {
                val tag = getViewById<FrameLayout>(R.id.borrow_left_action_ll).tag as InterfaceBean.BorrowButtonBean?
                borrowClick(tag)
                StatisticsTracker.trackClick("接口选择页", tag?.element_name ?: tag?.text)
            }
            R.id.borrow_right_action_ll -> {
                val tag = getViewById<FrameLayout>(R.id.borrow_right_action_ll).tag as InterfaceBean.BorrowButtonBean?
                borrowClick(tag)
                StatisticsTracker.trackClick("接口选择页", tag?.element_name ?: tag?.text)
            }
        }
    }

    /**
     * view1 is the tapped view and view2 and view3 are the others. A borrowable bean becomes the
     * only default: its defaultValue becomes 1, the others become 0, and all three are rebound,
     * which also sets batteryType. Otherwise the id is remembered and the presenter is asked
     * whether the type can be borrowed. A view with no bean also takes that path, with a null
     * type.
     */
    private fun selectDefaultInterface(view1: InterfaceView, view2: InterfaceView, view3: InterfaceView) {
        // Cleared first so that an id from an earlier check cannot match a later
        // showCanBorrowState once the selection has succeeded locally.
        selectedViewId = 0
        val bean = view1.batteryBean
        if (bean != null && bean.can_borrow == 1) {
            bean.defaultValue = 1
            bindInterfaceView(view1, bean)

            val bean2 = view2.batteryBean
            bean2?.defaultValue = 0
            bindInterfaceView(view2, bean2)

            val bean3 = view3.batteryBean
            bean3?.defaultValue = 0
            bindInterfaceView(view3, bean3)
        } else {
            selectedViewId = view1.id
            (presenter as BorrowPresenter).checkBorrowState(device_id, bean?.type)
        }

    }

    /**
     * Sends a chooseInterface event only when DataManager holds device info; otherwise nothing is
     * tracked. A JSONException stops the remaining put calls, but the event is still sent with the
     * fields added before it.
     */
    private fun trackInterfaceChoice(view: InterfaceView, autoBorrow: String) {
        val bean = view.batteryBean
        val deviceInfo = DataManager.getInstance().deviceInfoData
        deviceInfo?.let {
            val json = JSONObject()
            try {
                json.put("referrer", "ChooseInterfacesActivity")
                // Sent as a string, and as "null" when the bean or its value is missing.
                json.put("isDefault", bean?.defaultValue?.toString() ?: "null")
                json.put("batteryInterface", bean?.type)
                json.put("existInterface", bean?.can_borrow)
                json.put("auto", autoBorrow)
                json.put("deviceID", device_id)
                json.put("shopName", it.business_name)
                json.put("shopProvince", it.business_province)
                json.put("shopCity", it.business_city)
                json.put("deviceNetworkType", it.device_network_type)
                json.put("shopType", it.business_type)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            StatisticsTracker.trackEvent("chooseInterface", json)
        }
    }

    /**
     * Builds the bottom sheet only on the first call. Later calls do nothing, so the title, line
     * items and pay data of the first order detail stay in place. A total row carrying b.total is
     * appended after the line items.
     */
    private fun buildOrderDialog(b: OrderDetailBean.ModuleBean) {
        if (orderDialog == null) {
            val bottomView = LayoutInflater.from(this)
                    .inflate(R.layout.bottom_dialog_order_details, null)
            orderDialog = OrderBottomSheetDialog(this)
            orderDialog?.setContentView(bottomView)
            bottomView.findViewById<TextView>(R.id.bottom_title).text = b.title
            bottomView.findViewById<View>(R.id.close_iv).setOnClickListener {
                orderDialog?.dismiss()
            }
            // Closes the sheet and pays through the presenter on the wxpay channel. A success
            // callback sets paid, so later borrow taps skip the server dialog.
            bottomView.findViewById<View>(R.id.pay_btn).setOnClickListener {
                orderDialog?.dismiss()
                (presenter as BorrowPresenter).pay(this, "wxpay", b.pay, object : PayDialog.OnPaySuccessListener {
                    override fun paySuccess() {
                        paid = true
                    }
                })
                StatisticsTracker.trackClick("接口选择页", "订单浮层-立即支付")
            }
            val recyclerView = bottomView.findViewById<View>(R.id.amount_recycler) as RecyclerView
            recyclerView.layoutManager = LinearLayoutManager(this)
            recyclerView.isNestedScrollingEnabled = false
            val orderList = b.list
            val totalBean = OrderDetailBean.ModuleBean.ListBean().apply {
                text = b.total
            }
            orderList.add(totalBean)
            val adapter = OrderAdapter(orderList)
            recyclerView.adapter = adapter
            adapter.notifyDataSetChanged()
            // Once the sheet has laid out, the bottom padding becomes 20dp if the content is
            // taller than 277.5dp and 55dp otherwise. On the next global layout the recycler's
            // measured height is pinned as a fixed height, and the listener removes itself so this
            // runs only once.
            bottomView.post {
                recyclerView.setPadding(20f.dpToPx().toInt(), 20f.dpToPx().toInt(), 20f.dpToPx().toInt(), if (bottomView.measuredHeight > 277.5f.dpToPx().toInt()) 20f.dpToPx().toInt() else 55f.dpToPx().toInt())
                bottomView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        bottomView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val params = recyclerView.layoutParams
                        params.height = recyclerView.measuredHeight
                        recyclerView.layoutParams = params
                    }
                })
            }
        }
    }

    /**
     * Does nothing before buildOrderDialog has run or while the sheet is already showing, so the
     * show event is counted once per opening.
     */
    private fun showOrderDialog() {
        if (orderDialog != null && !orderDialog!!.isShowing) {
            orderDialog?.show()
            StatisticsTracker.trackShow("接口选择页", "订单信息浮层")
        }
    }

    /**
     * Becomes true after any payment success callback. From then on borrowClick skips the server
     * dialog and goes straight to borrowing. Nothing in this class resets it.
     */
    private var paid = false
    /**
     * There are two paths. A button that has a dialog, while nothing has been paid, shows that
     * dialog, whose buttons either pay or open the order sheet. In every other case, including a
     * null bean, the submit event is tracked, and the presenter borrows with the selected battery
     * type and the button's type. With no type selected, a toast is shown instead.
     */
    private fun borrowClick(bean: InterfaceBean.BorrowButtonBean?) {
        if (bean?.dialog != null && !paid) {
            val dialog = bean.dialog
            val buttonClick = object : CommonDialog.ButtonClickListener {
                override fun click(d: Dialog, b: DialogBean.ButtonBean) {
                    d.dismiss()
                    if (b.action == "pay") {
                        // Payment starts only when ClickThrottle does not report a rapid repeat.
                        if (!ClickThrottle.isRapidRepeat()) {
                            AlipayPayInfo.startWxPay(this@ChooseInterfacesActivity, b.pay, object : PayDialog.OnPaySuccessListener {
                                override fun paySuccess() {
                                    paid = true
                                }
                            })
                        }
                    } else if (b.action == "show_order") {
                        // The sheet is built only on the first show_order, so later details are
                        // not applied.
                        buildOrderDialog(b.order_detail)
                        showOrderDialog()
                    }

                }

            }
            // The same listener handles both dialog buttons, and each button's action string
            // decides what happens. Actions other than pay and show_order only dismiss the dialog.
            DialogFactory.createDialogFromBean(this, dialog, "", buttonClick, buttonClick)

        } else {
            val type = bean?.type
            val deviceInfo = DataManager.getInstance().deviceInfoData
            deviceInfo?.let {
                val json = JSONObject()
                try {
                    json.put("referrer", "ChooseInterfacesActivity")
                    json.put("defaultInterface", defaultInterface)
                    json.put("batteryInterface", batteryType)
                    // Always "1" here, whereas trackInterfaceChoice sends the bean's real
                    // can_borrow.
                    json.put("existInterface", "1")
                    json.put("deviceID", device_id)
                    json.put("shopName", it.business_name)
                    json.put("shopProvince", it.business_province)
                    json.put("shopCity", it.business_city)
                    json.put("rentMethod", type)
                    json.put("deviceNetworkType", it.device_network_type)
                    json.put("shopType", it.business_type)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                StatisticsTracker.trackEvent("submitBorrowOrder", json)
            }
            // The event above is sent even when no type is selected and the borrow is refused.
            if (TextUtils.isEmpty(batteryType)) {
                ToastUtils.show("请点选电池类型")
            } else {
                (presenter as BorrowPresenter).borrow(device_id, batteryType, type)
            }
        }
    }

    /**
     * Hands the URL to any app that handles ACTION_VIEW. The flag is set only if startActivity
     * returns normally. A URL that no app can handle throws, is printed, and leaves the flag
     * unset.
     */
    override fun openRedirectUrl(url: String?) {
        try {
            val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
            startActivity(intent)
            returnedFromAlipay = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only stores the flag and logs. onResume decides later whether the failure dialog appears.
     */
    override fun setPaymentLoading(show: Boolean) {
        returnedFromWeixin = show
        Logger.info(" openWeixin")
    }

    /**
     * Each flag is cleared before its dialog is shown, so one return shows that dialog at most
     * once. The redirect flag alone is enough, while the WeChat flag also needs stopped. Both
     * dialogs can appear in the same resume.
     */
    override fun onResume() {
        super.onResume()
        Logger.info(" onResume")
        if (returnedFromAlipay) {
            returnedFromAlipay = false
            showPreAuthFailDialog("支付宝免押失败弹窗", "支付宝免押失败弹窗_押金租借", "支付宝免押失败弹窗_关闭按钮")
        }
        if (returnedFromWeixin && stopped) {
            returnedFromWeixin = false
            stopped = false
            showPreAuthFailDialog("微信免押失败弹窗", "微信免押失败弹窗_押金租借", "微信免押失败弹窗_关闭按钮")
        }
    }

    override fun onStop() {
        super.onStop()
        Logger.info(" onStop")
        stopped = true
    }

    override fun onRestart() {
        super.onRestart()
        Logger.info(" onRestart")
    }

    /**
     * The dialog's one action tracks the click, dismisses the dialog, and opens the deposit page
     * with the device id, battery type, a "borrow" source and alipay_pre_auth "0". tag names the
     * show event, tag_c the action button and elementName the close icon. All three are reported
     * as shown.
     */
    private fun showPreAuthFailDialog(tag: String, tag_c: String, elementName: String) {
        val cli = DialogBean.CloseIconBean().apply {
            pos = "top_right"
            element_name = elementName
            page_title = "接口选择页"
        }
        preAuthDialog = DialogFactory.createRefundCashDialog(context, R.drawable.pic_preauth_failed, "", "270", "138",
                "免押授权失败", "", "押金租借", "", "19CD82", "", CommonDialog.DialogClickListener {
            StatisticsTracker.trackElementClick("接口选择页", "button", tag_c)
            val bundle = Bundle().apply {
                putString("from", "borrow")
                putString("device_id", device_id)
                putString("battery_type", batteryType)
                putString("alipay_pre_auth", "0")
            }
            // preAuthDialog holds the dialog assigned by this same call, so the listener can
            // dismiss its own dialog.
            preAuthDialog?.dismiss()
            RouteBuilder.create("sharepower://page/deposit").addExtras2(bundle).open(context)
        }, null, cli)
        StatisticsTracker.trackShow("接口选择页", tag)
        StatisticsTracker.trackElementShow("接口选择页", "button", tag_c)
        StatisticsTracker.trackElementShow("接口选择页", "button", elementName)
    }

    /**
     * Creates the bounce once: translationY goes 0 → -9dp → 0 over 800 ms and plays twice because
     * repeatCount is 1. Later calls cancel and restart the same animator, so overlapping triggers
     * do not stack. Auto-cancel stops any other ObjectAnimator on the same target and property
     * when this one starts.
     */
    fun startTipAnimation() {
        val animator = tipAnimator
        if (animator == null) {
            val offset = 9f.dpToPx()
            tipAnimator = ObjectAnimator.ofFloat(getViewById<ImageView>(R.id.tip_pop_mid), "translationY", 0f, -offset, 0f)
            tipAnimator?.duration = 800L
            tipAnimator?.repeatCount = 1
            tipAnimator?.setAutoCancel(true)
        } else {
            animator.cancel()
        }
        tipAnimator?.start()
    }

    /**
     * Converts dp to pixels with the current display density. For example, 9dp at density 3.0
     * gives 27 px.
     */
    private fun Float.dpToPx(): Float {
        val context = getContext()
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, context.resources.displayMetrics)
    }

    /**
     * A null argument means there is no ad, and the page binds as it is. An AdNewBean is merged
     * into the stored interfaceBean first: the first top banner fills the ad strip, interface ads
     * replace checked_image by matching type, and button ads replace image by matching type.
     * Binding happens only after the merge. Any other argument type binds nothing.
     */
    override fun showAd(ad: Any?) {
        if (ad == null) {
            bindInterfaceData()
        } else if (ad is AdNewBean) {
            ad.top?.run {
                if (this.isNotEmpty()) {
                    // The banner height is 0.17333333 of the screen width, so a 1080 px screen
                    // gives 187 px.
                    val f = ScreenUtils.getScreenWidth() * 0.17333333f
                    val layoutParams = getViewById<ImageView>(R.id.ad_img).layoutParams as FrameLayout.LayoutParams
                    layoutParams.height = f.toInt()
                    getViewById<ImageView>(R.id.ad_img).layoutParams = layoutParams
                    val item = this[0]
                    getViewById<FrameLayout>(R.id.ad_container).visibility = View.VISIBLE
                    ImageLoaderManager.getInstance().displayImage(this@ChooseInterfacesActivity, item.img_url, ImageOptions.create()
                            .placeholder(R.color.transparent), getViewById<ImageView>(R.id.ad_img))
                    // The banner bean is kept in the container's tag, so the click reads the item
                    // that was shown.
                    getViewById<FrameLayout>(R.id.ad_container).setTag(R.id.bus_type_tag, item)
                    getViewById<FrameLayout>(R.id.ad_container).setOnClickListener {
                        val t = it?.getTag(R.id.bus_type_tag) as AdNewBean.BannerBean?
                        StatisticsTracker.trackAdClick(t?.ad_pos_logo, t?.ad_content_logo, "ChooseInterfacesActivity")
                        RouteBuilder.create(t?.scheme).open(context)
                    }
                    StatisticsTracker.trackAdShow(item.ad_pos_logo, item.ad_content_logo, "ChooseInterfacesActivity")
                }
            }
            ad.interfaceX?.run {
                if (this.isNotEmpty()) {
                    // For each interface the first ad with the same type wins. Interfaces without
                    // a match keep their own image.
                    interfaceBean?.interfaces?.list?.forEach { list ->
                        for (i in ad.interfaceX) {
                            if (list.type == i.interfaceX) {
                                list.checked_image = i.img_url
                                list.ad_content_logo = i.ad_content_logo
                                list.ad_pos_logo = i.ad_pos_logo
                                break
                            }
                        }
                    }
                }
            }

            ad.bottom_btn?.run {
                if (this.isNotEmpty()) {
                    // Same first-match rule for the borrow buttons, keyed on type.
                    interfaceBean?.borrow_button_app?.forEach { btn ->
                        for (b in ad.bottom_btn) {
                            if (btn.type == b.type) {
                                btn.image = b.img_url
                                btn.ad_content_logo = b.ad_content_logo
                                btn.ad_pos_logo = b.ad_pos_logo
                                break
                            }
                        }
                    }
                }
            }

            // Runs after every merge above so the bound views pick up the ad images and ad logos.
            bindInterfaceData()
        }
    }

    /**
     * Looks each id up once and then serves it from viewCache. An id with no view makes the !!
     * throw rather than caching null. The cast to T is not checked here, so asking for the wrong
     * type fails at the caller.
     */
    private fun <T : View> getViewById(id: Int): T {
        var viewCache = this.viewCache
        if (viewCache == null) {
            viewCache = mutableMapOf()
            this.viewCache = viewCache
        }

        var view = viewCache[id] as T?
        if (view == null) {
            view = findViewById(id)
            viewCache[id] = view!!
        }

        return view
    }
}
