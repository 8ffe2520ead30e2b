/*
 * Binds the views of the return-result layout onto the fields of a ReturnResultActivity, then
 * clears them again. The constructor finds each view by its resource id inside the given root view
 * and assigns it to the matching field. unbind drops every one of those references, so the
 * activity no longer holds the views. Each of the two calls is meant to run once, in that order.
 */
package com.jm.jiedian.activities.returnflow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class ReturnResultActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in; unbind sets it to null, which is how a second unbind
   * is detected.
   */
  private ReturnResultActivity target;

  /**
   * Runs on the UI thread after the layout is inflated. Each lookup throws if the id is missing
   * from source or the view is not of the requested class, and the error message includes the
   * quoted field name.
   */
  @UiThread
  public ReturnResultActivity_ViewBinding(ReturnResultActivity target, View source) {
    this.target = target;

    target.priceDetailLayout = Utils.findRequiredViewAsType(source, R.id.price_detail_layout, "field 'priceDetailLayout'", RelativeLayout.class);
    target.priceTitle = Utils.findRequiredViewAsType(source, R.id.price_title, "field 'priceTitle'", TextView.class);
    target.priceMoney = Utils.findRequiredViewAsType(source, R.id.price_money, "field 'priceMoney'", TextView.class);
    target.reChargeButton = Utils.findRequiredViewAsType(source, R.id.recharge_button, "field 'reChargeButton'", Button.class);
    target.payBtn = Utils.findRequiredViewAsType(source, R.id.pay_btn, "field 'payBtn'", Button.class);
    target.depositBtn = Utils.findRequiredViewAsType(source, R.id.deposit_btn, "field 'depositBtn'", Button.class);
    target.btnLayout = Utils.findRequiredViewAsType(source, R.id.btn_layout, "field 'btnLayout'", LinearLayout.class);
    target.tipsText = Utils.findRequiredViewAsType(source, R.id.tips_text, "field 'tipsText'", TextView.class);
    target.resultIcon = Utils.findRequiredViewAsType(source, R.id.result_icon, "field 'resultIcon'", ImageView.class);
    target.resultTitle = Utils.findRequiredViewAsType(source, R.id.result_title, "field 'resultTitle'", TextView.class);
    target.resultSubTitle = Utils.findRequiredViewAsType(source, R.id.result_sub_title, "field 'resultSubTitle'", TextView.class);
    target.showMessagelayout = Utils.findRequiredViewAsType(source, R.id.show_message_layout, "field 'showMessagelayout'", LinearLayout.class);
    target.resultScrollView = Utils.findRequiredViewAsType(source, R.id.result_scroll_view, "field 'resultScrollView'", ScrollView.class);
    // cashLayout is looked up as an ImageView, not as a layout class, so the field's declared type
    // must stay compatible with ImageView.
    target.cashLayout = Utils.findRequiredViewAsType(source, R.id.borrow_reslut_cash_layout, "field 'cashLayout'", ImageView.class);
    target.questionnaireTv = Utils.findRequiredViewAsType(source, R.id.questionnaire_tv, "field 'questionnaireTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReturnResultActivity target = this.target;
    // A second call fails at once instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binder itself also stops holding the activity.
    this.target = null;

    target.priceDetailLayout = null;
    target.priceTitle = null;
    target.priceMoney = null;
    target.reChargeButton = null;
    target.payBtn = null;
    target.depositBtn = null;
    target.btnLayout = null;
    target.tipsText = null;
    target.resultIcon = null;
    target.resultTitle = null;
    target.resultSubTitle = null;
    target.showMessagelayout = null;
    target.resultScrollView = null;
    target.cashLayout = null;
    target.questionnaireTv = null;
  }
}
