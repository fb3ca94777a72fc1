/*
 * Builds the navigation requests that leave the mobile home screen, each pairing an action id from
 * R.id with a Bundle of arguments. An action that carries data gets a data class implementing
 * NavDirections, whose arguments getter copies the properties into a new Bundle under fixed string
 * keys. An action with no data is built as an ActionOnlyNavDirections. The companion object
 * exposes one factory per action, and two of those factories forward to NavigationActions rather
 * than building anything here. Each result is the NavDirections type that androidx
 * NavController.navigate accepts, which reads actionId and arguments from it.
 */
package com.jalvador.converged.ui.mobilehome

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import java.io.Serializable
import navigation.NavigationActions

/**
 * The private constructor means this class is never instantiated; only its nested classes and
 * companion factories are used.
 */
class MobileHomeFragmentDirections private constructor() {
  public data class ActionMobileHomeFragmentToLandingFragment(
    public val deepLinkDestination: String? = null
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_mobileHomeFragment_to_landingFragment

    /**
     * A new Bundle is built on every access. A null deepLinkDestination is still written, so the
     * key exists with a null value rather than being absent.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Each key string is the name any reader of this Bundle must look up, so renaming one here
        // breaks that lookup.
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  /**
   * The defaults sourcePage -1, no listener and noMsisdns false are written into the Bundle as
   * they are when a caller omits them.
   */
  public data class ActionMobileHomeFragmentToAccountPickerDialogFragment(
    public val sourcePage: Int = -1,
    public val dismissListener: DismissListener? = null,
    public val noMsisdns: Boolean = false
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_mobileHomeFragment_to_accountPickerDialogFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("sourcePage", this.sourcePage)
        // The check runs on the declared DismissListener type, not on the runtime object. If
        // DismissListener is neither Parcelable nor Serializable, no dismissListener key is
        // written at all, even when a listener was passed.
        if (Parcelable::class.java.isAssignableFrom(DismissListener::class.java)) {
          // The cast is to the nullable type, so a null listener is stored as a null Parcelable
          // instead of throwing.
          result.putParcelable("dismissListener", this.dismissListener as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(DismissListener::class.java)) {
          result.putSerializable("dismissListener", this.dismissListener as Serializable?)
        }
        result.putBoolean("noMsisdns", this.noMsisdns)
        return result
      }
  }

  /**
   * The default of -1 for the amounts is passed through without change. For example,
   * actionMobileHomeFragmentToSpendCapFragment(currentCapPence = 500) yields a Bundle holding
   * currentCapPence 500, currentCapUsed -1.0f, capStartDate null and pendingCapPence -1.
   */
  public data class ActionMobileHomeFragmentToSpendCapFragment(
    public val currentCapPence: Int = -1,
    public val currentCapUsed: Float = -1.0f,
    public val capStartDate: String? = null,
    public val pendingCapPence: Int = -1
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_mobileHomeFragment_to_spendCapFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("currentCapPence", this.currentCapPence)
        // currentCapUsed is a Float, so it goes in with putFloat, and a reader using getInt or
        // getDouble on this key would not get the value.
        result.putFloat("currentCapUsed", this.currentCapUsed)
        result.putString("capStartDate", this.capStartDate)
        result.putInt("pendingCapPence", this.pendingCapPence)
        return result
      }
  }

