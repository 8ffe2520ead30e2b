/*
 * Connects FaultReportActivity to its layout. The constructor looks up twelve views in the given
 * source by resource id and stores each one in the matching activity field. unbind later sets
 * those same fields back to null. The binding holds the activity in target only between these two
 * calls. The quoted field name in each lookup is what an exception message names when that view is
 * absent or has another type.
 */
package com.jm.jiedian.activities.faultreport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jm.jiedian.R;
import com.jm.jiedian.widget.flowlayout.TagFlowLayout;

public class FaultReportActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind, which uses null here to detect a repeated
     * call.
     */
    private FaultReportActivity target;

    /**
     * Runs on the UI thread with the inflated activity view as source. Each lookup throws if its
     * id is missing from source or the view is not of the stated class, so a layout change that
     * drops one of these ids fails here rather than at first use.
     */
    @UiThread
    public FaultReportActivity_ViewBinding(FaultReportActivity target, View source) {
        this.target = target;

        target.cabinetFaultReportLayout = Utils.findRequiredViewAsType(source, R.id.cabinet_fault_report, "field 'cabinetFaultReportLayout'", ViewGroup.class);
        target.chargerFaultReportLayout = Utils.findRequiredViewAsType(source, R.id.charger_fault_report, "field 'chargerFaultReportLayout'", ViewGroup.class);
        target.cabinetScanQrcodeTitle = Utils.findRequiredViewAsType(source, R.id.cabinet_scan_qrcode_title, "field 'cabinetScanQrcodeTitle'", TextView.class);
        target.chargerFaultTypeTitle = Utils.findRequiredViewAsType(source, R.id.charger_fault_type_title, "field 'chargerFaultTypeTitle'", TextView.class);
        target.scanAddress = Utils.findRequiredViewAsType(source, R.id.scan_address, "field 'scanAddress'", TextView.class);
        target.scanBtn = Utils.findRequiredViewAsType(source, R.id.scan_btn, "field 'scanBtn'", Button.class);
        target.chargerFaultFlowLayout = Utils.findRequiredViewAsType(source, R.id.charger_fault_flow_layout, "field 'chargerFaultFlowLayout'", TagFlowLayout.class);
        target.questionDescTitle = Utils.findRequiredViewAsType(source, R.id.question_desc_title, "field 'questionDescTitle'", TextView.class);
        target.questionDesc = Utils.findRequiredViewAsType(source, R.id.question_desc, "field 'questionDesc'", EditText.class);
        target.questionStringNum = Utils.findRequiredViewAsType(source, R.id.question_string_num, "field 'questionStringNum'", TextView.class);
        target.uploadPicLayout = Utils.findRequiredViewAsType(source, R.id.upload_pic_layout, "field 'uploadPicLayout'", LinearLayout.class);
        target.submitBtn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'submitBtn'", Button.class);
    }

    @CallSuper
    public void unbind() {
        FaultReportActivity target = this.target;
        // A second unbind finds target already null and throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, activity code must not use these fields, because each one is null.
        target.cabinetFaultReportLayout = null;
        target.chargerFaultReportLayout = null;
        target.cabinetScanQrcodeTitle = null;
        target.chargerFaultTypeTitle = null;
        target.scanAddress = null;
        target.scanBtn = null;
        target.chargerFaultFlowLayout = null;
        target.questionDescTitle = null;
        target.questionDesc = null;
        target.questionStringNum = null;
        target.uploadPicLayout = null;
        target.submitBtn = null;

    }
}
