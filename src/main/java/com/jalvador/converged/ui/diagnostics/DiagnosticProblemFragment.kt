/*
 * Shows a troubleshooting screen for one product, with its title, numbered sections and two links
 * filled from string resources chosen by the navigation argument type (broadband, TV or phone).
 * When the view is created it observes dashboard data from a main view model and UI state from a
 * shared diagnostic view model, asks for chat visibility, requests the dashboard, then renders the
 * product text. A successful dashboard result with product details is passed on with the type to
 * fetchGig1Customers, and the state that comes back can hide the kit-test group and show or hide
 * the chat row. The host activity must implement IWebRedirectListener, which opens external pages,
 * and each link tap logs analytics before it opens a page or navigates.
 */
package com.jalvador.converged.ui.diagnostics

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.navArgs
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.cable.user.ServiceCategoryType
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.contactus.ChatAccessScreens
import com.jalvador.converged.ui.contactus.EvdeDexActivity
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.util.IWebRedirectListener
import com.jalvador.converged.util.gone
import com.jalvador.converged.util.setTextFromResource
import analytics.events.AnalyticsTracker
import app.api.headers.ApiRequestHeaders
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The host activity must be both an IWebRedirectListener (checked in onAttach) and a MainActivity
 * (cast in onResume), or the fragment throws.
 */
class DiagnosticProblemFragment : Fragment() {
    /**
     * Assigned in onViewCreated, so the click handlers below only work once the view exists.
     */
    lateinit var navController: NavController
    /**
     * Assigned in onAttach from the host context, which has already been checked to implement the
     * interface.
     */
    private lateinit var listener: IWebRedirectListener

    /**
     * Built in onViewCreated through AddonViewModelCreator rather than injected like the
     * diagnostic view model.
     */
    private lateinit var mainViewModel: MainActivityViewModel

    /**
     * Koin's sharedViewModel scopes this to the host activity, so other fragments of the same
     * activity share its state.
     */
    private val diagnosticProblemViewModel by sharedViewModel<DiagnosticProblemViewModel>()
    /**
     * args.type is matched against ServiceCategoryType codes in showProductSteps and is also sent
     * with chat logging and the Gig1 lookup.
     */
    private val args: DiagnosticProblemFragmentArgs by navArgs()

    /**
     * Only SUCCESS results are acted on, so loading and error emissions are ignored. If data,
     * dashboard, response, success or productDetails is null, the Gig1 fetch is skipped without
     * any message.
     */
    private val dashboardAndBillObserver = Observer<Resource<DashboardAndBill>> { resource ->
        if (resource?.status == Resource.Status.SUCCESS) {
            with (resource.data) {
                this?.dashboard?.dashboardResponse?.success?.let { successResponse ->
                    successResponse.productDetails?.let { productDetails ->
                        diagnosticProblemViewModel.fetchGig1Customers(args.type, productDetails)
                    }
                }
            }
        }
    }

    /**
     * Each state wraps a DataEvent, so every emission changes the views at most once, even when
     * LiveData redelivers it after a view is recreated.
     */
    private val stateObserver = Observer<DiagnosticProblemUiState> { uiState ->
        when (uiState) {
            is DiagnosticProblemUiState.CustomerOnTheGig1Tariff -> {
                setGig1TariffVisibility(uiState.userIsOnTheGig1Tariff)
            }
            is DiagnosticProblemUiState.ChatCardVisibility -> {
                setChatCardVisibility(uiState.visible)
            }
        }
    }

    /**
     * The group is only ever hidden here. A false value, or an event that was already consumed and
     * gives null, leaves the group as the layout set it.
     */
    private fun setGig1TariffVisibility(event: DataEvent<Boolean>) {
        event.consume()?.let {
            if (it) {
                requireView().findViewById<Group>(R.id.groupTestYourKit).visibility = View.GONE
            }
        }
    }

