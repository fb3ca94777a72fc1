/*
 * Shows a full-screen dialog with a transparent window that asks the user to confirm removing the
 * spend cap. Callers build it with newInstance, which keeps the listener only in a field. Next
 * closes the dialog and then notifies that listener. Cancel, back and outside taps only close it.
 */
package com.jalvador.converged.ui.services

import analytics.events.AnalyticsTracker
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.WindowBackgroundHelper
import com.jalvador.converged.ui.services.controls.SpendControlsFragment

class RemoveSpendCapDialogFragment : DialogFragment() {

  /**
   * This is not stored in arguments, so a copy that the fragment manager recreates has it null,
   * and Next then only closes the dialog.
   */
  private var listener: SpendControlsFragment.RemoveSpendCapListener? = null

  companion object Factory {
    fun newInstance(listener: SpendControlsFragment.RemoveSpendCapListener?) =
        RemoveSpendCapDialogFragment().apply {
          setListener(listener)
          arguments = Bundle()
        }
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // This runs after onCreateView, so view is set, and both buttons come from the
    // dialog_remove_spendcap layout; view!! throws if onCreateView returned null.
    view!!.apply {
      findViewById<Button>(R.id.cancelButton).setOnClickListener { onCancelClicked() }
      findViewById<Button>(R.id.dialogButton).setOnClickListener { onNextClicked() }
    }
  }

  /**
   * Back presses and outside taps arrive here and only close the dialog, with no listener call.
   */
  override fun onCancel(dialog: DialogInterface) {
    dismiss()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // setStyle must run before the dialog is built, which is why it is called in onCreate and not
    // later.
    setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragment)
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    super.onCreateView(inflater, container, savedInstanceState)
    return LayoutInflater.from(context).inflate(R.layout.dialog_remove_spendcap, container)
  }

  override fun onResume() {
    super.onResume()
    AnalyticsTracker
        .logFragmentScreen("Mobile_Services_SpendCap_Remove_Confirm_Popup", this)
  }

  override fun onStart() {
    super.onStart()
    // Make the dialog window transparent and let it take the whole screen
    dialog?.apply {
      window?.let { WindowBackgroundHelper.setWindowBackgroundColor(Color.TRANSPARENT, it) }
      window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.MATCH_PARENT)
    }
  }

  fun onNextClicked() {
    // The dialog is closed first and the listener is notified second, so any follow-up screen the
    // listener opens does not sit under this dialog.
    dismiss()
    listener?.onNextTapped()
  }

  fun onCancelClicked() {
    dismiss()
  }

  fun setListener(listener: SpendControlsFragment.RemoveSpendCapListener?) {
    this.listener = listener
  }
}
