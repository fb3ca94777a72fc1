/*
 * A ConstraintLayout that inflates view_bills_api_error into itself when built. @JvmOverloads
 * produces the constructors the layout inflater needs.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalvador.android.youraccount.R

class BillsApiErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {
    init {
        // Passing this as the root attaches the inflated layout's contents directly to this view.
        LayoutInflater.from(context).inflate(R.layout.view_bills_api_error, this)
    }
}
