/*
 * Binds content_lv into EventCenterActivity.contentLv at construction and nulls it in unbind.
 */
package com.jm.jiedian.activities.event;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;

import com.jm.jiedian.R;

public class EventCenterActivity_ViewBinding implements Unbinder {
  private EventCenterActivity target;

  @UiThread
  public EventCenterActivity_ViewBinding(EventCenterActivity target, View source) {
    this.target = target;

    // Fails if the layout has no content_lv view of type ListView.
    target.contentLv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.content_lv, "field 'contentLv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventCenterActivity target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLv = null;
  }
}
