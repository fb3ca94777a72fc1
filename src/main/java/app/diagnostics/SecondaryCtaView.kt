package app.diagnostics

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.jalvador.android.youraccount.R

/** Secondary call to action of the diagnostics result card: a link text, R.id.secondaryCtaText. */
class SecondaryCtaView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_diagnostics_secondary_cta, this, true)
    }
}
