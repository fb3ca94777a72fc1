/*
 * Builds the navigation requests that leave the mobile bills screen, each as a NavDirections
 * object pairing a fixed R.id action with a Bundle of arguments. Each nested data class stores the
 * typed arguments for one action and rebuilds a new Bundle whenever arguments is read, using the
 * constructor parameter names as keys. Callers are meant to use the companion factory functions,
 * which return the plain NavDirections interface. The offline dialog and webview directions are
 * obtained from NavigationActions. The More screen action has no arguments, so it uses
 * ActionOnlyNavDirections.
 */
package com.jalvador.converged.ui.bills.mobile

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions
import java.io.Serializable

/**
 * The private constructor means this class is never instantiated; its nested classes and companion
 * functions are its only usable parts.
 */
class MobileBillsFragmentDirections private constructor() {
    /**
     * The defaults let the account picker be opened with no arguments at all. Being a data class,
     * two instances are equal only when all three fields match.
     */
    data class ActionMobileBillsFragmentToAccountPickerDialogFragment(
        val sourcePage: Int = -1,
        val dismissListener: DismissListener? = null,
        val noMsisdns: Boolean = false
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_mobileBillsFragment_to_accountPickerDialogFragment

        /**
         * A new Bundle is built on every read, so changes to a returned Bundle never affect later
         * reads or this object.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putInt("sourcePage", this.sourcePage)
            // The test is on the DismissListener type itself, not on the stored value. The branch
            // taken is therefore the same for every instance. If the type is neither Parcelable
            // nor Serializable, no dismissListener key is written at all.
            if (Parcelable::class.java.isAssignableFrom(DismissListener::class.java)) {
                // A null listener passes the nullable cast and is stored as a null value under the
                // key, so the key is still present.
                result.putParcelable("dismissListener", this.dismissListener as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(DismissListener::class.java)) {
                result.putSerializable("dismissListener", this.dismissListener as Serializable?)
            }
            // The flag is written after the listener branch, so it is present whichever branch
            // ran.
            result.putBoolean("noMsisdns", this.noMsisdns)
            return result
        }
    }

    /**
     * A null deepLinkDestination is stored as a null String under its key rather than being left
     * out.
     */
    data class ActionMobileBillsFragmentToMobileHomeFragment(
        val deepLinkDestination: String? = null,
        val animateHomeScreen: Boolean = false
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_mobileBillsFragment_to_mobileHomeFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("deepLinkDestination", this.deepLinkDestination)
            result.putBoolean("animateHomeScreen", this.animateHomeScreen)
            return result
        }
    }

