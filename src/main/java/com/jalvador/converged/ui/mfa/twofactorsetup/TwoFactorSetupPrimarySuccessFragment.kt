/*
 * Shows the success screen after the primary two-factor method is set up, choosing its subtitle
 * text from the navigation arguments and the device's notification setting. onCreateView inflates
 * the layout. onViewCreated then binds navController, hides the activity's navigation bar, fills
 * the subtitles, wires the continue button to the email step and marks the carousel's first step
 * done and second focused. All view lookups go through requireView, so they run only after the
 * view exists.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.util.renderBridgeCompleted
import com.jalvador.converged.util.renderStepCompleted
import com.jalvador.converged.util.renderStepFocused

class TwoFactorSetupPrimarySuccessFragment : Fragment() {

    /**
     * Assigned in onViewCreated, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navController: NavController
    /**
     * Built from the fragment's arguments on first access, so an argument bundle lacking
     * primaryMethod makes that first access throw.
     */
    val args: TwoFactorSetupPrimarySuccessFragmentArgs by navArgs()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_twofactor_primary_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Found from a view inside this fragment's own layout, so the controller is the one
        // hosting this screen.
        navController = Navigation.findNavController(requireView().findViewById(R.id.twoFactorPrimarySuccessLayout))
        (activity as MainActivity).hideNavigationBar()
        // There are three cases. If the app is primary with notifications on, four subtitles show
        // and push/enabled is logged. If the app is primary with notifications off, three show and
        // push/notenabled is logged. If another method is primary, two show and nothing is logged.
        if (args.isAppPrimary) {
            // Reads the app's notification setting once, when the view is created; changing it
            // later does not refresh this text.
            if (NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) {
                AnalyticsTracker.logDynatraceAction(
                        "more/mfa/setuptwofactorverification/push/enabled", null)
                requireView().findViewById<TextView>(R.id.tfSubtitle1).text = getString(R.string.setup_complete_para1)
                requireView().findViewById<TextView>(R.id.tfSubtitle2).text = getString(R.string.setup_complete_para2)
                // Subtitles 3 and 4 get an explicit visibility in every branch, so what shows
                // never depends on the layout's defaults.
                requireView().findViewById<TextView>(R.id.tfSubtitle3).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tfSubtitle3).text = getString(R.string.setup_complete_para3)
                requireView().findViewById<TextView>(R.id.tfSubtitle4).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tfSubtitle4).text = getString(R.string.setup_complete_para3a)
            } else {
                AnalyticsTracker.logDynatraceAction(
                        "more/mfa/setuptwofactorverification/push/notenabled", null)
                requireView().findViewById<TextView>(R.id.tfSubtitle1).text = getString(R.string.setup_complete_para1a)
                requireView().findViewById<TextView>(R.id.tfSubtitle2).text = getString(R.string.setup_complete_para2a)
                requireView().findViewById<TextView>(R.id.tfSubtitle3).visibility = View.VISIBLE
                // Reuses setup_complete_para3a, the text that subtitle 4 carries when
                // notifications are on.
                requireView().findViewById<TextView>(R.id.tfSubtitle3).text = getString(R.string.setup_complete_para3a)
                requireView().findViewById<TextView>(R.id.tfSubtitle4).visibility = View.GONE
            }
        } else {
            requireView().findViewById<TextView>(R.id.tfSubtitle1).text = getString(R.string.setup_complete_para1b)
            // primaryMethod is nullable and is handed to the string's format arguments unchanged.
            requireView().findViewById<TextView>(R.id.tfSubtitle2).text = getString(R.string.setup_complete_para2b, args.primaryMethod)
            requireView().findViewById<TextView>(R.id.tfSubtitle3).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tfSubtitle4).visibility = View.GONE
        }
        // Continue leads to the email setup step in all three cases.
        requireView().findViewById<Button>(R.id.tfContinueButton).setOnClickListener {
            navController.navigate(TwoFactorSetupPrimarySuccessFragmentDirections.actionTwoFactorSetupPrimarySuccessFragmentToTwoFactorSetupEmailFragment())
        }
        // update Carousel view
        requireView().findViewById<TextView>(R.id.carouselBadge1).renderStepCompleted()
        // The bridge between the first and second badges is drawn completed, so the carousel shows
        // progress moving on to the focused second step.
        requireView().findViewById<View>(R.id.carouselBadgeBridge1).renderBridgeCompleted()
        requireView().findViewById<TextView>(R.id.carouselBadge2).renderStepFocused()
    }
}
