/*
 * Shows a two-page pager, services on page 0 and profile on page 1, with tabs, swipe-to-refresh,
 * an account picker button, a chat card, a more menu and a new-SIM activation card. onViewCreated
 * builds the pager and checks mobile authentication, then wires the pages' refresh callbacks and
 * observes the activity-shared MobileServicesViewModel. State events from that view model drive
 * the chat card and the SIM activation flow: confirm dialog, request, then a success dialog or an
 * error dialog with retry. The pager's height is refitted to the visible page whenever a page is
 * selected or the visible page finishes refreshing. onResume relies on mainActivityViewModel,
 * which is assigned in onViewCreated, so it must not run before the view is created.
 */
package com.jalvador.converged.ui.services

import app.api.headers.ApiRequestHeaders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.contactus.ChatAccessScreens
import com.jalvador.converged.ui.contactus.EvdeDexActivity
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.NavigationBarHost
import com.jalvador.converged.ui.mainactivity.model.EcareSignInDestination
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.ui.services.controls.SpendControlsFragment
import com.jalvador.converged.ui.services.sim.ActivateSimCardDialogFragment
import com.jalvador.converged.ui.services.sim.SimCardActivationErrorDialogFragment
import com.jalvador.converged.util.ViewPager2Util
import com.jalvador.converged.util.ellipsizeCapitalizeWords
import com.jalvador.converged.util.phoneNumberFormat
import com.jalvador.converged.util.revealMoreMenu
import analytics.events.AnalyticsTracker
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class MobileServicesFragment : Fragment(), ViewPagerMeasurements {

    /**
     * Koin's sharedViewModel scopes this to the host activity, so tabPosition outlives this
     * fragment instance and is read again in onResume.
     */
    private val mobileServicesViewModel: MobileServicesViewModel by sharedViewModel()
    private lateinit var mainActivityViewModel: MainActivityViewModel
    private val args: MobileServicesFragmentArgs by navArgs()
    // The profile-tab argument selects the Profile tab on the first resume only.
    private var profileTabArgApplied = false
    /**
     * Each handler receives a DataEvent and acts only if consume yields a value; state subtypes
     * not listed here are ignored.
     */
    private val stateObserver = Observer<MobileServicesUiState> { state ->
        when (state) {
            is MobileServicesUiState.NewSimCardVisibility -> setNewSimCardVisibility(state.simPendingActivation)
            is MobileServicesUiState.ChatCardVisibility -> setChatCardVisibility(state.visible)
            is MobileServicesUiState.SimCardActivated -> setSimCardActivated(state.activated)
            else -> Unit
        }
    }
    private lateinit var adapter: MobileServicesAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mobile_services, container, false)
    }

    override fun onResume() {
        super.onResume()
        mainActivityViewModel.checkInternalNotificationsUpdated()
        // Runs for a profile-tab navigation argument not yet applied, or when the shared view
        // model remembers page 1. For example, with the argument set, the first resume selects
        // Profile; if the user then picks Services, tabPosition becomes 0 and the next resume
        // leaves the pager alone.
        if ((args.profileTabSelected && !profileTabArgApplied) || mobileServicesViewModel.tabPosition == 1) {
            profileTabArgApplied = true
            // The selection is posted with a delay instead of applied at once; selectProfileTab
            // checks that the view still exists when the post runs.
            val delay = 500L
            requireView().findViewById<ViewPager2>(R.id.viewPager)
                .postDelayed({ selectProfileTab() }, delay)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The creator's result is cast to MainActivityViewModel, so a different type from the
        // factory would throw here.
        mainActivityViewModel =
            AddonViewModelCreator.createViewModel(JalvaDorApp, MainViewModelFactory) as MainActivityViewModel

        adapter = MobileServicesAdapter(this)
        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = adapter
        // Swiping between pages is disabled, so pages change only through the tabs or
        // selectProfileTab.
        requireView().findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled = false
        // Registered before the auth check, so the height callback is in place even when the
        // fragment redirects away.
        requireView().findViewById<ViewPager2>(R.id.viewPager)
            .registerOnPageChangeCallback(dynamicHeightListener)

        // On failed mobile auth the method returns early: no refresh listeners, click handlers,
        // state observer, SIM request or chat request are set up.
        if (!mainActivityViewModel.isMobileAuthSuccess()) {
            redirectUnauthorizedAccessToLanding()
            return
        }

        val application = JalvaDorApp.instance
        // Resets the app-wide launchCount on every authenticated view creation.
        application.launchCount = 0

        adapter.setSpendControlsRefreshListener(object :
            SpendControlsFragment.RefreshListener {
            override fun balanceLoaded(balanceHolder: BalanceHolder) {
                val selectedBalance = balanceHolder.selectedBalance
                // Shows the username ellipsized to ACCOUNT_PICKER_LENGTH characters, falling back
                // to the formatted msisdn when the username is null; if both are null the button
                // text is set to null.
                requireView().findViewById<Button>(R.id.accountsButton).text =
                    ((selectedBalance.username)?.ellipsizeCapitalizeWords(MobileServicesFragment.ACCOUNT_PICKER_LENGTH)
                        ?: (selectedBalance.msisdn)?.phoneNumberFormat())
                requireView().findViewById<TextView>(R.id.homePackage).text =
                    selectedBalance.tariffName
            }

            override fun refreshComplete() {
                // Either page finishing a refresh stops the shared spinner, but only the page
                // currently shown resizes the pager, so a background page cannot set the wrong
                // height.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).isRefreshing =
                    false

                if (requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem == 0) {
                    updateHeight(0)
                }
            }
        })

        adapter.setMobileProfileRefreshListener(object : MobileProfileFragment.RefreshListener {
            override fun refreshComplete() {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).isRefreshing =
                    false

                if (requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem == 1) {
                    updateHeight(1)
                }
            }
        })

        // Links the tab strip to the pager; configureTab supplies each tab's label.
        TabLayoutMediator(
            requireView().findViewById(R.id.tabLayout),
            requireView().findViewById(R.id.viewPager)
        ) { tab, position ->
            configureTab(tab, position)
        }.attach()

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout)
            .setOnRefreshListener {
                handleSwipeRefresh()
            }

        requireView().findViewById<Button>(R.id.accountsButton).setOnClickListener {
            onAccountPickerClick()
        }

        requireView().findViewById<View>(R.id.viewChat).setOnClickListener {
            onChatClick()
        }

        requireView().findViewById<ImageButton>(R.id.moreButton).setOnClickListener {
            onMoreMenuClick(it)
        }

        // Observe state changes
        mobileServicesViewModel.state.observe(viewLifecycleOwner, stateObserver)
        mobileServicesViewModel.logGetSignInAdditionalParams()

        // Both requests answer through the state observer, which is already registered at this
        // point.
        getSimCardInfo()
        getChatCardVisibility()
    }

    private fun redirectUnauthorizedAccessToLanding() {
        // Unauthorized users go to cable home when a cable account exists, otherwise to the
        // landing screen.
        val action = if (mainActivityViewModel.isCableAccountAdded()) {
            MobileServicesFragmentDirections.actionMobileServicesFragmentToCableHomeFragment()
        } else {
            MobileServicesFragmentDirections.actionMobileServicesFragmentToLandingFragment()
        }
        findNavController().navigate(action)
    }

    override fun updateHeight(position: Int) {
        // ViewPager2 tags its page fragments "f" + position
        val tag = "f$position"
        val fragment = childFragmentManager.findFragmentByTag(tag)
        val isFirstTab = position == 0
        // The page may not be created yet, or its view may already be destroyed; in both cases the
        // pager keeps its current height.
        if (fragment != null && fragment.view != null) {

            // Fit view pager to the active page height
            val view = fragment.requireView()
            val viewPager = requireView().findViewById<ViewPager2>(R.id.viewPager)
            ViewPager2Util.updatePagerHeightForChild(view, viewPager, isFirstTab)
        }
    }

    /**
     * The getter builds a new callback on every read; it is read once, when registered in
     * onViewCreated. Each selection stores the position in the view model and refits the pager to
     * that page.
     */
    private val dynamicHeightListener: ViewPager2.OnPageChangeCallback
        get() = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mobileServicesViewModel.tabPosition = position
                updateHeight(position)
            }
        }

    /**
     * Refreshes both pages through the adapter; the spinner is cleared later by the pages'
     * refreshComplete callbacks, not here.
     */
    private fun handleSwipeRefresh() {
        mainActivityViewModel.checkInternalNotificationsUpdated()
        adapter.refreshServices()
    }

    private fun onChatClick() {
        mobileServicesViewModel.trackActionGA("Mobile_Services_Chat")
        startActivity(
            EvdeDexActivity.buildIntent(requireContext(), ChatAccessScreens.MOBILE_SERVICES_SCREEN.paramName)
        )
    }

    private fun onMoreMenuClick(clickedView: View) {
        val action = MobileServicesFragmentDirections.actionMobileServicesFragmentToMoreFragment()
        // Navigation to the more screen happens in the reveal callback, after the menu animation,
        // while the navigation bar and account button are hidden immediately.
        requireView().findViewById<View>(R.id.revealMoreMenu).revealMoreMenu(
            requireView().findViewById(R.id.mobileServicesScrollView),
            clickedView
        ) {
            findNavController().navigate(action)
        }
        (activity as NavigationBarHost).hideNavigationBar()
        requireView().findViewById<Button>(R.id.accountsButton).visibility = View.GONE
    }

    private fun onAccountPickerClick() {
        AnalyticsTracker.logDynatraceAction("controls.name.submit.tap", null)
        AnalyticsTracker.modifyUserAction(getString(R.string.dynatrace_user_action_account_picker))
        // Clears the cached balance before the picker opens; the passed action id is the picker's
        // route back to this screen.
        mainActivityViewModel.clearBalanceCacheAndValue()
        val action = MobileServicesFragmentDirections.actionMobileServicesFragmentToAccountPickerDialogFragment(
            R.id.action_accountPickerDialogFragment_to_mobileServicesFragment
        )
        findNavController().navigate(action)
    }

    private fun selectProfileTab() {
        if (view?.findViewById<View>(R.id.viewPager) != null) {
            requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        }
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // Any position other than 0 is labelled as the profile tab.
        tab.text = when (position) {
            0 -> getString(R.string.tab_services)
            else -> getString(R.string.tab_profile)
        }
    }

    private fun getChatCardVisibility() {
        mobileServicesViewModel.getChatCardVisibility()
    }

    private fun getSimCardInfo() {
        mobileServicesViewModel.getSimCardInfo(ApiRequestHeaders.getMobileEndpoints(requireContext()))
    }

    private fun activateSimCard() {
        mobileServicesViewModel.activateSimCard(ApiRequestHeaders.getMobileEndpoints(requireContext()))
    }

    private fun onSignInCardClick() {
        mobileServicesViewModel.trackActionGA("Mobile_Profile_Enable_more_SignIn_StepUp")
        (activity as MainActivity).openMobileLoginScreen(EcareSignInDestination.SERVICES)
    }

    private fun onActivateSimClick() {
        AnalyticsTracker.logDynatraceAction(
            "mobile.plan.spendcontrols.activatesim.dialog", null
        )
        mobileServicesViewModel.trackActionGA("Mobile_Services_Activate_SIM")
        // Without an attached activity no dialog is shown and nothing is requested.
        val activity = activity ?: return
        // On confirmation the SIM button is disabled before the request so it cannot be tapped
        // again mid-request; setSimCardActivated re-enables it only on failure.
        ActivateSimCardDialogFragment {
            requireView().findViewById<Button>(R.id.buttonSim).isEnabled = false
            activateSimCard()
        }
            .show(
                activity.supportFragmentManager,
                "ActivateSimCardDialogFragment"
            )
    }

    private fun setChatCardVisibility(event: DataEvent<Boolean>) {
        event.consume()?.let {
            if (it) requireView().findViewById<View>(R.id.viewChat).visibility = View.VISIBLE
            else requireView().findViewById<View>(R.id.viewChat).visibility = View.GONE
        }
    }

    private fun setNewSimCardVisibility(event: DataEvent<Boolean>) {
        // A false value changes nothing, so the card keeps its layout visibility; only true shows
        // it and wires its button.
        event.consume()?.let {
            if (it) showNewSimCardView()
        }
    }

    private fun setSignInCard() {
        val isEcareAuth = mobileServicesViewModel.isEcareAuthentication()
        requireView().findViewById<View>(R.id.viewSignInCard).isVisible = !isEcareAuth

        requireView().findViewById<Button>(R.id.buttonSignInCard).setOnClickListener {
            onSignInCardClick()
        }
    }

    private fun setSimCardActivated(event: DataEvent<Boolean>) {
        event.consume()?.let {
            // Success hides the new-SIM card and shows the success dialog; failure re-enables the
            // button and shows the error dialog, whose retry repeats the same request path.
            if (it) {
                requireView().findViewById<View>(R.id.viewNewSimCard).visibility = View.GONE
                showSimCardActivationCompleted()
            } else {
                requireView().findViewById<Button>(R.id.buttonSim).isEnabled = true
                showSimCardActivationError()
            }
        }
    }

    private fun showNewSimCardView() {
        requireView().findViewById<View>(R.id.viewNewSimCard).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.buttonSim).setOnClickListener {
            onActivateSimClick()
        }
    }

    private fun showSimCardActivationCompleted() {
        AnalyticsTracker.logFragmentScreen("Mobile_Services_Activate_SIM_Success", this)
        // The screen is logged before the activity check, so it is recorded even when no dialog
        // can be shown.
        val activity = activity ?: return
        ServiceSuccessDialogFragment(ServiceSuccessDialogFragment.ServiceSuccessType.SIM_ACTIVATED)
            .show(
                activity.supportFragmentManager,
                "SuccessDialogFragment"
            )
    }

    private fun showSimCardActivationError() {
        AnalyticsTracker.logFragmentScreen("Error_Mobile_Failed_Activate_SIM", this)
        val activity = activity ?: return
        // Retry mirrors the confirm path in onActivateSimClick: disable the button, then request
        // activation again.
        SimCardActivationErrorDialogFragment {
            requireView().findViewById<Button>(R.id.buttonSim).isEnabled = false
            activateSimCard()
        }
            .show(
                activity.supportFragmentManager,
                "SimCardActivationErrorDialogFragment"
            )
    }

    companion object {
        /**
         * Maximum characters for the username shown on the account picker button.
         */
        const val ACCOUNT_PICKER_LENGTH = 16
        const val DESTINATION_MOBILE_SERVICES = "mobileServices"
        const val SIGNIN_DIALOG = "SigninDialog"
    }
}
