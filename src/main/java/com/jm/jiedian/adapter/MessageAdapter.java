/*
 * Shows message items as rows of two text views, the item's title beside its text; setMessages
 * swaps in a new list and notifies the attached view to redraw.
 */
package com.jm.jiedian.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jm.jiedian.R;
import com.jm.jiedian.pojo.ReturnResult;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    /**
     * Starts empty, so the count is 0 until setMessages is called.
     */
    ArrayList<ReturnResult.MessageItem> messages = new ArrayList<>();

    public MessageAdapter(Context context){
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setMessages(ArrayList<ReturnResult.MessageItem> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check: a position outside the list throws from ArrayList.get.
        return messages.get(position);
    }

    @Override
    public long getItemId(int id) {
        // Ids are simply positions.
        return id;
    }

    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView = inflater.inflate(R.layout.show_message_item,null);

            MessageViewHolder viewHolder = new MessageViewHolder();
            viewHolder.keyText= (TextView)convertView.findViewById(R.id.message_key_tv);
            viewHolder.valueText= (TextView)convertView.findViewById(R.id.message_value_tv);
            // The holder is stored as the tag so a recycled row skips the findViewById lookups.
            convertView.setTag(viewHolder);
        }

        MessageViewHolder viewHolder = (MessageViewHolder)convertView.getTag();

        ReturnResult.MessageItem item = (ReturnResult.MessageItem) getItem(position);
        // A null entry leaves whatever text the recycled row showed before.
        if (item!=null){
            viewHolder.keyText.setText(item.title);
            viewHolder.valueText.setText(item.text);
        }

        return convertView;
    }

    static class MessageViewHolder{
        public TextView keyText;
        public TextView valueText;

    }
}
