/*
 * Shows the first step of TV cable diagnostics. onViewCreated resets the app's launch count. If no
 * cable account has been added, it navigates to a loading destination, opens login and returns.
 * Otherwise it wires the run-test button to a StartTestDialogFragment and sets up the back arrow.
 * The dialog's start callback navigates to step two with the argument "C". The back arrow goes to
 * cable home instead of up when the previous entry is the loading screen.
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
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.util.IPreferenceUtils
import logging.Logger
import analytics.events.AnalyticsTracker
import org.koin.android.ext.android.inject

class TvDiagnosticStep1Fragment : Fragment() {

    /**
     * Assigned in onViewCreated; the dialog listener and back arrow both use it, so neither may
     * run before that.
     */
    lateinit var navController: NavController
    private val preferenceUtils: IPreferenceUtils by inject()
    private val dialogListener = object : DialogListener {
        override fun onStartTest() {
            // Called by the dialog after it has dismissed itself; the "C" argument is passed
            // unchanged to step two.
            navController.navigate(TvDiagnosticStep1FragmentDirections.actionDiagnosticStep1FragmentToDiagnosticStep2Fragment("C"))
        }

        override fun onCancel() {
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_diagnostic_step1, container, false)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Cable_Diagnostics_TV_Step1_About", this)

        activity.let {
            (it as MainActivity).hideNavigationBar()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let {
            activity?.window?.statusBarColor = it.getColor(R.color.purple_top_right)
        }
        navController = Navigation.findNavController(requireView().findViewById(R.id.diagnosticStep1Screen))
        // Reset the launch counter
        JalvaDorApp.instance.launchCount = 0
        // Returning here leaves the run-test button and back arrow without listeners.
        if (!preferenceUtils.getBoolean("ADDED_CABLE_ACCOUNT")) {
            val mainActivity = (activity as MainActivity)
            Logger.log("ADDED_CABLE_ACCOUNT false, Navigate to loading screen")
            navController.navigate(TvDiagnosticStep1FragmentDirections.actionTvDiagnosticStep1FragmentToLoadingFragment())
            mainActivity.openLoginScreen(
                "cableDiagnosticsTv",
                preferenceUtils.getBoolean("IS_MFA", false),
            )
            return
        }

        (requireView().findViewById<View>(R.id.step1RunTestButton) as Button).setOnClickListener {
            launchDialog()
        }

        (requireView().findViewById<View>(R.id.backArrow) as ImageButton).setOnClickListener {
            val curDestination = navController.previousBackStackEntry?.destination?.label
            // Going up would land on the loading screen again, so cable home is used instead; with
            // no previous entry the label is null and navigateUp runs.
            if (curDestination != "LoadingFragment") {
                navController.navigateUp()
            } else {
                navController.navigate(TvDiagnosticStep1FragmentDirections.actionTvDiagnosticStep1FragmentToCableHomeFragment())
            }
        }
    }

    private fun launchDialog() {
        val dialogFragment = StartTestDialogFragment.newInstance(
            R.string.tv,
            dialogListener
        )
        activity?.supportFragmentManager?.let {
            // Shown through the activity's fragment manager; with no activity attached, nothing is
            // shown.
            dialogFragment.show(it, "RestrictedDialogFragment")
        }
    }

    interface DialogListener {
        fun onCancel()

        fun onStartTest()
    }
}
