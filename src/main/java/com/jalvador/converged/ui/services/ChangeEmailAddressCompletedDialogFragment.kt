/*
 * Shows the success dialog after an email address change. The constructor's email is stored in the
 * arguments Bundle and written into the email text once the base class has handled the new view.
 * The overridden properties give AnimatedFlaresDialog the layout, the two Lottie views and the six
 * views to fade in. onAnimationEnd attaches the OK handler, which calls the optional listener and
 * then closes the dialog. Every resume logs the screen to AnalyticsTracker.
 */
package com.jalvador.converged.ui.services

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.common.dialog.AnimatedFlaresDialog
import analytics.events.AnalyticsTracker

/**
 * The email is kept in the arguments Bundle, so a dialog that the fragment manager recreates draws
 * the same; without its listener, OK only closes it.
 */
class ChangeEmailAddressCompletedDialogFragment(
  newEmail: String = "",
  private val listener: ChangeEmailAddressListener? = null
) : AnimatedFlaresDialog() {
  init {
    arguments = Bundle().apply { putString("newEmail", newEmail) }
  }

  /**
   * getString returns a nullable String. A missing key gives null, and a TextView shows null text
   * as empty.
   */
  private val newEmail get() = requireArguments().getString("newEmail")

  interface ChangeEmailAddressListener {
    fun onButtonClick()
  }

  override val animatedFlareView: LottieAnimationView
    get() = requireView().findViewById(R.id.lottieAnimationView)

  override val animatedTickView: LottieAnimationView
    get() = requireView().findViewById(R.id.imageSuccess)

  override val layoutId: Int
    get() = R.layout.dialog_change_email_address_completed

  override val viewsToFadeIn: List<View>
    get() {
      // Entries stay null while the fragment has no view
      val ids = listOf<TextView?>(view?.findViewById<TextView>(R.id.textSuccess),
          view?.findViewById<TextView>(R.id.dialogTitle),
          view?.findViewById<TextView>(R.id.dialogSubtitle),
          view?.findViewById<TextView>(R.id.dialogEmail),
          view?.findViewById<TextView>(R.id.dialogMessage),
          view?.findViewById<TextView>(R.id.buttonOkay))
      @Suppress("UNCHECKED_CAST")
      return ids as List<View>
    }

  override fun onAnimationEnd() {
    // The safe call means that with no view, no handler is attached and nothing throws.
    val okButton = view?.findViewById<Button>(R.id.buttonOkay)
    okButton?.setOnClickListener {
      listener?.onButtonClick()
      dismiss()
    }
  }

  override fun onResume() {
    super.onResume()
    AnalyticsTracker.logFragmentScreen("Mobile_Profile_Change_email_Success", this)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Here the base class runs first, and the email is set afterwards.
    super.onViewCreated(view, savedInstanceState)
    val newNumber = requireView().findViewById<TextView>(R.id.dialogEmail)
    newNumber.text = newEmail
  }
}
