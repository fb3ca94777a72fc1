/*
 * Shows a full-screen dialog for a suspended mobile account, offering to dial a support number or
 * open EvdeDexActivity. onCreate picks the no-title full-screen theme, onCreateDialog builds a
 * Dialog with that theme, onCreateView inflates the layout and onViewCreated wires both buttons.
 * The listener comes from newInstance and is kept only in a field, and only system back reaches
 * it. onResume logs the error screen and its suspended-account parameter every time the dialog
 * comes back to the foreground.
 */
package com.jalvador.converged.ui.mobilehome

import analytics.events.AnalyticsTracker
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.jalvador.android.youraccount.R
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.ui.contactus.EvdeDexActivity
import org.koin.android.ext.android.inject

class ServiceSuspendedDialogFragment : DialogFragment() {

    /**
     * Held only in memory, not in the arguments bundle. Back press calls it, but neither button
     * does.
     */
    private var listener: MainActivity.DialogListener? = null
    private val preferenceUtils: IPreferenceUtils by inject()

    fun setListener(listener: MainActivity.DialogListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so that `theme`, read in onCreateDialog, already holds this full-screen
        // style.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The anonymous Dialog overrides back so the listener is notified before the dialog
        // closes.
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                listener?.onDialogButtonClick()
                dismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_service_suspended, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back from the dialer or the chat logs the screen again.
        AnalyticsTracker.logFragmentScreen("Error_Full_Screen", this)
        AnalyticsTracker.logAdditionalParams(
            "Error_Full_Screen",
            AdditionalParamsKey.ErrorScreen_NoCode to AdditionalParamsValue.Error_Mobile_Account_Suspended
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.dialogButtonPrimary).setOnClickListener {
            // ACTION_DIAL opens the dialer with the number filled in but places no call. The
            // string is parsed as-is, so it is expected to be a tel: URI.
            val dialIntent = Intent(Intent.ACTION_DIAL,
                Uri.parse(getString(R.string.call_us_number))
            )
            startActivity(dialIntent)
        }
        requireView().findViewById<Button>(R.id.dialogButtonSecondary).setOnClickListener { navigateToEvdeDexChat() }
    }

    private fun navigateToEvdeDexChat() {
        // The flag is written before the chat starts. Nothing here dismisses the dialog, so it
        // stays underneath the chat activity.
        preferenceUtils.putBoolean("SEEN_FIRST_TIME_CHAT", true)
        startActivity(Intent(activity, EvdeDexActivity::class.java))
    }

    companion object Factory {
        fun newInstance(listener: MainActivity.DialogListener?):ServiceSuspendedDialogFragment {
            val fragment = ServiceSuspendedDialogFragment()
            fragment.setListener(listener)
            return fragment
        }
    }
}
