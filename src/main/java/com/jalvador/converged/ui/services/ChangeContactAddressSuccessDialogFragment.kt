/*
 * Shows the success dialog after a contact address change, on top of AnimatedFlaresDialog. The
 * subclass supplies the two Lottie views, the layout and the views to fade in. onViewCreated fills
 * in the address lines when an address was given. The OK button gets its click handler only once
 * onAnimationEnd runs. Pressing it then notifies the listener and dismisses the dialog.
 */
package com.jalvador.converged.ui.services

import android.os.Bundle
import android.view.View
import android.widget.TextView
import analytics.events.AnalyticsTracker
import com.airbnb.lottie.LottieAnimationView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.mobile.spendcap.AddressCustomerInfo
import com.jalvador.converged.ui.common.dialog.AnimatedFlaresDialog
import kotlinx.android.synthetic.main.dialog_change_contact_address_completed.*

class ChangeContactAddressSuccessDialogFragment constructor(private val
    address: AddressCustomerInfo?, private val listener: ChangeContactAddressListener) :
    AnimatedFlaresDialog() {
  // Called when the user presses OK, before the dialog dismisses itself.
  interface ChangeContactAddressListener {
    fun onButtonClick()
  }

  // These getters look up the layout's views on each access, so they are only usable while the
  // dialog's view exists.
  override val animatedFlareView: LottieAnimationView
    get() = lottieAnimationView

  override val animatedTickView: LottieAnimationView
    get() = imageSuccess

  override val layoutId: Int = R.layout.dialog_change_contact_address_completed

  override val viewsToFadeIn: List<View>
    get() = listOf(
        textSuccess,
        dialogTitle,
        dialogSubtitle,
        dialogAddress1,
        dialogAddress2,
        buttonOkay)

  // Until this callback runs, buttonOkay has no click listener, so earlier taps do nothing.
  override fun onAnimationEnd() {
    buttonOkay.setOnClickListener {
      listener.onButtonClick()
      dismiss()
    }
  }

  override fun onResume() {
    super.onResume()
    AnalyticsTracker.logFragmentScreen("Mobile_Profile_Change_Contact_Address_Success",
        this)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // When address is null, both address TextViews keep whatever text the layout gives them.
    address?.let {
      view.findViewById<TextView>(R.id.dialogAddress1).text =
            listOf(address.addressNumber, address.addressStreet).joinToString(", ")
      view.findViewById<TextView>(R.id.dialogAddress2).text =
            listOf(address.addressTown, address.addressCounty, address.postCode).filter {
            it != null && !it.isBlank() }.joinToString(", ") }
  }
}
