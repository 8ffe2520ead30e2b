/*
 * Callback through which the agreement presenter hands a loaded AgreementEntity to its screen.
 */
package com.jm.jiedian.activities.agreement

import com.jm.jiedian.pojo.AgreementEntity
import com.selrelor.baselib.mvp.MvpView

interface AgreementView : MvpView {

    fun showAgreement(data: AgreementEntity)
}
