/*
 * Shows a list of strings, one per row in the text_item layout; setTexts replaces the list and
 * refreshes the attached view.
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

import java.util.ArrayList;

public class TextAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    /**
     * Starts empty, so nothing shows until setTexts is called.
     */
    ArrayList<String> texts = new ArrayList<>();

    public TextAdapter(Context context){
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setTexts(ArrayList<String> texts) {
        this.texts = texts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return texts.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check; out-of-range positions throw from ArrayList.get.
        return texts.get(position);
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
            convertView = inflater.inflate(R.layout.text_item,null);

            TextViewHolder viewHolder = new TextViewHolder();
            viewHolder.textView= (TextView)convertView.findViewById(R.id.text_view);
            // Tagging the holder lets recycled rows skip the view lookup.
            convertView.setTag(viewHolder);
        }

        TextViewHolder viewHolder = (TextViewHolder)convertView.getTag();

        String text = (String) getItem(position);

        // The text is set on every bind, overwriting what a recycled row showed.
        viewHolder.textView.setText(text);

        return convertView;
    }

    static class TextViewHolder {
        public TextView textView;
    }
}
