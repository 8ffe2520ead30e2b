/*
 * Binds each customer-service row type to its view. Every holder looks up its child views in bind
 * and sets its click listeners again there, so a recycled view drops the listener left from its
 * previous position. Question rows report taps with their messageId and idx. Answer rows render
 * HTML through buildLinkText and open links through RouteBuilder. They also send useful or
 * not-useful votes to the FeedbackListener and refuse with a toast once a vote is stored.
 */
package com.jm.jiedian.activities.customservice

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.jm.jiedian.R
import com.jm.jiedian.pojo.CustomServiceEntity
import com.selrelor.baselib.image.ImageLoaderManager
import com.selrelor.baselib.image.ImageOptions
import com.selrelor.baselib.router.RouteBuilder
import com.selrelor.baselib.tools.ToastUtils

class CustomServiceHolders {

    /**
     * Requires a non-null view.
     */
    abstract class BaseHolder(view: View?, type: CustomServiceAdapters.ItemType) : RecyclerView.ViewHolder(view!!)

    /**
     * 问题描述
     */
    class DescHolder(view: View?) : BaseHolder(view, CustomServiceAdapters.ItemType.Desc) {

        /**
         * Hides the icon only when titleIcon on the message itself is null; the image load still
         * runs with a transparent placeholder.
         */
        fun bind(list: CustomServiceEntity.MessageList?, listener: FeedbackListener?) {

            val iconView = itemView.findViewById<ImageView>(R.id.custom_service_desc_icon)
            iconView.visibility = if (list?.titleIcon == null) View.GONE else View.VISIBLE
            ImageLoaderManager.getInstance().displayImage(itemView.context,
                    list?.titleIcon, ImageOptions.create().placeholder(R.color.transparent), iconView)

            val textView = itemView.findViewById<TextView>(R.id.custom_service_desc_text)
            textView.text = list?.info?.title
        }
    }

    /**
     * header
     */
    class HeaderHolder(view: View?) : BaseHolder(view, CustomServiceAdapters.ItemType.Header) {

        fun bind(list: CustomServiceEntity.MessageList?, listener: FeedbackListener?) {

            // Reads the icon from info rather than from the message, and never hides the image
            // view.
            val iconUrl = list?.info?.titleIcon

            ImageLoaderManager.getInstance().displayImage(itemView.context,
                    iconUrl, ImageOptions.create().placeholder(R.color.transparent),
                    itemView.findViewById<ImageView>(R.id.custom_service_header_icon))

            val text = list?.info?.title
            val textView = itemView.findViewById<TextView>(R.id.custom_service_header_text)
            textView.text = text
        }
    }

    /**
     * 问题
     */
    class QuestionHolder(view: View?) : BaseHolder(view, CustomServiceAdapters.ItemType.Question) {

        /**
         * Sets the question text. Only the row flagged isLast by setData gets the bottom-corner
         * background; every other row gets plain white.
         */
        fun bind(data: CustomServiceEntity.Question, listener: FeedbackListener?) {
            val textView = itemView.findViewById<TextView>(R.id.custom_service_question_text)
            val text = data.text
            textView.text = text
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    listener?.onQuestionClick(data.messageId, data.idx)
                }
            })
            itemView.setBackgroundResource(if (data.isLast) R.drawable.bg_corner_bottom else R.color.white)
        }
    }

    /**
     * 问题答款
     */
    class ResponseHolder(view: View?) : BaseHolder(view, CustomServiceAdapters.ItemType.Response) {

        /**
         * isUseful is 0 until the answer is rated, 1 for useful and 2 for not useful, as stored by
         * updateUseful.
         */
        fun bind(data: CustomServiceEntity.Question, listener: FeedbackListener?) {
            val textView = itemView.findViewById<TextView>(R.id.custom_service_response_text)
            textView.text = buildLinkText(itemView.context, data.text)
            // Needed so the ClickableSpans made by buildLinkText receive taps.
            textView.movementMethod = LinkMovementMethod.getInstance()

            itemView.findViewById<Button>(R.id.custom_service_response_useful).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // A stored vote blocks a second one; the listener is only called while
                    // isUseful is 0.
                    if (data.isUseful != 0) {
                        ToastUtils.show("已经回复过该问题啦~")
                    } else {
                        listener?.onUsefulChanged(data, true)
                    }
                }
            })
            itemView.findViewById<Button>(R.id.custom_service_response_unuseful).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (data.isUseful != 0) {
                        ToastUtils.show("已经回复过该问题啦~")
                    } else {
                        listener?.onUsefulChanged(data, false)
                    }
                }
            })
            // After a vote, each button stays enabled only when the stored value is the other
            // choice: isUseful 1 disables the useful button and keeps not-useful enabled, though
            // its click then only shows the toast.
            if (data.isUseful != 0) {
                itemView.findViewById<Button>(R.id.custom_service_response_useful).isEnabled = data.isUseful == 2
                itemView.findViewById<Button>(R.id.custom_service_response_unuseful).isEnabled = data.isUseful == 1
            } else {
                itemView.findViewById<Button>(R.id.custom_service_response_useful).isEnabled = true
                itemView.findViewById<Button>(R.id.custom_service_response_unuseful).isEnabled = true
            }
        }

        /**
         * Returns an empty builder for null or empty input.
         */
        fun buildLinkText(context: Context?, str: String?): SpannableStringBuilder {
            if (!TextUtils.isEmpty(str)) {
                // On API 24 and up, the flags add line breaks after headings, lists, list items,
                // divs, paragraphs and blockquotes; older versions use the single-argument parse.
                val spanText = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(str, Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING
                            or Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST
                            or Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM
                            or Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                            or Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH
                            or Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE)
                } else {
                    Html.fromHtml(str)
                }

                // Spans can be edited here only when the result is a SpannableStringBuilder; any
                // other result falls back to a builder over the unparsed input string.
                return if (spanText is SpannableStringBuilder) {
                    val textLength = spanText.length
                    val urlSpans = spanText.getSpans(0, textLength, URLSpan::class.java)
                    if (urlSpans != null && urlSpans.isNotEmpty()) {
                        for (span in urlSpans) {
                            val start = spanText.getSpanStart(span)
                            val end = spanText.getSpanEnd(span)

                            if (span is URLSpan) {
                                //使用新的ClickableSpan替换url对应的内容
                                val url = span.url
                                // The URLSpan is removed so that only the new span handles the
                                // tap; its url, start and end are read before the removal.
                                spanText.removeSpan(span)
                                spanText.setSpan(object : ClickableSpan() {
                                    override fun onClick(p0: View) {
                                        RouteBuilder.create(url).open(context)
                                    }
                                }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                // Colours the link text with a fixed colour over the same range.
                                spanText.setSpan(ForegroundColorSpan(Color.parseColor("#19cd82")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                        }
                    }

                    spanText
                } else {
                    SpannableStringBuilder(str)
                }
            }
            return SpannableStringBuilder(str ?: "")
        }
    }

    /**
     * 问题结束
     */
    class FooterHolder(view: View?) : BaseHolder(view, CustomServiceAdapters.ItemType.Footer)
}
