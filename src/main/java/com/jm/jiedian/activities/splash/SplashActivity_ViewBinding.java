/*
 * Connects SplashActivity's layout to its fields and click handlers. The constructor looks up the
 * views by id, assigns img, jump and mVideoView, and attaches debouncing click listeners that call
 * the image, skip and player tap handlers. It keeps the clicked views so unbind can detach their
 * listeners and clear every reference it set.
 */
package com.jm.jiedian.activities.splash;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jm.jiedian.R;
import com.ksyun.media.player.KSYTextureView;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View imageClickView;
  private View jumpClickView;
  private View playerClickView;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.splash_img, "field 'img' and method 'onSplashImageClicked'");
    target.img = Utils.castView(view, R.id.splash_img, "field 'img'", ImageView.class);
    imageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSplashImageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.splash_jump, "field 'jump' and method 'onSplashJumpClicked'");
    target.jump = Utils.castView(view, R.id.splash_jump, "field 'jump'", TextView.class);
    jumpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSplashJumpClicked();
      }
    });
    // The video view itself gets no listener; player taps are bound on the layout_player
    // container, which has no field.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.player_texture, "field 'mVideoView'", KSYTextureView.class);
    view = Utils.findRequiredView(source, R.id.layout_player, "method 'onPlayerClicked'");
    playerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayerClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.jump = null;
    // Once mVideoView is null, SplashActivity's null checks skip the player.
    target.mVideoView = null;

    imageClickView.setOnClickListener(null);
    imageClickView = null;
    jumpClickView.setOnClickListener(null);
    jumpClickView = null;
    playerClickView.setOnClickListener(null);
    playerClickView = null;
  }
}
