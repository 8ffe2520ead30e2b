/*
 * Binds a list of borrow rule entries into list rows, one inflated row per rule with a cached
 * RuleViewHolder. setRules swaps the backing list and calls notifyDataSetChanged. getView then
 * reads each rule by position and shows or hides the title, description, subtitle, tips and icon
 * depending on whether each text is empty. The icon is loaded from the URL in localType,
 * optionally resized from the rule's reported dimensions, and opens localJumpUrl through the
 * router when that URL is present.
 */
package com.jm.jiedian.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jm.jiedian.R;
import com.jm.jiedian.pojo.BorrowResult;
import com.selrelor.baselib.image.ImageLoaderManager;
import com.selrelor.baselib.image.ImageOptions;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.tools.ScreenUtils;

import java.util.ArrayList;

public class ChooseTypeRuleAdapter extends BaseAdapter {

   LayoutInflater inflater;
   /**
    * Starts empty so getCount returns 0 before setRules is called; setRules stores the passed list
    * itself rather than a copy.
    */
   ArrayList<BorrowResult.RuleInfo> rules=new ArrayList<>();
   Context context;
    public ChooseTypeRuleAdapter(Context context){
        inflater = LayoutInflater.from(context);
        this.context=context;
    }

    /**
     * Expects a non-null list, since getCount calls rules.size() directly.
     */
    public void setRules(ArrayList<BorrowResult.RuleInfo> rules) {
        this.rules = rules;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rules.size();
    }

    @Override
    public Object getItem(int i) {
        return rules.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Nullable
    @Override
    public View getView(int i, @Nullable View view, ViewGroup viewGroup) {
        RuleViewHolder holder;
        // Inflates the row and caches its child lookups only for a fresh row; recycled rows reuse
        // the holder stored in the tag, so every branch below sets visibility both ways to clear
        // state left by the previous rule.
        if (view == null) {
            view = inflater.inflate(R.layout.choose_type_rule_view_item, null);
            holder = new RuleViewHolder();
            holder.tipsText = (TextView) view.findViewById(R.id.tips_text_view);
            holder.description = (TextView) view.findViewById(R.id.textview_description);
            holder.tipsTitleLayout = (LinearLayout) view.findViewById(R.id.tips_title_layout);
            holder.icon = (ImageView) view.findViewById(R.id.image_view_icon);
            holder.priceDes = (TextView) view.findViewById(R.id.price_des);
            holder.titleTips = (TextView) view.findViewById(R.id.title_tips_tv);
            view.setTag(holder);
        } else {
            holder = (RuleViewHolder) view.getTag();
        }
        final BorrowResult.RuleInfo rule = (BorrowResult.RuleInfo) getItem(i);
        if (rule!=null){
            if (!TextUtils.isEmpty(rule.title)) {
                holder.tipsTitleLayout.setVisibility(View.VISIBLE);
                holder.tipsText.setText(rule.title);
            } else {
                holder.tipsTitleLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(rule.description)) {
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(rule.description);
            } else {
                holder.description.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(rule.subtitle)) {
                holder.priceDes.setText(rule.subtitle);
                holder.priceDes.setVisibility(View.VISIBLE);
            } else {
                holder.priceDes.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(rule.tips)) {
                holder.titleTips.setText(rule.tips);
                holder.titleTips.setVisibility(View.VISIBLE);
            } else {
                holder.titleTips.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(rule.localType)) {
                // Resizing only when both dimensions are non-zero avoids dividing by zero;
                // otherwise the icon keeps its current layout params, which on a recycled row come
                // from whatever was bound there before. Example: iconWidth 90 and iconHeight 60
                // give 90 / 3 * (60 / 60) = 30, so the icon becomes 30dp wide and 20dp high with a
                // 6dp left margin.
                if (rule.iconHeight != 0 && rule.iconWidth != 0) {
                    // scale the icon to a 20dp height
                    float scaleWidth = rule.iconWidth / 3 * (60 / rule.iconHeight);
                    LinearLayout.LayoutParams params =
                            new LinearLayout.LayoutParams(ScreenUtils.dp2px(scaleWidth), ScreenUtils.dp2px(20));
                    params.leftMargin=ScreenUtils.dp2px(6);
                    holder.icon.setLayoutParams(params);
                }
                holder.icon.setVisibility(View.VISIBLE);
                ImageLoaderManager.getInstance().displayImage(context,rule.localType ,ImageOptions.create().placeholder(R.color.transparent),holder.icon);
                // The listener is cleared when there is no jump URL so a recycled icon does not
                // keep opening the previous rule's link.
                if (!TextUtils.isEmpty(rule.localJumpUrl)){
                    holder.icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RouteBuilder.create(rule.localJumpUrl).open(context);
                        }
                    });

                } else {
                    holder.icon.setOnClickListener(null);
                }
            } else {
                holder.icon.setVisibility(View.GONE);
            }
        }

        return view;
    }

    static class RuleViewHolder {
        public TextView description;
        public TextView tipsText;
        public LinearLayout tipsTitleLayout;
        public ImageView icon;
        public TextView priceDes;
        public TextView titleTips;

    }

}
