/*
 * Binds the player texture view and the return button of ReturnNotice2Activity from its inflated
 * layout, and clears both fields again on unbind.
 */
package com.jm.jiedian.activities.returnflow;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jm.jiedian.R;
import com.ksyun.media.player.KSYTextureView;

public class ReturnNotice2Activity_ViewBinding implements Unbinder {
  private ReturnNotice2Activity target;

  @UiThread
  public ReturnNotice2Activity_ViewBinding(ReturnNotice2Activity target, View source) {
    this.target = target;

    // Both views are required: a layout that lacks either id makes the lookup throw, with the
    // field named in the message.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.player_texture, "field 'mVideoView'", KSYTextureView.class);
    target.goReturn = Utils.findRequiredViewAsType(source, R.id.go_return, "field 'goReturn'", Button.class);
  }

  @Override
  public void unbind() {
    ReturnNotice2Activity target = this.target;
    // Calling unbind a second time throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.goReturn = null;
  }
}
