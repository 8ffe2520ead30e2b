/*
 * Shows the signed-in user's transaction list. initData asks FlowPresenter to load it, and the
 * presenter answers through showData or showState. showState switches between the list and a
 * shared status panel using an int code: 0 shows the list, 1 an error, 2 an empty notice. showData
 * fills a FlowAdapter from the response and, when an item is tapped, opens that item's scheme
 * through the router.
 */
package com.jm.jiedian.activities.usercenter.flow;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.adapter.FlowAdapter;
import com.jm.jiedian.pojo.FlowBean;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.refresh.ScrollListener;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.tools.StringUtils;
import com.lzh.nonview.router.anno.RouterRule;

/**
 * 交易流水
 */

@RouterRule("sharepower://page/trade_list")
public class FlowActivity extends BaseActivity implements FlowView {

    @BindView(R.id.flow_lv)
    ListView flowLv;
    /**
     * Replaced on every non-empty showData. The item click handler reads this field, so a tap is
     * always resolved against the adapter built from the latest response.
     */
    FlowAdapter adapter;
    /**
     * Status panel holding iconIv, msgTv and tipTv. showState always leaves it and flowLv in
     * opposite visibility.
     */
    @BindView(R.id.state_view)
    View stateView;
    @BindView(R.id.icon_iv)
    ImageView iconIv;
    @BindView(R.id.msg_tv)
    TextView msgTv;
    @BindView(R.id.tip_tv)
    TextView tipTv;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_flow;
    }

    @Override
    @NonNull
    public BasePresenter createPresenter() {
        return createFlowPresenter();
    }

    @NonNull
    public FlowPresenter createFlowPresenter() {
        return new FlowPresenter();
    }

    @Override
    public void initData() {
        setBottomLineVisible(false);
        setNeedLogin(true);
        // The cast holds because createPresenter returns a FlowPresenter. When no presenter is
        // attached, nothing is requested.
        FlowPresenter presenter = (FlowPresenter) getPresenter();
        if (null != presenter)
            presenter.loadFlowList();
    }

    @Override
    public void showState(int type, Object object) {
        // Codes other than 0, 1 and 2 fall through and leave both views as they were.
        switch (type) {
            case 0://正常显示
                flowLv.setVisibility(View.VISIBLE);
                stateView.setVisibility(View.GONE);
                break;
            case 1://显示网络错误
                flowLv.setVisibility(View.GONE);
                stateView.setVisibility(View.VISIBLE);
                // The cast requires object to be a String or null; any other type throws
                // ClassCastException.
                showErrorState((String) object);
                break;
            case 2://无数据
                flowLv.setVisibility(View.GONE);
                stateView.setVisibility(View.VISIBLE);
                // object is ignored here, so the text that showData passes for an empty result is
                // not displayed.
                showEmptyState();
                break;
        }
    }

    /**
     * 显示无数据状态
     */
    void showEmptyState() {
        iconIv.setImageResource(R.drawable.data_empty_icon);
        msgTv.setText(App.sContenxt.getString(R.string.theres_nothing_here));
        tipTv.setVisibility(View.GONE);
    }

    /**
     * 显示网络出错,请稍后重试
     */
    void showErrorState(String msg) {
        iconIv.setImageResource(R.drawable.net_error_icon);
        msgTv.setText("好像出错了,请稍后重试");
        tipTv.setVisibility(View.GONE);
    }

    @Override
    public void showData(@NonNull FlowBean data) {
        if (data.isDataEmpty()) {
            showState(2, App.sContenxt.getString(R.string.data_is_empty));
        } else {
            showState(0, null);
            String title = data.page_title;
            // A null or empty title becomes "" for the page title, while the adapter receives the
            // title unchanged, possibly null.
            setTitle(TextUtils.isEmpty(title) ? "" : title);
            adapter = new FlowAdapter(data.data_list, this);
            adapter.setTitle(title);
            flowLv.setAdapter(adapter);
            flowLv.setOnScrollListener(new ScrollListener(flowLv, this));

            flowLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object object = adapter.getItem(position);
                    // Only DataListBean items with a non-blank scheme navigate. Other items, and
                    // items with a blank scheme, ignore the tap.
                    if (null != object && object instanceof FlowBean.DataListBean) {
                        FlowBean.DataListBean listBean = (FlowBean.DataListBean) object;
                        if (!StringUtils.isBlank(listBean.scheme)) {
                            RouteBuilder.create(listBean.scheme).open(FlowActivity.this);
                        }
                    }
                }
            });
        }
    }
}
