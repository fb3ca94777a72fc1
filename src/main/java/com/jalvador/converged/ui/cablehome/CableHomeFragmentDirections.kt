/*
 * Builds the navigation requests that leave the cable home screen, each pairing a navigation
 * action resource id with a Bundle of arguments for the destination. Actions that carry arguments
 * get a nested data class implementing NavDirections, whose arguments getter writes every field
 * under a string key that the receiving screen must read back with the same name and type. Actions
 * with no arguments become ActionOnlyNavDirections holding only the id. The companion functions
 * wrap each constructor with matching defaults and return the result typed as plain NavDirections,
 * ready to pass to a NavController.
 */
package com.jalvador.converged.ui.cablehome

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.cable.orders.WorkOrder
import com.jalvador.converged.ui.accountpicker.DismissListener
import java.io.Serializable
import navigation.NavigationActions

/**
 * The private constructor means this outer class is never instantiated; it only groups the nested
 * action classes and the companion factories.
 */
class CableHomeFragmentDirections private constructor() {
  /**
   * Carries only an optional deep link target; the default null is still written to the Bundle as
   * a present key whose value is null.
   */
  public data class ActionCableHomeFragmentToLandingFragment(
    public val deepLinkDestination: String? = null,
  ) : NavDirections {
    /**
     * Declared in the class body rather than the constructor, so it is left out of the data class
     * equals, hashCode and toString; two instances compare equal on their arguments alone.
     */
    public override val actionId: Int =
        R.id.action_cableHomeFragment_to_landingFragment

    /**
     * A getter rather than a stored Bundle, so each read builds a new Bundle and changes a caller
     * makes to one copy never leak into the next.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // putString accepts null, so the destination sees the key with a null value, which matches
        // its default of null.
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  /**
   * sourcePage defaults to -1 and is written as that number unchanged; the listener and the
   * noMsisdns flag are independent of it.
   */
  public data class ActionCableHomeFragmentToAccountPickerDialogFragment(
    public val sourcePage: Int = -1,
    public val dismissListener: DismissListener? = null,
    public val noMsisdns: Boolean = false,
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_cableHomeFragment_to_accountPickerDialogFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("sourcePage", this.sourcePage)
        // The test is on the declared DismissListener type, not on the runtime object, so the same
        // branch is taken on every call. If the type is neither Parcelable nor Serializable, both
        // branches are skipped and no dismissListener key is written at all, with no exception,
        // unlike the order actions below.
        if (Parcelable::class.java.isAssignableFrom(DismissListener::class.java)) {
          // The cast is to a nullable Parcelable, so a null listener passes through and is stored
          // as a null value.
          result.putParcelable("dismissListener", this.dismissListener as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(DismissListener::class.java)) {
          result.putSerializable("dismissListener", this.dismissListener as Serializable?)
        }
        result.putBoolean("noMsisdns", this.noMsisdns)
        return result
      }
  }

  /**
   * errorCode has no default even though it may be null, so it must always be supplied; because
   * the defaulted isCable comes first, positional callers must pass both.
   */
  public data class ActionCableHomeFragmentToExpiredLoginFragment(
    public val isCable: Boolean = false,
    public val errorCode: String?,
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_cableHomeFragment_to_expiredLoginFragment

    /**
     * Both values are always written; a null errorCode is stored as a present key holding null.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("isCable", this.isCable)
        result.putString("errorCode", this.errorCode)
        return result
      }
  }

  public data class ActionCableHomeFragmentToMobilePickerFragment(
    public val deepLinkDestination: String? = null,
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_cableHomeFragment_to_mobilePickerFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  /**
   * Shares the deepLinkDestination key name with the landing, picker and login actions, plus a
   * flag that defaults to false when omitted.
   */
  public data class ActionCableHomeFragmentToMobileHomeFragment(
    public val deepLinkDestination: String? = null,
    public val animateHomeScreen: Boolean = false,
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_cableHomeFragment_to_mobileHomeFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }

  /**
   * The order is required and non-null, so unlike the nullable arguments above it always yields a
   * real value in the Bundle.
   */
  public data class ActionCableHomeFragmentToOrderDetailsFragment(
    public val order: WorkOrder,
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_cableHomeFragment_to_orderDetailsFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Serialisation is chosen by WorkOrder's declared type: Parcelable is preferred when both
        // interfaces apply. The exception fires only when arguments is read, not when the object
        // is built, so a bad type surfaces at navigation time.
        if (Parcelable::class.java.isAssignableFrom(WorkOrder::class.java)) {
          result.putParcelable("order", this.order as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(WorkOrder::class.java)) {
          result.putSerializable("order", this.order as Serializable)
        } else {
          throw UnsupportedOperationException(WorkOrder::class.java.name +
                  " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * Identical in shape to the order details action; only the action id differs, so both
   * destinations receive the order under the same "order" key.
   */
  public data class ActionCableHomeFragmentToAppointmentDetailsFragment(
    public val order: WorkOrder,
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_cableHomeFragment_to_appointmentDetailsFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(WorkOrder::class.java)) {
          result.putParcelable("order", this.order as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(WorkOrder::class.java)) {
          result.putSerializable("order", this.order as Serializable)
        } else {
          throw UnsupportedOperationException(WorkOrder::class.java.name +
                  " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * url and drawable are required while serviceName and isTv2 are optional; drawable is written
   * with putInt, so the destination must read it as an Int.
   */
  public data class ActionCableHomeFragmentToCablePackageDetailsFragment(
    public val serviceName: String? = null,
    public val url: String,
    public val drawable: Int,
    public val isTv2: Boolean = false,
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_cableHomeFragment_to_cablePackageDetailsFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("serviceName", this.serviceName)
        result.putString("url", this.url)
        result.putInt("drawable", this.drawable)
        result.putBoolean("isTv2", this.isTv2)
        return result
      }
  }

  /**
   * areaRef is stored with putLong; reading it back as an Int on the other side would not return
   * this value. With no arguments given, the Bundle holds a null accountNumber and 0L.
   */
  public data class ActionCableHomeFragmentToCableAccountDetailsFragment(
    public val accountNumber: String? = null,
    public val areaRef: Long = 0L,
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_cableHomeFragment_to_cableAccountDetailsFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("accountNumber", this.accountNumber)
        result.putLong("areaRef", this.areaRef)
        return result
      }
  }

  /**
   * The three colour defaults are R.color resource ids, not colour values, so the destination has
   * to resolve them through resources before use.
   */
  public data class ActionCableHomeFragmentToWebviewFragment(
    public val url: String,
    public val title: String,
    public val titleColour: Int = R.color.charcoal_grey,
    public val titleBackgroundColour: Int = R.color.white,
    public val backButtonColour: Int = R.color.vm_red,
    public val loginUrl: String? = null,
    public val redirectUrl: String? = null,
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_cableHomeFragment_to_webviewFragment

    /**
     * All seven fields are always written; the optional login and redirect URLs appear as keys
     * holding null when not given.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("url", this.url)
        result.putString("title", this.title)
        result.putInt("titleColour", this.titleColour)
        result.putInt("titleBackgroundColour", this.titleBackgroundColour)
        result.putInt("backButtonColour", this.backButtonColour)
        result.putString("loginUrl", this.loginUrl)
        result.putString("redirectUrl", this.redirectUrl)
        return result
      }
  }

  /**
   * Navigates from cable home back to cable home with fresh arguments, using the same two keys as
   * the mobile home action.
   */
  public data class ActionCableHomeFragmentSelf(
    public val deepLinkDestination: String? = null,
    public val animateHomeScreen: Boolean = false,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_cableHomeFragment_self

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }

  /**
   * userId is required but nullable, and optionToDecline defaults to false; both keys are always
   * present in the Bundle.
   */
  public data class ActionCableHomeFragmentToTwoFactorSetupLaunchFragment(
    public val optionToDecline: Boolean = false,
    public val userId: String?,
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_cableHomeFragment_to_twoFactorSetupLaunchFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("optionToDecline", this.optionToDecline)
        result.putString("userId", this.userId)
        return result
      }
  }

  public data class ActionCableHomeFragmentToMobileLoginFragment(
    public val deepLinkDestination: String? = null,
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_cableHomeFragment_to_mobileLoginFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  public companion object {
    /**
     * ActionOnlyNavDirections carries just the action id and an empty argument Bundle, so these
     * destinations receive no values from here.
     */
    public fun actionCableHomeFragmentToLoadingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_cableHomeFragment_to_loadingFragment)

    public fun actionCableHomeFragmentToLandingFragment(deepLinkDestination: String? = null):
        NavDirections = ActionCableHomeFragmentToLandingFragment(deepLinkDestination)

    public fun actionCableHomeFragmentToAccountPickerDialogFragment(
      sourcePage: Int = -1,
      dismissListener: DismissListener? = null,
      noMsisdns: Boolean = false,
    ): NavDirections = ActionCableHomeFragmentToAccountPickerDialogFragment(
        sourcePage = sourcePage,
        dismissListener = dismissListener,
        noMsisdns = noMsisdns
    )

    /**
     * Parameter order mirrors the class, so a positional call needs isCable before errorCode.
     */
    public fun actionCableHomeFragmentToExpiredLoginFragment(isCable: Boolean = false, errorCode:
        String?): NavDirections = ActionCableHomeFragmentToExpiredLoginFragment(isCable,
        errorCode)

    public fun actionCableHomeFragmentToStatusFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_cableHomeFragment_to_statusFragment)

    public fun actionCableHomeFragmentToBillsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_cableHomeFragment_to_billsFragment)

    public fun actionCableHomeFragmentToMobilePickerFragment(deepLinkDestination: String? = null):
        NavDirections = ActionCableHomeFragmentToMobilePickerFragment(deepLinkDestination)

    public fun actionCableHomeFragmentToMobileHomeFragment(deepLinkDestination: String? = null,
        animateHomeScreen: Boolean = false): NavDirections =
        ActionCableHomeFragmentToMobileHomeFragment(deepLinkDestination, animateHomeScreen)

    public fun actionCableHomeFragmentToOrderDetailsFragment(order: WorkOrder): NavDirections =
        ActionCableHomeFragmentToOrderDetailsFragment(order)

    public fun actionCableHomeFragmentToAppointmentDetailsFragment(order: WorkOrder): NavDirections
        = ActionCableHomeFragmentToAppointmentDetailsFragment(order)

    public fun actionCableHomeFragmentToMoreFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_cableHomeFragment_to_moreFragment)

    /**
     * serviceName is defaulted but comes first, so positional callers still have to pass it to
     * reach the required url and drawable; named arguments avoid this.
     */
    public fun actionCableHomeFragmentToCablePackageDetailsFragment(serviceName: String? = null,
        url: String, drawable: Int, isTv2: Boolean = false): NavDirections =
        ActionCableHomeFragmentToCablePackageDetailsFragment(serviceName, url, drawable, isTv2)

    public fun actionCableHomeFragmentToContactUsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_cableHomeFragment_to_contactUsFragment)

    /**
     * Both parameters are optional; calling it with no arguments gives a null account number and
     * an areaRef of 0L.
     */
    public fun actionCableHomeFragmentToCableAccountDetailsFragment(accountNumber: String? = null,
        areaRef: Long = 0L): NavDirections =
        ActionCableHomeFragmentToCableAccountDetailsFragment(accountNumber, areaRef)

    public fun actionCableHomeFragmentToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null,
    ): NavDirections = ActionCableHomeFragmentToWebviewFragment(
        url = url,
        title = title,
        titleColour = titleColour,
        titleBackgroundColour = titleBackgroundColour,
        backButtonColour = backButtonColour,
        loginUrl = loginUrl,
        redirectUrl = redirectUrl
    )

    public fun actionCableHomeFragmentToSecurityLockFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_cableHomeFragment_to_securityLockFragment)

    public fun actionCableHomeFragmentToTv360Fragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_cableHomeFragment_to_tv360Fragment)

    /**
     * Forwards every argument unchanged to NavigationActions, so the resulting action id and
     * Bundle come from there rather than from the cable home webview action above, despite the
     * identical parameters and defaults.
     */
    public fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null,
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(
        url = url,
        title = title,
        titleColour = titleColour,
        titleBackgroundColour = titleBackgroundColour,
        backButtonColour = backButtonColour,
        loginUrl = loginUrl,
        redirectUrl = redirectUrl
    )

    public fun actionCableHomeFragmentToNotificationsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_cableHomeFragment_to_notificationsFragment)

