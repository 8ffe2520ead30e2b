/*
 * Shows the steps of a withdrawal, one row per StepListBean, each with a title, a description and
 * a StepView. The list is held by reference and must be non-null, because getCount and getStep
 * read it directly. Each row passes its StepView the step number, whether the step is done, and
 * the total number of steps.
 */
package com.jm.jiedian.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jm.jiedian.R;
import com.jm.jiedian.pojo.WithDrawInfo;
import com.jm.jiedian.widget.StepView;

import java.util.List;

public class WithdrawStepAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    List<WithDrawInfo.StepListBean> steps;
    public WithdrawStepAdapter(Context context, List<WithDrawInfo.StepListBean> steps) {
        this.context = context;
        this.steps = steps;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // Throws if the list given to the constructor was null.
        return steps.size();
    }
    @Override
    public Object getItem(int i) {
        return getStep(i);
    }
    public WithDrawInfo.StepListBean getStep(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from List.get.
        return this.steps.get(position);
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    @Nullable
    @Override
    public View getView(int position, @Nullable View view, ViewGroup viewGroup) {
        WithdrawHolder holder;
        // Inflates once and caches the three views in the tag; every row uses this one layout, so
        // any reused view carries a WithdrawHolder.
        if (view == null) {
            view = inflater.inflate(R.layout.item_withdraw, null);
            holder = new WithdrawHolder();
            holder.titleView = view.findViewById(R.id.title_tv);
            holder.descView = view.findViewById(R.id.desc_tv);
            holder.stepView = view.findViewById(R.id.step_sv);
            view.setTag(holder);
        } else {
            holder = (WithdrawHolder) view.getTag();
        }
        WithDrawInfo.StepListBean step = getStep(position);

        String title = step.title;
        holder.titleView.setText(TextUtils.isEmpty(title) ? "" : title);

        String desc = step.desc;
        holder.descView.setText(TextUtils.isEmpty(desc) ? "" : desc);

        String stepNo = step.step_no;
        // A null or empty step number is passed on as "".
        stepNo = TextUtils.isEmpty(stepNo) ? "" : stepNo;
        // Completed only when is_completed is exactly "1". The total is getCount(), e.g. 3 for a
        // three-step list, passed to each row alongside its own number.
        holder.stepView.setIndex(stepNo, "1".equals(step.is_completed), getCount());

        return view;
    }

    /**
     * Caches each row's title, description and StepView.
     */
    public static class WithdrawHolder {
        TextView titleView;
        TextView descView;
        StepView stepView;
    }
}
