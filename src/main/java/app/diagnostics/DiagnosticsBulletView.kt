package app.diagnostics

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.jalvador.android.youraccount.R

/** One bullet of a bullet_list component: an icon (R.id.bulletItemIcon) and its text (R.id.bulletItemText). */
class DiagnosticsBulletView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_diagnostics_bullet, this, true)
    }
}
