/*
 * Builds the NavDirections objects for each navigation action that leaves the status screen,
 * pairing an action id with a Bundle of named arguments. Callers go through the companion object's
 * factory functions, which fill in defaults and return the nested data classes. Each data class
 * builds a fresh Bundle whenever `arguments` is read. Actions without arguments use
 * ActionOnlyNavDirections, and the two global actions delegate to NavigationActions. A receiver
 * reads each value back under the same string key, so renaming a key here cuts that value off.
 */
package com.jalvador.converged.ui.status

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
 * companion functions are used.
 */
class StatusFragmentDirections private constructor() {
  /**
   * Carries an outage id and a listener object. The listener has to go into a Bundle, so its type
   * must be storable there, as the getter below checks.
   */
  data class ActionStatusFragmentToSmsUpdatesFragment(
    val outageId: String,
    val listener: SMSUpdatesListener
  ) : NavDirections {
    override val actionId: Int =
        R.id.action_statusFragment_to_smsUpdatesFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
      get() {
        // A new Bundle is created on every read, so editing a returned Bundle never changes this
        // object or later reads.
        val result = Bundle()
        result.putString("outage_id", this.outageId)
        // The test is on the declared type SMSUpdatesListener, not on the runtime object, so every
        // instance takes the same branch. Parcelable is tried first, so a type implementing both
        // is stored as Parcelable. If the type implements neither, every read of `arguments`
        // throws.
        if (Parcelable::class.java.isAssignableFrom(SMSUpdatesListener::class.java)) {
          result.putParcelable("listener", this.listener as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(SMSUpdatesListener::class.java)) {
          result.putSerializable("listener", this.listener as Serializable?)
        } else {
          throw UnsupportedOperationException(SMSUpdatesListener::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * When no type is given, the default "BB" is used, and it is stored under the key "type".
   */
  data class ActionStatusFragmentToDiagnosticProblemFragment(
    val type: String = "BB"
  ) : NavDirections {
    override val actionId: Int =
        R.id.action_statusFragment_to_diagnosticProblemFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("type", this.type)
        return result
      }
  }

  /**
   * The three colour parameters are resource ids stored as plain ints, not resolved colours. The
   * two URL fields are optional.
   */
  data class ActionStatusFragmentToWebviewFragment(
    val url: String,
    val title: String,
    val titleColour: Int = R.color.charcoal_grey,
    val titleBackgroundColour: Int = R.color.white,
    val backButtonColour: Int = R.color.vm_red,
    val loginUrl: String? = null,
    val redirectUrl: String? = null
  ) : NavDirections {
    override val actionId: Int =
        R.id.action_statusFragment_to_webviewFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("url", this.url)
        result.putString("title", this.title)
        result.putInt("titleColour", this.titleColour)
        result.putInt("titleBackgroundColour", this.titleBackgroundColour)
        result.putInt("backButtonColour", this.backButtonColour)
        // A null loginUrl or redirectUrl is still put, so the key is present with a null value
        // rather than missing.
        result.putString("loginUrl", this.loginUrl)
        result.putString("redirectUrl", this.redirectUrl)
        return result
      }
  }

  /**
   * When deepLinkDestination is null it is stored as a null string under its key. The login and
   * picker actions below follow the same shape.
   */
  data class ActionStatusFragmentToLandingFragment(
    val deepLinkDestination: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_statusFragment_to_landingFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  /**
   * animateHomeScreen defaults to false, so a caller passing only a deep link gets the home screen
   * without animation.
   */
  data class ActionStatusFragmentToMobileHomeFragment(
    val deepLinkDestination: String? = null,
    val animateHomeScreen: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.action_statusFragment_to_mobileHomeFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }

  data class ActionStatusFragmentToMobileLoginFragment(
    val deepLinkDestination: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_statusFragment_to_mobileLoginFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  data class ActionStatusFragmentToMobilePickerFragment(
    val deepLinkDestination: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_statusFragment_to_mobilePickerFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  companion object {
    /**
     * Has the same parameters and defaults as actionStatusFragmentToWebviewFragment, but
     * NavigationActions builds the result, so its action id comes from there rather than from the
     * status-specific action.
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
        NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour, titleBackgroundColour,
        backButtonColour, loginUrl, redirectUrl)

    /**
     * dismissListener is optional and is passed to NavigationActions unchanged, null included.
     */
    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? =
        null): NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

    /**
     * ActionOnlyNavDirections carries only the action id, so the destination gets an empty
     * argument Bundle.
     */
    fun actionStatusFragmentToBroadbandDiagnosticStep1Fragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_statusFragment_to_broadbandDiagnosticStep1Fragment)

    /**
     * Returns the NavDirections interface, so callers never depend on the concrete data class.
     */
    fun actionStatusFragmentToSmsUpdatesFragment(outageId: String, listener: SMSUpdatesListener):
        NavDirections = StatusFragmentDirections.ActionStatusFragmentToSmsUpdatesFragment(outageId,
        listener)

    fun actionStatusFragmentToDiagnosticProblemFragment(type: String = "BB"): NavDirections =
        StatusFragmentDirections.ActionStatusFragmentToDiagnosticProblemFragment(type)

    fun actionStatusFragmentToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections =
        StatusFragmentDirections.ActionStatusFragmentToWebviewFragment(url, title, titleColour,
        titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

    fun actionStatusFragmentToTvDiagnosticStep1Fragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_statusFragment_to_tvDiagnosticStep1Fragment)

    fun actionStatusFragmentToLandingFragment(deepLinkDestination: String? = null): NavDirections =
        StatusFragmentDirections.ActionStatusFragmentToLandingFragment(deepLinkDestination)

    fun actionStatusFragmentToMobileHomeFragment(deepLinkDestination: String? = null,
        animateHomeScreen: Boolean = false): NavDirections =
        StatusFragmentDirections.ActionStatusFragmentToMobileHomeFragment(deepLinkDestination,
        animateHomeScreen)

    fun actionStatusFragmentToMobilePickerFragment(deepLinkDestination: String? = null):
        NavDirections =
        StatusFragmentDirections.ActionStatusFragmentToMobilePickerFragment(deepLinkDestination)

    fun actionStatusFragmentToMobileLoginFragment(deepLinkDestination: String? = null):
        NavDirections =
        StatusFragmentDirections.ActionStatusFragmentToMobileLoginFragment(deepLinkDestination)

    /**
     * An argument-free action, like the two diagnostic step-one actions above.
     */
    fun actionStatusFragmentToLoadingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_statusFragment_to_loadingFragment)
  }
}
