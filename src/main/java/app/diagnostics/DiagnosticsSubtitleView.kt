package app.diagnostics

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.jalvador.android.youraccount.R

/** Heading component of the diagnostics result card; its text goes into R.id.bannerSubtitle. */
class DiagnosticsSubtitleView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_diagnostics_subtitle, this, true)
    }
}
