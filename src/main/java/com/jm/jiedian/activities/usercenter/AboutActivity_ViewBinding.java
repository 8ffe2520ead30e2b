/*
 * Connects AboutActivity's three text fields and its agreement and privacy taps to the views of
 * its layout, and releases them on unbind.
 */
package com.jm.jiedian.activities.usercenter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View protocolView;

  private View secretView;

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its id is missing or the view has the wrong type, naming the
    // field in the error.
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'versionTv'", TextView.class);
    target.userInfoTv = Utils.findRequiredViewAsType(source, R.id.user_info_tv, "field 'userInfoTv'", TextView.class);
    target.declarationTv = Utils.findRequiredViewAsType(source, R.id.declaration_tv, "field 'declarationTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.protocol_tv, "method 'onProtocolClick'");
    protocolView = view;
    // The debouncing listener filters taps that come in quick succession before it calls
    // onProtocolClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProtocolClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.secret_tv, "method 'onSecretClick'");
    secretView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSecretClick();
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionTv = null;
    target.userInfoTv = null;
    target.declarationTv = null;

    // Removing both listeners drops the views' references to the activity, which the anonymous
    // listeners hold.
    protocolView.setOnClickListener(null);
    protocolView = null;
    secretView.setOnClickListener(null);
    secretView = null;
  }

}
