package app.diagnostics

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.jalvador.android.youraccount.R

/**
 * One member of the family plan in the account picker. The picker fills its views (fpAvatar,
 * fpTitle, fpYou, fpUsage, fpPrice, progressBar, bottomLine) and sets what a tap does.
 */
class FamilyPlanItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_family_plan_item, this, true)
    }

    fun setListener(listener: () -> Unit) {
        setOnClickListener { listener() }
    }
}
