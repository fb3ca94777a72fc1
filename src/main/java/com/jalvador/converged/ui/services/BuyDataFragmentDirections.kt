/*
 * Builds the navigation actions that lead away from the buy-data screen. The web-view and
 * offline-dialog factories pass their arguments straight through to NavigationActions with the
 * same defaults. The add-on action is a data class holding an Offering and three strings. It
 * rebuilds a fresh Bundle each time its arguments are read, choosing how to store the Offering by
 * checking at runtime which interface the Offering class implements.
 */
package com.jalvador.converged.ui.services

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.mobile.offerings.Offering
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions
import java.io.Serializable

class BuyDataFragmentDirections private constructor() {
  data class ActionBuyDataFragmentToBuyAddOnFragment(
    val offering: Offering,
    val refreshDate: String?,
    val tariffType: String?,
    val origin: String
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_buyDataFragment_to_buyAddOnFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The check looks at the declared Offering class, not at the instance, so every offering
        // is encoded the same way. If Offering implements neither Parcelable nor Serializable,
        // reading arguments throws instead of navigating.
        if (Parcelable::class.java.isAssignableFrom(Offering::class.java)) {
          result.putParcelable("offering", this.offering as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Offering::class.java)) {
          result.putSerializable("offering", this.offering as Serializable)
        } else {
          throw UnsupportedOperationException("${Offering::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
        }
        // A null refreshDate or tariffType is still stored under its key, as a null value.
        result.putString("refreshDate", this.refreshDate)
        result.putString("tariffType", this.tariffType)
        result.putString("origin", this.origin)
        return result
      }
  }

  companion object {
    fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url,
        title, titleColour, titleBackgroundColour, backButtonColour, loginUrl,
        redirectUrl)

    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

    /**
     * Returns the data class typed as NavDirections. Two actions built from equal offerings and
     * strings compare equal, since equality covers all four fields.
     */
    fun actionBuyDataFragmentToBuyAddOnFragment(
      offering: Offering,
      refreshDate: String?,
      tariffType: String?,
      origin: String
    ): NavDirections = ActionBuyDataFragmentToBuyAddOnFragment(offering, refreshDate, tariffType,
        origin)
  }
}
