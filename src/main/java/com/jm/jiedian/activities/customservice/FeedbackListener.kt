/*
 * Callbacks from list rows: question taps and usefulness votes on answers.
 */
package com.jm.jiedian.activities.customservice

import com.jm.jiedian.pojo.CustomServiceEntity

interface FeedbackListener {

    fun onQuestionClick(messageId: Int, idx: Int)

    fun onUsefulChanged(question: CustomServiceEntity.Question, useful: Boolean)
}
