package app.diagnostics

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.jalvador.android.youraccount.R

/** Info text component of the diagnostics result card: a title (R.id.infoTextTitle) over a paragraph (R.id.infoTextPara). */
class DiagnosticsInfoTextView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_diagnostics_info_text, this, true)
    }
}
