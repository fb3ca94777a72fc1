/*
 * Card that lists bill-related link rows with divider views between them. Construction inflates
 * the layout and then forces every row and divider visible. After that, callers hide single
 * sections through setSectionVisible, keyed by the Flags enum. Each flag except CHAT controls a
 * row and the separator after it, so the two disappear together.
 */
package com.jalvador.converged.views.bill

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalvador.android.youraccount.R

class BillLinksCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.card_bill_links, this)
    }

    /**
     * Names one link section; each constant maps to one row in setSectionVisible.
     */
    enum class Flags {
        RECENT_USAGE,
        UPCOMING_CHARGES,
        PREVIOUS_BILLS,
        BILL_FAQ,
        CHAT
    }


    /**
     * Runs after the inflating init above, because Kotlin executes init blocks in declaration
     * order; in the other order findViewById would find nothing. Resets all rows to visible
     * whatever the layout's own defaults are.
     */
    init {
        findViewById<LinearLayout>(R.id.recentChargesButton).visibility = View.VISIBLE
        findViewById<View>(R.id.separator_links_0).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.upcomingChargesButton).visibility = View.VISIBLE
        findViewById<View>(R.id.separator_links_01).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.previousBillsButton).visibility = View.VISIBLE
        findViewById<View>(R.id.separator_links_02).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.billFaqsButton).visibility = View.VISIBLE
        findViewById<View>(R.id.separator_links_03).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.linearChat).visibility = View.VISIBLE
    }


    // Shows or hides a link row together with the separator that follows it
    fun setSectionVisible(flags: Flags, visible: Boolean) {
        // Hiding uses GONE rather than INVISIBLE so the remaining rows close up. For example,
        // setSectionVisible(PREVIOUS_BILLS, false) removes previousBillsButton and
        // separator_links_02 and leaves no gap.
        when (flags) {
            Flags.RECENT_USAGE -> {
                findViewById<LinearLayout>(R.id.recentChargesButton).visibility =
                    if (visible) View.VISIBLE else View.GONE
                findViewById<View>(R.id.separator_links_0).visibility =
                    if (!visible) View.GONE else View.VISIBLE
            }
            // The chat row has no separator of its own, so only the row is toggled.
            Flags.CHAT -> {
                findViewById<LinearLayout>(R.id.linearChat).visibility =
                    if (visible) View.VISIBLE else View.GONE
            }
            Flags.PREVIOUS_BILLS -> {
                findViewById<LinearLayout>(R.id.previousBillsButton).visibility =
                    if (visible) View.VISIBLE else View.GONE
                findViewById<View>(R.id.separator_links_02).visibility =
                    if (!visible) View.GONE else View.VISIBLE
            }
            Flags.BILL_FAQ -> {
                findViewById<LinearLayout>(R.id.billFaqsButton).visibility =
                    if (visible) View.VISIBLE else View.GONE
                findViewById<View>(R.id.separator_links_03).visibility =
                    if (!visible) View.GONE else View.VISIBLE
            }
            Flags.UPCOMING_CHARGES -> {
                findViewById<LinearLayout>(R.id.upcomingChargesButton).visibility =
                    if (visible) View.VISIBLE else View.GONE
                findViewById<View>(R.id.separator_links_01).visibility =
                    if (!visible) View.GONE else View.VISIBLE
            }
        }
    }
}
