/*
 * Shows the signed-in user's orders as a paged, pull-to-refresh list whose data comes from
 * OrderListPresenter2. initData asks for the first page, and the presenter answers through the
 * OrderListView2 callbacks: showOrders builds the adapter and listeners, refreshOrders replaces
 * the items, loadMoreOrders appends them, and showState switches between the list and a panel for
 * errors or no orders. Every page response stores its offset, and the next pull-up sends that
 * offset back. A local "MONEY_CHANGED" broadcast also reloads the first page, and its receiver
 * lives from initData to onDestroy.
 */
package com.jm.jiedian.activities.usercenter.orders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.adapter.OrderAdapter2;
import com.jm.jiedian.pojo.OrderInfo;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.refresh.PullToRefreshBase;
import com.selrelor.baselib.refresh.PullToRefreshListView;
import com.selrelor.baselib.refresh.PullToRefreshScrollView;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.statistics.PageStatistics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feature: 我的订单
 */
public class OrderActivity extends BaseActivity implements OrderListView2 {

    /**
     * Filled by OrderActivity_ViewBinding; stateView with its icon and two texts is the
     * error/empty panel that showState shows in place of ordersLv.
     */
    @BindView(R.id.orders_lv) PullToRefreshListView ordersLv;
    @BindView(R.id.refreshScrollView) PullToRefreshScrollView refreshScrollView;
    @BindView(R.id.stateView) View stateView;
    @BindView(R.id.icon_iv) ImageView iconIv;
    @BindView(R.id.tip_tv) TextView tipTv;
    @BindView(R.id.msg_tv) TextView msgTv;

