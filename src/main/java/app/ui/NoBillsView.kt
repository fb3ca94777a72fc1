/*
 * A ConstraintLayout that inflates view_no_bills and forwards taps on two of its text views to a
 * listener the host assigns. Clicks do nothing until noBillActions is set.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalvador.android.youraccount.R

class NoBillsView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attributeSet, defStyleAttr) {
    /**
     * Stays null until the host sets it. Because both click handlers call it with ?., taps before
     * then are ignored.
     */
    var noBillActions: NoBillActionsListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_no_bills, this)
        // The listener is read when a tap happens rather than when the handler is attached, so a
        // listener assigned after init still receives clicks.
        findViewById<TextView>(R.id.whatToExpectFirstBill).setOnClickListener { noBillActions?.onWhatToExpectClicked() }
        findViewById<TextView>(R.id.setUpDirectDebitNoBills).setOnClickListener { noBillActions?.onDirectDebitNoBillsClicked() }
    }

    interface NoBillActionsListener {
        fun onWhatToExpectClicked()
        fun onDirectDebitNoBillsClicked()
    }
}
