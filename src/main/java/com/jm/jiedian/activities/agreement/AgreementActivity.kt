/*
 * Shows an agreement page chosen by label. The router opens it at its scheme, label comes from the
 * launch arguments, and initData asks AgreementPresenter to fetch the page. When the presenter
 * calls back showAgreement, the page title goes to both the window title and the header. Each
 * detail string of the first content section becomes its own TextView, appended to containerRoot.
 */
package com.jm.jiedian.activities.agreement

import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView

import com.jm.jiedian.R
import com.jm.jiedian.pojo.AgreementEntity
import com.selrelor.baselib.mvp.BasePresenter
import com.selrelor.baselib.mvp.BaseActivity
import com.selrelor.baselib.tools.ScreenUtils
import com.selrelor.baselib.tools.StringUtils
import com.lzh.compiler.parceler.annotation.Arg
import com.lzh.nonview.router.anno.RouterRule

@RouterRule("sharepower://page/agreement")
class AgreementActivity : BaseActivity<BasePresenter<*>>(), AgreementView {

    @Arg
    @JvmField
    var label: String? = null

    private var agreementEntity: AgreementEntity? = null

    override fun createPresenter(): BasePresenter<*> {
        return newPresenter()
    }

    fun newPresenter(): AgreementPresenter {
        return AgreementPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_agreement
    }

    /**
     * A null label is sent as an empty string, so the request body always carries a label key.
     */
    override fun initData() {
        (getPresenter() as AgreementPresenter).loadAgreement(label ?: "")
    }

    override fun showAgreement(data: AgreementEntity) {
        agreementEntity = data
        title = data.pageTitle
        findViewById<TextView>(R.id.tvTitle).text = data.pageTitle
        // Only the first content section is shown, and an empty list leaves tvFirst and the
        // container untouched.
        if (data.content.size > 0) {
            findViewById<TextView>(R.id.tvFirst).text = data.content[0].title
            data.content[0].details.forEach {textStr->
                val textView = TextView(context)
                textView.setTextColor(Color.parseColor("#333333"))
                textView.setTextSize(14f)
                textView.text = textStr
                // Non-blank lines get a top margin to separate paragraphs
                if (!StringUtils.isBlank(textStr)) {
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    // dp2px converts the 10dp gap to pixels, so the spacing scales with screen
                    // density.
                    params.setMargins(0, ScreenUtils.dp2px(10f), 0, 0)
                    textView.layoutParams = params
                }
                findViewById<LinearLayout>(R.id.containerRoot).addView(textView)
            }
        }
    }
}