    public fun actionCableHomeFragmentToNotificationPreferencesFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_cableHomeFragment_to_notificationPreferencesFragment)

    /**
     * Also delegates to NavigationActions; the title and optional listener are passed through as
     * is.
     */
    public fun actionToOfflineDialog(title: String,
        dismissListener: DismissListener? = null): NavDirections =
        NavigationActions.actionToOfflineDialog(title, dismissListener)

    /**
     * Returns the self action typed as NavDirections; callers that need the fields must cast back
     * to ActionCableHomeFragmentSelf.
     */
    public fun actionCableHomeFragmentSelf(deepLinkDestination: String? = null, animateHomeScreen:
        Boolean = false): NavDirections = ActionCableHomeFragmentSelf(deepLinkDestination,
        animateHomeScreen)

    /**
     * As with the class, the defaulted flag precedes the required userId, so a positional call
     * must supply both.
     */
    public fun actionCableHomeFragmentToTwoFactorSetupLaunchFragment(optionToDecline: Boolean =
        false, userId: String?): NavDirections =
        ActionCableHomeFragmentToTwoFactorSetupLaunchFragment(optionToDecline, userId)

    public fun actionCableHomeFragmentToTwoFactorSecondaryStartFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_cableHomeFragment_to_twoFactorSecondaryStartFragment)

    public fun actionCableHomeFragmentToMobileLoginFragment(deepLinkDestination: String? = null):
        NavDirections = ActionCableHomeFragmentToMobileLoginFragment(deepLinkDestination)
  }
}
