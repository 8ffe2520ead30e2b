/*
 * Shows a customer-service list in a RecyclerView: a description row, a header row, one row per
 * question from the second messageList entry, the answers added so far, then a footer. setData
 * must be called first, because it numbers the questions and starts an empty answer list.
 * addResponse then appends answers and updateUseful stores ratings on them. getItemViewType and
 * bindHolder split positions with the same arithmetic, and createHolder inflates the layout for
 * each ItemType. Taps go to the FeedbackListener passed to setListener.
 */
package com.jm.jiedian.activities.customservice

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jm.jiedian.R
import com.jm.jiedian.pojo.CustomServiceEntity

class CustomServiceAdapters {

    /**
     * Row kinds; value is the int used as the RecyclerView view type.
     */
    enum class ItemType(val value: Int) {
        Desc(0),
        Header(1),
        Question(2),
        Response(3),
        Footer(4);

        companion object {
            /**
             * Linear scan over the constants; returns null for a value that matches none.
             */
            fun findByValue(value: Int): ItemType? {
                for (type in values()) {
                    if (type.value == value) return type
                }
                return null
            }
        }
    }

    class CustomServiceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var listener: FeedbackListener? = null
        private var data = CustomServiceEntity()

        fun setListener(listener: FeedbackListener?) {
            this.listener = listener
        }

        /**
         * Replaces the data, gives each question its index in idx and sets isLast on only the
         * final question, then starts a new empty answer list.
         */
        fun setData(tmpData: CustomServiceEntity) {
            data = tmpData

            data.messageList?.get(1)?.info?.list?.forEachIndexed { index, question ->
                question.idx = index
            }
            data.messageList?.get(1)?.info?.list?.lastOrNull()?.isLast = true

            data.responseList = ArrayList()
            notifyDataSetChanged()
        }

        fun addResponse(item: CustomServiceEntity.Response) {
            data.responseList.add(item)
            // The new answer sits just above the footer: with 3 questions and now 1 answer,
            // itemCount is 7 and the insert is at position 5.
            notifyItemInserted(itemCount - 2)
        }

        /**
         * Matches answers by the messageId of their first message and stores 1 for useful or 2 for
         * not useful; the full refresh rebinds the rating buttons.
         */
        fun updateUseful(question: CustomServiceEntity.Question, useful: Boolean) {
            data.responseList.forEach {
                if (it.messageList[0].info.messageId == question.messageId) {
                    it.messageList[0].info.isUseful = if (useful) 1 else 2
                }
            }
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            // No questions means no rows at all, the description and header included; otherwise 2
            // top rows, the questions, 1 footer and the answers.
            val questionItemCount = data.messageList?.get(1)?.info?.list?.size ?: 0
            return if (questionItemCount == 0) 0
            else 2 + questionItemCount + 1 + (data.responseList?.size ?: 0)
        }

        /**
         * Position 0 is the description, 1 the header and the last one the footer; positions from
         * 2 up to 2 plus the question count minus 1 are questions; the rest are answers.
         */
        override fun getItemViewType(position: Int): Int {
            if (position == 0) {
                return ItemType.Desc.value
            } else if (position == 1) {
                return ItemType.Header.value
            } else if (position == itemCount - 1) {
                return ItemType.Footer.value
            } else if (position < 2 + (data.messageList?.get(1)?.info?.list?.size ?: 0)) {
                return ItemType.Question.value
            } else {
                return ItemType.Response.value
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // An unknown viewType makes createHolder return null, which the !! turns into an
            // exception.
            return createHolder(parent, viewType)!!
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindHolder(holder as CustomServiceHolders.BaseHolder?, position)
        }

        fun createHolder(group: ViewGroup?, viewType: Int): CustomServiceHolders.BaseHolder? {
            val type = ItemType.findByValue(viewType)
            return when (type) {
                ItemType.Desc -> CustomServiceHolders.DescHolder(
                        LayoutInflater.from(group?.context).inflate(R.layout.item_custom_service_description, group, false)
                )
                ItemType.Header -> CustomServiceHolders.HeaderHolder(
                        LayoutInflater.from(group?.context).inflate(R.layout.item_custom_service_header, group, false)
                )
                ItemType.Question -> CustomServiceHolders.QuestionHolder(
                        LayoutInflater.from(group?.context).inflate(R.layout.item_custom_service_question, group, false)
                )
                ItemType.Response -> CustomServiceHolders.ResponseHolder(
                        LayoutInflater.from(group?.context).inflate(R.layout.item_custom_service_response, group, false)
                )
                ItemType.Footer -> CustomServiceHolders.FooterHolder(
                        LayoutInflater.from(group?.context).inflate(R.layout.item_custom_service_footer, group, false)
                )
                null -> null
            }
        }

        /**
         * Uses the same position split as getItemViewType, so each cast matches the holder created
         * for that type. An answer index is the position minus 2 minus the question count: with 3
         * questions, position 6 binds answer 1.
         */
        fun bindHolder(holder: CustomServiceHolders.BaseHolder?, position: Int) {
            if (position == 0) {
                (holder as CustomServiceHolders.DescHolder).bind(data.messageList?.get(0), listener)
            } else if (position == 1) {
                (holder as CustomServiceHolders.HeaderHolder).bind(data.messageList?.get(1), listener)
            } else if (position == itemCount - 1) {
                // the footer has nothing to bind
            } else if (position < 2 + (data.messageList?.get(1)?.info?.list?.size ?: 0)) {
                (holder as CustomServiceHolders.QuestionHolder).bind(data.messageList[1].info.list[position - 2], listener)
            } else {
                (holder as CustomServiceHolders.ResponseHolder).bind(data.responseList[position - 2 - (data.messageList?.get(1)?.info?.list?.size ?: 0)].messageList[0].info, listener)
            }
        }
    }
}
