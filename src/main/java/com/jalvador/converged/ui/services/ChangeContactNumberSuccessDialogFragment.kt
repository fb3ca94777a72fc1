/*
 * Shows the success dialog after a contact number change. The constructor's number is stored in
 * the arguments Bundle and read back when the view is created, then formatted with
 * phoneNumberFormat into the account-number text. The overridden properties give
 * AnimatedFlaresDialog the layout, the two Lottie views and the text views to fade in. The OK
 * button only gets its click handler once onAnimationEnd runs. Every resume logs the screen to
 * AnalyticsTracker.
 */
package com.jalvador.converged.ui.services

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.common.dialog.AnimatedFlaresDialog
import com.jalvador.converged.util.phoneNumberFormat
import analytics.events.AnalyticsTracker

/**
 * The number is kept in the arguments Bundle, so a dialog that the fragment manager recreates draws
 * the same; without its listener, OK only closes it.
 */
class ChangeContactNumberSuccessDialogFragment(
  newAccountNumber: String = "",
  private val listener: ChangeAccountNumberListener? = null
) : AnimatedFlaresDialog() {
  init {
    // Arguments are assigned during construction, before the fragment is added, which is when
    // Fragment.setArguments accepts them.
    arguments = Bundle().apply { putString("newAccountNumber", newAccountNumber) }
  }

  /**
   * The getter reads the Bundle on each access rather than keeping the constructor value.
   * requireArguments throws if the arguments are null.
   */
  private val newAccountNumber: String get() = requireArguments().getString("newAccountNumber")!!

  interface ChangeAccountNumberListener {
    fun onButtonClick()
  }

  override val animatedFlareView: LottieAnimationView
    get() = requireView().findViewById(R.id.lottieAnimationView)

  override val animatedTickView: LottieAnimationView
    get() = requireView().findViewById(R.id.imageSuccess)

  override val layoutId: Int
    get() = R.layout.dialog_change_account_number_success

  override val viewsToFadeIn: List<View>
    get() {
      // Entries stay null while the fragment has no view
      val ids = listOf<TextView?>(view?.findViewById<TextView>(R.id.textSuccess),
          view?.findViewById<TextView>(R.id.dialogTitle),
          view?.findViewById<TextView>(R.id.dialogSubtitle),
          view?.findViewById<TextView>(R.id.dialogAccountNumber),
          view?.findViewById<TextView>(R.id.buttonOkay))
      @Suppress("UNCHECKED_CAST")
      return ids as List<View>
    }

  override fun onAnimationEnd() {
    // requireView throws if this runs while the fragment has no view.
    val okButton = requireView().findViewById<Button>(R.id.buttonOkay)
    okButton.setOnClickListener {
      // The listener is called before dismiss, so it runs while the dialog is still showing.
      listener?.onButtonClick()
      dismiss()
    }
  }

  override fun onResume() {
    super.onResume()
    AnalyticsTracker.logFragmentScreen("Mobile_Profile_Contact_Number_Updated_Success", this)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // The formatted number is written before super.onViewCreated, so the base class's view setup
    // already finds it filled in.
    val newNumber = requireView().findViewById<TextView>(R.id.dialogAccountNumber)
    newNumber.text = newAccountNumber.phoneNumberFormat()
    super.onViewCreated(view, savedInstanceState)
  }
}
