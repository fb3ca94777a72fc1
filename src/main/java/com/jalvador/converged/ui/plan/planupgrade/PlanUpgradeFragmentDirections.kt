/*
 * Provides the navigation actions that leave the plan-upgrade screen. The nested data class holds
 * the chosen offering and packs it into a Bundle each time its arguments are read. The companion's
 * functions are the only way to get actions, because the constructor is private. Two of them hand
 * off to NavigationActions for global destinations.
 */
package com.jalvador.converged.ui.plan.planupgrade

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import navigation.NavigationActions
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.mobile.offerings.PrimaryOffering
import com.jalvador.converged.ui.accountpicker.DismissListener
import java.io.Serializable

class PlanUpgradeFragmentDirections private constructor() {
  data class ActionPlanUpgradeFragmentToPlanReviewChangesFragment(
    val offering: PrimaryOffering,
  ) : NavDirections {
    /**
     * Fixed destination action, with no options beyond the id.
     */
    override val actionId: Int get() = R.id.action_planUpgradeFragment_to_planReviewChangesFragment

    /**
     * Decides at runtime how to store the offering: as a Parcelable if PrimaryOffering implements
     * it, otherwise as a Serializable. If it implements neither, reading arguments throws, which
     * happens when the action is used to navigate.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle get() {
      // A new Bundle is built on every read, always under the key "offering".
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(PrimaryOffering::class.java)) {
        result.putParcelable("offering", this.offering as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(PrimaryOffering::class.java)) {
        result.putSerializable("offering", this.offering as Serializable)
      }  else {
        throw UnsupportedOperationException(PrimaryOffering::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  companion object {
    /**
     * Unless the caller overrides them, the colours default to the given resources and the two
     * optional URLs default to null.
     */
    public fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null,
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour,
        titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

    /**
     * Used by the fragment's offer-click handler.
     */
    public fun actionPlanUpgradeFragmentToPlanReviewChangesFragment(offering: PrimaryOffering):
        NavDirections = ActionPlanUpgradeFragmentToPlanReviewChangesFragment(offering)

    public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)
  }
}
