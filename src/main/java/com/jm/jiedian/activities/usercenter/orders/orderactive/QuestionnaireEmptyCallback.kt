/*
 * Result listener for questionnaire dialogs; its submit callback does nothing.
 */
package com.jm.jiedian.activities.usercenter.orders.orderactive

import com.selrelor.baselib.dialog.QuestionnaireDialog

internal object QuestionnaireEmptyCallback: QuestionnaireDialog.ResultListener{
    override fun onSubmitted() {

    }
}
