/*
 * Typed navigation directions out of the change-security-question screen. Each nested data class
 * pairs an action id with a Bundle of its arguments, and callers get these through the companion
 * factories, which return NavDirections. The two global actions are forwarded unchanged to
 * NavigationActions.
 */
package com.jalvador.converged.ui.services.profile.securityquestions

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The private constructor leaves the companion factories as the only way in.
 */
class ChangeSecurityQuestionFragmentDirections private constructor() {
  data class ActionChangeSecurityQuestionFragmentToSecurityQuestionsFragment(
    val securityQuestion: String = "",
    val securityQuestionId: String = "0"
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_changeSecurityQuestionFragment_to_securityQuestionsFragment

    override val arguments: Bundle
      get() {
        // A new Bundle is built on every read; securityQuestionId travels as a String and is "0"
        // when not given.
        val result = Bundle()
        result.putString("securityQuestion", this.securityQuestion)
        result.putString("securityQuestionId", this.securityQuestionId)
        return result
      }
  }

  data class ActionChangeSecurityQuestionFragmentToMobileServicesFragment(
    val profileTabSelected: Boolean = false
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.actionChangeSecurityQuestionFragmentToMobileServicesFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("profileTabSelected", this.profileTabSelected)
        return result
      }
  }

  companion object {
    fun actionChangeSecurityQuestionFragmentToSecurityQuestionsFragment(
      securityQuestion: String = "",
      securityQuestionId: String = "0"
    ): NavDirections =
        ActionChangeSecurityQuestionFragmentToSecurityQuestionsFragment(securityQuestion,
        securityQuestionId)

    fun actionChangeSecurityQuestionFragmentToMobileServicesFragment(profileTabSelected: Boolean = false): NavDirections =
        ActionChangeSecurityQuestionFragmentToMobileServicesFragment(profileTabSelected)

    /**
     * Only url and title are required. The colour defaults are resource ids, and loginUrl and
     * redirectUrl pass through as null when omitted.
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
     * The dismiss listener is handed on unchanged and is null when not given.
     */
    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections
        = NavigationActions.actionToOfflineDialog(title, dismissListener)
  }
}
