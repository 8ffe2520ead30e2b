/*
 * Builds the event center list from one EventCenterBean: the metro entries as a single row, then
 * one row per activity, then a "no more" footer when there are more than two activities, with
 * addTitleToList from the PageTitleAdapter base applied to the finished list. getView first lets
 * the base class render the row and otherwise dispatches on getItemViewType, which checks title
 * positions before testing each item's runtime class. Metro entries show a red dot until tapped,
 * with the tap remembered in shared preferences, and both activity covers and metro entries record
 * a click statistic and open their scheme through the router.
 */
package com.jm.jiedian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.pojo.EventCenterBean;
import com.jm.jiedian.widget.BadgeView;
import com.selrelor.baselib.image.ImageLoaderManager;
import com.selrelor.baselib.image.ImageOptions;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.tools.ScreenUtils;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class EventCenterAdapter extends PageTitleAdapter {
    /**
     * Mixed item list: a List for the metro row, an ActivityBean per activity and a String for the
     * footer; getItemViewType tells them apart by instanceof.
     */
    private List<Object> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    /**
     * loadItems runs before context is set, which works because it only reads App.sContenxt for
     * the footer text.
     */
    public EventCenterAdapter(Context context, EventCenterBean eventCenterBean) {
        inflater = LayoutInflater.from(context);
        loadItems(eventCenterBean);
        this.context = context;
    }

    private void loadItems(EventCenterBean eventCenterBean) {
        if (eventCenterBean.metro_list != null) {
            items.add(eventCenterBean.metro_list);
        }
        if (eventCenterBean.activity_list != null && !eventCenterBean.activity_list.isEmpty()) {
            items.addAll(eventCenterBean.activity_list);
        }
        // The footer is added only with three or more activities; with zero to two, the list ends
        // at the last activity.
        if (eventCenterBean.activity_list != null && eventCenterBean.activity_list.size() > 2) {
            items.add(App.sContenxt.getString(R.string.no_more));
        }
        // Runs last, after every content item is in place.
        addTitleToList(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position < 0 || position >= getCount() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null result from the base class is returned as is; only a null falls through to
        // this adapter's own row types.
        View view = super.getView(position, convertView, parent);
        if (view != null) {
            return view;
        }
        switch (getItemViewType(position)) {
            case 0:
                view = createMetroHeader(convertView, (List<EventCenterBean.MetroBean>) getItem(position));
                break;

            case 1:
                view = createActivityView(convertView, (EventCenterBean.ActivityBean) getItem(position), position);
                break;

            case 2:
                view = createFooterView(convertView, (String) getItem(position));
                break;

            // Type -1, for an item of none of the known classes, returns the recycled view
            // unchanged, which may be null.
            default:
                view = convertView;
                break;
        }
        return view;
    }

    private View createActivityView(View convertView, EventCenterBean.ActivityBean item, int position) {
        ActivityViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_event_center, null);
            viewHolder = new ActivityViewHolder();
            viewHolder.statusTag = convertView.findViewById(R.id.status_tv);
            viewHolder.cover = convertView.findViewById(R.id.img_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ActivityViewHolder) convertView.getTag();
        }
        RelativeLayout.LayoutParams ivParams = (RelativeLayout.LayoutParams) viewHolder.cover.getLayoutParams();
        RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) viewHolder.statusTag.getLayoutParams();
        // The row at position 2 sits flush with a 16dp status tag offset; every other activity row
        // is pulled up 8dp with an 8dp tag offset. Margins are set on every bind because recycled
        // rows keep the last ones.
        if (position != 2) {
            ivParams.setMargins(0, ScreenUtils.dp2px(-8), 0, 0);
            tvParams.setMargins(0, ScreenUtils.dp2px(8), ScreenUtils.dp2px(28), 0);
        } else {
            ivParams.setMargins(0, 0, 0, 0);
            tvParams.setMargins(0, ScreenUtils.dp2px(16), ScreenUtils.dp2px(28), 0);
        }
        viewHolder.statusTag.setText(StringUtils.isBlank(item.status_tag) ? "" : item.status_tag);
        ImageLoaderManager.getInstance().displayImage(context, item.cover, ImageOptions.create().scaleType("center_crop"), viewHolder.cover);
        // The lambda captures this bind's item, so a recycled row's new listener replaces the old
        // one; the scheme opens only when the action is "jump" and the scheme is non-blank, while
        // the click is tracked either way.
        viewHolder.cover.setOnClickListener(view -> {
            StatisticsTracker.trackClick(App.sContenxt.getString(R.string.activity_center), "module", item.label);
            if ("jump".equals(item.action) && !StringUtils.isBlank(item.scheme)) {
                RouteBuilder.create(item.scheme).open(context);
            }
        });
        return convertView;
    }

    private View createMetroHeader(View convertView, List<EventCenterBean.MetroBean> eventCenterBeans) {
        // A new LinearLayout is built on every call and convertView is ignored, so every metro
        // entry is inflated again whenever the row is redrawn, including after a red-dot tap.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < eventCenterBeans.size(); i++) {
            View headerView = inflater.inflate(R.layout.item_event_center_header_layout, null);
            EventCenterBean.MetroBean metroBean = eventCenterBeans.get(i);
            ImageView imageView = headerView.findViewById(R.id.type_iv);
            ImageLoaderManager.getInstance().displayImage(context, metroBean.icon, ImageOptions.create().scaleType("fit_center"), imageView);
            // The key includes latestStartTime, so a new start time gives a new key whose default
            // of true shows the dot again even after an earlier tap.
            final String hasClickKey = metroBean.label + "_show_red_dot_dot_key_" + metroBean.latestStartTime;
            if ("1".equals(metroBean.redPointStatus) && (Boolean) SharedPreferencesHelper.getInstance().get("settings", hasClickKey, true)) {
                BadgeView.Factory.createDot(context).setMargin(0, -3, -7, 0).bind(imageView);
            }
            TextView titleTv = headerView.findViewById(R.id.type_title_tv);
            titleTv.setText(metroBean.title);
            headerView.setOnClickListener(view -> {
                StatisticsTracker.trackClick(App.sContenxt.getString(R.string.activity_center), metroBean.label);
                if (!StringUtils.isBlank(metroBean.scheme)) {
                    RouteBuilder.create(metroBean.scheme).open(context);
                }
                // Writing false hides the dot, and notifyDataSetChanged rebuilds the header
                // without it.
                if ("1".equals(metroBean.redPointStatus)) {
                    SharedPreferencesHelper.getInstance().put("settings", hasClickKey, false);
                    notifyDataSetChanged();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Weight 1 with zero width splits the row equally among the metro entries.
            params.weight = 1;
            headerView.setLayoutParams(params);
            layout.addView(headerView);
        }
        return layout;
    }

    private View createFooterView(View convertView, String item) {
        FooterViewHolder footerViewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_event_center_footer_layout, null);
            footerViewHolder = new FooterViewHolder();
            footerViewHolder.footerText = convertView.findViewById(R.id.footer_tv);
            convertView.setTag(footerViewHolder);
        } else {
            footerViewHolder = (FooterViewHolder) convertView.getTag();
        }
        footerViewHolder.footerText.setText(item);
        return convertView;
    }


    @Override
    public int getItemViewType(int position) {
        // Title positions are resolved through the base class before any instanceof test.
        Object item = getItem(position);
        if (isTitlePosition(position)) {
            return getTitleViewType();
        }
        if (item instanceof List) {
            return 0;
        } else if (item instanceof EventCenterBean.ActivityBean) {
            return 1;
        } else if (item instanceof String) {
            return 2;
        } else {
            return -1;
        }
    }

    /**
     * Counts the three content types 0 to 2 returned by getItemViewType.
     */
    @Override
    public int getDefaultViewTypeCount() {
        return 3;
    }

    public static final class ActivityViewHolder {
        TextView statusTag;
        ImageView cover;
    }

    public static final class FooterViewHolder {
        TextView footerText;
    }
}
