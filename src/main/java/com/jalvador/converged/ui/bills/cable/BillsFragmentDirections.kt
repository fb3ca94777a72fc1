/*
 * Builds the navigation requests that leave the bills screen. Each nested data class pairs one
 * fixed action id with arguments that it packs into a new Bundle every time `arguments` is read.
 * Callers go through the companion's factory functions. Those functions return the data classes
 * for actions that take arguments, ActionOnlyNavDirections for actions without arguments, and hand
 * the two global actions to NavigationActions. No state is shared, and each call makes a new
 * value, so two requests built with equal arguments compare equal.
 */
package com.jalvador.converged.ui.bills.cable

import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import java.io.Serializable
import navigation.NavigationActions

/**
 * The private constructor keeps this class from being created, so it only works as a namespace for
 * the nested request types and the companion factories.
 */
class BillsFragmentDirections private constructor() {
  /**
   * Each Bundle key written below must match the argument name that the destination reads. A
   * renamed key would make the destination fall back to its own default. The defaults here are -1,
   * null and false.
   */
  data class ActionBillsFragmentToAccountPickerDialogFragment(
    val sourcePage: Int = -1,
    val dismissListener: DismissListener? = null,
    val noMsisdns: Boolean = false
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_billsFragment_to_accountPickerDialogFragment

    override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        result.putInt("sourcePage", this.sourcePage)
        // The check runs on the DismissListener class and not on the instance, so the same branch
        // is taken on every call. If DismissListener implements neither Parcelable nor
        // Serializable, no dismissListener entry is written at all. A null listener still casts
        // and is stored as a null value under the key.
        if (Parcelable::class.java.isAssignableFrom(DismissListener::class.java)) {
          result.putParcelable("dismissListener", this.dismissListener as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(DismissListener::class.java)) {
          result.putSerializable("dismissListener", this.dismissListener as Serializable?)
        }

        // The Bundle is keyed, so the order of these puts has no effect on what the destination
        // reads.
        result.putBoolean("noMsisdns", this.noMsisdns)
        return result
      }
  }

