/*
 * Shows a full-screen info popup whose title, text and analytics name all come from a TooltipType
 * passed in the arguments. newInstance puts the type into the bundle under ARG_TYPE. onViewCreated
 * reads it back into `type` and fills both text views. onResume, which runs after view creation,
 * logs `type.analyticsName`. onStart clears the window background and stretches the window to full
 * size, and both back and the button close it with dismissAllowingStateLoss.
 */
package com.jalvador.converged.ui.mobilehome

import analytics.events.AnalyticsTracker
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.ui.accountpicker.WindowBackgroundHelper

class TooltipDialogFragment : DialogFragment() {

    /**
     * Each constant pairs two string resource ids with a screen name. For example, LAST_SYNCED
     * shows tooltip_title_last_synced over tooltip_last_synced and logs
     * "Mobile_Home_Last_Synced_Popup".
     */
    enum class TooltipType(val title: Int, val content: Int, val analyticsName: String) {
        ALLOWANCES(R.string.tooltip_title_allowance_refresh, R.string.tooltip_allowance_refresh, "Mobile_Home_Allowance_Refresh_Popup"),
        LAST_SYNCED(R.string.tooltip_title_last_synced, R.string.tooltip_last_synced, "Mobile_Home_Last_Synced_Popup")
    }

    private var action: Action? = null
    /**
     * Assigned in onViewCreated and first read in onResume, which the fragment lifecycle calls
     * later.
     */
    private lateinit var type: TooltipType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                // Unlike dismiss(), this does not throw when the host's state has already been
                // saved.
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_tooltip_info, container, false)
    }

    override fun onResume() {
        super.onResume()

        AnalyticsTracker.logFragmentScreen(type.analyticsName, this)
    }

    override fun onStart() {
        super.onStart()

        dialog?.apply {
            // Done in onStart because the dialog window exists by then. The transparent background
            // lets the layout draw its own backdrop, and MATCH_PARENT makes the window fill the
            // screen.
            window?.let { WindowBackgroundHelper.setWindowBackgroundColor(Color.TRANSPARENT, it) }
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.apply {
            // Enums are Serializable, so the same constant comes back. Arguments survive
            // recreation, so the type is restored after rotation too.
            type = getSerializable(ARG_TYPE) as TooltipType

            requireView().findViewById<TextView>(R.id.dialogTitle).text = context?.getString(type.title)
            requireView().findViewById<TextView>(R.id.dialogDescription).text = context?.getString(type.content)
        }

        requireView().findViewById<Button>(R.id.dialogButton).setOnClickListener { dismissAllowingStateLoss() }
    }

    companion object Factory {
        private const val ARG_TYPE = "TYPE"

        fun newInstance(tooltipType: TooltipType): TooltipDialogFragment {
            val args = Bundle()
            args.putSerializable(ARG_TYPE, tooltipType)

            val fragment = TooltipDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
