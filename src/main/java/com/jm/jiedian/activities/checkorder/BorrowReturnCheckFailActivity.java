/*
 * Result screen shown after a borrow or return check fails. It requests the page content for its
 * type and order_id, then fills in the title, description, image and an optional button. A
 * highlighted phrase in the description becomes a green clickable link. Both the link and the
 * button open their scheme and record a statistics event whose category depends on whether type is
 * "return". Request errors are ignored, so the layout's own content stays on screen.
 */
package com.jm.jiedian.activities.checkorder;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jm.jiedian.R;
import com.jm.jiedian.pojo.BorrowReturnExceptionPage;
import com.selrelor.baselib.image.ImageLoaderManager;
import com.selrelor.baselib.image.ImageOptions;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

import java.util.HashMap;
import java.util.Map;

@RouterRule("sharepower://page/borrow_return_check_result")
public class BorrowReturnCheckFailActivity extends BaseActivity {
    @Arg
    public String type;
    @Arg
    public String order_id;

    @BindView(R.id.check_order_result_icon)
    public ImageView checkOrderIV;
    @BindView(R.id.check_order_result_title)
    public TextView titleTv;
    @BindView(R.id.check_order_result_text)
    public TextView textTv;
    @BindView(R.id.result_button)
    public Button resultButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_borrow_return_check_fail;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        requestExceptionPage(this.type, this.order_id);
    }

    /**
     * Sends one page request. Only a reply whose body is a BorrowReturnExceptionPage reaches
     * showPage.
     */
    public void requestExceptionPage(String type, String order_id) {
        BaseRequestEntity requestEntity = new BaseRequestEntity();
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("type", "");
        headerMap.put("service", "sharedCharging");
        headerMap.put("api", "YBattery.getExceptionPage");
        requestEntity.setHeader(headerMap);
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("order_id", order_id);
        requestEntity.setBody(map);
        JMHttpRequest.request(getContext(), "sharepower://page/borrow_return_check", requestEntity,
                BorrowReturnExceptionPage.class, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity baseResponse) {
                // Drops the reply once the activity is finishing, so views are not touched while
                // it closes.
                if (isFinishing()) {
                    return;
                }
                if (baseResponse.bodyEntity instanceof BorrowReturnExceptionPage) {
                    BorrowReturnExceptionPage exceptionPage = (BorrowReturnExceptionPage) baseResponse.bodyEntity;
                    showPage(exceptionPage);
                }
            }

            @Override
            public void onError(int errorCode, @Nullable ErrorResponseEntity errorResponse) {

            }
        });
    }

    /**
     * Each part is updated only when the server sent it. Empty or null parts keep whatever the
     * layout already shows, except the button, which is hidden when absent.
     */
    public void showPage(final BorrowReturnExceptionPage exceptionPage) {
        if (!TextUtils.isEmpty(exceptionPage.page_title)) {
            this.setTitle(exceptionPage.page_title);
        }
        if (!TextUtils.isEmpty(exceptionPage.title)) {
            // The server sends a literal backslash-r and backslash-n. For example, "a\\r\\nb"
            // becomes "a", a newline, then "b".
            titleTv.setText(exceptionPage.title.replace("\\r", "").replace("\\n", "\n"));
        }
        if (exceptionPage.description != null
                && !TextUtils.isEmpty(exceptionPage.description.text)) {
            // Normalized in place on the bean, so the contains, indexOf and span below all work on
            // the same text that is displayed.
            exceptionPage.description.text = exceptionPage.description.text.replace("\\r", "").replace("\\n", "\n");
            // A link is made only when the highlight text actually occurs in the description.
            // Otherwise the plain text is shown.
            if (exceptionPage.description.highlight != null
                    && !TextUtils.isEmpty(exceptionPage.description.highlight.text)
                    && exceptionPage.description.text.contains(exceptionPage.description.highlight.text)) {
                SpannableString spannableString = new SpannableString(exceptionPage.description.text);
                // Only the first occurrence is linked. For example, in "Call support now" with
                // highlight "support", start is 5 and length 7, so the span covers 5 to 12.
                int start = exceptionPage.description.text.indexOf(exceptionPage.description.highlight.text);
                int length = exceptionPage.description.highlight.text.length();
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (!TextUtils.isEmpty(exceptionPage.description.highlight.scheme)) {
                            RouteBuilder.create(exceptionPage.description.highlight.scheme)
                                    .open(BorrowReturnCheckFailActivity.this);
                        }
                        // The event category is the return label when type equals "return"
                        // ignoring case. Any other type, including null, gets the borrow label.
                        StatisticsTracker.onEvent("return".equalsIgnoreCase(type) ? "归还网络信号不佳" : "租借网络信号不佳", "点击“联系客服”");
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        // Draws the link in the fixed green color with no underline or shadow,
                        // overriding the default link look.
                        ds.setColor(Color.parseColor("#85CE1A"));
                        ds.setUnderlineText(false);
                        ds.clearShadowLayer();
                    }
                };
                spannableString.setSpan(clickableSpan, start, start + length
                        , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                textTv.setMovementMethod(LinkMovementMethod.getInstance());//不设置 没有点击事件
                textTv.setText(spannableString);
            } else {
                textTv.setText(exceptionPage.description.text);
            }
        }
        if (!TextUtils.isEmpty(exceptionPage.image_url)) {
            ImageLoaderManager.getInstance().displayImage(BorrowReturnCheckFailActivity.this,
                    exceptionPage.image_url,
                    ImageOptions.create(),
                    checkOrderIV);
        }
        // The button is shown and labeled only when present. Its click handler reads the same page
        // object, so button is non-null there.
        if (exceptionPage.button != null) {
            resultButton.setVisibility(View.VISIBLE);
            resultButton.setText(exceptionPage.button.text);
            resultButton.setOnClickListener(v -> {
                onButtonClick(exceptionPage, v);
            });
        } else {
            resultButton.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the button's scheme when it is non-empty, and always records an event whose label
     * includes the button's text.
     */
    private void onButtonClick(BorrowReturnExceptionPage exceptionPage, View v) {
        if (!TextUtils.isEmpty(exceptionPage.button.scheme)) {
            RouteBuilder.create(exceptionPage.button.scheme)
                    .open(BorrowReturnCheckFailActivity.this);
        }
        StatisticsTracker.onEvent("return".equalsIgnoreCase(type) ? "归还网络信号不佳" : "租借网络信号不佳", "点击“" + exceptionPage.button.text + "”");
    }
}
