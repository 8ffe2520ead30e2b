/*
 * Turns a subclass's list of row items into a list with one title row at its head, drawn in its
 * own view type. Subclasses supply getItem, getCount and an inflater, and call addTitleToList on
 * their backing list, which inserts this adapter's single TitleItem at index 0. isTitlePosition
 * spots that row by type, and getItemViewType and getView handle only that row, returning -1 or
 * null for every other row so subclasses can take over. The title's view type equals
 * getDefaultViewTypeCount, which is the one extra slot that getViewTypeCount reserves.
 */
package com.jm.jiedian.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jm.jiedian.App;
import com.jm.jiedian.R;

import java.util.List;

public abstract  class PageTitleAdapter  extends BaseAdapter {
    static class TitleItem{
        /**
         * The default text is read from App.sContenxt when the item is built, so that static
         * context must be set before any adapter is created.
         */
        public String title= App.sContenxt.getString(R.string.default_title);
    }
    /**
     * One item per adapter, held by reference, so setTitle changes a list that already holds it
     * without adding it again.
     */
    protected  TitleItem titleItem=new TitleItem();
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }
    /**
     * Null becomes an empty string; no notifyDataSetChanged call is made, so rows already on
     * screen keep the old text until they are bound again.
     */
    public void setTitle(String title){
        if (title!=null) {
            titleItem.title=title;
        }
        else {
            titleItem.title="";
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    public int getDefaultViewTypeCount(){
        return  1;
    }
    public  int   getTitleViewType(){
        return getDefaultViewTypeCount();
    }
   /**
    * Calling this twice on the same list inserts the same item twice.
    */
   protected void addTitleToList(List<Object> list){
        if (list==null ||list.size()==0) return;
        // the title item is always added, even when no title is shown
        list.add(0,titleItem);
    }
    /**
     * Final so the title slot cannot be dropped: with a default count of 3 there are 4 types, and
     * the title uses type 3.
     */
    public final int getViewTypeCount() {
        return  getDefaultViewTypeCount()+1;
    }
    @Override
    public int getItemViewType(int i) {
        if (isTitlePosition(i)) {
            return getTitleViewType();
        }
        // -1 matches Adapter.IGNORE_ITEM_VIEW_TYPE, so views for such rows are not recycled unless
        // a subclass overrides this.
        return -1;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (isTitlePosition(i)) {
            TitleItem titleItem=(TitleItem)getItem(i);
            view=bindTitleView(view,titleItem);
            return  view;
        }
        // Null tells subclasses that the row is not the title and they must build it themselves.
        return null;
    }
    protected boolean isTitlePosition(int position) {
        // The base getItem always returns null, so this is false until a subclass overrides
        // getItem.
        Object object = getItem(position);
        return object instanceof PageTitleAdapter.TitleItem;
    }

    protected View bindTitleView(View convertView, TitleItem titleItem) {
        TitleHolder holder = null;
        // Inflates once and caches the TextView in the tag; a reused view is cast to TitleHolder,
        // which works only because the title has its own view type.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_page_title, null);
            holder = new TitleHolder();
            holder.titleView = (TextView)convertView.findViewById(R.id.title_tv);
            convertView.setTag(holder);

        } else {
            holder = (TitleHolder)convertView.getTag();

        }

        String title = "";
        if (titleItem != null && (titleItem.title != null)) {
            title = titleItem.title;
        }
        holder.titleView.setText(title);
        return convertView;
    }
    public abstract LayoutInflater getInflater();
    public static class TitleHolder {
        TextView titleView;
        public TitleHolder() {
        }
    }

}
