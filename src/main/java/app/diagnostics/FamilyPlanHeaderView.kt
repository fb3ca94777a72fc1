package app.diagnostics

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.jalvador.android.youraccount.R

/**
 * The family plan card's heading in the account picker: how many members share the plan and what
 * it saves each month.
 */
class FamilyPlanHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_family_plan_header, this, true)
    }

    /** savingInPence is the monthly saving for that many members. */
    fun updatePlanSummary(savingInPence: Int, members: Int) {
        findViewById<TextView>(R.id.fpHeaderSummary).text = context.getString(
            R.string.family_plan_header_fmt, members, savingInPence / 100
        )
    }
}
