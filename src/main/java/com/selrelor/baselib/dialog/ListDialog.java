/*
 * Shows a bottom-anchored, screen-wide dialog that lists strings, with an optional title row and
 * optional per-row text colours. onCreate inflates the layout and sizes the window, then initViews
 * binds the title and the list. The inner adapter reads the dialog's items and colors fields
 * directly. Tapping a row passes the tap to the caller's listener, if there is one, and then
 * always closes the dialog.
 */
package com.selrelor.baselib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selrelor.baselib.R;
import com.selrelor.baselib.tools.ScreenUtils;
import com.selrelor.baselib.tools.StringUtils;

import java.util.List;

public class ListDialog extends Dialog {

    Context context;
    @Nullable
    List<String> colors;//颜色十六进制HEX color.eg:"66ccff"
    @NonNull
    List<String> items;
    String title;
    TextView titleView;
    LinearLayout titleLayout;
    ListView listView;
    AdapterView.OnItemClickListener itemClickListener;

    public ListDialog(@NonNull Context context, @NonNull List<String> items, String title, AdapterView.OnItemClickListener itemClickListener) {
        // Same as the full constructor with no colours, so every row keeps the layout's default
        // text colour.
        this(context, items, title, null, itemClickListener);
    }

    public ListDialog(@NonNull Context context, @NonNull List<String> items, String title, @Nullable List<String> colors, AdapterView.OnItemClickListener itemClickListener) {
        super(context, R.style.grid_dialog);
        this.context = context;
        this.colors = colors;
        this.items = items;
        this.title = title;
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        /**
         * 获取对话框的根布局, 加载布局
         */
        setContentView(inflater.inflate(R.layout.dialog_list, null));

        Window dialogWindow = getWindow();

        //设置对话框的大小
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is set to the full screen width and the gravity to bottom, so the dialog spans
        // the lower edge of the screen.
        lp.width = (int) (ScreenUtils.getScreenWidth());
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);

        initViews();
    }


    protected void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        titleLayout = (LinearLayout) findViewById(R.id.linearlayout_title);
        // A null or empty title hides the whole title row instead of showing an empty label.
        if (!TextUtils.isEmpty(title)) {
            titleLayout.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        listView = (ListView) findViewById(R.id.listview_content);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(adapterView, view, i, l);
                }
                // Dismissal runs after the listener, so the listener is called while the dialog is
                // still showing. With no listener, a tap only closes the dialog.
                dismiss();
            }
        });
        listView.setAdapter(new ListItemAdapter());
    }

    @Override
    public void dismiss() {
        // Any exception from the base dismiss is printed and swallowed, so closing never throws
        // into callers such as the row click handler.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    class ListItemAdapter extends BaseAdapter {

        /**
         * Text colours of the first inflated row. They are kept so that a recycled row that was
         * given a custom colour can be set back to the layout default.
         */
        ColorStateList defaultColors;

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Nullable
        @Override
        public View getView(int i, @Nullable View view, ViewGroup parent) {
            TextView textView;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_dialog_list, null);
                textView = (TextView) view.findViewById(R.id.textview_content);
                if (defaultColors == null) {
                    defaultColors = textView.getTextColors();
                }
            } else {
                // A recycled row's tag holds its TextView directly, not a holder object; the tag
                // is set just below on every bind.
                textView = (TextView) view.getTag();
            }
            textView.setText(items.get(i));
            view.setTag(textView);
            // A colour applies only when the list exists, has an entry at this index and that
            // entry is not blank. For example, with colors ["ff0000"] and three items, row 0 is
            // red and rows 1 and 2 go back to defaultColors. The hex string gets a "#" prefix
            // before parsing.
            if (null != colors && i < colors.size() && !StringUtils.isBlank(colors.get(i))) {
                int color = Color.parseColor("#" + colors.get(i));
                textView.setTextColor(color);
            } else if (defaultColors != null) {
                textView.setTextColor(defaultColors);
            }
            return view;
        }

    }

}
