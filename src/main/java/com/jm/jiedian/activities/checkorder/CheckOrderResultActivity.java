/*
 * Shows the result of an order exception check. initData sends the type and status arguments to
 * the exception-page API. On success, showResult sets up the screen from the returned
 * CheckOrderResult: an optional button that opens a route, and a list of description texts. An
 * error that carries a reason shows a toast and closes the page. Pressing back sends a local
 * money-changed broadcast before the normal back handling runs.
 */
package com.jm.jiedian.activities.checkorder;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;

import com.jm.jiedian.R;
import com.jm.jiedian.adapter.TextAdapter;
import com.jm.jiedian.pojo.CheckOrderResult;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.tools.ToastUtils;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

import java.util.HashMap;
import java.util.Map;

/**
 * 校验订单异常结果页面
 */
@RouterRule("sharepower://page/check_order_result")
public class CheckOrderResultActivity extends BaseActivity {
    @BindView(R.id.check_order_result_icon) public ImageView resultIcon;
    @BindView(R.id.result_button) public Button resultButton;
    @BindView(R.id.text_list_view) public ListView textListView;

    @Arg public String type;
    @Arg public String status;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_order_result;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is used here; the request is made directly by this activity.
        return null;
    }

    @Override
    public void initData() {
        loadExceptionPage(type,status);
    }

    private void loadExceptionPage(String type,String status) {
        BaseRequestEntity entity = new BaseRequestEntity();

        Map<String, String> map = new HashMap<>();
        map.put("api", "YBattery.getOrderExceptionPage");
        map.put("service", "sharedCharging");
        entity.setHeader(map);

        Map<String, Object> param = new HashMap<>();
        param.put("type", type);
        param.put("status", status);
        entity.setBody(param);

        JMHttpRequest.request(getContext(), "sharepower://page/check_order", entity, CheckOrderResult.class, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity responseEntity) {
                // With no context, the response is ignored.
                if (getContext() == null) {
                    return;
                }
                // Only a body of the expected CheckOrderResult type updates the screen; any other
                // body is ignored.
                if (responseEntity.bodyEntity instanceof CheckOrderResult) {
                    CheckOrderResult result = (CheckOrderResult) responseEntity.bodyEntity;
                    showResult(result);
                }
            }

            @Override
            public void onError(int i, @Nullable ErrorResponseEntity errorReason) {
                if (errorReason != null) {
                    ToastUtils.show(errorReason.errorMsg);
                    finish();
                }
            }
        });
    }

    private void showResult(final CheckOrderResult result){
        // Without a button in the response, the button keeps its layout visibility. The click
        // listener reads result.button again when the click happens.
        if(result.button!=null){
            resultButton.setVisibility(View.VISIBLE);
            resultButton.setText(result.button.text);
            resultButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or empty scheme makes the click do nothing.
                    if (!TextUtils.isEmpty(result.button.scheme)) {
                        RouteBuilder.create(result.button.scheme).open(CheckOrderResultActivity.this);
                    }
                }
            });
        }

        TextAdapter adapter = new TextAdapter(this);
        // The adapter is attached only when there is at least one description, so an empty or null
        // list leaves the ListView without an adapter.
        if(result.description!=null&&result.description.size()>0){
            adapter.setTexts(result.description);
            textListView.setAdapter(adapter);
        }
    }

    @Override
    public void onBackPressed() {
        //广播通知刷新余额
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.jm.jiedian.MONEY_CHANGED"));
        // The broadcast goes out first, then the default back handling finishes the page.
        super.onBackPressed();
    }
}
