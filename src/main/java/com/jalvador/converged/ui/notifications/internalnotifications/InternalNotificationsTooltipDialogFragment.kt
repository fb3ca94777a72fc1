/*
 * Shows a full-screen tooltip dialog that introduces notifications over a translucent background.
 * onCreate picks a full-screen theme, and onStart replaces the window background with the
 * translucent colour. onViewCreated wires three tap targets. The dismiss section closes the
 * dialog. The tooltip body takes taps so they do nothing. The okay button logs an event, stores a
 * preference flag, moves to the content-cards destination and then closes the dialog. Each resume
 * logs a screen view.
 */
package com.jalvador.converged.ui.notifications.internalnotifications

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.util.IPreferenceUtils
import org.koin.android.ext.android.inject

class InternalNotificationsTooltipDialogFragment : DialogFragment() {

  private val preferenceUtils: IPreferenceUtils by inject()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // Overriding back so it calls dismiss() routes the system back press through the fragment's
    // own dismissal.
    return object : Dialog(requireContext(), theme) {
      override fun onBackPressed() {
        dismiss()
      }
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.dialog_internal_notifications_tooltip, container, false)
  }

  override fun onResume() {
    super.onResume()
    AnalyticsTracker.logFragmentScreen(
      "Notifications_Intro_Popup",
      this
    )
  }

  override fun onStart() {
    super.onStart()
    // This runs here because the dialog and its window exist by onStart. The safe calls skip it
    // when the fragment is shown without a dialog.
    dialog?.window?.setBackgroundDrawableResource(R.color.vm_plum_50alpha)
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)

    requireView().findViewById<View>(R.id.dismissSection)
      .setOnClickListener {
        dismissFragment(it)
      }

    // A click listener that does nothing still takes taps on the tooltip, so they do not reach the
    // views behind it.
    requireView().findViewById<ConstraintLayout>(R.id.tooltipDialog)
      .setOnClickListener {
        ignoreTooltipClick(it)
      }

    requireView().findViewById<TextView>(R.id.okayButton)
      .setOnClickListener {
        handleOkayClick(it)
      }
  }

  private fun ignoreTooltipClick(view: View) {
    // clicking within the tooltip should not do anything, just absorb the event
  }

  fun handleOkayClick(view: View) {
    AnalyticsTracker.logEvent(
      "Notifications_Intro_Okay_got_it"
    )

    // The flag is written before navigating, so it is stored even if navigate() throws.
    preferenceUtils.putBoolean(
      "BRAZE_NOTIFICATIONS_TOOLTIP_DISPLAYED",
      true
    )

    // Navigation happens before dismiss(), while the fragment is still attached and
    // findNavController() can resolve.
    findNavController().navigate(R.id.contentCardsFragment)

    dismiss()
  }

  fun dismissFragment(view: View) {
    dismiss()
  }

  interface NotificationsTooltipListener {

    fun onButtonTapped()

  }
}
