/*
 * Looks up the result screen's icon, title, text and button by id and assigns them to the
 * activity's public fields, then sets them back to null on unbind. findRequiredViewAsType fails
 * when an id is missing from the layout or the view has another type, so all four views must exist
 * with the declared types.
 */
package com.jm.jiedian.activities.checkorder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class BorrowReturnCheckFailActivity_ViewBinding implements Unbinder {
  private BorrowReturnCheckFailActivity target;

  @UiThread
  public BorrowReturnCheckFailActivity_ViewBinding(BorrowReturnCheckFailActivity target, View source) {
    this.target = target;

    target.checkOrderIV = Utils.findRequiredViewAsType(source, R.id.check_order_result_icon, "field 'checkOrderIV'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.check_order_result_title, "field 'titleTv'", TextView.class);
    target.textTv = Utils.findRequiredViewAsType(source, R.id.check_order_result_text, "field 'textTv'", TextView.class);
    target.resultButton = Utils.findRequiredViewAsType(source, R.id.result_button, "field 'resultButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BorrowReturnCheckFailActivity target = this.target;
    // Unbind is allowed only once. Clearing the target before nulling the fields makes a second
    // call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkOrderIV = null;
    target.titleTv = null;
    target.textTv = null;
    target.resultButton = null;
  }
}
