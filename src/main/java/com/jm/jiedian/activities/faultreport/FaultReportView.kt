/*
 * Screen contract for fault reporting: the presenter reads the page title, image path and fault
 * description, and pushes back the report, subtypes and submission result.
 */
package com.jm.jiedian.activities.faultreport

import android.graphics.Bitmap
import com.jm.jiedian.pojo.ActiveReportFaultBean
import com.jm.jiedian.pojo.FaultSubType
import com.selrelor.baselib.mvp.MvpView

interface FaultReportView : MvpView {

    fun getPageTitle(): String?

    fun getImagePath(): String?

    var faultDesc: String?

    fun showFaultReport(faultReport: ActiveReportFaultBean?)

    fun showSubTypes(subTypes: List<FaultSubType.SubType>)

    fun showSubmitResult(success: Boolean, picture: Bitmap?, msg: String?)
}
