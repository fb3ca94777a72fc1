/*
 * Runs the second step of a cable diagnostics flow. While a Lottie loading animation loops, its
 * first repeat starts a diagnostics run through DiagnosticsViewModel, using the stored "GUID"
 * preference. The action code in that result is used to request a diagnostics config, and the
 * config picks the next step: a "native" screen type goes to the results fragment, and any other
 * type opens a confirm dialog that can open a status webpage. A server error shows one error
 * dialog, and its buttons lead back to statusFragment. The LiveData observers hand their events to
 * companion functions that take the fragment as an explicit argument.
 */
package com.jalvador.converged.ui.diagnostics

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import com.airbnb.lottie.LottieAnimationView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.diagnostics.DiagnosticsConfig
import com.jalvador.converged.model.cable.service.SelfCareDiagnoseResponse
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.ServerErrorDialogFragment
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.IWebRedirectListener
import analytics.events.AnalyticsTracker
import logging.Logger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The host must implement IWebRedirectListener, and navController must be set in onViewCreated
 * before any dialog callback or config result uses it.
 */
class DiagnosticStep2Fragment : Fragment() {

    /**
     * args.type chooses the loading animation, the analytics screen name and the event logged in
     * trackEventGA.
     */
    private val args: DiagnosticStep2FragmentArgs by navArgs()
    private val viewModel: DiagnosticsViewModel by viewModel()
    /**
     * This is set in onAttach, which throws when the host does not implement the interface, so it
     * is set before any dialog can call it.
     */
    private lateinit var listener: IWebRedirectListener
    private val preferenceUtils: IPreferenceUtils by inject()
    private lateinit var navController: NavController
    /**
     * This field belongs to the fragment instance, not the view, so it keeps its count when the
     * view is recreated. It is only reset when a native config arrives.
     */
    private var animationCount = 0
    /**
     * This flag lets showErrorDialog show only one error dialog at a time. Only the dialogListener
     * callbacks clear it.
     */
    private var isErrorDialogShowing = false

    interface DialogListener {
        fun onCancel()
        fun onStartTest()
    }

    /**
     * ConfirmWebDialogFragment receives this listener and calls it for its two buttons.
     */
    interface ConfirmDialogListener {
        fun onCancelTapped()
        fun onRunTapped()
    }

    private var webConfirmDialogListener = object : ConfirmDialogListener {
        override fun onCancelTapped() {
            // Passing inclusive = false pops everything above statusFragment and leaves
            // statusFragment on top.
            navController.popBackStack(R.id.statusFragment, false)
        }

        override fun onRunTapped() {
            // The link-click analytics are only logged while a context is attached, but
            // openWebpage is called either way.
            context?.let {
                it.apply {
                    AnalyticsTracker.logLinkClick("internal_link", getString(R.string.service_status_url), getString(R.string.run_test), null)
                }
            }
            listener.openWebpage(R.string.service_status_url)
        }
    }

    /**
     * The server error dialog gets this listener. Back and any button press behave the same: they
     * clear the flag and leave for statusFragment.
     */
    private val dialogListener = object : MainActivity.DialogListener {

        override fun onDialogButtonClick(action: Action) {
            // Not used
        }

        override fun onBackPressed() {
            isErrorDialogShowing = false
            // If statusFragment is already on the back stack, the code pops back to it; otherwise
            // it navigates there with the action, so the screen is never duplicated.
            if (navController.currentBackStack.value.any { it.destination.label == "StatusFragment" }) {
                navController.popBackStack(R.id.statusFragment, false)
            } else {
                navController.navigate(R.id.action_diagnosticStep2Fragment_to_statusFragment, null, null)
            }
        }

        // retry and code are ignored, so a retry button also leaves the screen instead of running
        // diagnostics again.
        override fun onDialogButtonClick(retry: Boolean, code: ErrorCode?) {
            isErrorDialogShowing = false
            if (navController.currentBackStack.value.any { it.destination.label == "StatusFragment" }) {
                navController.popBackStack(R.id.statusFragment, false)
            } else {
                navController.navigate(R.id.action_diagnosticStep2Fragment_to_statusFragment, null, null)
            }
        }

        override fun onHelpShiftButtonClick(index: Int) {
            // Not used
        }

        override fun onSecondaryLinkTapped() {
            // No action required
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is IWebRedirectListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement IWebRedirectListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_diagnostic_step2, container, false)
    }

