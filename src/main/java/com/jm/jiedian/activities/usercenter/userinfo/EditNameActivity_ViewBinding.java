/*
 * Connects EditNameActivity's input, clear icon, OK button and header to its fields, and routes
 * clicks on the clear, OK and cancel views to clear, updateName and cancel. This class sits in the
 * same package, so it can set the activity's package-private fields and call its package-private
 * methods; making those members private would break it.
 */
package com.jm.jiedian.activities.usercenter.userinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class EditNameActivity_ViewBinding implements Unbinder {
  private EditNameActivity target;

  private View viewClearIv;

  private View viewOkTv;

  private View viewCancelTv;

  @UiThread
  public EditNameActivity_ViewBinding(final EditNameActivity target, View source) {
    this.target = target;

    View view;
    target.nicknameEt = Utils.findRequiredViewAsType(source, R.id.nickname_et, "field 'nicknameEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear_iv, "field 'clearIv' and method 'clear'");
    target.clearIv = Utils.castView(view, R.id.clear_iv, "field 'clearIv'", ImageView.class);
    viewClearIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clear();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_tv, "field 'okTv' and method 'updateName'");
    target.okTv = Utils.castView(view, R.id.ok_tv, "field 'okTv'", TextView.class);
    viewOkTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.updateName();
      }
    });
    target.headRl = Utils.findRequiredViewAsType(source, R.id.head_rl, "field 'headRl'", RelativeLayout.class);
    // The cancel view only gets a listener and no field in the activity, yet it is still kept here
    // so that unbind can detach it.
    view = Utils.findRequiredView(source, R.id.cancel_tv, "method 'cancel'");
    viewCancelTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditNameActivity target = this.target;
    // Calling unbind twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nicknameEt = null;
    target.clearIv = null;
    target.okTv = null;
    target.headRl = null;

    // Removing the listeners drops the references to the activity that these views hold through
    // them.
    viewClearIv.setOnClickListener(null);
    viewClearIv = null;
    viewOkTv.setOnClickListener(null);
    viewOkTv = null;
    viewCancelTv.setOnClickListener(null);
    viewCancelTv = null;
  }
}
