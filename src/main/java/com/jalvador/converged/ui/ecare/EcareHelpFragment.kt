/*
 * Shows a sign-in help screen with four options. Each option logs an event and an external link
 * click, then opens that option's URL with an ACTION_VIEW intent. The back button navigates up.
 * The screen view is logged on every resume. When the fragment detaches, it sends a fragment
 * result asking for the ecare login to be shown again.
 */
package com.jalvador.converged.ui.ecare

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.NavHostFragment
import com.jalvador.android.youraccount.R
import analytics.events.AnalyticsTracker

class EcareHelpFragment: Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ecare_help, container, false)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back from the opened browser logs the screen view
        // again.
        AnalyticsTracker.logFragmentScreen("Mobile_Web_SignIn_Help", this)
    }

    override fun onDetach() {
        // When this screen detaches, ask through the fragment result for the ecare login
        // to be shown again
        setFragmentResult(
            "SHOW_ECARE_LOGIN_REQUEST_KEY",
            bundleOf("bundleKey" to true)
        )
        // The result is sent before super.onDetach, while the fragment is still tied to its
        // fragment manager.
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // textOption1 to textOption4 map in order to password, email, both, and registration help,
        // and each uses its own pair of string resources.
        view.findViewById<ImageView>(R.id.backButton).setOnClickListener { onBackClicked(it) }
        view.findViewById<TextView>(R.id.textOption1).setOnClickListener { onForgotPasswordClicked(it) }
        view.findViewById<TextView>(R.id.textOption2).setOnClickListener { onForgotEmailClicked(it) }
        view.findViewById<TextView>(R.id.textOption3).setOnClickListener { onForgotEmailPasswordClicked(it) }
        view.findViewById<TextView>(R.id.textOption4).setOnClickListener { onRegisterClicked(it) }
    }

    private fun onBackClicked(view: View) {
        NavHostFragment.findNavController(this).navigateUp()
    }

    /**
     * All four handlers follow the same order: log the named event, read the URL and title
     * strings, log them as an external_link click, then open the same URL resource.
     */
    private fun onForgotPasswordClicked(view: View) {
        AnalyticsTracker.logEvent("Mobile_Web_SignIn_Help_Forgot_password")
        val url = this.getString(R.string.ecare_help_screen_option_1_url)
        val title = this.getString(R.string.ecare_help_screen_option_1)
        AnalyticsTracker.logLinkClick("external_link", url, title, null)
        openUrl(this.getString(R.string.ecare_help_screen_option_1_url))
    }

    private fun onForgotEmailClicked(view: View) {
        AnalyticsTracker.logEvent("Mobile_Web_SignIn_Help_Forgot_email")
        val url = this.getString(R.string.ecare_help_screen_option_2_url)
        val title = this.getString(R.string.ecare_help_screen_option_2)
        AnalyticsTracker.logLinkClick("external_link", url, title, null)
        openUrl(this.getString(R.string.ecare_help_screen_option_2_url))
    }

    private fun onForgotEmailPasswordClicked(view: View) {
        AnalyticsTracker.logEvent("Mobile_Web_SignIn_Help_Forgot_email_pass")
        val url = this.getString(R.string.ecare_help_screen_option_3_url)
        val title = this.getString(R.string.ecare_help_screen_option_3)
        AnalyticsTracker.logLinkClick("external_link", url, title, null)
        openUrl(this.getString(R.string.ecare_help_screen_option_3_url))
    }

    private fun onRegisterClicked(view: View) {
        AnalyticsTracker.logEvent("Mobile_Web_SignIn_Help_Need_to_register")
        val url = this.getString(R.string.ecare_help_screen_option_4_url)
        val title = this.getString(R.string.ecare_help_screen_option_4)
        AnalyticsTracker.logLinkClick("external_link", url, title, null)
        openUrl(this.getString(R.string.ecare_help_screen_option_4_url))
    }

    private fun openUrl(url: String) {
        // startActivity throws ActivityNotFoundException when no installed app can handle the
        // parsed URL.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
