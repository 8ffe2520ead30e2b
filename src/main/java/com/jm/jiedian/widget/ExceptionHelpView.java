/*
 * Inflates a help row with a title and an icon into itself. setData reveals each part only when
 * given a non-empty value and makes the icon open the url through RouteBuilder. click() triggers
 * that same navigation from code.
 */
package com.jm.jiedian.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jm.jiedian.R;
import com.selrelor.baselib.router.RouteBuilder;

public class ExceptionHelpView extends LinearLayout {

    TextView helpTitle;
    ImageView helpIcon;
    Context context;

    public ExceptionHelpView(Context context) {
        super(context);
        initView(context);
    }

    public ExceptionHelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExceptionHelpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    void initView(Context context){
        // Kept so the icon's click listener can open the route later.
        this.context = context;
        View view = View.inflate(context, R.layout.exception_help_view, this);
        helpTitle = (TextView) view.findViewById(R.id.help_title);
        helpIcon = (ImageView) view.findViewById(R.id.help_icon_iv);
    }

    public void setData(String title,final String url){
        // Empty values leave visibility and content as they were, so a later call with an empty
        // title keeps the earlier title.
        if(!TextUtils.isEmpty(title)){
            helpTitle.setVisibility(View.VISIBLE);
            helpTitle.setText(title);
        }

        if(!TextUtils.isEmpty(url)){
            helpIcon.setVisibility(View.VISIBLE);
            helpIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouteBuilder.create(url).open(context);
                }
            });
        }
    }

    public void click(){
        // With no url set, no listener is attached and no route opens.
        helpIcon.performClick();
    }

}
