/*
 * Shows a full-screen service error dialog that the back key cannot close, so the user leaves only
 * through its help button or its optional link. newInstance packs the optional link text resource,
 * error code and button label into the arguments bundle and stores the listener, and onViewCreated
 * reads that bundle to fill in or reveal views. Each tap calls the listener first and then
 * dismisses, and onDismiss logs every dismissal.
 */
package com.jalvador.converged.ui.mainactivity

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.jalvador.android.youraccount.R
import com.jalvador.converged.util.visible
import logging.Logger

class ApiErrorDialogFragment : DialogFragment() {

    interface ServiceStatusListener {
        fun onButtonTapped()
        fun onCableLinkTapped(textResId: Int)
    }

    /**
     * Set only through setListener; taps still dismiss when it is null.
     */
    private var listener: ServiceStatusListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateDialog so the theme passed to the Dialog there is the full-screen
        // one.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // disable back press dismiss
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                // nothing should happen here
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_service_error, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Logger.log("Maintenance dialog dismissed")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = arguments
        if (args != null) {
            // containsKey is needed because getInt returns 0 for a missing key, which would
            // otherwise reach getString.
            if (args.containsKey(ARG_LINK_TEXT)) {
                val linkTextId = args.getInt(ARG_LINK_TEXT)
                view.findViewById<TextView>(R.id.cableLink).apply {
                    // The id is a string resource; the same id, not the resolved text, is handed
                    // to onCableLinkTapped.
                    text = getString(linkTextId)
                    visible()
                    setOnClickListener {
                        listener?.onCableLinkTapped(linkTextId)
                        dismiss()
                    }
                }
            }
            val errorCode = args.getString(ARG_ERROR_CODE)
            // With no code in the bundle the view keeps whatever text the layout gives it.
            if (errorCode != null) {
                view.findViewById<TextView>(R.id.textCode)
                    .setText(errorCode)
            }
            // Only a non-empty label replaces the layout's default; newInstance also skips storing
            // an empty one.
            if (!args.getString(ARG_TEXT_BUTTON).isNullOrEmpty()) {
                view.findViewById<Button>(R.id.buttonHelp)
                    .setText(args.getString(ARG_TEXT_BUTTON))
            }
        }
        // Wired whether or not arguments exist, so this button always closes the dialog.
        view.findViewById<Button>(R.id.buttonHelp)
            .setOnClickListener {
                listener?.onButtonTapped()
                dismiss()
            }


    }

    fun setListener(listener: ServiceStatusListener) {
        this.listener = listener
    }

    companion object Factory {
        private const val ARG_TEXT_BUTTON = ""
        private const val ARG_LINK_TEXT = "linkText"
        private const val ARG_ERROR_CODE = "errorCode"

        fun newInstance(
            listener: ServiceStatusListener,
            linkTextId: Int? = null,
            errorCode: String?,
            buttonText: String = ""
        ) = ApiErrorDialogFragment().apply {
            val bundle = Bundle()
            // Absent values are left out of the bundle rather than stored as null, which the
            // containsKey check in onViewCreated relies on.
            if (linkTextId != null) bundle.putInt(ARG_LINK_TEXT, linkTextId)
            if (errorCode != null) bundle.putString(ARG_ERROR_CODE, errorCode)
            if (buttonText.isNotEmpty()) bundle.putString(ARG_TEXT_BUTTON, buttonText)

            arguments = bundle
            setListener(listener)
        }
    }
}
