/*
 * Builds the NavDirections the help screen uses to leave for other destinations. Each companion
 * function returns one of three kinds of object: an ActionOnlyNavDirections carrying only an
 * action id, a local data class that packs its fields into a Bundle when arguments is read, or an
 * object from NavigationActions for the offline dialog and the global webview route. The Bundle
 * keys written here must match the argument names the destination fragments read back.
 */
package com.jalvador.converged.ui.help

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import com.jalvador.converged.util.firebase.remoteconfig.HelpCategoryType
import java.io.Serializable
import navigation.NavigationActions

class HelpFragmentDirections private constructor() {
  data class ActionHelpFragmentToHelpCatsFragment(
    val categoryType: HelpCategoryType = HelpCategoryType.BROADBAND
  ) : NavDirections {
    /**
     * Ties this direction to the local help-to-categories action rather than a global one.
     */
    override val actionId: Int = R.id.action_helpFragment_to_helpCatsFragment

    /**
     * A new Bundle is built on every read, so later changes to the data class copy are not shared
     * with earlier Bundles.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Parcelable is checked first, so it wins if the enum is both; if it is neither, the
        // Bundle stays empty and the destination gets no categoryType.
        if (Parcelable::class.java.isAssignableFrom(HelpCategoryType::class.java)) {
          result.putParcelable("categoryType", this.categoryType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(HelpCategoryType::class.java)) {
          result.putSerializable("categoryType", this.categoryType as Serializable)
        }
        return result
      }
  }

  data class ActionHelpFragmentToWebviewFragment(
    val url: String,
    val title: String,
    val titleColour: Int = R.color.charcoal_grey,
    val titleBackgroundColour: Int = R.color.white,
    val backButtonColour: Int = R.color.vm_red,
    val loginUrl: String? = null,
    val redirectUrl: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_helpFragment_to_webviewFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("url", this.url)
        result.putString("title", this.title)
        result.putInt("titleColour", this.titleColour)
        result.putInt("titleBackgroundColour", this.titleBackgroundColour)
        result.putInt("backButtonColour", this.backButtonColour)
        // A null loginUrl or redirectUrl is still stored, so the key exists with a null value.
        result.putString("loginUrl", this.loginUrl)
        result.putString("redirectUrl", this.redirectUrl)
        return result
      }
  }

  companion object {
    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title = title, dismissListener =
        dismissListener)

    /**
     * These defaults mirror the local webview action, but the result uses the global action id
     * from NavigationActions.
     */
    fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(
        url = url,
        title = title,
        titleColour = titleColour,
        titleBackgroundColour = titleBackgroundColour,
        backButtonColour = backButtonColour,
        loginUrl = loginUrl,
        redirectUrl = redirectUrl
    )

    fun actionHelpFragmentToContactUsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_helpFragment_to_contactUsFragment)

    /**
     * Calling with no argument opens the broadband category.
     */
    fun actionHelpFragmentToHelpCatsFragment(categoryType: HelpCategoryType =
        HelpCategoryType.BROADBAND): NavDirections = ActionHelpFragmentToHelpCatsFragment(categoryType)

    fun actionHelpFragmentToDeviceHelpFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_helpFragment_to_deviceHelpFragment)

    fun actionHelpFragmentToFmcFaqFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_helpFragment_to_fmcFaqFragment)

    fun actionHelpFragmentToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections = ActionHelpFragmentToWebviewFragment(
        url = url,
        title = title,
        titleColour = titleColour,
        titleBackgroundColour = titleBackgroundColour,
        backButtonColour = backButtonColour,
        loginUrl = loginUrl,
        redirectUrl = redirectUrl
    )
  }
}
