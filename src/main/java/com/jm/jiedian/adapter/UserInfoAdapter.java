/*
 * Builds a user profile list whose rows are, in order, the title, a header for the UserDetailBean,
 * one row per entry in user.list, and a final push-notification switch row. getCount adds one
 * position past the backing list, and getItem maps it to null, which getItemViewType turns into
 * type 2. Types 0 to 2 are the content rows and type 3 is the base title row. Taps route through
 * RouteBuilder to the nickname editor or the VIP page. The switch toggles push through
 * PushManager, and PushSettings keeps the flag that is read back on each bind.
 */
package com.jm.jiedian.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.jm.jiedian.R;
import com.jm.jiedian.pojo.UserDetailBean;
import com.jm.jiedian.pojo.UserItemBean;
import com.selrelor.baselib.dialog.DialogFactory;
import com.selrelor.baselib.image.ImageLoaderManager;
import com.selrelor.baselib.image.ImageOptions;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.tools.PushSettings;
import com.selrelor.baselib.tools.ScreenUtils;
import com.selrelor.baselib.tools.SingleContainer;
import com.selrelor.baselib.tools.StringUtils;
import com.selrelor.baselib.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class UserInfoAdapter extends PageTitleAdapter {
    private List<Object> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    /**
     * Builds [title, user, ...user.list]; user.list must be non-null, since ArrayList.addAll
     * throws on null. With two entries, items has 4 elements and getCount returns 5.
     */
    public UserInfoAdapter(UserDetailBean user, Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        items.add(user);
        items.addAll(user.list);
        addTitleToList(items);
    }

    /**
     * Rebuilds the list in the same order as the constructor, then redraws.
     */
    public void setUserDetail(UserDetailBean user) {
        items.clear();
        items.add(user);
        items.addAll(user.list);
        addTitleToList(items);
        notifyDataSetChanged();
    }

    @Override
    public LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public int getCount() {
        // The extra 1 is the switch row, which has no backing item.
        return items == null ? 0 : items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Any position at or past items.size() yields null, e.g. position 4 when items has 4
        // elements.
        return position < getCount() - 1 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Three content types (0 header, 1 item, 2 switch); the base adds the title as type 3.
     */
    @Override
    public int getDefaultViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Non-null only for the title row. The padding of 20dp left and 15dp top is reapplied on
        // every bind.
        View titleView = super.getView(position, convertView, parent);
        if (titleView != null) {
            ((TextView) (titleView.findViewById(R.id.title_tv))).setPadding(ScreenUtils.dp2px(20.0F), ScreenUtils.dp2px(15.0F), 0, 0);
            return titleView;
        }

        int type = getItemViewType(position);
        View view = convertView;
        // The type decides which holder the recycled view carries, so each bind method can cast
        // getTag safely.
        switch (type) {
            case 0:
                view = bindUserInfoView(convertView, position);
                break;
            case 1:
                view = bindItemView(convertView, position);
                break;
            case 2:
                view = bindSwitchView(convertView);
                break;
        }

        return view;
    }

    private View bindUserInfoView(View convertView, int position) {
        UserDetailBean user = (UserDetailBean) getItem(position);
        UserInfoHolder holder;
        if (convertView == null) {
            holder = new UserInfoHolder();
            convertView = inflater.inflate(R.layout.item_user_info, null);
            holder.avatarView = convertView.findViewById(R.id.avata_iv);
            holder.avatarLayout = convertView.findViewById(R.id.avata_rl);
            holder.nickView = convertView.findViewById(R.id.nick_tv);
            holder.vipView = convertView.findViewById(R.id.vip_iv);

            convertView.setTag(holder);
        } else {
            holder = (UserInfoHolder) convertView.getTag();
        }

        ImageLoaderManager.getInstance().displayImage(context, user.avatar,
                ImageOptions.create().placeholder(R.drawable.user_default_icon).animate(false), holder.avatarView);

        String nickName = "";
        if (!StringUtils.isBlank(user.nick_name)) {
            nickName = user.nick_name;
        }
        holder.nickView.setText(nickName);
        // The listener is recreated on each bind so it captures the user currently bound to this
        // row.
        holder.nickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank nickname makes the tap do nothing.
                if (StringUtils.isBlank(user.nick_name)) {
                    return;
                }
                //修改昵称处
                Bundle bundle = new Bundle();
                bundle.putString("nick_name", user.nick_name);
                RouteBuilder.create("sharepower://page/nickname_edit").addExtras2(bundle).open(context);
            }
        });

        // No placeholder here, unlike the avatar.
        ImageLoaderManager.getInstance().displayImage(context, user.vip_icon,
                ImageOptions.create().animate(false), holder.vipView);
        holder.vipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The VIP icon opens a page only when the bean supplies a URL.
                if (StringUtils.isBlank(user.vip_center_url)) {
                    return;
                }
                //VIP中心
                RouteBuilder.create(user.vip_center_url).open(context);
            }
        });

        return convertView;
    }

    private View bindItemView(View convertView, int position) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_user, null);
            holder = new ItemHolder();
            holder.arrowView = convertView.findViewById(R.id.jump_icon_iv);
            holder.titleView = convertView.findViewById(R.id.title_tv);
            holder.rightView = convertView.findViewById(R.id.subtitle_tv);
            holder.topView = convertView.findViewById(R.id.top_view);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        UserItemBean item = (UserItemBean) getItem(position);
        // getItemViewType returns 1 only for UserItemBean rows, so this null path is not reached
        // through getView.
        if (item == null) {
            return null;
        }

        holder.titleView.setText(StringUtils.isBlank(item.left_text) ? "" : item.left_text);
        holder.rightView.setText(StringUtils.isBlank(item.right_text) ? "" : item.right_text);

        // The arrow shows only when show_arrow is exactly "1"; any other value, or null, hides it.
        int visibility = "1".equals(item.show_arrow) ? View.VISIBLE : View.GONE;
        holder.arrowView.setVisibility(visibility);
        return convertView;
    }

    private View bindSwitchView(View convertView) {
        SwitchHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_user_switch_btn, null);
            holder = new SwitchHolder();
            holder.titleView = convertView.findViewById(R.id.title_tv);
            holder.switchView = convertView.findViewById(R.id.switch_btn);
            convertView.setTag(holder);
        } else {
            holder = (SwitchHolder) convertView.getTag();
        }
        holder.titleView.setText("消息推送");
        // The icon is read from PushSettings on every bind, so it follows the stored flag rather
        // than any view state.
        holder.switchView.setImageResource(PushSettings.isPushEnabled() ? R.drawable.switch_btn_on : R.drawable.switch_btn_off);
        // The listener is reset on each bind so it points at this view's current holder.
        holder.switchView.setOnClickListener(view -> onSwitchClicked(holder, view));
        return convertView;
    }

    private void onSwitchClicked(SwitchHolder holder, View view) {
        toggleNotification(holder.switchView);
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // The title check must come first, since a TitleItem would otherwise fall through to type
        // 2.
        if (isTitlePosition(position)) {
            return getTitleViewType();
        }
        if (item instanceof UserDetailBean) {
            return 0;
        } else if (item instanceof UserItemBean) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Turning push off waits for the first dialog callback, while turning it on happens at once
     * with no dialog. The icon is set directly rather than through notifyDataSetChanged.
     */
    public void toggleNotification(ImageView switchView) {
        boolean enabled = PushSettings.isPushEnabled();
        if (enabled) {
            DialogFactory.createSimpleDialog(context, "关闭消息推送", "您可能会错过折扣，领券等专享权益", "", "仍要关闭",
                    "我再想想", "", "", (Dialog dialog) -> turnOffNotification(switchView, dialog),
                    (Dialog dialog) -> onDialogCancel(dialog)).show();
        } else {
            // Uses the application context, then stores the flag so later binds show the switch as
            // on.
            PushManager.getInstance().turnOnPush(SingleContainer.getApplicationContext());
            PushSettings.enablePush();
            switchView.setImageResource(R.drawable.switch_btn_on);
        }
    }

    private static void turnOffNotification(ImageView switchView, Dialog dialog) {
        // Order: push off in the SDK, then the stored flag, then the icon; the dialog is not
        // touched here.
        PushManager.getInstance().turnOffPush(SingleContainer.getApplicationContext());
        PushSettings.disablePush();
        switchView.setImageResource(R.drawable.switch_btn_off);
    }

    /**
     * Leaves push state and icon unchanged.
     */
    private static void onDialogCancel(Dialog dialog) {
    }

    /**
     * Caches the header row's views, filled once per inflated view in bindUserInfoView.
     */
    static class UserInfoHolder {
        CircleImageView avatarView;
        TextView nickView;
        RelativeLayout avatarLayout;
        ImageView vipView;
    }

    /**
     * Caches the views of a user.list entry row.
     */
    static class ItemHolder {
        TextView titleView;
        TextView rightView;
        ImageView arrowView;
        View topView;
    }

    /**
     * Caches the switch row's label and toggle image.
     */
    static class SwitchHolder {
        TextView titleView;
        ImageView switchView;
    }
}
