/*
 * Builds the NavDirections that lead from the paygControlsFragment screen to an account picker
 * dialog, a web view or an offline dialog. Each local action is a data class that holds its
 * arguments with their defaults and exposes a fixed action id. When the navigation component reads
 * its arguments, the class packs its fields into a Bundle, under keys spelled like the parameter
 * names. Callers go through the companion object's factory functions: two of them build these data
 * classes, and the other two forward to NavigationActions.
 */
package com.jalvador.converged.ui.services.payg

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions
import java.io.Serializable

/**
 * The constructor is private, so no instance is ever made and only the companion functions are
 * used.
 */
class PaygControlsFragmentDirections private constructor() {
  /**
   * If the caller passes nothing, sourcePage is -1, dismissListener is null and noMsisdns is
   * false.
   */
  public data class ActionPaygControlsFragmentToAccountPickerDialogFragment(
    public val sourcePage: Int = -1,
    public val dismissListener: DismissListener? = null,
    public val noMsisdns: Boolean = false,
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_paygControlsFragment_to_accountPickerDialogFragment

    /**
     * A new Bundle is built on every read, so editing a returned Bundle does not change what later
     * reads return.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("sourcePage", this@ActionPaygControlsFragmentToAccountPickerDialogFragment.sourcePage)
        // The runtime type of DismissListener decides how the listener is stored: as a Parcelable
        // if it implements that, otherwise as a Serializable. If it is neither, no dismissListener
        // key is written. A null listener passes both casts and is stored as a null value.
        if (Parcelable::class.java.isAssignableFrom(DismissListener::class.java)) {
          result.putParcelable("dismissListener",
              this@ActionPaygControlsFragmentToAccountPickerDialogFragment.dismissListener as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(DismissListener::class.java)) {
          result.putSerializable("dismissListener",
              this@ActionPaygControlsFragmentToAccountPickerDialogFragment.dismissListener as
              Serializable?)
        }
        result.putBoolean("noMsisdns",
            this@ActionPaygControlsFragmentToAccountPickerDialogFragment.noMsisdns)
        return result
      }
  }

  /**
   * Callers must always supply url and title. The three colour fields default to colour resource
   * ids, not to resolved colour values.
   */
  public data class ActionPaygControlsFragmentToWebViewFragment(
    public val url: String,
    public val title: String,
    public val titleColour: Int = R.color.charcoal_grey,
    public val titleBackgroundColour: Int = R.color.white,
    public val backButtonColour: Int = R.color.vm_red,
    public val loginUrl: String? = null,
    public val redirectUrl: String? = null,
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_paygControlsFragment_to_webViewFragment

    /**
     * All seven fields are written every time. A null loginUrl or redirectUrl is still stored
     * under its key, as a null string.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("url", this@ActionPaygControlsFragmentToWebViewFragment.url)
        result.putString("title", this@ActionPaygControlsFragmentToWebViewFragment.title)
        result.putInt("titleColour",
            this@ActionPaygControlsFragmentToWebViewFragment.titleColour)
        result.putInt("titleBackgroundColour",
            this@ActionPaygControlsFragmentToWebViewFragment.titleBackgroundColour)
        result.putInt("backButtonColour",
            this@ActionPaygControlsFragmentToWebViewFragment.backButtonColour)
        result.putString("loginUrl", this@ActionPaygControlsFragmentToWebViewFragment.loginUrl)
        result.putString("redirectUrl", this@ActionPaygControlsFragmentToWebViewFragment.redirectUrl)
        return result
      }
  }



  public companion object {
    /**
     * The global web view action is built by NavigationActions, unlike the
     * paygControlsFragment actions below.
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
     * The defaults match those of the data class, so a call with no arguments gives sourcePage -1,
     * no listener and noMsisdns false.
     */
    public fun actionPaygControlsFragmentToAccountPickerDialogFragment(
      sourcePage: Int = -1,
      dismissListener: DismissListener? = null,
      noMsisdns: Boolean = false,
    ): NavDirections = ActionPaygControlsFragmentToAccountPickerDialogFragment(sourcePage,
        dismissListener, noMsisdns)

    public fun actionPaygControlsFragmentToWebViewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null,
    ): NavDirections = ActionPaygControlsFragmentToWebViewFragment(url, title, titleColour,
        titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

    /**
     * The action id and argument keys for this action are set inside NavigationActions, not in
     * this class.
     */
    public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)
  }
}
