package app.diagnostics

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.jalvador.android.youraccount.R

/**
 * One dot of PageIndicatorView; its image (R.id.pageIndicatorImage) shows the selected or
 * unselected state.
 */
class PageIndicatorIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_page_indicator_icon, this)
    }
}
