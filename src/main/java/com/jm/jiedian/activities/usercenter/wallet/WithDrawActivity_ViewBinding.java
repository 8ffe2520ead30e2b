/*
 * Binds the withdrawal screen's widgets into fields of a WithDrawActivity and later clears them,
 * implementing ButterKnife's Unbinder. The constructor looks up each view by id inside the given
 * source view and assigns it to a field. unbind nulls the same fields and forgets the activity. A
 * binding can be unbound only once, and the field list in both methods must stay in step with the
 * layout ids.
 */
package com.jm.jiedian.activities.usercenter.wallet;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class WithDrawActivity_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the fields; once unbind sets it to null, the binding counts as
   * spent.
   */
  private WithDrawActivity activity;

  @UiThread
  public WithDrawActivity_ViewBinding(WithDrawActivity activity,
      View source) {
    this.activity = activity;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class; the quoted field description goes into that error.
    activity.moneyInfoTv = Utils.findRequiredViewAsType(source, R.id.money_info_tv, "field 'moneyInfoTv'", TextView.class);
    activity.moneyTitleTv = Utils.findRequiredViewAsType(source, R.id.money_title_tv, "field 'moneyTitleTv'", TextView.class);
    activity.moneyTipTv = Utils.findRequiredViewAsType(source, R.id.money_tip_tv, "field 'moneyTipTv'", TextView.class);
    activity.moneyRl = Utils.findRequiredViewAsType(source, R.id.money_rl, "field 'moneyRl'", RelativeLayout.class);
    activity.idTv = Utils.findRequiredViewAsType(source, R.id.id_tv, "field 'idTv'", TextView.class);
    activity.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    activity.progressLv = Utils.findRequiredViewAsType(source, R.id.progress_lv, "field 'progressLv'", ListView.class);
    activity.contentRl = Utils.findRequiredViewAsType(source, R.id.content_rl, "field 'contentRl'", RelativeLayout.class);
    // stateView is looked up without a type argument, so a view of any View subclass satisfies it.
    activity.stateView = Utils.findRequiredView(source, R.id.state_view, "field 'stateView'");
    activity.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", ImageView.class);
    activity.msgTv = Utils.findRequiredViewAsType(source, R.id.msg_tv, "field 'msgTv'", TextView.class);
    activity.tipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'tipTv'", TextView.class);
    activity.idRl = Utils.findRequiredViewAsType(source, R.id.id_rl, "field 'idRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    WithDrawActivity activity = this.activity;
    // A second unbind call fails here instead of nulling the fields again.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.moneyInfoTv = null;
    activity.moneyTitleTv = null;
    activity.moneyTipTv = null;
    activity.moneyRl = null;
    activity.idTv = null;
    activity.timeTv = null;
    activity.progressLv = null;
    activity.contentRl = null;
    activity.stateView = null;
    activity.iconIv = null;
    activity.msgTv = null;
    activity.tipTv = null;
    activity.idRl = null;
  }
}
