/*
 * Shows one status's coupons in a pull-to-refresh list, paging through a CouponPresenter that
 * setSource supplies. Network callbacks only store page numbers and post a Message; the Handler
 * then merges the page into the shared coupons list and rebuilds the adapter on the main thread.
 * The host BaseActivity's right title shows instruction text that opens a route when tapped. When
 * the list is empty, an empty view offers a redeem-code box and an expired-coupons link, both
 * shown only for the "unused" status.
 */
package com.jm.jiedian.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.activities.usercenter.coupon.CouponPresenter;
import com.jm.jiedian.adapter.CouponAdapter;
import com.jm.jiedian.pojo.CouponBean;
import com.jm.jiedian.pojo.CouponListBean;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.refresh.PullToRefreshBase;
import com.selrelor.baselib.refresh.PullToRefreshListView;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.tools.StringUtils;
import com.selrelor.baselib.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponFragment extends Fragment {
    private CouponAdapter adapter;
    private PullToRefreshListView couponList;
    private List<CouponBean> coupons = new ArrayList<>();
    private String couponStatus;
    /**
     * Both stay -1 until the first page arrives; pageCount == -1 is what makes onActivityCreated
     * start the first load.
     */
    private int currentPage = -1;
    private int pageCount = -1;
    private CouponPresenter couponService;
    private TextView actionView;
    private CouponListBean.InstructionsBean instructions;
    private String backImage;

    // 1: first page loaded, 2: further page loaded, 3: load failed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgress();
            switch (msg.what) {
                // Page 1 replaces the list: it clears, then falls through to case 2, which
                // appends.
                case 1:
                    coupons.clear();
                case 2: {
                    CouponListBean couponListBean = (CouponListBean) msg.obj;
                    instructions = couponListBean.instructions;
                    if (actionView != null) {
                        actionView.setText(instructions != null && !StringUtils.isBlank(instructions.text) ?
                            instructions.text : "");
                    }
                    // The body's text is set even when it is blank or missing, so stale
                    // instruction text from an earlier page never stays on screen.
                    if (!couponListBean.isEmpty()) {
                        coupons.addAll(couponListBean.item_list);
                    }
                    if (!TextUtils.isEmpty(couponListBean.back_images)) {
                        backImage = couponListBean.back_images;
                    }
                    // The flag is true once the last page is loaded, e.g. page 3 of 3; page 2 of 3
                    // gives false and leaves pull-up enabled.
                    updateList(currentPage == pageCount);
                }
                break;
                case 3: {
                }
                break;
            }
        }
    };

    private void dismissProgress() {
        couponList.onRefreshComplete();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_coupon, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // An adapter kept from an earlier view of this same fragment instance is attached again,
        // so a rebuilt view shows the old items without reloading.
        if (adapter != null) {
            couponList.setAdapter(adapter);
        }
        if (pageCount == -1)
            refresh();
    }

    @Override
    public void onDestroy() {
        // Drops queued page messages so handleMessage cannot touch couponList after the fragment
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void showActionView() {
        if (getActivity() instanceof BaseActivity) {
            actionView = ((BaseActivity) getActivity()).getRightTitle();
            actionView.setVisibility(View.VISIBLE);
        }
    }

    public void hideActionView() {
        if (getActivity() instanceof BaseActivity) {
            actionView = ((BaseActivity) getActivity()).getRightTitle();
            actionView.setVisibility(View.GONE);
        }
    }

    private long lastInstructionClickTime = 0;

    private void initViews() {
        View view = getView();
        if (getActivity() instanceof BaseActivity) {
            actionView = ((BaseActivity) getActivity()).getRightTitle();
            actionView.setVisibility(View.GONE);
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long clickTime = System.currentTimeMillis();
                    // The time is stored on every tap, even ignored ones, so taps less than 2 s
                    // apart keep being ignored until a 2 s gap occurs.
                    if (clickTime - lastInstructionClickTime > 2000) {
                        if (instructions != null && !StringUtils.isBlank(instructions.scheme)) {
                            RouteBuilder.create(instructions.scheme).open(getContext());
                        }
                    }
                    lastInstructionClickTime = clickTime;
                }
            });
        }
        couponList = (PullToRefreshListView) view.findViewById(R.id.coupon_list_view);
        // Pull-up stays off until updateList finds that more pages remain.
        couponList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        couponList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPage(currentPage + 1);
            }
        });

        initEmptyView();
    }

    private void initEmptyView() {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_new_coupon_empty, null);
        final EditText exchangeEdit = (EditText) emptyView.findViewById(R.id.exchange_et);
        final View exchangeTextView = emptyView.findViewById(R.id.exchange_btn_tv);
        exchangeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String exchangeText = exchangeEdit.getText().toString();
                if (StringUtils.isBlank(exchangeText)) {
                    ToastUtils.show(App.sContenxt.getString(R.string.please_input_the_exchange_code_first));
                } else {
                    exchangeCoupon(exchangeText);
                }
            }
        });

        final View expiredClickArea = emptyView.findViewById(R.id.expired_click_area);
        expiredClickArea.setOnClickListener(expiredClickListener);
        final View expiredText = emptyView.findViewById(R.id.expired_text_tv);
        expiredText.setOnClickListener(expiredClickListener);
        // Redeem controls and the expired link are hidden for any status other than "unused",
        // including a null status.
        if (!"unused".equals(couponStatus)) {
            exchangeTextView.setVisibility(View.GONE);
            exchangeEdit.setVisibility(View.GONE);
            expiredText.setVisibility(View.GONE);
            expiredClickArea.setVisibility(View.GONE);
        }

        couponList.setEmptyView(emptyView);
    }

    private long lastExchangeTime = 0;

    private void exchangeCoupon(String exchangeText) {
        long exchangeTime = System.currentTimeMillis();
        // The 2 s window is measured from the previous call, whether or not that call sent a
        // request.
        if (exchangeTime - lastExchangeTime >= 2000) {
            if (couponService != null) {
                couponService.applyPromoCode(exchangeText, new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(BaseResponseEntity entity) {
                        // A clear-input request goes to the adapter only when the list has items;
                        // with an empty list, the input lives in the empty view.
                        if (adapter != null && !adapter.isEmpty()) {
                            adapter.requestClearInput();
                        }
                        ToastUtils.show(App.sContenxt.getString(R.string.successful_exchange));
                        // Reloads from page 1 so a redeemed coupon shows up.
                        refresh();
                    }

                    @Override
                    public void onError(int code, ErrorResponseEntity entity) {

                    }
                });
            }
        }
        lastExchangeTime = exchangeTime;
    }

    private long lastItemClickTime = 0;
    private int lastClickPosition = -1;

    private void updateList(boolean fromStart) {
        // A page that arrives after the fragment has detached is kept in coupons but not drawn
        // until a later call.
        if (getContext() == null) {
            return;
        }
        if (adapter == null) {
            // The adapter is built only once; every later page goes through setCoupons on the same
            // adapter.
            adapter = new CouponAdapter(getContext(), coupons, couponStatus, fromStart, backImage);
            adapter.setListener(new CouponAdapter.ExchangeListener() {
                @Override
                public void onExchange(String text) {
                    exchangeCoupon(text);
                }
            });
            couponList.setAdapter(adapter);
            couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    long clickTime = System.currentTimeMillis();
                    // A tap on another row opens it at once; the same row is ignored if tapped
                    // again within 2 s.
                    if (position != lastClickPosition || clickTime - lastItemClickTime > 2000) {
                        // The list position is shifted down by one before the lookup, e.g.
                        // position 3 reads coupon 2, and 0 stays 0.
                        int position2 = position > 0 ? position - 1 : 0;
                        CouponBean couponBean = adapter.getCoupon(position2);
                        if (couponBean != null && !StringUtils.isBlank(couponBean.scheme)) {
                            RouteBuilder.create(couponBean.scheme).open(getContext());
                        }
                    }
                    lastClickPosition = position;
                    lastItemClickTime = clickTime;
                }
            });
        } else {
            adapter.setCoupons(coupons, fromStart);
        }
        // Pull-up (BOTH) is allowed only while pages remain after currentPage.
        couponList.setMode(fromStart ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
    }

    /**
     * Must be called before the fragment is shown. Resetting both counters to -1 makes the next
     * onActivityCreated load page 1 for the new status and presenter.
     */
    public void setSource(String status, CouponPresenter presenter) {
        couponStatus = status;
        couponService = presenter;
        pageCount = -1;
        currentPage = -1;
    }

    private void refresh() {
        loadPage(1);
    }

    private void loadPage(int page) {
        // Does nothing without a presenter. Page 1 is always allowed; a later page is refused once
        // it passes pageCount, e.g. page 4 when pageCount is 3.
        if (couponService == null || page <= 0)
            return;
        if (page != 1) {
            if (page > pageCount)
                return;
        }

        couponService.loadCouponList(page, couponStatus, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity entity) {
                if (entity == null || entity.bodyEntity == null)
                    return;
                CouponListBean bodyEntity = (CouponListBean) entity.bodyEntity;
                // Missing or unparsable values fall back to page 1 and 0 pages. The counters are
                // set here, before the handler runs, so updateList compares fresh values.
                currentPage = StringUtils.getInt(bodyEntity.page, 1);
                pageCount = StringUtils.getInt(bodyEntity.page_count, 0);
                // The message type comes from the raw page string: only "1" clears the list, so
                // any other value is appended as a further page.
                handler.sendMessage(handler.obtainMessage("1".equals(bodyEntity.page) ? 1 : 2, bodyEntity));
            }

            @Override
            public void onError(int code, ErrorResponseEntity entity) {
                handler.sendEmptyMessage(3);
            }
        });
    }

    private long lastExpiredClickTime = 0;
    private View.OnClickListener expiredClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long clickTime = System.currentTimeMillis();
            if (clickTime - lastExpiredClickTime >= 2000) {
                RouteBuilder.create("sharepower://page/coupon_expired").open(getActivity());
            }
            lastExpiredClickTime = clickTime;
        }
    };
}
