/*
 * Builds the navigation actions that leave the upcoming-charges screen. The charge-detail action
 * holds a ChargeDetailView and a statement id, and packs them into a new Bundle on every read of
 * arguments. The other two factory methods pass their parameters straight through to the shared
 * NavigationActions global actions.
 */
package com.jalvador.converged.ui.bills.cable.charges

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import com.jalvador.converged.ui.bills.cable.charges.detail.model.ChargeDetailView
import navigation.NavigationActions
import java.io.Serializable

class UpcomingChargesFragmentDirections private constructor() {
    data class ActionUpcomingChargesFragmentToChargeDetailFragment(
        val chargeDetailView: ChargeDetailView,
        val statementId: String
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_upcomingChargesFragment_to_chargeDetailFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The check is made on the declared class, not the runtime instance, so every call
                // takes the same branch. Parcelable is tried first, so a type that implements both
                // interfaces is stored as Parcelable.
                if (Parcelable::class.java.isAssignableFrom(ChargeDetailView::class.java)) {
                    result.putParcelable("chargeDetailView", this.chargeDetailView as Parcelable)
                } else {
                    // If ChargeDetailView is neither type, building the action still works, but
                    // every read of arguments throws.
                    if (!Serializable::class.java.isAssignableFrom(ChargeDetailView::class.java)) {
                        throw UnsupportedOperationException(ChargeDetailView::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                    }

                    result.putSerializable("chargeDetailView", this.chargeDetailView as Serializable)
                }

                result.putString("statementId", this.statementId)
                return result
            }
    }

    companion object {
        fun actionUpcomingChargesFragmentToChargeDetailFragment(chargeDetailView: ChargeDetailView, statementId: String): NavDirections {
            return ActionUpcomingChargesFragmentToChargeDetailFragment(chargeDetailView, statementId)
        }

        /**
         * The colour defaults and the null login and redirect URLs are forwarded unchanged, so
         * callers usually pass only url and title.
         */
        fun actionGlobalToWebviewFragment(url: String, title: String, titleColour: Int = R.color.charcoal_grey, titleBackgroundColour: Int = R.color.white, backButtonColour: Int = R.color.vm_red, loginUrl: String? = null, redirectUrl: String? = null): NavDirections {
            return NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)
        }

        fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections {
            return NavigationActions.actionToOfflineDialog(title, dismissListener)
        }
    }
}
