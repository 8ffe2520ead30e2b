/*
 * Renders a user center screen from data its presenter delivers, and sends taps on its items to
 * router schemes. initData picks the logged-in or logged-out user request by whether the access
 * token is empty. The UserInfoView callback showUserInfo then fills the header, discount banner,
 * menus and notice, and finally asks the presenter for ads, which come back through showAd.
 * onResume reloads the avatar from local storage and re-requests data when the login state has
 * changed or more than five seconds have passed. Login state is read from the access token, and
 * also from the nickname text "未登录", which marks the logged-out header.
 */
package com.jm.jiedian.activities.usercenter.userinfo

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.jm.jiedian.App
import com.jm.jiedian.R
import com.jm.jiedian.adapter.BannerAdapter
import com.jm.jiedian.pojo.AdNewBean
import com.jm.jiedian.pojo.UserCenterBean
import com.selrelor.baselib.DataManager
import com.selrelor.baselib.image.ImageLoaderManager
import com.selrelor.baselib.image.ImageOptions
import com.selrelor.baselib.log.Logger
import com.selrelor.baselib.mvp.BaseActivity
import com.selrelor.baselib.router.RouteBuilder
import com.selrelor.baselib.statistics.StatisticsTracker
import com.selrelor.baselib.token.TokenUtils
import com.lzh.nonview.router.anno.RouterRule
import kotlinx.android.synthetic.main.activity_user_center.*

@RouterRule("sharepower://page/user_center")
class UserCenterActivity : BaseActivity<UserInfoPresenter>(), UserInfoView {

    // One ImageView per ad banner. It is cleared and rebuilt on each showAd call and handed to
    // BannerAdapter.
    private val bannerViews: ArrayList<ImageView> = ArrayList()
    private val logTag = "UserCenterActivity"

    // Zero means no onResume has run yet. After that it holds the time of the last throttled
    // request, and only the five-second branch of onResume updates it.
    private var lastRequestTime: Long = 0L

    // faultDesc's getter builds a fresh UserInfoPresenter on every read.
    override fun createPresenter(): UserInfoPresenter? = faultDesc

    override fun getLayoutId(): Int = R.layout.activity_user_center

    // The ad request is made last, because its parameter comes from this response. The other bind
    // methods take possibly-null parts and hide their own sections.
    override fun showUserInfo(bean: UserCenterBean?) {
        bindUserInfo(bean)
        bindDiscount(bean?.mid_banner,bean?.discount_info)
        bindMainMenu(bean?.main_menu)
        bindSubMenu(bean?.sub_menu)
        loadAd(bean?.ad_param)
    }

