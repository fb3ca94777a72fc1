/*
 * A full-screen dialog for the unlimited data offer. It logs an analytics screen view on every
 * resume and closes through its close image. Each close click is reported to Dynatrace around the
 * dismiss call.
 */
package com.jalvador.converged.ui.fmc

import analytics.events.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.dynatrace.android.callback.CallbackCore
import com.dynatrace.android.callback.CallbackCore.ListenerActionType
import com.jalvador.android.youraccount.R
import kotlinx.android.synthetic.main.dialog_fmc_unlimited.*

class FmcUltimateDialogFragment : DialogFragment() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // setStyle must run in onCreate, before the dialog is built, to take effect.
    setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.dialog_fmc_unlimited, container, false)
  }

  override fun onResume() {
    super.onResume()
    // This runs on every resume, so one dialog that returns to the foreground several times logs
    // several screen views.
    AnalyticsTracker.logFragmentScreen("Oomph_Data_Boost_popup", this)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The synthetic imageClose resolves against the view returned by onCreateView, so it is first
    // usable here.
    imageClose.setOnClickListener { onCloseClicked(this, it) }
  }

  companion object {
    // Reports the click to Dynatrace around closing the dialog
    fun onCloseClicked(fragment: FmcUltimateDialogFragment, view: View) {
        CallbackCore.onUserActionEnter(ListenerActionType.Clicked, view)
        // finally ensures the exit call is made even if dismiss throws.
        try {
            fragment.dismiss()
        } finally {
            CallbackCore.onUserActionExit(ListenerActionType.Clicked)
        }
    }
  }

}
