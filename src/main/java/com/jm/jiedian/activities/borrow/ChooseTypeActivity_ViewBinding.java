/*
 * Looks up the activity's views by resource id inside a given root view and assigns them to its
 * fields, then sets those fields back to null on unbind. Each lookup uses a required variant with
 * the field name as its label, so the constructor fails on any view that is missing or, for typed
 * lookups, of the wrong class. The binding keeps the activity until unbind, which can succeed only
 * once.
 */
package com.jm.jiedian.activities.borrow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.jm.jiedian.R;

public class ChooseTypeActivity_ViewBinding implements Unbinder {
  /**
   * This is the activity whose fields are filled. It is set to null by unbind, which both drops
   * the reference and lets a second call be detected.
   */
  private ChooseTypeActivity target;

  @UiThread
  public ChooseTypeActivity_ViewBinding(ChooseTypeActivity target, View source) {
    this.target = target;

    // The label string names the target field, so an error for a missing id or a wrong view type
    // says which field failed.
    target.topMsgTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.top_msg_title, "field 'topMsgTitle'", TextView.class);
    target.pageTitleTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.page_title_tv, "field 'pageTitleTv'", TextView.class);
    // type1Layout, type2Layout, type3Layout and mainLayout are fetched as plain View with no type
    // check, while the other lookups cast to the named widget class.
    target.type1Layout = butterknife.internal.Utils.findRequiredView(source, R.id.type1_layout, "field 'type1Layout'");
    target.type1Name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.type_name_1, "field 'type1Name'", TextView.class);
    target.type2Layout = butterknife.internal.Utils.findRequiredView(source, R.id.type2_layout, "field 'type2Layout'");
    target.type2Name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.type_name_2, "field 'type2Name'", TextView.class);
    target.type3Layout = butterknife.internal.Utils.findRequiredView(source, R.id.type3_layout, "field 'type3Layout'");
    target.type3Name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.type_name_3, "field 'type3Name'", TextView.class);
    target.ruleLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rules_layout, "field 'ruleLayout'", LinearLayout.class);
    target.type1icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.type_image_1, "field 'type1icon'", ImageView.class);
    target.type2icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.type_image_2, "field 'type2icon'", ImageView.class);
    target.type3icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.type_image_3, "field 'type3icon'", ImageView.class);
    target.type_icon_1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.type_icon_1, "field 'type_icon_1'", ImageView.class);
    target.type_icon_2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.type_icon_2, "field 'type_icon_2'", ImageView.class);
    target.type_icon_3 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.type_icon_3, "field 'type_icon_3'", ImageView.class);
    target.mainLayout = butterknife.internal.Utils.findRequiredView(source, R.id.main_layout, "field 'mainLayout'");
    target.scrollView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.main_scrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseTypeActivity target = this.target;
    // A second call throws instead of passing silently, because the first call has already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the activity holds no views after
    // unbinding. Any view field added to the constructor needs a matching line.
    target.topMsgTitle = null;
    target.pageTitleTv = null;
    target.type1Layout = null;
    target.type1Name = null;
    target.type2Layout = null;
    target.type2Name = null;
    target.type3Layout = null;
    target.type3Name = null;
    target.ruleLayout = null;
    target.type1icon = null;
    target.type2icon = null;
    target.type3icon = null;
    target.type_icon_1 = null;
    target.type_icon_2 = null;
    target.type_icon_3 = null;
    target.mainLayout = null;
    target.scrollView = null;
  }
}
