/*
 * A message panel with a title, a list and a tips line. setData hides the whole panel when it gets
 * a null message. Otherwise it shows the panel, fills the title and tips when their text is
 * non-empty, and loads the list items into a MessageAdapter. It then sets the ListView's height to
 * the sum of its rows' measured heights, so every row is laid out at full height.
 */
package com.jm.jiedian.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jm.jiedian.R;
import com.jm.jiedian.adapter.MessageAdapter;
import com.jm.jiedian.pojo.ReturnResult;

public class ShowMessageView  extends LinearLayout {


    View view;
    public TextView messageTitle;
    public ListView messageListView;
    public TextView messageTips;
    public MessageAdapter messageAdapter;



    public ShowMessageView(Context context) {
        super(context);
        initView(context);
    }

    public ShowMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShowMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    void initView(Context context) {
        // With a root of this, View.inflate returns this layout itself, so view and the panel are
        // the same object. Hiding view hides the whole ShowMessageView.
        view = View.inflate(context, R.layout.show_message_view,this);
        messageTitle = (TextView) view.findViewById(R.id.message_title);
        messageListView = (ListView) view.findViewById(R.id.showListView);
        messageTips = (TextView) view.findViewById(R.id.message_tips);
        messageAdapter = new MessageAdapter(context);
    }

    public void setData(@Nullable ReturnResult.Message message) {
        if (message == null) {
            view.setVisibility(GONE);
            return;
        }
        view.setVisibility(VISIBLE);

        // The title and tips are only ever made visible here. A later message with an empty title
        // leaves the earlier title text showing.
        if (!TextUtils.isEmpty(message.title)) {
            messageTitle.setVisibility(VISIBLE);
            messageTitle.setText(message.title);
        }
        if (!TextUtils.isEmpty(message.tips)) {
            messageTips.setVisibility(VISIBLE);
            messageTips.setText(message.tips);
        }
        // If message.list is null, the adapter keeps the messages it already held.
        messageListView.setAdapter(messageAdapter);
        if (message.list != null) {
            messageAdapter.setMessages(message.list);
        }
        setPayStatusListViewParam();
    }


    /**
     * Each row is built by the adapter and measured with specs of 0, which means unspecified,
     * giving each row its natural height. Example: rows of 48, 56 and 48 px give a height of 152.
     * An empty adapter gives 0. Dividers are not added. The new LayoutParams is LinearLayout's
     * inner type, resolved through this class.
     */
    public void setPayStatusListViewParam() {

        int totalHeight = 0;
        int listCount = messageListView.getAdapter().getCount();
        int size = listCount;
        for (int i = 0; i < size; i++) {
            View listItem = messageListView.getAdapter().getView(i, null, messageListView);
            listItem.measure(0, 0);//计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
        messageListView.setLayoutParams(params);
    }

}