    /**
     * Set in initData from getPresenter(); the listeners check it for null before each load.
     */
    OrderListPresenter2 presenter5;
    /**
     * Paging cursor from the latest response. Each of showOrders, refreshOrders and loadMoreOrders
     * overwrites it, and an empty value makes the presenter fetch the first page.
     */
    String offset = "";
    /**
     * Null until the first showOrders; refreshOrders returns early while it is null.
     */
    OrderAdapter2 adapter;

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        // Returns the OrderListPresenter2 built by getFaultDesc, which is why initData can cast
        // getPresenter() to that type.
        return getFaultDesc();
    }

    @NonNull
    public OrderListPresenter2 getFaultDesc() {
        return new OrderListPresenter2();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_orders;
    }

    @Override
    public void initData() {
        setDefaultTitle(App.sContenxt.getString(R.string.my_order));
        setBottomLineVisible(false);
        setNeedLogin(true);

        presenter5 = (OrderListPresenter2) getPresenter();

        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() { //设置下拉刷新监听

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> base) {
                if (presenter5 != null) {
                    // isRefresh is true only once an adapter exists. Before that, a success goes
                    // to showOrders, which builds the list, instead of refreshOrders, which would
                    // drop the data.
                    presenter5.loadOrders("",adapter!=null);
                }
            }
        });
        if (presenter5 != null) {
            // Empty offset and no refresh, so a non-empty first response lands in showOrders.
            presenter5.loadOrders("",false);
        }


        // The action string must match the sender's; onDestroy unregisters this same receiver
        // instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(moneyChangedReceiver,new IntentFilter("com.jm.jiedian.MONEY_CHANGED"));

    }

    @Override
    public PageStatistics createStatistics(String name) {

        PageStatistics statistics = new PageStatistics();
        // Same page URL the presenter passes with its order-list requests.
        statistics.pageUrl = "sharepower://page/my_order";
        try {
            statistics.properties = new JSONObject();
            statistics.properties.put("$screen_name",OrderActivity.class.getName());
            statistics.properties.put("$title","我的订单");
            statistics.properties.put("$url_path","sharepower://page/my_order");
            statistics.properties.put("$url","sharepower://page/my_order");
            statistics.properties.put("part","我的订单");

        } catch (JSONException e) {
            // A put failure leaves properties partly filled, but the statistics object is still
            // returned.
            e.printStackTrace();
        }
        return statistics;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(moneyChangedReceiver);
    }

    /**
     *展示订单列表
     * */
    @Override
    public void showOrders(OrderInfo orderInfo) {

        // showOrders runs for every first-page load that is not a refresh, so each call builds a
        // new adapter and new listeners in place of the old ones.
        adapter = new OrderAdapter2(orderInfo.list, this, presenter5);
        adapter.setTitle(App.sContenxt.getString(R.string.my_order));
        ordersLv.setAdapter(adapter);

        // BOTH enables pull-up paging; updateRefreshMode below narrows it to pull-down once the
        // server reports the last page.
        ordersLv.setMode(PullToRefreshBase.Mode.BOTH);
        ordersLv.setUpdateTitleBarTextAlphaCall(this);
        ordersLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (presenter5 != null) {
                    // Pull-down reloads the first page as a refresh, so the result replaces the
                    // adapter's items through refreshOrders.
                    presenter5.loadOrders("",true);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (presenter5 != null) {
                    // Pull-up sends the stored cursor, which routes the response to
                    // loadMoreOrders.
                    presenter5.loadOrders(offset,false);
                }
            }
        });
        ordersLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The click position is shifted down by one before the adapter is read, so
                // position 3 reads item 2 and position 0 is clamped to item 0.
                Object data = adapter.getItem(position > 0 ? position - 1 : 0);
                // Only order detail beans are clickable; any other item type is ignored.
                if (data == null || !(data instanceof OrderInfo.OrderDetailBean)) {
                    return;
                }
                String url = ((OrderInfo.OrderDetailBean) data).detail_url;
                // Items without a detail URL do nothing when tapped; otherwise the URL is opened
                // through the router.
                if (!TextUtils.isEmpty(url)) {
                    RouteBuilder.create(url).open(OrderActivity.this);
                }
            }
        });
        updateRefreshMode(orderInfo.is_end);
        offset = orderInfo.offset;
    }

    /**
     *刷新订单
     * */
    @Override
    public void refreshOrders(OrderInfo orderInfo) {
        // The presenter has already called showState(0), whose finishRefresh ends the spinners, so
        // returning here only drops the data.
        if(adapter == null) {
            return;
        }
        // Replaces the items, unlike mergeOrderTypes in loadMoreOrders, which appends.
        adapter.setOrderTypes(orderInfo.list);
        finishRefresh();
        updateRefreshMode(orderInfo.is_end);
        offset = orderInfo.offset;
    }

    /**
     *加载更多订单
     * */
    @Override
    public void loadMoreOrders(final OrderInfo orderInfo) {
        adapter.mergeOrderTypes(orderInfo.list);
        // The completion and the mode change run together 500 ms later, but the offset below is
        // stored at once, so a pull inside that window already uses the new cursor.
        ordersLv.postDelayed(new Runnable() {
            @Override
            public void run() {
                ordersLv.onRefreshComplete();
                updateRefreshMode(orderInfo.is_end);
            }
        }, 500);
        offset = orderInfo.offset;
    }

    /**
     * "1" means the last page and leaves only pull-down; any other value, null included, keeps
     * pull-up, e.g. is_end "0" gives BOTH.
     */
    private void updateRefreshMode(String is_end) {
        if ("1".equals(is_end)) {
            ordersLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            ordersLv.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     *列表层展示
     * */
    @Override
    public void showState(int state,Object errorInfo) {
        // The codes follow OrderListView2: 0 list, 1 error, 2 empty; other values change nothing.
        switch (state) {
            case 0:             //展示列表
                ordersLv.setVisibility(View.VISIBLE);
                stateView.setVisibility(View.GONE);
                finishRefresh();
                break;
            case 1:             //展示错误页面
                ordersLv.setVisibility(View.GONE);
                stateView.setVisibility(View.VISIBLE);
                // errorInfo is cast, so callers must pass a String or null for state 1.
                showErrorState((String) errorInfo);
                finishRefresh();
                break;
            case 2:             //展示空白页面
                ordersLv.setVisibility(View.GONE);
                stateView.setVisibility(View.VISIBLE);
                showEmptyState();
                finishRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * Both widgets are completed because either one may have started the load; the work runs 500
     * ms after the call.
     */
    void finishRefresh() {
        ordersLv.postDelayed(new Runnable() {
            @Override
            public void run() {
                ordersLv.onRefreshComplete();
                refreshScrollView.onRefreshComplete();
            }
        }, 500);
    }

    void showEmptyState() {
        iconIv.setImageResource(R.drawable.data_empty_icon);
        msgTv.setText(App.sContenxt.getString(R.string.you_dont_have_an_order_yet));
        tipTv.setVisibility(View.GONE);
    }

    void showErrorState(String errorInfo) {
        iconIv.setImageResource(R.drawable.net_error_icon);
        msgTv.setText("好像出错了,请稍后重试");
        tipTv.setVisibility(View.GONE);
    }
            //余额变更广播，刷新订单列表
    BroadcastReceiver moneyChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the first page as a refresh, so a successful response passes through
            // refreshOrders.
            if(getPresenter() != null){
                ((OrderListPresenter2)getPresenter()).loadOrders("",true);
            }
        }
    };
}