    /**
     * The screen analytics are logged on every resume. The cast throws when the host activity is
     * not a MainActivity.
     */
    override fun onResume() {
        super.onResume()
        screenTypeAnalytics(args.type)
        (activity as MainActivity).hideNavigationBar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The NavController is looked up from a view inside the inflated layout.
        navController = Navigation.findNavController(requireView().findViewById<View>(R.id.diagnosticStep2Screen))

        // Both observers are bound to viewLifecycleOwner, so results stop arriving once the view
        // is destroyed.
        viewModel.diagnosticsResultLiveData.observe(viewLifecycleOwner, diagnosticsObserver)
        viewModel.diagnosticsResponseLiveData.observe(viewLifecycleOwner, diagnosticsConfigObserver)
        setLoadingAnimation(args.type)
    }

    /**
     * The dialog is only shown while the fragment is attached to an activity. Its Run and Cancel
     * buttons go to webConfirmDialogListener.
     */
    private fun launchDialog() {
        val alert: DialogFragment = ConfirmWebDialogFragment.newInstance(
            getString(R.string.diagnostics_web_dialog_title),
            getString(R.string.diagnostics_web_dialog_text),
            getString(R.string.diagnostics_web_dialog_button),
            webConfirmDialogListener
        )
        activity?.let {
            alert.show(it.supportFragmentManager, "WebConfirmDialogFragment")
        }
    }

    private fun screenTypeAnalytics(type: String) {
        // Any type other than SERVICE_CATEGORY_TV is logged under the broadband screen name.
        val screenType = if (type == DiagnosticsViewModel.SERVICE_CATEGORY_TV) {
            "Cable_Diagnostics_TV_Step2_Running_Test"
        } else {
            "Cable_Diagnostics_BB_Step2_Running_Test"
        }
        AnalyticsTracker.logFragmentScreen(screenType, this)
    }

