/*
 * Builds the navigation requests that leave the add-on purchase screen, each pairing an action id
 * with a Bundle of arguments. The two nested data classes fill that Bundle under fixed keys, and
 * the companion's functions return them as NavDirections. The two global actions are passed on to
 * NavigationActions instead of building a Bundle here.
 */
package com.jalvador.converged.ui.addonconfirm

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The constructor is private, so callers go through the companion's functions.
 */
class BuyAddOnFragmentDirections private constructor() {
    data class ActionBuyAddOnFragmentToBuyAddonPurchasedFragment(
        val msisdn: String,
        val addonName: String,
        val origin: String
    ) : NavDirections {
        /**
         * A new Bundle is built on every read, holding the three strings under keys equal to their
         * property names.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("msisdn", this.msisdn)
            result.putString("addonName", this.addonName)
            result.putString("origin", this.origin)
            return result
        }

        override val actionId: Int get() {
            return R.id.action_buyAddOnFragment_to_buyAddonPurchasedFragment
        }
    }

    data class ActionBuyAddOnFragmentToAddonNoCreditDialog(
        val cancelDestination: Int
    ) : NavDirections {
        override val arguments: Bundle get() {
            val result = Bundle()
            // The int is stored as given under the key cancelDestination, with no check on its
            // value.
            result.putInt("cancelDestination", this.cancelDestination)
            return result
        }

        override val actionId: Int get() {
            return R.id.action_buyAddOnFragment_to_addonNoCreditDialog
        }
    }

    companion object {
        /**
         * Unless the caller supplies them, the title is charcoal grey on white, the back button is
         * red, and the login and redirect URLs are null. Every value goes unchanged to
         * NavigationActions.
         */
        fun actionGlobalToWebviewFragment(
            url: String,
            title: String,
            titleColour: Int = R.color.charcoal_grey, titleBackgroundColour: Int = R.color.white,
            backButtonColour: Int = R.color.vm_red, loginUrl: String? = null,
            redirectUrl: String? = null
        ): NavDirections {
            return NavigationActions.actionGlobalToWebviewFragment(
                url,
                title,
                titleColour,
                titleBackgroundColour,
                backButtonColour,
                loginUrl,
                redirectUrl
            )
        }

        /**
         * dismissListener is optional and defaults to null. Both values go unchanged to
         * NavigationActions.
         */
        fun actionToOfflineDialog(
            title: String,
            dismissListener: DismissListener? = null
        ): NavDirections {
            return NavigationActions.actionToOfflineDialog(title, dismissListener)
        }

        /**
         * Wraps the value in the matching data class, so the caller gets NavDirections carrying
         * the no-credit dialog's action id.
         */
        fun actionBuyAddOnFragmentToAddonNoCreditDialog(cancelDestination: Int): NavDirections {
            return ActionBuyAddOnFragmentToAddonNoCreditDialog(cancelDestination)
        }

        fun actionBuyAddOnFragmentToBuyAddonPurchasedFragment(
            msisdn: String,
            addonName: String,
            origin: String
        ): NavDirections {
            return ActionBuyAddOnFragmentToBuyAddonPurchasedFragment(
                msisdn,
                addonName,
                origin
            )
        }
    }
}