    /**
     * This uses the same keys and defaults as the mobile home direction; only the action id
     * differs.
     */
    data class ActionMobileBillsFragmentToCableHomeFragment(
        val deepLinkDestination: String? = null,
        val animateHomeScreen: Boolean = false
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_mobileBillsFragment_to_cableHomeFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("deepLinkDestination", this.deepLinkDestination)
            result.putBoolean("animateHomeScreen", this.animateHomeScreen)
            return result
        }
    }

    /**
     * There are no defaults here, so every field must be supplied. The strings go into the Bundle
     * exactly as given, with no checks on format or emptiness.
     */
    data class ActionMobileBillsFragmentToDirectDebitDetailsFragment(
        val name: String,
        val accountNumber: String,
        val sortCode: String,
        val isCable: Boolean
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_mobileBillsFragment_to_directDebitDetailsFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("name", this.name)
            result.putString("accountNumber", this.accountNumber)
            result.putString("sortCode", this.sortCode)
            result.putBoolean("isCable", this.isCable)
            return result
        }
    }

    /**
     * This carries only the optional deep link, stored under the same key name as the home
     * directions.
     */
    data class ActionMobileBillsFragmentToMobileLoginPickerFragment(
        val deepLinkDestination: String? = null
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_mobileBillsFragment_to_mobileLoginPickerFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("deepLinkDestination", this.deepLinkDestination)
            return result
        }
    }

    /**
     * A null account number is written to the Bundle as a null value under
     * selectedFinancialAccountNumber.
     */
    data class ActionMobileBillsFragmentToMobileBillHistoryFragment(
        val selectedFinancialAccountNumber: String? = null
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_mobileBillsFragment_to_mobileBillHistoryFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("selectedFinancialAccountNumber", this.selectedFinancialAccountNumber)
            return result
        }
    }

    /**
     * Data class equality on the Array field compares references. Two instances holding separate
     * arrays with the same contents are therefore not equal.
     */
    data class ActionMobileBillsFragmentToFinancialAccountsPickerFragment(
        val accountNumbers: Array<String>? = null,
        val selectedAccountNumber: String = ""
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_mobileBillsFragment_to_financialAccountsPickerFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            // The array reference is put into the Bundle directly, and a null array is stored as a
            // null value.
            result.putStringArray("accountNumbers", this.accountNumbers)
            result.putString("selectedAccountNumber", this.selectedAccountNumber)
            return result
        }
    }

    /**
     * Both Long values are stored unchanged. Nothing checks that dateFrom comes before dateTo.
     */
    data class ActionMobileBillsFragmentToRecentChargesFragment(
        val dateFrom: Long,
        val dateTo: Long
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_mobileBillsFragment_to_recentChargesFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putLong("dateFrom", this.dateFrom)
            result.putLong("dateTo", this.dateTo)
            return result
        }
    }

    /**
     * Both arguments are required, and hasMultipleAccounts is written alongside accountId in every
     * Bundle.
     */
    data class ActionMobileBillsFragmentToMobileUpcomingChargesFragment(
        val accountId: String,
        val hasMultipleAccounts: Boolean
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_mobileBillsFragment_to_mobileUpcomingChargesFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("accountId", this.accountId)
            result.putBoolean("hasMultipleAccounts", this.hasMultipleAccounts)
            return result
        }
    }

    /**
     * This has the same shape as the login picker direction, but it leads to a different action
     * id.
     */
    data class ActionMobileBillsFragmentToMobileLoginFragment(
        val deepLinkDestination: String? = null
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_mobileBillsFragment_to_mobileLoginFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("deepLinkDestination", this.deepLinkDestination)
            return result
        }
    }

    /**
     * Only the optional deep link is passed on to the landing destination.
     */
    data class ActionMobileBillsFragmentToLandingFragment(
        val deepLinkDestination: String? = null
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_mobileBillsFragment_to_landingFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("deepLinkDestination", this.deepLinkDestination)
            return result
        }
    }

    /**
     * Each factory here returns the NavDirections interface, so callers depend only on actionId
     * and arguments and never on the concrete class.
     */
    companion object {
        /**
         * Offline and webview directions are not built in this class; whatever
         * NavigationActions returns is handed back unchanged.
         */
        fun actionToOfflineDialog(title: String, dismissListener: DismissListener? =
            null): NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

        /**
         * The colour parameters default to colour resource ids from R.color. The two nullable URLs
         * default to null, and every value is forwarded in the same order to NavigationActions.
         */
        fun actionGlobalToWebviewFragment(
            url: String,
            title: String,
            titleColour: Int = R.color.charcoal_grey,
            titleBackgroundColour: Int = R.color.white,
            backButtonColour: Int = R.color.vm_red,
            loginUrl: String? = null,
            redirectUrl: String? = null
        ): NavDirections =
                NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl,
                        redirectUrl)

        /**
         * The parameter defaults repeat those of the data class, so calling with no arguments
         * gives sourcePage -1, a null listener and noMsisdns false.
         */
        fun actionMobileBillsFragmentToAccountPickerDialogFragment(
            sourcePage: Int = -1,
            dismissListener: DismissListener? = null,
            noMsisdns: Boolean = false
        ): NavDirections = ActionMobileBillsFragmentToAccountPickerDialogFragment(sourcePage, dismissListener,
                noMsisdns)

        fun actionMobileBillsFragmentToMobileHomeFragment(
            deepLinkDestination: String? = null,
            animateHomeScreen: Boolean = false
        ): NavDirections = ActionMobileBillsFragmentToMobileHomeFragment(deepLinkDestination, animateHomeScreen)

        fun actionMobileBillsFragmentToCableHomeFragment(
            deepLinkDestination: String? = null,
            animateHomeScreen: Boolean = false
        ): NavDirections = ActionMobileBillsFragmentToCableHomeFragment(deepLinkDestination, animateHomeScreen)

        /**
         * ActionOnlyNavDirections supplies an empty argument Bundle, so the More screen receives
         * no values from this screen.
         */
        fun actionMobileBillsFragmentToMoreFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_mobileBillsFragment_to_moreFragment)

        /**
         * The arguments are forwarded positionally, so swapping accountNumber and sortCode at the
         * call site would go unnoticed by the compiler, since both are Strings.
         */
        fun actionMobileBillsFragmentToDirectDebitDetailsFragment(
            name: String,
            accountNumber: String,
            sortCode: String,
            isCable: Boolean
        ): NavDirections = ActionMobileBillsFragmentToDirectDebitDetailsFragment(name, accountNumber,
                sortCode, isCable)

        fun actionMobileBillsFragmentToMobileLoginPickerFragment(deepLinkDestination: String? = null):
                NavDirections = ActionMobileBillsFragmentToMobileLoginPickerFragment(deepLinkDestination)

        fun actionMobileBillsFragmentToMobileBillHistoryFragment(selectedFinancialAccountNumber: String? = null):
                NavDirections = ActionMobileBillsFragmentToMobileBillHistoryFragment(selectedFinancialAccountNumber)

        fun actionMobileBillsFragmentToFinancialAccountsPickerFragment(
            accountNumbers: Array<String>? = null,
            selectedAccountNumber: String = ""
        ): NavDirections = ActionMobileBillsFragmentToFinancialAccountsPickerFragment(accountNumbers,
                selectedAccountNumber)

        /**
         * dateFrom and dateTo are both Longs and are passed on in that order; swapped arguments
         * would compile without complaint.
         */
        fun actionMobileBillsFragmentToRecentChargesFragment(dateFrom: Long, dateTo: Long): NavDirections =
                ActionMobileBillsFragmentToRecentChargesFragment(dateFrom, dateTo)

        /**
         * Both values are required and passed straight into the data class.
         */
        fun actionMobileBillsFragmentToMobileUpcomingChargesFragment(
            accountId: String,
            hasMultipleAccounts: Boolean
        ): NavDirections = ActionMobileBillsFragmentToMobileUpcomingChargesFragment(accountId, hasMultipleAccounts)

        fun actionMobileBillsFragmentToMobileLoginFragment(deepLinkDestination: String? = null): NavDirections =
                ActionMobileBillsFragmentToMobileLoginFragment(deepLinkDestination)

        /**
         * The landing direction accepts an optional deep link that defaults to null.
         */
        fun actionMobileBillsFragmentToLandingFragment(deepLinkDestination: String? = null): NavDirections =
                ActionMobileBillsFragmentToLandingFragment(deepLinkDestination)
    }
}
