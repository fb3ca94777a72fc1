package app.ui

import android.view.View
import com.jalvador.converged.views.bill.CableBillCardView

/**
 * The bill card's quick buttons: 1 make a payment, 2 view the PDF, 3 direct debit, 4 bill FAQ,
 * each passed to the card's action listener.
 */
class ToggleClickListener(private val card: CableBillCardView, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        val listener = card.actionListener
        when (kind) {
            1 -> listener?.onMakePaymentTap()
            2 -> listener?.onViewPDFTap()
            3 -> listener?.onDirectDebitTap()
            4 -> listener?.onBillFAQTap()
        }
    }
}
