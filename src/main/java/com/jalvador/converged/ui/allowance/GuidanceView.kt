package com.jalvador.converged.ui.allowance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.jalvador.android.youraccount.R

/**
 * Data guidance under the data allowance: what data beyond the allowance costs until the
 * allowance renews, with links to the data guide (howMuch) and the add-on terms (learnMore).
 */
class GuidanceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val howMuch: TextView
    val learnMore: TextView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_allowance_guidance, this)
        howMuch = findViewById(R.id.guidanceHowMuch)
        learnMore = findViewById(R.id.guidanceLearnMore)
    }

    fun init(cost: String?, refreshDate: String) {
        findViewById<TextView>(R.id.guidanceText).text =
            context.getString(R.string.allowance_guidance_text, cost.orEmpty(), refreshDate)
    }
}
