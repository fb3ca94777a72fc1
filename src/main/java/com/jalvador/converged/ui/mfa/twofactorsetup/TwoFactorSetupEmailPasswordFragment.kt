/*
 * Shows the app password received as a navigation argument and lets the user copy it, go back, or
 * continue to the secondary start screen. The args delegate reads the fragment's arguments when it
 * is first used, which happens in onViewCreated. The click listeners all look up views on the
 * inflated layout. The last three calls mark the first progress step and its bridge as completed
 * and focus the second step.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.jalvador.android.youraccount.R
import com.jalvador.converged.util.renderBridgeCompleted
import com.jalvador.converged.util.renderStepCompleted
import com.jalvador.converged.util.renderStepFocused

class TwoFactorSetupEmailPasswordFragment : Fragment() {
    /**
     * On first access, navArgs parses the fragment's arguments through the Args class, which
     * throws if appPassword is missing or null.
     */
    private val args: TwoFactorSetupEmailPasswordFragmentArgs by navArgs()

    private fun copyTextToClipBoard(text: String) {
        val clipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip holds plain text with the label "text".
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_two_factor_setup_email_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The password has to be set here before any tap, because the copy handler reads it back
        // from this TextView.
        view.findViewById<TextView>(R.id.textPassword).text = args.appPassword
        view.findViewById<ImageView>(R.id.backButton).setOnClickListener { findNavController().navigateUp() }
        view.findViewById<Button>(R.id.buttonCopy).setOnClickListener {
            // This copies the displayed text, which equals args.appPassword unless something else
            // changes the view.
            copyTextToClipBoard(view.findViewById<TextView>(R.id.textPassword).text.toString())
            Toast.makeText(requireContext(), "Copied!", Toast.LENGTH_SHORT).show()
        }
        view.findViewById<TextView>(R.id.textContinue).setOnClickListener {
            // Continuing passes no arguments, so the password does not go forward to the next
            // screen.
            findNavController().navigate( TwoFactorSetupEmailPasswordFragmentDirections.actionTwoFactorSetupEmailPasswordFragmentToTwoFactorSecondaryStartFragment())
        }

        // These calls only set the carousel's appearance and have no effect on navigation.
        view.findViewById<TextView>(R.id.carouselBadge1).renderStepCompleted()
        view.findViewById<View>(R.id.carouselBadgeBridge1).renderBridgeCompleted()
        view.findViewById<TextView>(R.id.carouselBadge2).renderStepFocused()
    }
}