  /**
   * errorCode has no default but follows the defaulted isCable, so every caller must supply
   * errorCode, either by name or by also passing isCable positionally.
   */
  public data class ActionMobileHomeFragmentToExpiredLoginFragment(
    public val isCable: Boolean = false,
    public val errorCode: String?
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_mobileHomeFragment_to_expiredLoginFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("isCable", this.isCable)
        result.putString("errorCode", this.errorCode)
        return result
      }
  }

  /**
   * Only url and title are required. The three colour arguments hold resource ids such as
   * R.color.white, not resolved colour values, which is why they are stored with putInt.
   */
  public data class ActionMobileHomeFragmentToWebviewFragment(
    public val url: String,
    public val title: String,
    public val titleColour: Int = R.color.charcoal_grey,
    public val titleBackgroundColour: Int = R.color.white,
    public val backButtonColour: Int = R.color.vm_red,
    public val loginUrl: String? = null,
    public val redirectUrl: String? = null
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_mobileHomeFragment_to_webviewFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("url", this.url)
        result.putString("title", this.title)
        result.putInt("titleColour", this.titleColour)
        result.putInt("titleBackgroundColour", this.titleBackgroundColour)
        result.putInt("backButtonColour", this.backButtonColour)
        // loginUrl and redirectUrl default to null and, like the other nullable strings, are
        // always written, so their keys are present even when empty of a value.
        result.putString("loginUrl", this.loginUrl)
        result.putString("redirectUrl", this.redirectUrl)
        return result
      }
  }

  public data class ActionMobileHomeFragmentToAllowanceFragment(
    public val title: String
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_mobileHomeFragment_to_allowanceFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("title", this.title)
        return result
      }
  }

  /**
   * animateHomeScreen is stored as a Boolean alongside the optional deep link, and it defaults to
   * false when the factory is called without it.
   */
  public data class ActionMobileHomeFragmentToCableHomeFragment(
    public val deepLinkDestination: String? = null,
    public val animateHomeScreen: Boolean = false
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_mobileHomeFragment_to_cableHomeFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }

  /**
   * The mobile picker, mobile login and mobile login picker directions share the same single
   * deepLinkDestination argument and differ only in actionId.
   */
  public data class ActionMobileHomeFragmentToMobilePickerFragment(
    public val deepLinkDestination: String? = null
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_mobileHomeFragment_to_mobilePickerFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  public data class ActionMobileHomeFragmentToMobileLoginFragment(
    public val deepLinkDestination: String? = null
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_mobileHomeFragment_to_mobileLoginFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  public data class ActionMobileHomeFragmentToMobileLoginPickerFragment(
    public val deepLinkDestination: String? = null
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_mobileHomeFragment_to_mobileLoginPickerFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  /**
   * Each factory mirrors its data class's defaults, so leaving out an argument here gives the same
   * Bundle contents as leaving it out of the constructor.
   */
  public companion object {
    /**
     * ActionOnlyNavDirections carries just the action id, and its arguments are an empty Bundle.
     */
    public fun actionMobileHomeFragmentToTopUpFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mobileHomeFragment_to_topUpFragment)

    public fun actionMobileHomeFragmentToStatusFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mobileHomeFragment_to_statusFragment)

    /**
     * Calling this with no argument produces a Bundle whose deepLinkDestination key holds null.
     */
    public fun actionMobileHomeFragmentToLandingFragment(deepLinkDestination: String? = null):
        NavDirections = ActionMobileHomeFragmentToLandingFragment(deepLinkDestination)

    public fun actionMobileHomeFragmentToNotificationPreferencesFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mobileHomeFragment_to_notificationPreferencesFragment)

    /**
     * Arguments are passed in declaration order to the data class, so any reordering there must be
     * matched here.
     */
    public fun actionMobileHomeFragmentToAccountPickerDialogFragment(
      sourcePage: Int = -1,
      dismissListener: DismissListener? = null,
      noMsisdns: Boolean = false
    ): NavDirections = ActionMobileHomeFragmentToAccountPickerDialogFragment(sourcePage,
        dismissListener, noMsisdns)

    public fun actionMobileHomeFragmentToSecurityLockFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mobileHomeFragment_to_securityLockFragment)

    public fun actionMobileHomeFragmentToSpendCapFragment(
      currentCapPence: Int = -1,
      currentCapUsed: Float = -1.0f,
      capStartDate: String? = null,
      pendingCapPence: Int = -1
    ): NavDirections = ActionMobileHomeFragmentToSpendCapFragment(currentCapPence, currentCapUsed,
        capStartDate, pendingCapPence)

    public fun actionMobileHomeFragmentToWrongNumberDialogFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mobileHomeFragment_to_wrongNumberDialogFragment)

    /**
     * isCable comes first and defaults to false, yet errorCode still has to be given. For example,
     * actionMobileHomeFragmentToExpiredLoginFragment(errorCode = "x") gives isCable false.
     */
    public fun actionMobileHomeFragmentToExpiredLoginFragment(isCable: Boolean = false,
        errorCode: String?): NavDirections = ActionMobileHomeFragmentToExpiredLoginFragment(isCable,
        errorCode)

    public fun actionMobileHomeFragmentToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections = ActionMobileHomeFragmentToWebviewFragment(url, title, titleColour,
        titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

    /**
     * This factory builds nothing locally and returns whatever
     * NavigationActions.actionGlobalToWebviewFragment returns for the same seven arguments.
     */
    public fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour,
        titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

    public fun actionMobileHomeFragmentToRolloverDialogFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mobileHomeFragment_to_rolloverDialogFragment)

    public fun actionMobileHomeFragmentToAllowanceFragment(title: String): NavDirections =
        ActionMobileHomeFragmentToAllowanceFragment(title)

    public fun actionMobileHomeFragmentToCableHomeFragment(deepLinkDestination: String? = null,
        animateHomeScreen: Boolean = false): NavDirections =
        ActionMobileHomeFragmentToCableHomeFragment(deepLinkDestination, animateHomeScreen)

    public fun actionMobileHomeFragmentToNotificationsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mobileHomeFragment_to_notificationsFragment)

    public fun actionMobileHomeFragmentToMobilePickerFragment(deepLinkDestination: String? = null):
        NavDirections = ActionMobileHomeFragmentToMobilePickerFragment(deepLinkDestination)

    /**
     * The offline dialog directions come from NavigationActions, so how dismissListener is packed
     * into the Bundle is decided there, not here.
     */
    public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

    public fun actionMobileHomeFragmentToContactUsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mobileHomeFragment_to_contactUsFragment)

    public fun actionMobileHomeFragmentToMoreFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mobileHomeFragment_to_moreFragment)

    public fun actionMobileHomeFragmentToMobileLoginFragment(deepLinkDestination: String? = null):
        NavDirections = ActionMobileHomeFragmentToMobileLoginFragment(deepLinkDestination)

    /**
     * The default null deepLinkDestination is carried into the Bundle the same way as in the other
     * deep-link actions.
     */
    public fun actionMobileHomeFragmentToMobileLoginPickerFragment(deepLinkDestination: String? =
        null): NavDirections = ActionMobileHomeFragmentToMobileLoginPickerFragment(deepLinkDestination)

    public fun actionMobileHomeFragmentToLoadingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mobileHomeFragment_to_loadingFragment)
  }
}