    /**
     * product "C" loads the TV animation and "D" loads the broadband one. Any other value keeps
     * the layout's own animation, and a new repeat listener is added on each onViewCreated.
     */
    private fun setLoadingAnimation(product: String) {
        val diagnoseTv = "diagnose_issue_tv.json"
        val diagnoseBB = "diagnose_issue_broadband.json"

        if (product == "C") {
            requireView().findViewById<LottieAnimationView>(R.id.step2ProgressAnimation).setAnimation(
                diagnoseTv
            )
        } else if (product == "D") {
            requireView().findViewById<LottieAnimationView>(R.id.step2ProgressAnimation).setAnimation(
                diagnoseBB
            )
        }

        requireView().findViewById<LottieAnimationView>(R.id.step2ProgressAnimation).addAnimatorListener(object :
            Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {
                // No action required
            }

            override fun onAnimationEnd(p0: Animator) {
                // No action required
            }

            override fun onAnimationCancel(p0: Animator) {
                // No action required
            }

            override fun onAnimationRepeat(p0: Animator) {
                // Diagnostics start once, on the first repeat of the loading animation
                if (animationCount == 0) {
                    // When no GUID is stored, diagnostics never start. The counter still rises to
                    // 1, so later repeats do not try again, and the animation keeps looping.
                    preferenceUtils.getString("GUID")?.let {
                        viewModel.startDiagnostics(product, it)
                    }
                }
                // Rises on every repeat. A successful native config result resets it to 0, which
                // lets the next repeat start diagnostics again.
                animationCount++
            }
        })
    }

    /**
     * This observer accepts a null event, and onDiagnosticsResult ignores it.
     */
    private val diagnosticsObserver =
        Observer { event: DataEvent<Resource<SelfCareDiagnoseResponse>>? ->
            onDiagnosticsResult(this, event)
        }

    private val diagnosticsConfigObserver =
        Observer { event: DataEvent<Resource<DiagnosticsConfig>> ->
            onDiagnosticsConfigResult(this, event)
        }

    /**
     * If the flag is already set, a later error is logged and then dropped.
     */
    private fun showErrorDialog(dialog: DialogFragment) {
        Logger.debug("Showing main activity error dialog")
        if (!isErrorDialogShowing) {
            isErrorDialogShowing = true
            activity?.let {
                dialog.show(it.supportFragmentManager, "ErrorDialog")
            }
        }
    }

    private fun trackEventGA() {
        // Any type other than "D" or "C" logs no event.
        if (args.type == "D") {
            AnalyticsTracker.logEvent("Diagnostics_Code_BB_Received")
        } else if (args.type == "C") {
            AnalyticsTracker.logEvent("Diagnostics_Code_TV_Received")
        }
    }

    companion object {
        private fun onDiagnosticsResult(fragment: DiagnosticStep2Fragment, event: DataEvent<Resource<SelfCareDiagnoseResponse>>?) {
            event?.let {
                // consume() may return null, and then nothing happens. Each event's data is
                // handled only once, even when the observer is registered again on a new view.
                val eventData = it.consume()
                if (eventData != null) {
                    when (eventData.status) {
                        Resource.Status.SUCCESS -> {
                            val diagnosticsResult = eventData.data
                                ?.performSelfCareDiagnosticsResponse
                                ?.success
                                ?.selfCareDiagnosticDetails

                            // If any level of the nested response is missing, the handler returns
                            // quietly and the animation keeps looping without a config request.
                            val actionCode = diagnosticsResult?.selfCareDiagnosticSummary?.selfCareAction?.diagnosticsActionCode
                                ?: return

                            // fragment.activity may be null here if the fragment has been
                            // detached.
                            fragment.viewModel.getDiagnosticsConfig(fragment.activity, actionCode)
                        }
                        Resource.Status.ERROR -> {
                            // The error response goes to the dialog, and dialogListener decides
                            // where each button leads.
                            val errorDialog =
                                ServerErrorDialogFragment.newInstance(
                                    eventData.errorResponse,
                                    fragment.dialogListener,
                                    true
                                )
                            fragment.showErrorDialog(errorDialog)
                        }

                        else -> {
                            // Nothing to do really
                        }
                    }
                }
            }
        }

        private fun onDiagnosticsConfigResult(fragment: DiagnosticStep2Fragment, dataEvent: DataEvent<Resource<DiagnosticsConfig>>) {
            // consume() works the same way as in onDiagnosticsResult, so a config is acted on only
            // once.
            val eventData = dataEvent.consume()
            if (eventData != null) {
                when (eventData.status) {

                    Resource.Status.SUCCESS -> {
                        // A successful config response can still carry a null value;
                        // in that case log the action code that had no match
                        val diagnosticsResult = eventData

                        val value = diagnosticsResult.data
                        if (value == null) {
                            // The action code is read back from the diagnose result still held in
                            // diagnosticsResultLiveData. DataEvent.data is the Resource, and
                            // Resource.data is the response.
                            val actionCode = fragment.viewModel.diagnosticsResultLiveData.value?.data?.data
                                 ?.performSelfCareDiagnosticsResponse?.success?.selfCareDiagnosticDetails
                                 ?.selfCareDiagnosticSummary?.selfCareAction?.diagnosticsActionCode

                            // When no action code is found either, the handler returns without
                            // logging.
                            if (actionCode == null) {
                                return
                            } else {
                                Logger.error("Nothing found in firebase config matching action code $actionCode")
                            }
                        } else {
                            if (value.screenType == "native") {
                                // Resetting the counter means the next animation repeat, once
                                // this screen shows again, calls startDiagnostics again.
                                fragment.animationCount = 0
                                // The received-code event is logged before navigating, while args
                                // is still readable from this fragment.
                                fragment.trackEventGA()
                                fragment.navController.navigate(
                                    DiagnosticStep2FragmentDirections
                                        .actionDiagnosticStep2FragmentToDiagnosticResultsFragment(value)
                                )
                            } else {
                                // Any screenType other than "native" logs web analytics and opens
                                // the confirm dialog. navController is not used on this path.
                                fragment.viewModel.logWebDiagnosticAnalytics(fragment.args.type, value)
                                fragment.launchDialog()
                            }

                        }
                    }
                    Resource.Status.ERROR -> {
                        // A config error is only logged. No dialog is shown and the loading
                        // animation keeps running.
                        Logger.error("Error loading diagnostics config")
                    }
                    else -> {
                        // Nothing to do really
                    }
                }
            }
        }
    }
}
