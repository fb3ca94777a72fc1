/*
 * Builds the navigation actions the FAQ screen can take. There are two argument-carrying actions,
 * to the cable and mobile home destinations, and two global actions that are handed to
 * NavigationActions unchanged. Callers use the companion factories, which return plain
 * NavDirections. Each data class packs its fields into a fresh Bundle every time arguments is
 * read, keyed by the names the destination reads back.
 */
package com.jalvador.converged.ui.fmc.faq

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The private constructor means the class serves only as a namespace for its companion and nested
 * action classes.
 */
class FmcFaqFragmentDirections private constructor() {
  data class ActionFmcFaqFragmentToCableHomeFragment(
    val deepLinkDestination: String? = null,
    val animateHomeScreen: Boolean = false
  ) : NavDirections {
    override val arguments: Bundle get() = Bundle().apply {
      // A null deepLinkDestination is still written, so the key is always present, possibly
      // holding null.
      putString("deepLinkDestination", this@ActionFmcFaqFragmentToCableHomeFragment.deepLinkDestination)
      putBoolean("animateHomeScreen", this@ActionFmcFaqFragmentToCableHomeFragment.animateHomeScreen)
    }

    override val actionId: Int get() = R.id.action_fmcFaqFragment_to_cableHomeFragment
  }

  data class ActionFmcFaqFragmentToMobileHomeFragment(
    val deepLinkDestination: String? = null,
    val animateHomeScreen: Boolean = false
  ) : NavDirections {
    override val arguments: Bundle get() = Bundle().apply {
      putString("deepLinkDestination", this@ActionFmcFaqFragmentToMobileHomeFragment.deepLinkDestination)
      putBoolean("animateHomeScreen", this@ActionFmcFaqFragmentToMobileHomeFragment.animateHomeScreen)
    }

    override val actionId: Int get() = R.id.action_fmcFaqFragment_to_mobileHomeFragment
  }

  companion object {
    /**
     * With no arguments, this yields no deep link and no home-screen animation.
     */
    fun actionFmcFaqFragmentToCableHomeFragment(deepLinkDestination: String? = null,
        animateHomeScreen: Boolean = false): NavDirections =
        ActionFmcFaqFragmentToCableHomeFragment(deepLinkDestination, animateHomeScreen)

    fun actionFmcFaqFragmentToMobileHomeFragment(deepLinkDestination: String? = null,
        animateHomeScreen: Boolean = false): NavDirections =
        ActionFmcFaqFragmentToMobileHomeFragment(deepLinkDestination, animateHomeScreen)

    /**
     * The default colours apply when callers pass only url and title, and loginUrl and redirectUrl
     * default to null.
     */
    fun actionGlobalToWebviewFragment(
        url: String,
        title: String,
        titleColour: Int = R.color.charcoal_grey,
        titleBackgroundColour: Int = R.color.white,
        backButtonColour: Int = R.color.vm_red,
        loginUrl: String? = null,
        redirectUrl: String? = null
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

    /**
     * Passes the title and optional listener through as given.
     */
    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections =
        NavigationActions.actionToOfflineDialog(title, dismissListener)
  }
}
