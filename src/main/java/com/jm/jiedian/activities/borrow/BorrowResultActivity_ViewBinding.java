/*
 * Binds each of the eight view fields of BorrowResultActivity to the view with the matching id
 * under the given root, and unbind() nulls them again. A lookup fails when a required id is absent
 * or its view has a different class, so layout and field types must stay in step.
 */
package com.jm.jiedian.activities.borrow;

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
import com.jm.jiedian.widget.BorrowReturnCashView;

public class BorrowResultActivity_ViewBinding implements Unbinder {
  private BorrowResultActivity target;

  @UiThread
  public BorrowResultActivity_ViewBinding(BorrowResultActivity target, View source) {
    this.target = target;

    // The quoted field name only labels the error raised when this id is missing or its view has
    // the wrong class.
    target.resultIconView = Utils.findRequiredViewAsType(source, R.id.result_icon, "field 'resultIconView'", ImageView.class);
    target.resultTitle = Utils.findRequiredViewAsType(source, R.id.result_title, "field 'resultTitle'", TextView.class);
    target.resultSubTitle = Utils.findRequiredViewAsType(source, R.id.result_sub_title, "field 'resultSubTitle'", TextView.class);
    target.rulesLayout = Utils.findRequiredViewAsType(source, R.id.rules_layout, "field 'rulesLayout'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", RelativeLayout.class);
    target.lookHelpBtn = Utils.findRequiredViewAsType(source, R.id.look_help_button, "field 'lookHelpBtn'", Button.class);
    target.cashLayout = Utils.findRequiredViewAsType(source, R.id.borrow_reslut_cash_layout, "field 'cashLayout'", BorrowReturnCashView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BorrowResultActivity target = this.target;
    // Each binding can be cleared only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first releases the activity from this object before its fields are
    // nulled.
    this.target = null;

    target.resultIconView = null;
    target.resultTitle = null;
    target.resultSubTitle = null;
    target.rulesLayout = null;
    target.scrollView = null;
    target.mainLayout = null;
    target.lookHelpBtn = null;
    target.cashLayout = null;
  }
}
