package app.diagnostics

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.jalvador.android.youraccount.R

/** Primary call to action of the diagnostics result card: one button, R.id.ctaPrimaryButton. */
class PrimaryCtaView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** Told the destination and the action of a tapped call to action. */
    interface CtaListener {
        fun onCtaButtonTapped(ctaDestination: String, action: String)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_diagnostics_primary_cta, this, true)
    }
}
