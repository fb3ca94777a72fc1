package app.diagnostics

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.jalvador.android.youraccount.R

/** Image component of the diagnostics result card; the image goes into R.id.cardImage. */
class DiagnosticsImageView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_diagnostics_image, this, true)
    }
}
