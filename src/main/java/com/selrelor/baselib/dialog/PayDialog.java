/*
 * Shows a centred payment dialog with a price line, a single-choice list of payment channels, and
 * cancel and confirm buttons. showPay opens the dialog and stores the price, goods id and source.
 * Confirming builds a PaymentReq from the selected channel and those fields, hands it to
 * AlipayPayInfo.requestPaymentInfo and closes the dialog at once. The callbacks later hide the
 * activity's loading indicator and, on success, call the pay-success listener. The inner
 * PayMethodAdapter owns the current selection, which starts from the entry marked as default when
 * its row is first drawn.
 */
package com.selrelor.baselib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrelor.baselib.R;
import com.selrelor.baselib.entity.PayInfo;
import com.selrelor.baselib.entity.PaymentReq;
import com.selrelor.baselib.image.ImageLoaderManager;
import com.selrelor.baselib.image.ImageOptions;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.pay.AlipayPayInfo;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.tools.ScreenUtils;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

public class PayDialog extends Dialog {

    Context context;
    List<PayInfo> payInfos;
    ListView listView;
    TextView priceView;
    /**
     * Raw price string from showPay. It is shown divided by 100 through formatPrice but is sent to
     * the payment request unchanged.
     */
    private String price;
    private String goodsId;
    private String orderTitle;
    /**
     * When type is non-null, type and orderNo go into the request instead of the fixed
     * discount-card fields and the goods id.
     */
    private String type;
    private String orderNo;
    private String source;

    private PayMethodAdapter adapter;

    /**
     * Optional listener, called only from the success callback of the payment request.
     */
    OnPaySuccessListener payListener;
    /**
     * Keeps the order title; the two-argument constructor leaves it null.
     */
    public PayDialog(@NonNull Context context, List<PayInfo> payInfos, String orderTitle) {
        super(context, R.style.grid_dialog);
        this.context = context;
        this.payInfos = payInfos;
        this.orderTitle = orderTitle;
    }

    public PayDialog(@NonNull Context context, List<PayInfo> payInfos) {
        super(context, R.style.grid_dialog);
        this.context = context;
        this.payInfos = payInfos;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        /**
         * 获取对话框的根布局
         */
        setContentView(inflater.inflate(R.layout.dialog_paylist, null));

        Window dialogWindow = getWindow();

        //设置对话框的大小
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is a fixed 270dp converted to pixels, and the window is centred, unlike the
        // full-width bottom list dialog.
        lp.width = (int) (ScreenUtils.dp2px(270.0F));
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);

