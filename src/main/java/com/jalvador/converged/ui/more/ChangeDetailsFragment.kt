/*
 * Shows a screen with links for managing account details and porting a number. Each link logs a
 * click, then opens a confirmation dialog. If the user confirms, the dialog logs an action and
 * navigates to a web view that carries ecare login and redirect URLs. navController is set in
 * onViewCreated and is used both by the back button and by showWebViewFragment.
 */
package com.jalvador.converged.ui.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.ecare.EcareDialogFragment
import com.jalvador.converged.ui.mainactivity.MainActivity
import kotlinx.android.synthetic.main.fragment_change_details.*

class ChangeDetailsFragment : Fragment() {
    // Assigned in onViewCreated, so using it before that throws
    // UninitializedPropertyAccessException.
    lateinit var navController: NavController

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navController = Navigation.findNavController(changeDetailsFragmentScreen)

        backButton.setOnClickListener {
            navController.navigateUp()
        }

        manageDetailsBtn.setOnClickListener {
            // The click is logged before the dialog opens, so it is recorded even if the user then
            // cancels the dialog.
            AnalyticsTracker.logLinkClick (
                    "external_link",
                    getString(R.string.change_details_web),
                    getString(R.string.manage_details),
                    null
            )

            showEcareDialog(R.string.manage_details, R.string.change_details_web, "mobile.more.myprofile.ecare-manage-details")
        }

        ecarePortBtn.setOnClickListener {
            AnalyticsTracker.logLinkClick (
                    "external_link",
                    getString(R.string.ecare_port_web),
                    getString(R.string.ecare_port_in_out),
                    null
            )

            showEcareDialog(R.string.ecare_port_in_out, R.string.ecare_port_web, "mobile.more.myprofile.ecare-port-number")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_change_details, container, false)
    }

    // The navigation bar is shown again each time this screen resumes, for example on returning
    // after showWebViewFragment hid it.
    override fun onResume() {
        super.onResume()
        (activity as MainActivity).showNavigationBar()
    }

    // Builds the dialog with the title resource and a lambda that logs the Dynatrace action under
    // splunkName and then opens the web view. The lambda passes white, white and vm_red as title,
    // back-button and title-background colours, along with the ecare login and redirect strings.
    private fun showEcareDialog(resourceTitleId: Int, resourceWebId: Int, splunkName: String) {
        val dialog = EcareDialogFragment(resourceTitleId) {
            AnalyticsTracker.logDynatraceAction(splunkName, null)

            showWebViewFragment(getString(resourceTitleId), getString(resourceWebId),
                    R.color.white, R.color.white, R.color.vm_red,
                    getString(R.string.ecare_login), getString(R.string.ecare_redirect_url))
        }

        // When fragmentManager is null, as when the fragment is not attached, nothing is shown and
        // no error is raised.
        fragmentManager?.let {
            // The target fragment is set with request code 1 before showing, so the dialog can
            // reach this fragment.
            dialog.setTargetFragment(this@ChangeDetailsFragment, 1)
            dialog.show(it, "ChangePlanDialog")
        }
    }

    fun showWebViewFragment(title: String, url: String, titleColour: Int = R.color.white, backButtonColour: Int = R.color.white, titleBackgroundColour: Int = R.color.medium_purple, loginUrl: String? = null, redirectUrl: String? = null) {
        (activity as MainActivity).hideNavigationBar()
        // The arguments are reordered for the directions call. For example, (white, white, vm_red)
        // given as title, back-button and title-background colours becomes (white, vm_red, white)
        // in the order title, title background, back button.
        navController.navigate(ChangeDetailsFragmentDirections.actionGlobalToWebviewFragment(url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl))
    }
}
