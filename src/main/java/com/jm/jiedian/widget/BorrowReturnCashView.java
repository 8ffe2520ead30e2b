/*
 * Compound view for a gold-coin borrow or return prompt. setData shows the amount after a yuan
 * sign and builds a sentence from two string resources around the amount, with the amount styled.
 * It also makes the button open a route URL.
 */
package com.jm.jiedian.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.selrelor.baselib.router.RouteBuilder;

/**借入还出金币view
 */
public class BorrowReturnCashView extends LinearLayout {

    Context context;

    public final static int BORROW_CASH_VIEW = 1;//借入金币view
    public final static int RETURN_CASH_VIEW = 2;//还出金币view

    TextView cashMoney,cashText;//金币余额，金币文本
    Button getButton;//领取按钮
    View view;

    public BorrowReturnCashView(Context context) {
        super(context);
        initView(context);
    }

    public BorrowReturnCashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BorrowReturnCashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * View.inflate with this as root attaches the layout's children to this view, so lookups
     * through view search this view.
     */
    void initView(Context context){
        view = View.inflate(context,R.layout.borrow_return_cash_layout,this);
        cashMoney = view.findViewById(R.id.cash_money);
        cashText = view.findViewById(R.id.cash_text);
        getButton = view.findViewById(R.id.get_button);
        this.context = context;
    }

    public void setData(@NonNull String cashMoneyText,String schemeUrl,int cashType){
        // An empty amount leaves both texts unchanged, and an empty URL leaves the button without
        // a new click listener; the two parts are independent.
        if (!TextUtils.isEmpty(cashMoneyText)){
            cashMoney.setText("\u00a5" + cashMoneyText);
            String text = App.sContenxt.getString(R.string.receive) + cashMoneyText +
                    App.sContenxt.getString(R.string.gold_coupons_in_the_yuan_dynasty);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);

            if (!TextUtils.isEmpty(cashMoneyText)){
                // lastIndexOf finds the amount's last occurrence in the sentence, and the span
                // covers the amount plus one following character. For example, amount "8" found at
                // index 5 gives a span from 5 to 7.
                int start = text.lastIndexOf(cashMoneyText);
                int end = cashMoneyText.length() + 1;
                // The amount must start at index 2 or later; otherwise the sentence is shown
                // without styling.
                if (start > 1){
                    try {
                        spannableStringBuilder.setSpan(new TextAppearanceSpan(context,R.style.cash_high_light_text),
                                start,start+end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    catch (NullPointerException e){
                        e.printStackTrace();
                    }

                }
            }
            cashText.setText(spannableStringBuilder);
        }
        if (!TextUtils.isEmpty(schemeUrl)){
            getButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteBuilder.create(schemeUrl).open(context);
                }
            });
        }
    }
}