        initViews();
    }


    protected void initViews() {
        priceView = ((TextView) findViewById(R.id.tv_pay_price));
        listView = (ListView) findViewById(R.id.listview_content);
        final TextView cancelBtn = (TextView) findViewById(R.id.cancel);
        final TextView okBtn = (TextView) findViewById(R.id.ok);

        // The adapter gets the same list object and may reverse it in place, so payInfos holds the
        // adapter's order afterwards.
        adapter = new PayMethodAdapter(context, payInfos);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Selecting a row redraws the list so that the check mark moves to the tapped
                // channel.
                adapter.select(i);
                adapter.getSelected();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PayInfo selected = adapter.getSelected();
                // Nothing happens until a channel is selected, either by a tap or by the default
                // entry being drawn, and the dialog stays open.
                if (selected == null) {
                    return;
                }
                PaymentReq paymentReq = new PaymentReq();
                paymentReq.channel = selected.payment_channel;
                paymentReq.price = PayDialog.this.price;
                // A set type means an existing order, so the type and order number are sent.
                // Otherwise the request is a discount card by goods id, with the fixed withhold
                // values "0", "-1" and "2.0".
                if (type != null) {
                    paymentReq.type = type;
                    paymentReq.order_no = orderNo;
                } else {
                    paymentReq.type = "discount_card";
                    paymentReq.withhold = "0";
                    paymentReq.withhold_status = "-1";
                    paymentReq.withhold_ver = "2.0";
                    paymentReq.goods_id = goodsId;
                }
                AlipayPayInfo.requestPaymentInfo(context, paymentReq, source, new AlipayPayInfo.PayListener() {
                    @Override
                    public void onSuccess4(BaseResponseEntity rsp) {

                        // Loading is hidden only when the dialog's context is a BaseActivity; any
                        // other context skips this step.
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).hideLoading();
                        }
                        if (payListener != null) {
                            payListener.paySuccess();
                        }
                    }

                    @Override
                    public void onFailure(int failure, ErrorResponseEntity errorResponseEntity) {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).hideLoading();
                        }
                    }
                });
                // The dialog closes right after the request starts, without waiting for either
                // callback. The callbacks still run later against the captured context and
                // listener.
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Exceptions from the base dismiss are printed and swallowed, so the cancel and confirm
        // handlers never throw when closing.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPay(String price, String goodsId, String source, String from) {
        // show() must come first, because the first show runs onCreate, and onCreate looks up
        // priceView; setting text before that would reach a null view. When the price is empty,
        // the price line keeps its layout text.
        this.show();
        this.price = price;
        this.goodsId = goodsId;
        this.source = source;
        if (!TextUtils.isEmpty(price)) {
            priceView.setText(formatPrice(price));
        }
        // Records a statistics event with the caller's from argument and a fixed label naming the
        // pay dialog.
        StatisticsTracker.trackEvent(from, "支付弹窗");
    }

    public static class PayViewHolder {
        ImageView icon;
        TextView title;
        TextView check;
    }

    public class PayMethodAdapter extends BaseAdapter {

        private Context context;
        private List<PayInfo> payInfos;
        private LayoutInflater inflater;
        /**
         * The current choice, which is null until a tap or until a row with is_default "1" is
         * bound. Rows are matched to it by payment_channel, not by object identity.
         */
        private PayInfo selected = null;

        public PayMethodAdapter(Context context, List<PayInfo> payInfos) {
            this.context = context;
            // If the first entry is not alipay, the list is reversed in place, which changes the
            // caller's list as well; with two channels this puts alipay first. A null or empty
            // list is left alone and counts as zero rows.
            if (payInfos != null && !payInfos.isEmpty()) {
                if (!"alipay".equals(payInfos.get(0).payment_channel)) {
                    Collections.reverse(payInfos);
                }
            }
            this.payInfos = payInfos;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return payInfos == null ? 0 : payInfos.size();
        }

        @Nullable
        @Override
        public Object getItem(int i) {
            return getPayInfo(i);
        }

        @Nullable
        public PayInfo getPayInfo(int i) {
            if (0 <= i && i < getCount()) {
                return payInfos == null ? null : payInfos.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Nullable
        @Override
        public View getView(int i, @Nullable View view, ViewGroup parent) {
            View convertView = view;
            PayViewHolder holder;
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.item_pay_method, null);
                holder = new PayViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.icon_iv);
                holder.title = (TextView) convertView.findViewById(R.id.title_tv);
                holder.check = (TextView) convertView.findViewById(R.id.check_tv);
                convertView.setTag(holder);
            } else {
                holder = (PayViewHolder) convertView.getTag();
            }

            // getPayInfo is non-null here, because the list asks only for positions below
            // getCount.
            bindView(holder, getPayInfo(i));
            return convertView;
        }

        void bindView(@NonNull PayViewHolder convertView, @NonNull PayInfo payInfo) {
            String text = payInfo.text;
            String icon = payInfo.icon;
            String channel = payInfo.payment_channel;
            convertView.title.setText(TextUtils.isEmpty(text) ? "" : text);
            // The icon is a bundled drawable chosen by channel: alipay gets its own icon and every
            // other channel gets the other one.
            ImageLoaderManager.getInstance().displayImage(context,
                    "alipay".equals(channel) ? R.drawable.ic_alipay_icon : R.drawable.icwxpay_icon,
                    ImageOptions.create(), convertView.icon);

            // The default selection is taken while binding, and only when nothing is selected yet,
            // so a later redraw never replaces the user's tap.
            if ("1".equals(payInfo.is_default) && selected == null) {
                selected = payInfo;
            }
            if (selected != null && TextUtils.equals(selected.payment_channel, channel)) {
                convertView.check.setSelected(true);
            } else {
                convertView.check.setSelected(false);
            }
        }

        public void select(int position) {
            PayInfo payInfo = getPayInfo(position);
            if (payInfo == null) {
                return;
            }
            String channel = payInfo.payment_channel;
            // Tapping the channel that is already selected keeps the existing object; in either
            // case the list is redrawn.
            if (selected == null || !TextUtils.equals(selected.payment_channel, channel)) {
                selected = payInfo;
            }
            notifyDataSetChanged();
        }

        public PayInfo getSelected() {
            return selected;
        }
    }

    /**
     * Divides the price string by 100 and rounds half up to two decimals. For example, "12345"
     * becomes "123.45", "5" becomes "0.05" and "12345.6" becomes "123.46". Any parse failure, such
     * as a non-numeric or null string, is printed and the input is returned unchanged.
     */
    public static String formatPrice(String price) {
        try {
            BigDecimal hundred = new BigDecimal(100);
            BigDecimal amount = new BigDecimal(price);
            price = amount.divide(hundred).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return price;
    }

    public interface OnPaySuccessListener {
        void paySuccess();
    }

}
