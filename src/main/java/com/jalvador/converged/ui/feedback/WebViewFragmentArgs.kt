/*
 * Carries the web-view screen's arguments through a navigation Bundle. toBundle writes each
 * property under a key equal to its name, and fromBundle reads those same keys back, so the two
 * methods must keep matching key strings for a round trip to work. url and title are required. The
 * colour resource ids and the two optional URLs fall back to the constructor's defaults when their
 * keys are absent.
 */
package com.jalvador.converged.ui.feedback

import android.os.Bundle
import androidx.navigation.NavArgs
import com.jalvador.android.youraccount.R

data class WebViewFragmentArgs(
  val url: String,
  val title: String,
  val titleColour: Int = R.color.charcoal_grey,
  val titleBackgroundColour: Int = R.color.white,
  val backButtonColour: Int = R.color.vm_red,
  val loginUrl: String? = null,
  val redirectUrl: String? = null
) : NavArgs {
  /**
   * loginUrl and redirectUrl are written even when null, so the keys still exist and fromBundle
   * reads them back as null rather than taking its absent-key branch.
   */
  fun toBundle(): Bundle {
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
  
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): WebViewFragmentArgs {
      // Sets the class loader the Bundle uses when it unparcels its contents, before any value is
      // read.
      bundle.classLoader = WebViewFragmentArgs::class.java.classLoader
      // A present key holding null and a missing key both throw IllegalArgumentException, each
      // with its own message; a Bundle made by toBundle from a valid instance always passes.
      val __url : String?
      if (bundle.containsKey("url")) {
        __url = bundle.getString("url")
        if (__url == null) {
          throw IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue")
      }
      val __title : String?
      if (bundle.containsKey("title")) {
        __title = bundle.getString("title")
        if (__title == null) {
          throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
      }
      // Only an absent key gives the default here; any stored Int, including 0, is used as it is.
      val __titleColour : Int
      if (bundle.containsKey("titleColour")) {
        __titleColour = bundle.getInt("titleColour")
      } else {
        __titleColour = R.color.charcoal_grey
      }
      val __titleBackgroundColour : Int
      if (bundle.containsKey("titleBackgroundColour")) {
        __titleBackgroundColour = bundle.getInt("titleBackgroundColour")
      } else {
        __titleBackgroundColour = R.color.white
      }
      val __backButtonColour : Int
      if (bundle.containsKey("backButtonColour")) {
        __backButtonColour = bundle.getInt("backButtonColour")
      } else {
        __backButtonColour = R.color.vm_red
      }
      val __loginUrl : String?
      if (bundle.containsKey("loginUrl")) {
        __loginUrl = bundle.getString("loginUrl")
      } else {
        __loginUrl = null
      }
      val __redirectUrl : String?
      if (bundle.containsKey("redirectUrl")) {
        __redirectUrl = bundle.getString("redirectUrl")
      } else {
        __redirectUrl = null
      }
      return WebViewFragmentArgs(
          url = __url,
          title = __title,
          titleColour = __titleColour,
          titleBackgroundColour = __titleBackgroundColour,
          backButtonColour = __backButtonColour,
          loginUrl = __loginUrl,
          redirectUrl = __redirectUrl
      )
    }
  }
}
