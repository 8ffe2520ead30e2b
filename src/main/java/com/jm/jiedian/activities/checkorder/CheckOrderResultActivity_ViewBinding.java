/*
 * Binds CheckOrderResultActivity's icon, button and list view fields to views found by id in the
 * given root, each required to exist and to match its type. unbind sets the fields back to null,
 * so the activity holds no views afterwards.
 */
package com.jm.jiedian.activities.checkorder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class CheckOrderResultActivity_ViewBinding implements Unbinder {
  private CheckOrderResultActivity target;

  @UiThread
  public CheckOrderResultActivity_ViewBinding(CheckOrderResultActivity target, View source) {
    this.target = target;

    target.resultIcon = Utils.findRequiredViewAsType(source, R.id.check_order_result_icon, "field 'resultIcon'", ImageView.class);
    target.resultButton = Utils.findRequiredViewAsType(source, R.id.result_button, "field 'resultButton'", Button.class);
    target.textListView = Utils.findRequiredViewAsType(source, R.id.text_list_view, "field 'textListView'", ListView.class);
  }

  @Override
  public void unbind() {
    CheckOrderResultActivity target = this.target;
    // A second unbind throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resultIcon = null;
    target.resultButton = null;
    target.textListView = null;
  }
}
