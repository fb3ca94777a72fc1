package app.diagnostics

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.jalvador.android.youraccount.R

/**
 * The family card a restricted member sees: only the account holder can see the family plan.
 */
class FamilyPlanRestrictedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_family_plan_restricted, this, true)
    }
}
