/*
 * Shows the first broadband diagnostic screen and decides where the user goes from it. When the
 * view is created, the ADDED_CABLE_ACCOUNT preference picks the path. If it is set, the run-test
 * button opens a start-test dialog whose listener moves on to step two, and the back arrow returns
 * either to cable home or to the previous screen. If it is not set, the fragment jumps to the
 * loading screen and asks MainActivity to open login. navController is assigned in onViewCreated
 * and is read by both the dialog listener and the click handlers, so it must be set before either
 * runs.
 */
package com.jalvador.converged.ui.diagnostics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.util.IPreferenceUtils
import logging.Logger
import org.koin.android.ext.android.inject

class BroadbandDiagnosticStep1Fragment : Fragment() {
    lateinit var navController : NavController
    private val preferenceUtils: IPreferenceUtils by inject()

    /**
     * Implements the callback contract declared in TvDiagnosticStep1Fragment; onCancel does
     * nothing, so the user stays on this screen.
     */
    private val dialogListener = object : TvDiagnosticStep1Fragment.DialogListener {
        override fun onStartTest() {
            // Passes "D" as the type, replacing the "BB" default of the generated action.
            navController.navigate(BroadbandDiagnosticStep1FragmentDirections.actionDiagnosticStep1FragmentToDiagnosticStep2Fragment("D"))
        }

        override fun onCancel() {}
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_diagnostic_step1, container, false)
    }

    @Suppress("DEPRECATION")
    override fun onResume() {
        super.onResume()
        // Logs the screen on every resume, then hides the navigation bar; the cast requires the
        // host activity to be a MainActivity.
        AnalyticsTracker.logFragmentScreen("Cable_Diagnostics_BB_Step1_About",this)
        (activity as MainActivity).hideNavigationBar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (context != null && activity?.window != null) {
            activity?.window?.statusBarColor = context!!.getColor(R.color.purple_top_right)
        }

        // Looked up from the diagnosticStep1Screen view; it must be assigned before any click
        // handler or dialog callback uses it.
        navController = Navigation.findNavController(view.findViewById(R.id.diagnosticStep1Screen))

        JalvaDorApp.instance.launchCount = 0

        if(preferenceUtils.getBoolean("ADDED_CABLE_ACCOUNT")) {

            view.findViewById<Button>(R.id.step1RunTestButton).setOnClickListener {
                launchDialog()
            }

            view.findViewById<ImageButton>(R.id.backArrow).setOnClickListener {
                // A previous entry labelled "LoadingFragment" sends back to cable home instead of
                // popping the stack.
                if (navController.previousBackStackEntry?.destination?.label == "LoadingFragment") {
                    navController.navigate(BroadbandDiagnosticStep1FragmentDirections.actionBbDiagnosticStep1FragmentToCableHomeFragment())
                } else
                    navController.popBackStack()

            }
        }
        else{
            val activity: MainActivity = this.activity as MainActivity
            Logger.d("ADDED_CABLE_ACCOUNT false, Navigate to loading screen")
            // Navigates to the loading screen before starting login, then passes
            // "cableDiagnosticsBb" and the IS_MFA preference read with false as its default
            // argument.
            navController.navigate(BroadbandDiagnosticStep1FragmentDirections.actionBbDiagnosticStep1FragmentToLoadingFragment())
            activity.openLoginScreen("cableDiagnosticsBb", preferenceUtils.getBoolean("IS_MFA",false))
        }
    }

    private fun launchDialog() {
        val dialog = StartTestDialogFragment.newInstance(R.string.broadband, dialogListener)
        // When the fragment has no activity, no dialog is shown.
        activity?.supportFragmentManager?.let { dialog.show(it, "RestrictedDialogFragment") }
    }
}
