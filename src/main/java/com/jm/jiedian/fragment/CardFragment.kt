/*
 * Shows one paged, pull-to-refresh list of cards for the label taken from the fragment arguments.
 * loadPage asks the presenter for a page, and its callback stores page and pageCount, fills or
 * extends the adapter, and turns pull-up loading on or off. The presenter must be assigned before
 * onActivityCreated, because the first load uses it at once.
 */
package com.jm.jiedian.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.jm.jiedian.R
import com.jm.jiedian.activities.usercenter.coupon.CouponPresenter
import com.jm.jiedian.adapter.CardAdapter
import com.jm.jiedian.pojo.CardListBean
import com.selrelor.baselib.network.BaseResponseEntity
import com.selrelor.baselib.network.ErrorResponseEntity
import com.selrelor.baselib.network.JMHttpRequest
import com.selrelor.baselib.refresh.PullToRefreshBase
import com.selrelor.baselib.refresh.PullToRefreshListView
import com.selrelor.baselib.router.RouteBuilder
import com.selrelor.baselib.tools.StringUtils

class CardFragment : Fragment() {

    private lateinit var cardAdapter: CardAdapter
    private var page = -1
    /**
     * Total pages from the last response; it is -1 until a response arrives, which limits loadPage
     * to page 1 and tells onActivityCreated that no load has succeeded yet.
     */
    private var pageCount = -1
    /**
     * Time of the last tap on the expired-coupon link, used for the 2-second guard.
     */
    private var lastClickTime = 0L

    lateinit var presenter: CouponPresenter

    private lateinit var label: String

    companion object {
        fun newInstance(label: String): CardFragment {
            val fragment = CardFragment()
            val args = Bundle()
            args.putString("label", label)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        label = arguments?.getString("label") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_card, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only pull-down is offered at first; the load callback enables pull-up once a response
        // shows that more pages remain.
        requireView().findViewById<PullToRefreshListView>(R.id.content_lv).setMode(PullToRefreshBase.Mode.PULL_FROM_START)
        requireView().findViewById<PullToRefreshListView>(R.id.content_lv).setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ListView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
                loadPage(1)
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
                loadPage(page + 1)
            }
        })

        setupViews()
        cardAdapter = CardAdapter(label)
        requireView().findViewById<PullToRefreshListView>(R.id.content_lv).setAdapter(cardAdapter)
        if (pageCount == -1) {
            loadPage(1)
        }
    }

    private fun setupViews() {
        val emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_new_card_empty, null)
        requireView().findViewById<PullToRefreshListView>(R.id.content_lv).setEmptyView(emptyView)

        requireView().findViewById<TextView>(R.id.jump_expired_tv).setOnClickListener(jumpExpiredClickListener)
        requireView().findViewById<ImageView>(R.id.jump_expired_iv).setOnClickListener(jumpExpiredClickListener)

        // Only the "unused" list shows the expired-coupon link; for every other label the text and
        // the icon are hidden.
        if ("unused" != label) {
            requireView().findViewById<TextView>(R.id.jump_expired_tv).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.jump_expired_iv).visibility = View.GONE
        }

    }

    private val jumpExpiredClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            val currentTime = System.currentTimeMillis()
            // lastClickTime is updated on every tap, including ignored ones, so taps at 0, 1500
            // and 3000 ms open the page once: each tap is under 2000 ms after the one before it.
            if (currentTime - lastClickTime >= 2000) {
                // 不连续点击
                RouteBuilder.create("sharepower://page/coupon_expired").open(activity)
            }
            lastClickTime = currentTime
        }
    }

    /**
     * 加载网络
     *
     * @param page_num 下一页
     */
    private fun loadPage(page_num: Int) {
        // With pageCount 3, loadPage(4) returns without a request; before any response only page 1
        // passes.
        if (page_num <= 0 || (page_num != 1 && page_num > pageCount)) {
            return
        }
        presenter.loadCardList(page_num, label, object : JMHttpRequest.INetworkListener {
            override fun onSuccess(response: BaseResponseEntity<*>?) {
                // The response can arrive after the view is destroyed, and requireView would then
                // fail on a null view.
                if (view == null) return
                val cardListBean = response?.bodyEntity ?: return
                val data = cardListBean as CardListBean
                page = StringUtils.getInt(data.page, 1)
                pageCount = StringUtils.getInt(data.page_count, 0)
                requireView().findViewById<PullToRefreshListView>(R.id.content_lv).onRefreshComplete()
                // Example: page 2 of 3 is not the last, so the mode becomes BOTH and a pull-up
                // requests page 3; on page 3 pull-up is turned off again.
                val isLastPage = page == pageCount
                // Page 1 replaces the list and its background images, as a pull-down refresh
                // needs; later pages are appended.
                if (page == 1) {
                    cardAdapter.setCardsWithBackImages(data.card_list, data.back_images, isLastPage)
                } else {
                    cardAdapter.addCards(data.card_list, isLastPage)
                }
                requireView().findViewById<PullToRefreshListView>(R.id.content_lv).setMode(if (isLastPage) PullToRefreshBase.Mode.PULL_FROM_START else PullToRefreshBase.Mode.BOTH)
            }

            override fun onError(code: Int, errorMsg: ErrorResponseEntity) {
                // On failure only the refresh indicator stops; page is unchanged, so the same
                // request can be pulled again.
                view?.findViewById<PullToRefreshListView>(R.id.content_lv)?.onRefreshComplete()
            }
        })
    }

    // The support library's Fragment has no requireView: the view, which exists from onCreateView on.
    private fun requireView(): View = view!!

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