    private fun bindUserInfo(bean: UserCenterBean?) {
        // A null bean leaves the header views and their click listeners as they were.
        if (bean == null) return
        ImageLoaderManager.getInstance().displayImage(
                context,
                bean.avatar,
                ImageOptions.create()
                        .animate(false)
                        .placeholder(R.drawable.ic_user_default)
                        .scaleType("center_crop"),
                avatar_iv
        )
        // The fallback text doubles as the logged-out marker that the check below and onResume
        // compare against.
        nickname_tv.text = bean.nick_name ?: "未登录"
        ImageLoaderManager.getInstance().displayImage(
                context,
                bean.settings?.icon,
                ImageOptions.create().placeholder(R.drawable.ic_usercenter_setting),
                setting_iv
        )
        // The member badge is shown only while an access token exists.
        if (!TextUtils.isEmpty(DataManager.getInstance().accessToken)) {
            member_iv.visibility = View.VISIBLE
            ImageLoaderManager.getInstance().displayImage(context,
                    bean.member_center?.vip_tag,
                    ImageOptions.create(),
                    member_iv
            )
        } else {
            member_iv.visibility = View.GONE
        }
        // The centering rule is added or removed on every bind, so the layout follows a change of
        // state in either direction. Reassigning the params makes the view lay itself out again.
        if (nickname_tv.text == "未登录") { //未登录状态
            val layoutParams = nickname_tv.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
            nickname_tv.layoutParams = layoutParams
        } else {
            val layoutParams = nickname_tv.layoutParams as RelativeLayout.LayoutParams
            layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL)
            nickname_tv.layoutParams = layoutParams
        }
        // The avatar, nickname and settings icon behave the same way. The token is checked at
        // click time, so a login that happened after binding opens the settings scheme instead of
        // the login page.
        avatar_iv.setOnClickListener {
            if (TextUtils.isEmpty(DataManager.getInstance().accessToken)) {
                RouteBuilder.create("sharepower://page/login").open(this@UserCenterActivity)
            } else {
                StatisticsTracker.trackClick("个人中心页面", "个人信息修改")
                RouteBuilder.create(bean.settings?.scheme).open(this@UserCenterActivity)
            }
        }
        nickname_tv.setOnClickListener {
            if (TextUtils.isEmpty(DataManager.getInstance().accessToken)) {
                RouteBuilder.create("sharepower://page/login").open(this@UserCenterActivity)
            } else {
                StatisticsTracker.trackClick("个人中心页面", "个人信息修改")
                RouteBuilder.create(bean.settings?.scheme).open(this@UserCenterActivity)
            }
        }
        setting_iv.setOnClickListener {
            if (TextUtils.isEmpty(DataManager.getInstance().accessToken)) {
                RouteBuilder.create("sharepower://page/login").open(this@UserCenterActivity)
            } else {
                StatisticsTracker.trackClick("个人中心页面", "个人信息修改")
                RouteBuilder.create(bean.settings?.scheme).open(this@UserCenterActivity)
            }
        }
        // There is no token check here, but the badge is only visible when a token was present at
        // bind time.
        member_iv.setOnClickListener {
            StatisticsTracker.trackClick("个人中心页面", bean.member_center?.element_name)
            RouteBuilder.create(bean.member_center?.scheme).open(this@UserCenterActivity)
        }
        //会员和折扣卡共存提示
        if(bean.notice==null){
            layout_notice.visibility=View.GONE
        }else{
            layout_notice.visibility=View.VISIBLE
            tv_usercenter_notice_txt.isSelected = true//为textview 设置跑马灯效果
            tv_usercenter_notice_txt.text = bean.notice.text
            // This event fires on every showUserInfo call that carries a notice.
            StatisticsTracker.trackEvent("个人中心页面", "module", "会员和折扣卡共存提示")
        }
    }

    // The section is shown whenever mid_banner is non-null. A null discountInfo leaves the tip
    // text empty.
    private fun bindDiscount(mid_banner: UserCenterBean.MidBannerBean?,discountInfo:UserCenterBean.DiscountInfoBean?) {
        if (mid_banner != null) {
            layout_discount.visibility = View.VISIBLE
            //动态获取view
            layout_discount.post {
                ImageLoaderManager.getInstance().displayImage(
                        context, mid_banner.image,
                        ImageOptions.create().placeholder(R.color.transparent),
                        iv_discount_bg)
                //设置跳转
                iv_discount_bg.setOnClickListener {
                    StatisticsTracker.trackClickElement("个人中心页面", mid_banner.element_type, mid_banner.element_name)
                    RouteBuilder.create(mid_banner.scheme).open(this@UserCenterActivity)
                }
                tv_discount_tip.text=discountInfo?.left_text
                tv_discount_tip.setOnClickListener {
                    RouteBuilder.create(discountInfo?.scheme).open(this@UserCenterActivity)
                }
                StatisticsTracker.trackEvent("个人中心页面", mid_banner.element_type, mid_banner.element_name)
            }
        } else {
            layout_discount.visibility = View.GONE
        }
    }

    private fun bindMainMenu(mainMenu: List<UserCenterBean.MainMenuBean>?) {
        // Old rows are removed first, so repeated showUserInfo calls do not stack duplicates. A
        // null or empty list hides the section.
        layout_mainmenu.removeAllViews()
        if (mainMenu == null || mainMenu.isEmpty()) {
            layout_mainmenu.visibility = View.GONE
            return
        }
        layout_mainmenu.visibility = View.VISIBLE
        mainMenu.forEach {
            // Rows are inflated with attachToRoot false, so they take layout params from the
            // container, and are added explicitly below.
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_usercenter_mainmenu,
                    layout_mainmenu,
                    false)

            ImageLoaderManager.getInstance().displayImage(context, it.icon, ImageOptions.create().placeholder(R.color.transparent), itemView.findViewById(R.id.usercenter_mainmenu_icon))
            itemView.findViewById<TextView>(R.id.usercenter_mainmenu_name).text = it.title
            itemView.findViewById<TextView>(R.id.usercenter_mainmenu_tip).text = it.desc
            // Each listener captures its own menu item, so a click tracks and opens that row's
            // scheme.
            itemView.setOnClickListener(View.OnClickListener { v ->
                StatisticsTracker.trackClick("个人中心页面",it.element_name)
                RouteBuilder.create(it.scheme).open(this)
            })
            layout_mainmenu.addView(itemView)
        }

    }

    private fun bindSubMenu(subs: List<UserCenterBean.SubMenuBean>?) {

        layout_submenu.removeAllViews()
        // The cast requires the runtime list to be an ArrayList. The extra push-settings entry is
        // appended in place, so it also becomes part of the caller's list.
        val subList = subs as ArrayList<UserCenterBean.SubMenuBean>?
        //添加推送设置 抽屉
        if (subList != null) {
            val bean: UserCenterBean.SubMenuBean = UserCenterBean.SubMenuBean()
            bean.title = "推送设置"
            bean.scheme = "sharepower://page/pushSet"
            subList.add(bean)
        }
        // subs and subList are the same object, so a non-null list is never empty here. For
        // example, an empty list from the server still produces one "推送设置" row. Only a null list
        // hides the section.
        if (subs == null || subs.isEmpty()) {
            layout_submenu.visibility = View.GONE
            return
        }
        layout_submenu.visibility = View.VISIBLE
        subs.forEach {
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_usercenter_submenu,
                    layout_submenu,
                    false)
            // Rows are matched by title, so any row with this title uses the bundled icon instead
            // of loading a remote one.
            if (it.title.equals("推送设置")) {
                itemView?.findViewById<ImageView>(R.id.usercenter_submenu_icon)?.setImageResource(R.drawable.icon_push)
            } else {
                ImageLoaderManager.getInstance().displayImage(context, it.icon, ImageOptions.create().placeholder(R.color.transparent), itemView.findViewById(R.id.usercenter_submenu_icon))
            }

            itemView.findViewById<TextView>(R.id.usercenter_submenu_name).text = it.title
            itemView.findViewById<TextView>(R.id.value_tv).text = it.desc
            itemView.setOnClickListener(View.OnClickListener { v ->
                StatisticsTracker.trackClick("个人中心页面",it.element_name)
                RouteBuilder.create(it.scheme).open(this)
            })
            layout_submenu.addView(itemView)
        }
    }
    // ad_param is passed on as is, including null.
    private fun loadAd(adParam: String?){
        presenter.loadAd(adParam)
    }
    override fun showAd(adNewBean: AdNewBean?) {
        // A null bean or an empty banner list hides the pager.
        if (adNewBean?.banner != null && adNewBean.banner.isNotEmpty()) {
            usercenter_ad_vp.visibility = View.VISIBLE
            //初始化布局
            val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            bannerViews.clear()
            // All image views share one MATCH_PARENT params object. Each banner is stored in its
            // view's tag, so the click listener reads the banner from the clicked view.
            for (bannerBean in adNewBean.banner) {
                val imageView = ImageView(this)
                imageView.layoutParams = params
                imageView.setTag(R.id.bus_type_tag, bannerBean)
                imageView.setOnClickListener { v ->
                    val bannerBean = v?.getTag(R.id.bus_type_tag) as AdNewBean.BannerBean?
                    StatisticsTracker.trackAdClick(bannerBean?.ad_pos_logo, bannerBean?.ad_content_logo, "个人中心页面")
                    RouteBuilder.create(bannerBean?.scheme).open(context)
                }
                // Show events fire when the views are built, not when a page scrolls into view.
                // For example, three banners give three show events at once.
                StatisticsTracker.trackAdShow(bannerBean?.ad_pos_logo, bannerBean?.ad_content_logo, "个人中心页面")
                bannerViews.add(imageView)
            }
            // A new adapter is created on every call, replacing the previous one.
            val bannerAdapter = BannerAdapter(adNewBean.banner as ArrayList<Any>, bannerViews, this)
            usercenter_ad_vp.adapter = bannerAdapter
        } else {
            usercenter_ad_vp.visibility = View.GONE
        }
    }

    override fun initData() {
        setDefaultTitle(App.sContenxt.getString(R.string.personal_information))
        setBottomLineVisible(false)
        // This is the first data request. The first onResume skips its own request because of it.
        if (TextUtils.isEmpty(DataManager.getInstance().accessToken)) {
            presenter.loadUnloginUserInfo()
        } else {
            presenter.loadUserInfo()
        }
    }
    // Each access returns a new presenter instance.
    val faultDesc: UserInfoPresenter
        get() = UserInfoPresenter()

    override fun onResume() {
        super.onResume()
        // The cached avatar is applied on every resume, including the first, before any throttling
        // check.
        TokenUtils.getUserInfoFromLocal()?.run {
            if (!TextUtils.isEmpty(avatar))
                ImageLoaderManager.getInstance().displayImage(context, avatar,
                        ImageOptions.create()
                                .animate(false)
                                .placeholder(R.drawable.ic_user_default)
                                .scaleType("center_crop"),
                        avatar_iv)
        }
        // The first resume follows initData, which has already requested data, so only the
        // timestamp is recorded.
        if (lastRequestTime == 0L) {//首次不请求
            lastRequestTime = System.currentTimeMillis()
            return
        }
        when {
            // A header still showing the logged-out marker, now with a token, means the user just
            // logged in, so a full load runs at once. When no token exists, this branch still
            // matches and no later branch is tested, so control falls through to the time check
            // below.
            nickname_tv.text == "未登录" -> {
                if (!TextUtils.isEmpty(DataManager.getInstance().accessToken)) {
                    presenter.loadUserInfo()
                    return
                }
            }
            // This branch is reached only when the header shows a nickname but the token is gone.
            // It reloads logged-out data without updating the timestamp.
            TextUtils.isEmpty(DataManager.getInstance().accessToken) -> {
                presenter.loadUnloginUserInfo()
                return
            }
        }
        // Otherwise data is refreshed at most once per five seconds between passing resumes. For
        // example, with the timestamp at 0 s, a resume at 3 s does nothing, and a resume at 7 s
        // requests data and stores 7 s.
        if (System.currentTimeMillis() - lastRequestTime > 5000) {
            Logger.info(logTag, "resume then request api")
            if (TextUtils.isEmpty(DataManager.getInstance().accessToken)) {
                presenter.loadUnloginUserInfo()
            } else {
                presenter.loadUserInfo()
            }
            lastRequestTime = System.currentTimeMillis()
        }

    }
}
