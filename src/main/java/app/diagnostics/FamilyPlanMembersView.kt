package app.diagnostics

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.plan.FamilyPlanMembersAdapter

/**
 * The plan screen's family card: the saving title, the members list, the saving steps and the
 * progress towards the next one. The plan screen fills the texts and the list.
 */
class FamilyPlanMembersView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    var membersAdapter: FamilyPlanMembersAdapter? = null

    var subTitle: String
        get() = findViewById<TextView>(R.id.subTitle).text.toString()
        set(value) {
            findViewById<TextView>(R.id.subTitle).text = value
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_family_plan_members, this, true)
    }

    /**
     * The saving progress as a fraction: 0.5f fills half the bar.
     */
    fun setProgress(progress: Float) {
        findViewById<ProgressBar>(R.id.familyPlanProgressBar).progress = (progress * 100).toInt()
    }
}
