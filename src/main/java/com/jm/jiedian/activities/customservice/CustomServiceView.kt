/*
 * Callbacks the customer service presenter uses to deliver home data, a loaded message, and the
 * result of rating an answer.
 */
package com.jm.jiedian.activities.customservice

import com.jm.jiedian.pojo.CustomServiceEntity
import com.selrelor.baselib.mvp.MvpView

interface CustomServiceView : FeedbackListener, MvpView {

    fun showMessage(entity: CustomServiceEntity.Response)

    fun showHome(entity: CustomServiceEntity?)

    fun onAnswerMarked(question: CustomServiceEntity.Question, isUseful: Boolean)
}
