/*
 * Feeds a coupon list into a list view whose rows depend on the type string. For "unused" there is
 * an exchange-code input row first, then one row per coupon, then a footer that links to expired
 * coupons; for any other type there are only the coupons and a plain footer. getCount,
 * getItemViewType and getCoupon share the same position arithmetic, and getView dispatches on the
 * view type to one of three bind methods. Tapping a coupon's usage area toggles its position in
 * selectedPositions and redraws, so expansion state lives in the adapter, not the rows. The
 * exchange row hands a non-blank code to the ExchangeListener, and requestClearInput empties that
 * field on its next bind.
 */
package com.jm.jiedian.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.pojo.CouponBean;
import com.jm.jiedian.widget.CouponBgDrawable;
import com.selrelor.baselib.image.ImageLoaderManager;
import com.selrelor.baselib.image.ImageOptions;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.tools.StringUtils;
import com.selrelor.baselib.tools.ScreenUtils;
import com.selrelor.baselib.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {


    List<CouponBean> coupons = new ArrayList<>();
    Context context;
    String type;
    ExchangeListener listener;
    /**
     * One-shot flag: set by requestClearInput and reset by bindExchangeView after it empties the
     * input, so the field is cleared once, on the next bind of the exchange row.
     */
    boolean clearInputPending = false;
    /**
     * Chooses between the "no more" and "pull up to load more" footer texts; replaced by
     * setCoupons.
     */
    boolean noMore;
    /**
     * Holds row positions, not coupons, of the rows whose usage explanation is expanded;
     * setCoupons does not clear it, so after a reload the same positions stay expanded.
     */
    List<Integer> selectedPositions = new ArrayList<>();
    LayoutInflater inflater;
    /**
     * Maps a coupon status to an icon URL, parsed once from the constructor's JSON string;
     * bindCouponView skips the lookup when it is null.
     */
    private final JSONObject statusIconMap;

    public CouponAdapter(Context context, List<CouponBean> coupons, String type, boolean noMore, String statusIconMapStr) {
        this.coupons = new ArrayList<>(coupons);
        this.inflater = LayoutInflater.from(context);
        this.type = type;
        this.context = context;
        this.noMore = noMore;
        this.statusIconMap = JSON.parseObject(statusIconMapStr);
    }

    @Override
    public int getCount() {
        // An empty list yields no rows at all, so neither the exchange row nor the footer appears.
        // Otherwise "unused" adds two extra rows and other types one: with 3 unused coupons the
        // count is 5, position 0 being the exchange row, 1 to 3 the coupons and 4 the footer.
        if (coupons == null || coupons.isEmpty()) {
            return 0;
        } else {
            int count = coupons.size();
            if ("unused".equals(type)) {
                count += 2;
            } else {
                count += 1;
            }
            return count;
        }
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        return getCoupon(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void requestClearInput() {
        this.clearInputPending = true;
    }

    public void setListener(ExchangeListener listener) {
        this.listener = listener;
    }

    @Nullable
    public CouponBean getCoupon(int position) {
        // Returns null for the extra rows so callers can tell them from coupons. In "unused" mode
        // positions are shifted by one past the exchange row, so with 3 coupons position 1 maps to
        // index 0 and position 4 to null.
        if ("unused".equals(type)) {
            if (position < 1 || position >= getCount() - 1) {
                return null;
            } else {
                return coupons == null ? null : coupons.get(position - 1);
            }
        } else {
            if (position < 0 || position >= getCount() - 1) {
                return null;
            } else {
                return coupons == null ? null : coupons.get(position);
            }
        }
    }

    /**
     * Copies into the adapter's own list instead of keeping the caller's, then redraws.
     */
    public void setCoupons(@NonNull List<CouponBean> coupons, boolean noMore) {
        this.coupons.clear();
        this.coupons.addAll(coupons);
        this.noMore = noMore;
        notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        View view = null;
        // Types follow getItemViewType: 2 is the exchange row, 1 the footer, 0 a coupon.
        switch (getItemViewType(position)) {
            case 1:
                view = bindExpiredEntrance(convertView, parent);
                break;

            case 2:
                view = bindExchangeView(convertView, parent);
                break;

            default:
                view = bindCouponView(position, convertView, parent);
                break;
        }
        return view;
    }

    private View bindExchangeView(View convertView, ViewGroup parent) {
        ExchangeViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_coupon_exchange, null);
            viewHolder = new ExchangeViewHolder();
            viewHolder.codeInput = convertView.findViewById(R.id.exchange_et);
            viewHolder.exchangeButton = convertView.findViewById(R.id.exchange_btn_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ExchangeViewHolder) convertView.getTag();
        }
        // The adapter keeps no reference to the EditText outside binding, so the clear request
        // waits here until this row is bound again.
        if (clearInputPending) {
            viewHolder.codeInput.setText("");
            clearInputPending = false;
        }
        if (listener != null) {
            // A new listener is set on every bind and reads the input at click time, so the code
            // sent is whatever the field holds then; a blank entry only shows a toast.
            viewHolder.exchangeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String codeStr = viewHolder.codeInput.getText().toString();
                    if (!StringUtils.isBlank(codeStr)) {
                        listener.onExchange(codeStr);
                    } else {
                        ToastUtils.show(App.sContenxt.getString(R.string.please_input_the_exchange_code_first));
                    }
                }
            });
        } else {
            viewHolder.exchangeButton.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Must cover every value getItemViewType returns: 0 to 2 for "unused", 0 and 1 otherwise.
     */
    @Override
    public int getViewTypeCount() {
        if ("unused".equals(type)) {
            return 3;
        } else {
            return 2;
        }

    }

    @Override
    public int getItemViewType(int position) {
        if ("unused".equals(type)) {
            if (position == 0) {
                return 2;
            } else if (position == getCount() - 1) {
                return 1;
            } else {
                return 0;
            }
        } else {
            if (position == getCount() - 1) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    private View bindCouponView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder couponViewHolder = null;
        CouponBean coupon = getCoupon(position);
        // getView routes the extra rows elsewhere, so this null return only guards positions
        // outside the coupon range.
        if (coupon == null) return convertView;
        if (convertView == null) {
            convertView = inflater.inflate("unused".equals(type) ? R.layout.item_coupon_valid : R.layout.item_coupon_invalid, null);
            couponViewHolder = new CouponViewHolder();
            couponViewHolder.background = convertView.findViewById(R.id.background_iv);
            couponViewHolder.titleText = convertView.findViewById(R.id.title_tv);
            couponViewHolder.descText = convertView.findViewById(R.id.desc_tv);
            couponViewHolder.validityText = convertView.findViewById(R.id.validity_tv);
            couponViewHolder.priceText = convertView.findViewById(R.id.price_tv);
            couponViewHolder.unitText = convertView.findViewById(R.id.unit_tv);
            couponViewHolder.typeText = convertView.findViewById(R.id.type_tv);
            couponViewHolder.explainContent = convertView.findViewById(R.id.coupon_explain_content);
            couponViewHolder.explainArrow = convertView.findViewById(R.id.extend_iv);
            couponViewHolder.explainLabel = convertView.findViewById(R.id.coupon_card_explain_label);
            // statusIcon is looked up only when type is not "unused", and the same test guards its
            // use below; the two checks must stay matched or the status icon call would hit a null
            // field.
            if (!"unused".equals(type)) {
                couponViewHolder.statusIcon = convertView.findViewById(R.id.status_iv);
            }
            convertView.setTag(couponViewHolder);
        } else {
            couponViewHolder = (CouponViewHolder) convertView.getTag();
        }
        //设置状态图标
        if (!TextUtils.isEmpty(coupon.status) && statusIconMap != null) {
            // With a status and a map, the URL stored for that status is loaded into the
            // background image; a status absent from the map loads nothing.
            String statusIconUrl = null;
            if (statusIconMap.getString(coupon.status) != null) {
                statusIconUrl = statusIconMap.getString(coupon.status);
            }
            if (!TextUtils.isEmpty(statusIconUrl)) {
                ImageLoaderManager.getInstance().displayImage(context, statusIconUrl, new ImageOptions(), couponViewHolder.background);
            }
        } else {
            // Without a status or map, the row background depends on the usage texts: the plain
            // drawable when both are blank, otherwise a CouponBgDrawable.
            if (StringUtils.isBlank(coupon.summary_info) && StringUtils.isBlank(coupon.details_info)) {
                convertView.setBackgroundResource(R.drawable.coupon_item_bg);
            } else {
                convertView.setBackground(new CouponBgDrawable(0xFFFFFFFF, 0xFFFCFCFC, 0xFFE8E8E8, 4, 9, 1, 100));
            }
        }

        //设置优惠券标题
        couponViewHolder.titleText.setText(StringUtils.isBlank(coupon.title) ? "" : coupon.title);
        //设置优惠券可用时段
        couponViewHolder.descText.setText(StringUtils.isBlank(coupon.available_time_stage) ? "" : coupon.available_time_stage);
        //设置有效期
        couponViewHolder.validityText.setText(StringUtils.isBlank(coupon.effective_time) ? "" : coupon.effective_time);
        //设置优惠券面额
        couponViewHolder.priceText.setText(StringUtils.isBlank(coupon.price) ? "" : coupon.price);
        //设置面额后面单位
        couponViewHolder.unitText.setText(StringUtils.isBlank(coupon.unit) ? "" : coupon.unit);
        //设置优惠券类型
        couponViewHolder.typeText.setText(StringUtils.isBlank(coupon.type) ? "" : coupon.type);
        // A "used" status gets the used icon; every other status, including a blank one, gets the
        // expired icon.
        if (!"unused".equals(type)) {
            couponViewHolder.statusIcon.setImageResource("used".equals(coupon.status) ? R.drawable.coupon_used_icon : R.drawable.coupon_expired_icon);
        }
        // Passes the adapter position, which is also the key stored in selectedPositions.
        bindUsageExplain(couponViewHolder, position, coupon.summary_info, coupon.details_info);
        return convertView;
    }

    private void bindUsageExplain(CouponViewHolder couponViewHolder, int position, String summaryInfo, String detailsInfo) {

        // Both texts blank hides the arrow and the content; no expand toggle is offered.
        if (StringUtils.isBlank(summaryInfo) && StringUtils.isBlank(detailsInfo)) {
            couponViewHolder.explainArrow.setVisibility(View.GONE);
            couponViewHolder.explainContent.setVisibility(View.GONE);
        } else {
            // Within this branch at least one text is non-blank, so hasUsage is always true here.
            boolean hasUsage = !StringUtils.isBlank(summaryInfo) || !StringUtils.isBlank(detailsInfo);
            boolean expanded = selectedPositions.contains(position);
            couponViewHolder.explainArrow.setVisibility(hasUsage ? View.VISIBLE : View.GONE);
            if (expanded) {
                couponViewHolder.explainLabel.setText("点击收起使用说明");
                couponViewHolder.explainArrow.setImageResource(R.drawable.icon_card_explain_arrow_up);
                couponViewHolder.explainContent.setVisibility(View.VISIBLE);
                // Inside this branch the position is always selected, so the text is the summary
                // and the details joined by "\r\n", or whichever of the two is present.
                String explainContentText = selectedPositions.contains(position) ?
                        (StringUtils.isBlank(summaryInfo) ? detailsInfo : StringUtils.isBlank(detailsInfo) ? summaryInfo :
                        new StringBuilder(summaryInfo).append("\r\n").append(detailsInfo).toString()) :
                        summaryInfo;

                couponViewHolder.explainContent.setText(StringUtils.isBlank(explainContentText) ? "" : explainContentText);
                couponViewHolder.explainContent.setPadding(couponViewHolder.explainContent.getPaddingLeft(),
                        couponViewHolder.explainContent.getPaddingTop(),
                        hasUsage ? ScreenUtils.dp2px(19) : 0,
                        couponViewHolder.explainContent.getPaddingBottom());
                // Expanded rows allow up to 100 lines; the condition always holds in this branch,
                // so the 2-line limit is not reached here.
                couponViewHolder.explainContent.setMaxLines(selectedPositions.contains(position) ? 100 : 2);
            } else {
                couponViewHolder.explainLabel.setText("点击查看使用说明");
                couponViewHolder.explainArrow.setImageResource(R.drawable.icon_card_explain_arrow);
                couponViewHolder.explainContent.setVisibility(View.GONE);
                // Collapsed rows clear the text so a recycled row does not keep another coupon's
                // explanation.
                couponViewHolder.explainContent.setText("");
            }
            // The position tag is how selectClickListener learns which row was tapped.
            couponViewHolder.explainContent.setTag(position);
            couponViewHolder.explainContent.setOnClickListener(hasUsage ? selectClickListener : null);
            couponViewHolder.explainArrow.setTag(position);
            couponViewHolder.explainArrow.setOnClickListener(hasUsage ? selectClickListener : null);
        }
    }

    private View.OnClickListener selectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof Integer) {
                int position = (Integer) tag;
                if (selectedPositions.contains(position)) {
                    // The Integer cast selects List.remove(Object), removing the stored value; an
                    // int argument would call remove(int) and remove by index instead, so with [5]
                    // stored, tapping position 5 would try index 5.
                    selectedPositions.remove((Integer) position);
                } else {
                    selectedPositions.add((Integer) position);
                }
                // Redraws the whole list so bindUsageExplain re-reads selectedPositions for every
                // visible row.
                CouponAdapter.this.notifyDataSetChanged();
            }
        }
    };

    /**
     * Time of the last tap on the expired-coupon entry, updated on every tap, including ignored
     * ones.
     */
    private long lastClickTime = 0;
    private View.OnClickListener expiredClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long curClickTime = System.currentTimeMillis();
            // Opens the expired page only if more than 2000ms passed since the previous tap. The
            // first tap opens because lastClickTime starts at 0; taps 1500ms and 3000ms after it
            // are both ignored, since each is measured from the tap just before it.
            if (curClickTime - lastClickTime > 2000) {
                RouteBuilder.create("sharepower://page/coupon_expired").open(context);
            }
            lastClickTime = curClickTime;
        }
    };

    private View bindExpiredEntrance(View convertView, ViewGroup parent) {
        ExpiredEntranceHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_coupon_expired_entrance, null);
            viewHolder = new ExpiredEntranceHolder();
            viewHolder.text = convertView.findViewById(R.id.coupon_invalid_text_tv);
            viewHolder.arrow = convertView.findViewById(R.id.arrow_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ExpiredEntranceHolder) convertView.getTag();
        }
        if ("unused".equals(type)) {
            String bottomText = noMore ? App.sContenxt.getString(R.string.no_more_coupon) : App.sContenxt.getString(R.string.pull_up_to_load_more);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(bottomText);
            int textColor = Color.parseColor("#9b9b9b");
            // Greys the first 9 or 8 characters of the footer text depending on noMore; the end
            // index must stay within the string resource's length, or setSpan throws.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(textColor), 0, noMore ? 9 : 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.text.setText(spannableStringBuilder);
            viewHolder.text.setOnClickListener(expiredClickListener);
            viewHolder.arrow.setOnClickListener(expiredClickListener);
        } else {
            // For other types the arrow is hidden and no click listener is set, so this footer
            // only shows text.
            viewHolder.text.setText(noMore ? App.sContenxt.getString(R.string.no_more) : App.sContenxt.getString(R.string.pull_up_load_more));
            viewHolder.arrow.setVisibility(View.GONE);
            viewHolder.text.setTextColor(0xFF9b9b9b);
        }
        return convertView;
    }

    public interface ExchangeListener {
        public void onExchange(String exchangeCode);
    }

    public static class CouponViewHolder {

        public ImageView background;
        TextView titleText;
        TextView descText;
        TextView validityText;
        TextView priceText;
        TextView unitText;
        TextView typeText;
        TextView explainContent;
        ImageView explainArrow;
        public TextView explainLabel;
        ImageView statusIcon;
    }

    public static class ExchangeViewHolder {
        EditText codeInput;
        TextView exchangeButton;
    }

    public static class ExpiredEntranceHolder {
        TextView text;
        ImageView arrow;
    }


}