    /**
     * The chat text and the divider above it are always switched together, so a divider is never
     * left showing without its row.
     */
    private fun setChatCardVisibility(event: DataEvent<Boolean>) {
        event.consume()?.let { visible ->
            if (visible) {
                requireView().findViewById<TextView>(R.id.textChat).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.problemDivider3).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.textChat).visibility = View.GONE
                requireView().findViewById<View>(R.id.problemDivider3).visibility = View.GONE
            }
        }
    }

    /**
     * The result is not returned here. It arrives through dashboardAndBillData, which
     * onViewCreated observes before it calls this.
     */
    private fun getDashboardAndBill(){
        // The context is read from the screen's ScrollView, which must exist in the inflated
        // layout or findViewById returns null and the call fails.
        val context = requireView().findViewById<ScrollView>(R.id.diagnosticProblemScreen).context

        mainViewModel.getDashboardAndBill(
            ApiRequestHeaders.getServiceEndpoints(context),
            null,
            false
        )
    }

    private fun backClick(view: View) {
        navController.popBackStack()
    }

    /**
     * Logs the product type first, then starts the chat activity opened on the status-screen entry
     * point.
     */
    private fun chatClick(view: View) {
        diagnosticProblemViewModel.logChatAdditionalParam(args.type)
        startActivity(EvdeDexActivity.buildIntent(requireContext(), ChatAccessScreens.STATUS_SCREEN.paramName))
    }

    /**
     * The dialog is shown on the activity's fragment manager. If the fragment is detached,
     * activity is null and nothing is shown.
     */
    private fun launchDialog() {
        val dialog = ConfirmWebDialogFragment.newInstance(getString(R.string.need_go_online), getString(R.string.need_go_online_copy), getString(R.string.okay), webConfirmDialogListener)
        activity?.supportFragmentManager?.let { dialog.show(it, "WebConfirmDialogFragment") }
    }

    /**
     * Running the test logs the link and opens the service status page outside the app. Cancel
     * does nothing.
     */
    private var webConfirmDialogListener = object : DiagnosticStep2Fragment.ConfirmDialogListener {
        override fun onRunTapped() {
            AnalyticsTracker.logLinkClick("internal_link", getString(R.string.service_status_url), getString(R.string.run_test), null)
            listener.openWebpage(R.string.service_status_url)
        }

        override fun onCancelTapped() {}
    }


    /**
     * The forum opens inside the app through the webview destination, with the forum URL and the
     * community label as its arguments.
     */
    private fun broadbandForum(view: View) {
        AnalyticsTracker.logLinkClick("internal_link", getString(R.string.forum_url), getString(R.string.ask_community), null)
        val action = DiagnosticProblemFragmentDirections.actionDiagnosticProblemFragmentToWebviewFragment(getString(R.string.forum_url), getString(R.string.ask_community))
        navController.navigate(action)
    }

    /**
     * Passes the resource id to openWebpage. The phone and TV handlers pass the resolved string
     * instead.
     */
    private fun broadbandStatus(view: View) {
        AnalyticsTracker.logLinkClick("internal_link", getString(R.string.broadband_check_services), getString(R.string.bb_run_test_analytics), null)
        listener.openWebpage(R.string.broadband_check_services)
    }

    private fun phoneForum(view: View) {
        AnalyticsTracker.logLinkClick("internal_link", getString(R.string.forum_url), getString(R.string.ask_community), null)
        val action = DiagnosticProblemFragmentDirections.actionDiagnosticProblemFragmentToWebviewFragment(getString(R.string.forum_url), getString(R.string.ask_community))
        navController.navigate(action)
    }

    private fun phoneStatus(view: View) {
        AnalyticsTracker.logLinkClick("internal_link", getString(R.string.phone_check_services), getString(R.string.phone_run_test), null)
        listener.openWebpage(getString(R.string.phone_check_services))
    }

    // Asks for confirmation before leaving the app for the web
    private fun phoneDialogClick(view: View) {
        launchDialog()
    }

    /**
     * Fills all six header slots for phone: five headed sections with text and a final "need more
     * help" header. Link one opens the phone status check outside the app and link two opens the
     * community forum.
     */
    private fun renderPhone() {
        requireView().findViewById<TextView>(R.id.problemTitle).setTextFromResource(R.string.phone_problems)

        // phone is sorry
        requireView().findViewById<TextView>(R.id.problemHeader1).setTextFromResource(R.string.home_phone_not_working)
        requireView().findViewById<TextView>(R.id.problemText1).setTextFromResource(R.string.phone_sorry_copy)
        // check phone
        requireView().findViewById<TextView>(R.id.problemHeader2).setTextFromResource(R.string.check_handset)
        requireView().findViewById<TextView>(R.id.problemText2).setTextFromResource(R.string.check_handset_copy)
        // not ringing
        requireView().findViewById<TextView>(R.id.problemHeader3).setTextFromResource(R.string.phone_not_ringing)
        requireView().findViewById<TextView>(R.id.problemText3).setTextFromResource(R.string.phone_not_ringing_copy)
        // cant call out
        requireView().findViewById<TextView>(R.id.problemHeader4).setTextFromResource(R.string.cannot_call_out)
        requireView().findViewById<TextView>(R.id.problemText4).setTextFromResource(R.string.cannot_call_out_copy)
        // check bills
        requireView().findViewById<TextView>(R.id.problemHeader5).setTextFromResource(R.string.check_bills)
        requireView().findViewById<TextView>(R.id.problemText5).setTextFromResource(R.string.check_bills_copy)
        // more issues
        requireView().findViewById<TextView>(R.id.problemHeader6).setTextFromResource(R.string.need_more_help)
        requireView().findViewById<TextView>(R.id.problemLink1).setTextFromResource(R.string.check_service_run_test)
        requireView().findViewById<TextView>(R.id.problemLink2).setTextFromResource(R.string.ask_community)
        // The end drawable marks link one as leaving the app. Link two has no icon because it
        // stays in the in-app webview.
        requireView().findViewById<TextView>(R.id.problemLink1).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_external_link, 0)
        requireView().findViewById<TextView>(R.id.problemLink1).setOnClickListener { phoneStatus(it) }
        requireView().findViewById<TextView>(R.id.problemLink2).setOnClickListener { phoneForum(it) }
    }

    /**
     * Unlike the other forum handlers, this one also logs a Dynatrace action before the link
     * click.
     */
    private fun tvForum(view: View) {
        AnalyticsTracker.logDynatraceAction("cable.issue", null)
        AnalyticsTracker.logLinkClick("internal_link", getString(R.string.forum_url), getString(R.string.ask_community), null)
        val action = DiagnosticProblemFragmentDirections.actionDiagnosticProblemFragmentToWebviewFragment(getString(R.string.forum_url), getString(R.string.ask_community))
        navController.navigate(action)
    }

    /**
     * The URL is resolved once and used both for the analytics log and for opening the page.
     */
    private fun tvStatus(view: View) {
        val url = getString(R.string.tv_check_services)
        AnalyticsTracker.logLinkClick("internal_link", url, getString(R.string.tv_run_test_analytics), null)
        listener.openWebpage(url)
    }

    private fun tvStep1Click(view: View){
        AnalyticsTracker.logDynatraceAction("cable.issue", null)
        val action = DiagnosticProblemFragmentDirections.actionDiagnosticProblemFragmentToTvDiagnosticStep1Fragment()
        navController.navigate(action)
    }

    /**
     * TV uses four headed sections. Slot five is hidden, and slot six takes the screen's fifth
     * header string as its "more help" heading above the links.
     */
    private fun renderTv() {
        requireView().findViewById<TextView>(R.id.problemTitle).setTextFromResource(R.string.diagnostic_screen_tv_title)

        requireView().findViewById<TextView>(R.id.problemHeader1).setTextFromResource(R.string.diagnostic_screen_header_1)
        requireView().findViewById<TextView>(R.id.problemText1).setTextFromResource(R.string.diagnostic_screen_text_1)

        requireView().findViewById<TextView>(R.id.problemHeader2).setTextFromResource(R.string.diagnostic_screen_header_2)
        requireView().findViewById<TextView>(R.id.problemText2).setTextFromResource(R.string.diagnostic_screen_text_2)

        requireView().findViewById<TextView>(R.id.problemHeader3).setTextFromResource(R.string.diagnostic_screen_header_3)
        requireView().findViewById<TextView>(R.id.problemText3).setTextFromResource(R.string.diagnostic_screen_text_3)

        requireView().findViewById<TextView>(R.id.problemHeader4).setTextFromResource(R.string.diagnostic_screen_header_4)
        requireView().findViewById<TextView>(R.id.problemText4).setTextFromResource(R.string.diagnostic_screen_text_4)

        requireView().findViewById<View>(R.id.problemHeader5).gone()
        requireView().findViewById<View>(R.id.problemText5).gone()

        requireView().findViewById<TextView>(R.id.problemHeader6).setTextFromResource(R.string.diagnostic_screen_header_5)
        requireView().findViewById<TextView>(R.id.problemLink1).setTextFromResource(R.string.diagnostic_screen_link_1)
        requireView().findViewById<TextView>(R.id.problemLink2).setTextFromResource(R.string.diagnostic_screen_link_2)
        requireView().findViewById<TextView>(R.id.problemLink1).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_external_link, 0)
        requireView().findViewById<TextView>(R.id.problemLink1).setOnClickListener { tvStatus(it) }
        requireView().findViewById<TextView>(R.id.problemLink2).setOnClickListener { tvForum(it) }
    }

    private fun step1Click(view: View){
        val action = DiagnosticProblemFragmentDirections.actionDiagnosticProblemFragmentToBbDiagnosticStep1Fragment()
        navController.navigate(action)
    }

    /**
     * Broadband shows three sections, then a fourth header with no body text. Text four, section
     * five and header six are all hidden, so the links follow that header directly.
     */
    private fun renderBroadband() {
        requireView().findViewById<TextView>(R.id.problemTitle).setTextFromResource(R.string.broadband_problems)

        requireView().findViewById<TextView>(R.id.problemHeader1).setTextFromResource(R.string.check_kit_title)
        requireView().findViewById<TextView>(R.id.problemText1).setTextFromResource(R.string.check_kit_text)

        requireView().findViewById<TextView>(R.id.problemHeader2).setTextFromResource(R.string.restart_hub_title)
        requireView().findViewById<TextView>(R.id.problemText2).setTextFromResource(R.string.restart_hub_text)

        requireView().findViewById<TextView>(R.id.problemHeader3).setTextFromResource(R.string.reset_hub_title)
        requireView().findViewById<TextView>(R.id.problemText3).setTextFromResource(R.string.reset_hub_text)

        requireView().findViewById<TextView>(R.id.problemHeader4).setTextFromResource(R.string.still_problems)

        requireView().findViewById<View>(R.id.problemText4).gone()
        requireView().findViewById<View>(R.id.problemHeader5).gone()
        requireView().findViewById<View>(R.id.problemText5).gone()
        requireView().findViewById<View>(R.id.problemHeader6).gone()

        requireView().findViewById<TextView>(R.id.problemLink1).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_external_link, 0)
        requireView().findViewById<TextView>(R.id.problemLink1).setOnClickListener { broadbandStatus(it) }
        requireView().findViewById<TextView>(R.id.problemLink1).setTextFromResource(R.string.run_test_kit)
        requireView().findViewById<TextView>(R.id.problemLink2).setTextFromResource(R.string.ask_community)
        requireView().findViewById<TextView>(R.id.problemLink2).setOnClickListener { broadbandForum(it) }
    }

    /**
     * A type that matches none of the three codes renders nothing, so the layout's default text
     * stays on screen.
     */
    private fun showProductSteps() {
        when(args.type) {
            ServiceCategoryType.Broadband.code -> renderBroadband()

            ServiceCategoryType.TV.code -> renderTv()

            ServiceCategoryType.Phone.code -> renderPhone()
        }
    }

    /**
     * Fails fast when the host cannot open web pages, instead of failing later on a link tap with
     * an uninitialised listener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is IWebRedirectListener) {
            throw RuntimeException("$context must implement IWebRedirectListenerr")
        }

        listener = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_problems, container, false)

    /**
     * Hides the main navigation bar each time the screen resumes. The cast throws if the host is
     * not MainActivity.
     */
    override fun onResume() {
        super.onResume()
        (activity as MainActivity).hideNavigationBar()
    }

    /**
     * The order matters: navController must be set before any click can navigate, and both
     * observers are registered before getChatCardVisibility and getDashboardAndBill start work
     * whose results they handle.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The controller is found from the screen's root ScrollView, which must sit inside a
        // NavHost for findNavController to succeed.
        navController = view.findViewById<View>(R.id.diagnosticProblemScreen).findNavController()

        mainViewModel = AddonViewModelCreator.createViewModel(JalvaDorApp, MainViewModelFactory) as MainActivityViewModel

        mainViewModel.dashboardAndBillData.observe(viewLifecycleOwner, dashboardAndBillObserver)
        diagnosticProblemViewModel.state.observe(viewLifecycleOwner, stateObserver)
        // Its result comes back as a ChatCardVisibility state through stateObserver.
        diagnosticProblemViewModel.getChatCardVisibility()

        requireView().findViewById<ImageButton>(R.id.backArrow).setOnClickListener { backClick(it) }
        requireView().findViewById<TextView>(R.id.textChat).setOnClickListener { chatClick(it) }

        // The fetch starts before the product text is rendered. Any Gig1 state that comes back
        // later only hides the kit-test group, so it does not conflict with the text set here.
        getDashboardAndBill()
        showProductSteps()
    }
}