  /**
   * All four arguments are required and none may be null, so the destination always receives every
   * string key.
   */
  data class ActionBillsFragmentToDirectDebitDetailsFragment(
    val name: String,
    val accountNumber: String,
    val sortCode: String,
    val isCable: Boolean
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_billsFragment_to_directDebitDetailsFragment

    override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        result.putString("name", this.name)
        result.putString("accountNumber", this.accountNumber)
        result.putString("sortCode", this.sortCode)
        result.putBoolean("isCable", this.isCable)
        return result
      }
  }

  /**
   * With the default, the request carries chatVisibility = false, so a caller that passes nothing
   * still writes the key.
   */
  data class ActionBillsFragmentToUpcomingChargesFragment(
    val chatVisibility: Boolean = false
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_billsFragment_to_upcomingChargesFragment

    override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        result.putBoolean("chatVisibility", this.chatVisibility)
        return result
      }
  }

  /**
   * The action id starts from the cable home fragment, not the bills fragment. errorCode has no
   * default even though it is nullable. A caller must therefore pass it, possibly as null, and
   * must name it or also pass isCable positionally.
   */
  data class ActionCableHomeFragmentToExpiredLoginFragment(
    val isCable: Boolean = false,
    val errorCode: String?
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_cableHomeFragment_to_expiredLoginFragment

    override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        result.putBoolean("isCable", this.isCable)
        // putString accepts null, so a null errorCode is written as the key with a null value
        // rather than being left out.
        result.putString("errorCode", this.errorCode)
        return result
      }
  }

  /**
   * deepLinkDestination is nullable and defaults to null. A call with no argument still writes the
   * key with a null value.
   */
  data class ActionBillsFragmentToLandingFragment(
    val deepLinkDestination: String? = null
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_billsFragment_to_landingFragment

    override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  /**
   * Same argument shape as the landing request; only the action id differs.
   */
  data class ActionBillsFragmentToMobilePickerFragment(
    val deepLinkDestination: String? = null
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_billsFragment_to_mobilePickerFragment

    override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  /**
   * Both arguments are written on every call. For example, calling with no arguments gives
   * deepLinkDestination = null and animateHomeScreen = false.
   */
  data class ActionBillsFragmentToMobileHomeFragment(
    val deepLinkDestination: String? = null,
    val animateHomeScreen: Boolean = false
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_billsFragment_to_mobileHomeFragment

    override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }

  /**
   * Same single nullable argument as the landing and mobile picker requests, with a different
   * action id.
   */
  data class ActionBillsFragmentToMobileLoginFragment(
    val deepLinkDestination: String? = null
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_billsFragment_to_mobileLoginFragment

    override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  /**
   * The defaults in these factory functions repeat the defaults of the matching data classes.
   * Changing one without the other makes a call through the factory send different values than
   * direct construction does.
   */
  companion object {
    /**
     * Global action that opens the web view page.
     *
     * @param url The url to display
     * @param title The page title
     * @param titleColour Optional title color
     * @param titleBackgroundColour Optional title background color
     * @param backButtonColour Optional back button colour
     * @param loginUrl Optional login url
     * @param redirectUrl Optional url for redirection
     */
    fun actionGlobalToWebviewFragment(
      @NonNull url: String,
      @NonNull title: String,
      @ColorRes titleColour: Int = R.color.charcoal_grey,
      @ColorRes titleBackgroundColour: Int = R.color.white,
      @ColorRes backButtonColour: Int = R.color.vm_red,
      @Nullable loginUrl: String? = null,
      @Nullable redirectUrl: String? = null
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(
      url,
      title,
      titleColour,
      titleBackgroundColour,
      backButtonColour,
      loginUrl,
      redirectUrl
    )

    /**
     * Global action that opens the offline dialog.
     *
     * @param title Modal title
     * @param dismissListener Optional listener for the dialog's dismissal
     */
    fun actionToOfflineDialog(
      @NonNull title: String,
      @Nullable dismissListener: DismissListener? = null
    ): NavDirections = NavigationActions.actionToOfflineDialog(
      title,
      dismissListener
    )

    /**
     * The arguments are passed on positionally in the constructor's order, so reordering the data
     * class parameters would silently swap values of the same type.
     */
    fun actionBillsFragmentToAccountPickerDialogFragment(
      sourcePage: Int = -1,
      dismissListener: DismissListener? = null,
      noMsisdns: Boolean = false
    ):
        NavDirections = ActionBillsFragmentToAccountPickerDialogFragment(sourcePage,
        dismissListener, noMsisdns)

    /**
     * ActionOnlyNavDirections carries only the action id, with an empty arguments Bundle.
     */
    fun actionBillsFragmentToBestBitsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_billsFragment_to_bestBitsFragment)

    fun actionBillsFragmentToBillHistoryFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_billsFragment_to_billHistoryFragment)

    /**
     * name, accountNumber and sortCode are all Strings passed positionally, so the order of the
     * parameters here must stay aligned with the constructor.
     */
    fun actionBillsFragmentToDirectDebitDetailsFragment(
      name: String,
      accountNumber: String,
      sortCode: String,
      isCable: Boolean
    ): NavDirections = ActionBillsFragmentToDirectDebitDetailsFragment(name, accountNumber,
        sortCode, isCable)

    fun actionBillsFragmentToLandingFragment(deepLinkDestination: String? = null): NavDirections =
        ActionBillsFragmentToLandingFragment(deepLinkDestination)

    fun actionBillsFragmentToLoadingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_billsFragment_to_loadingFragment)

    /**
     * Both defaults match ActionBillsFragmentToMobileHomeFragment, so omitting either argument
     * gives the same result as constructing the class directly.
     */
    fun actionBillsFragmentToMobileHomeFragment(deepLinkDestination: String? = null,
        animateHomeScreen: Boolean = false): NavDirections =
        ActionBillsFragmentToMobileHomeFragment(deepLinkDestination, animateHomeScreen)

    fun actionBillsFragmentToMobileLoginFragment(deepLinkDestination: String? = null):
        NavDirections = ActionBillsFragmentToMobileLoginFragment(deepLinkDestination)

    fun actionBillsFragmentToMobilePickerFragment(deepLinkDestination: String? = null):
        NavDirections = ActionBillsFragmentToMobilePickerFragment(deepLinkDestination)

    fun actionBillsFragmentToMoreFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_billsFragment_to_moreFragment)

    fun actionBillsFragmentToUpcomingChargesFragment(chatVisibility: Boolean = false):
        NavDirections = ActionBillsFragmentToUpcomingChargesFragment(chatVisibility)

    /**
     * Because errorCode has no default, every call must supply it. For example,
     * actionCableHomeFragmentToExpiredLoginFragment(errorCode = null) yields isCable = false with
     * a null errorCode entry.
     */
    fun actionCableHomeFragmentToExpiredLoginFragment(
      isCable: Boolean = false,
      errorCode: String?
    ): NavDirections = ActionCableHomeFragmentToExpiredLoginFragment(isCable, errorCode)
  }
}
