/*
 * Binds SelectionActivity's views and click handlers to the inflated layout, then releases them
 * again in unbind. The constructor looks up each required view in source and assigns it to the
 * activity's fields. The cancel and confirm buttons also get debounced click listeners that
 * forward to the activity's handler methods. The binder keeps those two views so that unbind,
 * called once when the activity is torn down, can detach the listeners and null every field.
 */
package com.jm.jiedian.activities.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class SelectionActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind clears it and uses null to detect a second call.
   */
  private SelectionActivity target;

  /**
   * Kept only so unbind can remove the listener set in the constructor.
   */
  private View cancelView;

  private View confirmView;

  @UiThread
  public SelectionActivity_ViewBinding(final SelectionActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from source or the view is not of the requested type, so layout
    // and field types must stay in sync.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.mGroup = Utils.findRequiredViewAsType(source, R.id.filter_type, "field 'mGroup'", LinearLayout.class);
    target.mViewPort = Utils.findRequiredViewAsType(source, R.id.list_port, "field 'mViewPort'", RecyclerView.class);
    target.mListBusType = Utils.findRequiredViewAsType(source, R.id.list_bus_type, "field 'mListBusType'", RecyclerView.class);
    // One lookup serves both the mCancel field and the click listener.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'mCancel' and method 'onCancelClicked'");
    target.mCancel = Utils.castView(view, R.id.cancel, "field 'mCancel'", Button.class);
    cancelView = view;
    // The debouncing listener drops a click that follows another before it re-arms, so a fast
    // double tap triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'onConfirmClicked'");
    target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onConfirmClicked();
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectionActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.mGroup = null;
    target.mViewPort = null;
    target.mListBusType = null;
    target.mCancel = null;
    target.mConfirm = null;
    target.mTitle = null;

    // Detaching the listeners drops the anonymous classes that hold the activity, so it is not
    // kept alive through these views.
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
