/*
 * Runs the spend controls screen for a mobile account: a spend cap card and a recycler list of
 * service rows whose view holders report toggles and taps back to this fragment. In onViewCreated
 * it builds the view models, attaches LiveData observers to the view lifecycle, and then either
 * sends the user to mobile login or requests the spend cap and family plan balances. Each balance
 * result starts the roaming and network service checks. Each spend cap result sets the card's
 * text, colours and buttons and stores the current and pending cap figures, which are later passed
 * to the spend cap screen. A service toggle goes through a confirmation dialog and then a view
 * model request; the outcome returns through uiState, which shows a success dialog and starts a 60
 * second countdown, and while it runs a further toggle opens a processing dialog instead. Error
 * dialogs go through showErrorDialog, which is guarded by a flag that the dialog listeners clear.
 */
package com.jalvador.converged.ui.services.controls

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.model.login.MobileAuthData
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.model.mobile.balance.MATariffType
import com.jalvador.converged.model.mobile.capping.Cap
import com.jalvador.converged.model.mobile.capping.MACappingSet
import com.jalvador.converged.model.mobile.capping.SpendControl
import com.jalvador.converged.model.mobile.spendcap.GetSpendCapOrigin
import com.jalvador.converged.ui.common.dialog.WarningDialogFragment
import com.jalvador.converged.ui.landing.MobileSigninFragmentViewModel
import com.jalvador.converged.ui.landing.viewmodel.MobileSignInViewModelFactory
import com.jalvador.converged.ui.mainactivity.ErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.NavigationBarHost
import com.jalvador.converged.ui.mainactivity.model.EcareSignInDestination
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.ui.mfa.UnexpectedErrorDialogFragment
import com.jalvador.converged.ui.services.MobileServicesErrorDialogFragment
import com.jalvador.converged.ui.services.MobileServicesFragmentDirections
import com.jalvador.converged.ui.services.RemoveSpendCapDialogFragment
import com.jalvador.converged.ui.services.ServiceSuccessDialogFragment
import com.jalvador.converged.ui.services.SetSpendCapDialogFragment
import com.jalvador.converged.ui.services.SetSpendCapViewModel
import com.jalvador.converged.ui.services.SigninDialogFragment
import com.jalvador.converged.ui.services.SpendCapSuccessDialogFragment
import com.jalvador.converged.ui.services.SpendCapType
import com.jalvador.converged.ui.services.SpendControlsDialogFragment
import com.jalvador.converged.ui.services.ToggleFeatureDialogFragment
import com.jalvador.converged.ui.services.model.adapter.IntCallBarrierViewHolder
import com.jalvador.converged.ui.services.model.adapter.ParentalControlViewHolder
import com.jalvador.converged.ui.services.model.adapter.PremiumCallBarrierViewHolder
import com.jalvador.converged.ui.services.model.adapter.RoamingViewHolder
import com.jalvador.converged.ui.services.model.adapter.ServicesAdapter
import com.jalvador.converged.ui.services.model.adapter.VoicemailViewHolder
import com.jalvador.converged.ui.services.model.adapter.WifiHotspotsViewHolder
import com.jalvador.converged.ui.services.model.mobileservices.NetworkServiceType
import com.jalvador.converged.ui.services.model.views.ServicesView
import com.jalvador.converged.ui.services.viewmodel.SetSpendCapViewModelFactory
import com.jalvador.converged.ui.services.viewmodel.SpendControlViewModelFactory
import com.jalvador.converged.util.AppSession
import com.jalvador.converged.util.DateUtils
import com.jalvador.converged.util.activeSpendCap
import com.jalvador.converged.util.convertToPoundsIfNotWhole
import com.jalvador.converged.util.gone
import com.jalvador.converged.util.pendingSpendCap
import com.jalvador.dev.virginmobile.data.enumtype.MARoaming
import analytics.events.AnalyticsTracker
import app.api.headers.ApiRequestHeaders
import logging.Logger
import kotlinx.android.synthetic.main.fragment_spend_controls.*
import java.text.DecimalFormat
import kotlin.Pair

/**
 * Acts as the listener for every service row type, so setUpAdapter passes this fragment to the
 * adapter seven times. Each callback sends a row action to a dialog, a Support FAQ, a web view or
 * a view model request.
 */
class SpendControlsFragment : Fragment(),
    ServicesAdapter.ServiceItemListener,
    RoamingViewHolder.RoamingInteractionListener,
    VoicemailViewHolder.VoicemailInteractionListener,
    IntCallBarrierViewHolder.IntCallBarringInteractionListener,
    PremiumCallBarrierViewHolder.PremiumCallBarringInteractionListener,
    ParentalControlViewHolder.ParentalControlInteractionListener,
    WifiHotspotsViewHolder.WifiInteractionListener {

    /**
     * Assigned in onViewCreated from NavHostFragment after setUpAdapter. Because it is lateinit,
     * any listener or observer that navigates before that assignment would throw.
     */
    lateinit var navController: NavController
    private  var shortAnimationDuration = 0
    /**
     * Only showErrorDialog sets this. The button and back callbacks of the dialog listeners clear
     * it, so this fragment shows at most one guarded error dialog until the user leaves it through
     * one of those callbacks.
     */
    private var isErrorDialogShowing = false
    /**
     * These four listeners are created in setListeners, which is the last call in onViewCreated.
     * They are passed to the processing dialogs, and the roaming one also goes to the roaming info
     * and warning dialogs. The casts to DialogListener at those call sites need them to be
     * non-null, so setListeners must have run first.
     */
    private var roamingListener: DialogListener? = null
    private var intCallBarListener: DialogListener? = null
    private var premiumCallBarringListener: DialogListener? = null
    private var parentalControlListener: DialogListener? = null
    private lateinit var adapter: ServicesAdapter
    private var displayRoamingErrorScreen = false
    /**
     * Holds the last successful balance and stays null until the first SUCCESS event. Role checks
     * read it, and refreshOrStartDate takes the refresh date from it.
     */
    private var balanceHolder: BalanceHolder? = null
    /**
     * Records whether the last spend cap render asked for the warning icon. displaySpendcapError
     * uses it to bring the icon back when the error view is hidden again.
     */
    private var displaySpendcapWarningIcon = false
    /**
     * Supplied from outside through setRefreshListener. It hears about each loaded balance and
     * about each finished roaming fetch, whether that fetch succeeded or failed.
     */
    private var refreshCompleteListener: RefreshListener? = null
    /**
     * All four view models come from their factories with the application's dependency injector in
     * onViewCreated. Nothing may touch them before that, because they are lateinit.
     */
    internal lateinit var spendControlsViewModel: SpendControlsViewModel
    lateinit var setSpendCapViewModel: SetSpendCapViewModel
    private lateinit var mobileSignInViewModel: MobileSigninFragmentViewModel
    lateinit var viewModel: MainActivityViewModel

    /**
     * True while a removal request is in flight. It makes the SUCCESS branch of
     * setSpendCapObserver show the removal success dialog with -1 instead of the changed-cap
     * dialog, and it is cleared once that dialog is chosen.
     */
    private var removing = false

    // current selected spend cap
    private var currentCapLimit: Int = -1
    /**
     * currentCapLimit and currentCapUsed hold the active cap's limit and usage in pence, and -1
     * means no active cap has been read. resetCapData puts both back to -1. goToSpendCapScreen
     * passes them to the spend cap screen unchanged.
     */
    private var currentCapUsed: Float = -1.0f

    // pending spend cap
    private var pendingCapDate: String? = null
    /**
     * Holds the pending cap's limit in pence and its display date from refreshOrStartDate, with -1
     * and null when neither cap exists. The changed-cap success dialog also shows pendingCapDate,
     * so its value comes from the most recent spend cap render.
     */
    private var pendingCapPence: Int = -1

    /**
     * Used by the no-internet error dialogs for the set spend cap request and for login. Back pops
     * to mobilePlanFragment and keeps that screen on the stack. The button pops there only for the
     * SETSPENDCAP action; for any other action, such as BALANCE from the login error, it only
     * clears the flag.
     */
    private val dialogListener = object : MainActivity.DialogListener {
        override fun onBackPressed() {
            isErrorDialogShowing = false
            navController.popBackStack(R.id.mobilePlanFragment, false)
        }

        override fun onHelpShiftButtonClick(resId: Int) { }

        override fun onDialogButtonClick(isLogout: Boolean, errorCode: ErrorCode?) {
            isErrorDialogShowing = false
        }

        override fun onDialogButtonClick(action: Action) {
            isErrorDialogShowing = false
            when (action) {
                Action.SETSPENDCAP -> navController.popBackStack(R.id.mobilePlanFragment, false)
                else -> { }
            }
        }

        override fun onSecondaryLinkTapped() { }
    }

    /**
     * Runs on every balance event, including LOADING and ERROR. Before it looks at the status it
     * always sets the app launch count to zero and resets the view model's network service type.
     * The ERROR, LOADING and null statuses change nothing beyond that.
     */
    private val balanceObserver = Observer<DataEvent<Resource<BalanceHolder>>> { event ->
        val balanceData = event.data
        JalvaDorApp.instance.launchCount = 0
        spendControlsViewModel.resetNetworkServiceType()

        when (balanceData?.status) {
            Resource.Status.LOADING -> { }
            Resource.Status.SUCCESS -> {
                // A SUCCESS event whose resource carries no data leaves the lambda here, so
                // nothing is rendered and no checks start.
                val balanceHolder = balanceData?.data ?: return@Observer
                this.balanceHolder = balanceHolder
                // The selected number is given to the view model before the countdowns are reset
                // and before the roaming and service checks below are started.
                spendControlsViewModel.setSelectedMsisdn(balanceHolder.selectedMsisdn)

                // The service countdowns are reset here and set again at the end of this branch.
                // The render and both status checks are started in between.
                spendControlsViewModel.resetServicesCountdowns()

                // The outside refresh listener receives the new balance before renderScreen
                // updates the PAYG layout.
                refreshCompleteListener?.balanceLoaded(balanceHolder)

                renderScreen(balanceHolder)

                // The family plan analytics action is logged only when the primary user's role is
                // exactly FullAccess. Every other role, including null, skips it.
                if (balanceHolder.primaryUser.roleType == "FullAccess") {
                    AnalyticsTracker.logDynatraceAction(
                        "mobile.plan.spendcontrols.familyplan.show",
                        null
                    )
                    balanceHolder.primaryUser.msisdn
                }

                // Either resumes a roaming countdown that is still running or asks for the current
                // roaming profile; see checkRoaming.
                checkRoaming()

                // Asks for the network service states. The answer comes back through uiState as
                // NetworkServices, or as Error if it fails.
                checkServicesStatus()

                spendControlsViewModel.setServicesCountdowns()
            }
            Resource.Status.ERROR -> { }
            null -> { }
        }
    }

    /**
     * Receives the option the user confirmed in the set spend cap dialog. VALUE opens the spend
     * cap screen. ZERO sends a set request for zero pence. UNCAPPED removes the cap and asks for
     * confirmation only when an active cap exists.
     */
    private val spendCapDialogListener = object : SetSpendCapListener {
        override fun onConfirmTapped(spendCapType: SpendCapType) {
            when (spendCapType) {
                SpendCapType.VALUE -> {
                    goToSpendCapScreen()
                }
                SpendCapType.ZERO -> {
                    // A zero cap counts as a change and not a removal, so the SUCCESS branch of
                    // setSpendCapObserver shows the changed-cap dialog with the current spend cap
                    // value.
                    removing = false
                    // get active cap
                    val activeCap = viewModel.spendCapData.value?.data?.spendCap?.activeSpendCap()

                    // Add is chosen only when the cached spend cap data has neither an active nor
                    // a pending cap, and either one makes it Modify. If the spend cap data was
                    // never loaded, both lookups are null and Add is sent.
                    val spendControlsType = if (activeCap == null) {
                        // get pending cap if there is no active
                        val pendingCap = viewModel.spendCapData.value?.data?.spendCap?.pendingSpendCap()

                        if (pendingCap == null) {
                            // no active or pending, so we're adding a new one
                            MACappingSet.Add
                        } else {
                            // there is a pending cap so we're modifying
                            MACappingSet.Modify
                        }
                    } else {
                        // there is an active cap so we're modifying
                        MACappingSet.Modify
                    }

                    // Without a context no endpoint map can be built, so no request is sent and
                    // the dialog choice has no effect.
                    context?.let {
                        setSpendCapViewModel.setSpendCap(
                            balanceHolder = viewModel.fetchBalanceData(),
                            urlMap = ApiRequestHeaders.getMobileEndpoints(it),
                            amount = 0,
                            action = spendControlsType
                        )
                    }
                }
                SpendCapType.UNCAPPED -> {
                    AnalyticsTracker.logDynatraceAction(
                        "mobile.plan.spendcontrols.spendcap.remove.dialog",
                        null
                    )
                    // Set before any request is made so the SUCCESS branch of setSpendCapObserver
                    // treats the response as a removal.
                    removing = true

                    val activeCap = viewModel.spendCapData.value?.data?.spendCap?.activeSpendCap()
                    // there is no active
                    if (activeCap == null) {
                        val pendingCap = viewModel.spendCapData.value?.data?.spendCap?.pendingSpendCap()
                        // With no active and no pending cap there is nothing to remove on the
                        // server. The set view model is only marked uncapped, removing is cleared,
                        // and the success dialog opens straight away with -1 and no date.
                        if (pendingCap == null) {
                            // no pending the user has no cap so there's nothing for us to do
                            setSpendCapViewModel.setUncapped(balanceHolder = viewModel.fetchBalanceData())
                            removing = false
                            displaySuccessDialog(-1, null)
                            return
                        }
                        // When only a pending cap exists it is removed directly, without the
                        // confirmation dialog used for an active cap.
                        context?.let {
                            setSpendCapViewModel.removeSpendCap(
                                balanceHolder = viewModel.fetchBalanceData(),
                                urlMap = ApiRequestHeaders.getMobileEndpoints(it)
                            )
                        }
                    } else {
                        // An active cap must be confirmed first. removeSpendCapListener sends the
                        // removal request when the user taps next in that dialog.
                        displayRemoveSpendCapDialog()
                    }
                }
            }
        }
    }

    /**
     * Called by the remove confirmation dialog. It sends the same removal request that the
     * pending-only path sends, and removing is already true from the UNCAPPED branch.
     */
    private val removeSpendCapListener = object : RemoveSpendCapListener {
        override fun onNextTapped() {
            context?.let {
                setSpendCapViewModel.removeSpendCap(
                    balanceHolder = viewModel.fetchBalanceData(),
                    urlMap = ApiRequestHeaders.getMobileEndpoints(it)
                )
            }
        }
    }

    /**
     * Follows each set or remove request. LOADING disables the cap buttons and the service
     * controls. SUCCESS and ERROR re-enable them before they pick a dialog. A null value, such as
     * the one goToSpendCapScreen posts, does nothing.
     */
    private val setSpendCapObserver = Observer<Resource<Basic>?> { response ->
        val status = response?.status

        when (status) {
            Resource.Status.LOADING -> {
                enableButtons(false)
            }
            Resource.Status.SUCCESS -> {
                enableButtons(true)

                // The analytics type depends on the removing flag. A zero cap and a value cap both
                // log changing.
                val eventType = if (removing) {
                    "removing"
                } else "changing"

                AnalyticsTracker.logDynatraceAction(
                    "mobile.plan.spendcontrols.spendcap.success.dialog",
                    hashMapOf("type" to eventType)
                )

                if (removing) {
                    removing = false
                    displaySuccessDialog(-1, null)
                } else {
                    // A null current value becomes 0. toInt truncates, so for example 12.5 becomes
                    // 12 in the dialog.
                    val spendCap = setSpendCapViewModel.currentSpendCap.value ?: 0.0
                    displaySuccessDialog(spendCap.toInt(), pendingCapDate)
                }
            }
            Resource.Status.ERROR -> {
                enableButtons(true)

                AnalyticsTracker.logDynatraceAction(
                    "mobile.plan.spendcontrols.spendcap.error.dialog",
                    null
                )

                // Only NO_INTERNET uses the dialog wired to dialogListener with the SETSPENDCAP
                // action, whose button pops back to the mobile plan screen; if that error has no
                // errorResponse, no dialog is shown. Any other code, including a null response,
                // goes to the unexpected error dialog handled by apiDialogListener.
                when (response?.errorCode()) {
                    ErrorCode.NO_INTERNET -> {
                        response.errorResponse?.let {
                            showErrorDialog(dialogFragment = ErrorDialogFragment.newInstance(
                                errorResponse = it,
                                listener = dialogListener,
                                action = Action.SETSPENDCAP
                            ))
                        }
                    }
                    else -> {
                        showErrorDialog(dialogFragment = UnexpectedErrorDialogFragment.newInstance(
                            errorResponse = response?.errorResponse,
                            listener = apiDialogListener,
                            showButton = true
                        ))
                    }
                }
            }
            null -> { }
        }
    }

    /**
     * Renders the spend cap card from the latest spend cap result. LOADING hides the amount and
     * the error view. ERROR hides the change button and shows the error view with its retry.
     * SUCCESS chooses the text, colour, description and button label from the active and pending
     * caps, stores their figures in the fields above, and logs a single scenario value at the end.
     */
    private val spendCapObserver = Observer<Resource<SpendControl>?> { response ->
        val status = response?.status

        when (status) {
            Resource.Status.LOADING -> {
                spendCapText.visibility = View.GONE
                displaySpendcapError(false)
            }
            Resource.Status.SUCCESS -> {

                // On every successful spend cap load the SUCCESS status is passed to
                // updateRoamingSetStatus.
                spendControlsViewModel.updateRoamingSetStatus(status)

                displaySpendcapError(false)
                spendCapText.visibility = View.VISIBLE
                spendCapDescription.visibility = View.VISIBLE
                spendCapDescription.text = getString(R.string.spend_cap_desc)

                // get the active spend cap (if there is one)
                val activeCap = response?.data?.spendCap?.activeSpendCap()

                // get the pending spend cap (if there is one)
                val pendingCap = response?.data?.spendCap?.pendingSpendCap()

                // The role is passed to the view model for extra logging only when the balance and
                // its primary user are known.
                balanceHolder?.primaryUser?.roleType?.let {
                    spendControlsViewModel.logRoleAdditionalParams(it)
                }

                // Restricted users who are not using ecare authentication get the locked button,
                // whose click opens the restricted dialog in place of the set spend cap dialog.
                // Every other case shows the normal button.
                if (balanceHolder?.primaryUser?.roleType == "Restricted" && viewModel.isEcareAuthentication().not()){
                    changeCapButton.visibility = View.GONE
                    changeCapButtonLocked.visibility = View.VISIBLE
                } else {
                    changeCapButton.visibility = View.VISIBLE
                    changeCapButtonLocked.visibility = View.GONE
                }

                // The text colour and warning icon are first set to their neutral state, so each
                // branch below only sets what is different from it.
                val context = this.context
                context?.let {
                    spendCapText.setTextColor(
                        it.getColor(R.color.charcoal_grey)
                    )
                }
                displaySpendcapWarningIcon = false
                spendCapWarningIcon.visibility = View.GONE

                // default scenario for the additional parameters logging
                var setScenario: AdditionalParamsValue =
                    AdditionalParamsValue.Mobile_Services_SpendCap_NoExtraSpend

                // true when the pending cap text has already been shown
                var showPrevious = false

                // The outer choice is between an active cap and no active cap. For an active cap
                // the inner checks run in the order written, so a zero limit is handled before
                // either reached check is tried.
                when {
                    activeCap != null -> {
                        // Limits are in pence, so dividing by 100.0 gives pounds; for example,
                        // 1500 becomes 15.0 before convertToPoundsIfNotWhole formats it. Most
                        // inner branches replace this text.
                        spendCapText.text = getString(
                            R.string.currency_string,
                            activeCap.limitValue.div(100.0).convertToPoundsIfNotWhole()
                        )

                        currentCapLimit = activeCap.limitValue
                        currentCapUsed = activeCap.usedValue

                        // The remaining pence, used only by the low-balance check further down. It
                        // is a Float because usedValue is a Float.
                        val capDifference =
                            activeCap.limitValue - activeCap.usedValue
                        // Logged at error level on every active cap render, whatever the branch.
                        Logger.e("active limit -> $currentCapLimit && used -> $currentCapUsed")

                        when {
                            // A zero limit means no extra spend. It is shown whatever the usage,
                            // and the scenario keeps its default NoExtraSpend value.
                            currentCapLimit == 0 -> {
                                spendCapText.text = getString(R.string.no_extra_spend)

                                spendCapDescription.visibility = View.VISIBLE
                                spendCapDescription.text = getString(R.string.zero_spend_cap)
                            }
                            // Because maxLimitReached is checked before limitReached, a cap at its
                            // maximum always shows the max reached text in red with the warning
                            // icon and logs Hit_Max_Cap.
                            activeCap.maxLimitReached() -> {
                                spendCapText.text = getString(
                                    R.string.cap_reached
                                )
                                setScenario =
                                    AdditionalParamsValue.Mobile_Services_SpendCap_Hit_Max_Cap

                                context?.let {
                                    spendCapText.setTextColor(
                                        it.getColor(R.color.vm_red)
                                    )
                                }

                                spendCapDescription.text =
                                    getString(R.string.max_spending_cap_reached)

                                displaySpendcapWarningIcon = true
                                spendCapWarningIcon.visibility = View.VISIBLE

                                // show the pending spend cap if there is one
                                if (pendingCap != null) {
                                    // When a pending cap exists, its amount and date appear under
                                    // the reached message. showPrevious stops the pending block
                                    // after this when from replacing the description.
                                    capLimitReachedDesc.visibility = View.VISIBLE
                                    pendingCapPence = pendingCap.limitValue

                                    pendingCapDate = refreshOrStartDate(pendingCap)

                                    capLimitReachedDesc.text = getString(
                                        R.string.active_pending_spend_cap,
                                        pendingCapPence.div(100.0).convertToPoundsIfNotWhole(),
                                        pendingCapDate
                                    )

                                    showPrevious = true
                                } else {
                                    capLimitReachedDesc.visibility = View.GONE
                                }
                            }
                            // The cap has not been reached. If usage is below the limit, the
                            // amount left of the limit is shown. Otherwise the generic description
                            // appears under the limit text and the Active scenario is logged.
                            activeCap.limitReached().not() -> {
                                if (currentCapUsed < currentCapLimit) {
                                    // For example, a limit of 1500 with 1300.0 used leaves 200.0,
                                    // which is shown as 2 left of 15 pounds after both values are
                                    // divided by 100.
                                    val capLeft = activeCap.limitValue - currentCapUsed

                                    spendCapText.text = getString(
                                        R.string.currency_int_left_of,
                                        capLeft
                                            .div(100.0)
                                            .convertToPoundsIfNotWhole(),
                                        activeCap.limitValue
                                            .div(100.0)
                                            .convertToPoundsIfNotWhole()
                                    )

                                    // Every case in which usage is below the limit logs
                                    // LowWarning, whether or not the text turns red below.
                                    setScenario =
                                        AdditionalParamsValue.Mobile_Services_SpendCap_LowWarning

                                    // The text turns red only when less than 300 pence remain and
                                    // what remains is also under 20 percent of the limit. With
                                    // limit 1500 and used 1300, 200 is below 300 and 200/1500*100
                                    // is 13.3, truncated to 13, which is below 20, so the text is
                                    // red. With limit 1000 and used 750, 250 is below 300, but 25
                                    // is not below 20, so the normal description is shown.
                                    if (capDifference < 300 &&
                                        (capDifference.toDouble() / activeCap.limitValue * 100).toInt() < 20
                                    ) {
                                        context?.let {
                                            spendCapText.setTextColor(
                                                it.getColor(R.color.vm_red)
                                            )
                                        }

                                        spendCapDescription.text = getString(
                                            R.string.running_low_spend_cap
                                        )

                                        // The pending cap message is shown only when the text is
                                        // red. When the text is not red, the pending block after
                                        // this when writes the pending details into the
                                        // description instead.
                                        if (pendingCap == null) {
                                            // no pending cap, so hide the pending cap text
                                            capLimitReachedDesc.visibility = View.GONE
                                        } else {
                                            // otherwise calculate the pending cap message
                                            capLimitReachedDesc.visibility = View.VISIBLE
                                            pendingCapPence = pendingCap.limitValue

                                            pendingCapDate = refreshOrStartDate(pendingCap)

                                            capLimitReachedDesc.text = getString(
                                                R.string.active_pending_spend_cap,
                                                pendingCapPence
                                                    .div(100.0)
                                                    .convertToPoundsIfNotWhole(),
                                                pendingCapDate
                                            )

                                            showPrevious = true
                                        }
                                    } else {
                                        spendCapDescription.text =
                                            getString(R.string.active_spend_cap)
                                        capLimitReachedDesc.visibility = View.GONE
                                    }
                                } else {
                                    capLimitReachedDesc.visibility = View.VISIBLE
                                    capLimitReachedDesc.text = getString(R.string.spend_cap_desc)
                                    setScenario = AdditionalParamsValue.Mobile_Services_SpendCap_Active
                                }
                            }
                            else -> {
                                // This branch covers a cap that limitReached reports as reached
                                // but not at its maximum. It shows 0 left of the limit in red with
                                // the warning icon and logs Hit_Cap.
                                spendCapText.text = getString(
                                    R.string.currency_int_left_of,
                                    "0",
                                    activeCap.limitValue
                                        .div(100.0)
                                        .convertToPoundsIfNotWhole()
                                )

                                setScenario = AdditionalParamsValue.Mobile_Services_SpendCap_Hit_Cap

                                context?.let {
                                    spendCapText.setTextColor(
                                        it.getColor(R.color.vm_red)
                                    )
                                }

                                spendCapDescription.text = getString(R.string.reached_spending_cap)

                                displaySpendcapWarningIcon = true
                                spendCapWarningIcon.visibility = View.VISIBLE

                                // show the pending spend cap if there is one
                                if (pendingCap != null) {
                                    // As in the max reached branch, the pending amount and date go
                                    // under the reached message and showPrevious is set.
                                    capLimitReachedDesc.visibility = View.VISIBLE
                                    pendingCapPence = pendingCap.limitValue

                                    pendingCapDate = refreshOrStartDate(pendingCap)

                                    capLimitReachedDesc.text = getString(
                                        R.string.active_pending_spend_cap,
                                        pendingCapPence.div(100.0).convertToPoundsIfNotWhole(),
                                        pendingCapDate
                                    )

                                    showPrevious = true
                                } else {
                                    capLimitReachedDesc.visibility = View.GONE
                                }
                            }
                        }

                        // Runs for an active cap whose pending cap no earlier branch has shown.
                        // Both buttons change to edit, and the description is replaced with the
                        // pending amount and date.
                        if (pendingCap != null && !showPrevious) {
                            changeCapButton.text =
                                getString(R.string.edit_spending_cap)
                            changeCapButtonLocked.text =
                                getString(R.string.edit_spending_cap)

                            pendingCapPence = pendingCap.limitValue

                            // A pending limit of zero replaces the amount text with no extra spend
                            // and sets the scenario to NoExtraSpend, overriding whatever the
                            // active branch chose.
                            if (pendingCapPence == 0) {
                                spendCapText.text = getString(R.string.no_extra_spend)
                                spendCapDescription.visibility = View.VISIBLE
                                setScenario = AdditionalParamsValue.Mobile_Services_SpendCap_NoExtraSpend
                            }

                            getString(R.string.currency_int, pendingCap.limitValue / 100)

                            pendingCapDate = refreshOrStartDate(pendingCap)

                            // Shows pounds with at most two decimal places; for example, 1250
                            // pence becomes 12.5.
                            val format = DecimalFormat()
                            format.maximumFractionDigits = 2

                            spendCapDescription.visibility = View.VISIBLE
                            spendCapDescription.text = getString(
                                R.string.active_pending_spend_cap,
                                format.format(pendingCapPence.div(100.0)),
                                pendingCapDate
                            )

                            Logger.e(
                                "pending limit -> " + pendingCap.limitValue +
                                        " && used -> " + pendingCap.usedValue
                            )
                        }
                    }
                    else -> {
                        // There is no active cap. Both buttons read set unless the provider branch
                        // or a pending cap below relabels them.
                        capLimitReachedDesc.visibility = View.GONE
                        changeCapButton.setText(R.string.set_spending_cap)
                        changeCapButtonLocked.setText(R.string.set_spending_cap)
                        // When the provider field matches this literal, the card shows no limit
                        // and a SIM order message. The button's click listener is replaced, so it
                        // opens a Support FAQ instead of the set spend cap dialog.
                        if (response?.data?.provider == "EE") {
                            spendCapText.visibility = View.VISIBLE
                            spendCapText.text = getString(R.string.no_limit)
                            setScenario = AdditionalParamsValue.Mobile_Services_SpendCap_NoLimit
                            spendCapDescription.visibility = View.VISIBLE
                            spendCapDescription.text = getString(R.string.spend_cap_ee_desc)
                            capLimitReachedDesc.visibility = View.VISIBLE
                            capLimitReachedDesc.text = getString(R.string.shiny_sims)
                            changeCapButton.text = getString(R.string.order_new_sim)
                            changeCapButton.setOnClickListener {
                                AnalyticsTracker.logDynatraceAction(
                                    "mobile.plan.spendcontrols.ordersim",
                                    null
                                )

                                activity?.let {
                                    Support.showSingleFAQ(
                                        it,
                                        getString(R.string.helpshift_eenospendcap_productid),
                                        AppSession.hsConfig
                                    )
                                }
                            }
                        } else {
                            // A true spendCapModified shows the uncapped text and logs UnCapped. A
                            // false or null value shows no limit and leaves the default
                            // NoExtraSpend scenario.
                            if (response?.data?.spendCapModified == true) {
                                spendCapDescription.text = getString(R.string.uncapped_spend_cap)
                                spendCapText.text = getString(R.string.uncapped)
                                setScenario = AdditionalParamsValue.Mobile_Services_SpendCap_UnCapped
                            } else {
                                spendCapDescription.text = getString(R.string.spend_cap_desc)
                                spendCapText.text = getString(R.string.no_limit)
                            }
                        }

                        // When there is a pending cap and no active one, the scenario becomes
                        // Pending and both buttons change to edit. The amount uses integer
                        // division, so 1250 pence is shown as 12. A pending zero shows no extra
                        // spend and the zero pending description, and any other value shows the
                        // pending description with its date.
                        if (pendingCap != null) {
                            showPrevious = true
                            setScenario = AdditionalParamsValue.Mobile_Services_SpendCap_Pending

                            // if there's a pending cap we display this
                            changeCapButton.text = getString(R.string.edit_spending_cap)
                            changeCapButtonLocked.text = getString(R.string.edit_spending_cap)

                            pendingCapPence = pendingCap.limitValue

                            val spendCapAmount = getString(
                                R.string.currency_int,
                                pendingCap.limitValue / 100
                            )

                            pendingCapDate = refreshOrStartDate(pendingCap)

                            if (pendingCapPence == 0) {
                                spendCapText.text = getString(R.string.no_extra_spend)
                                spendCapDescription.visibility = View.VISIBLE
                            } else {
                                spendCapText.text = spendCapAmount
                            }

                            spendCapDescription.text = if (pendingCapPence > 0) {
                                getString(R.string.pending_spend_cap_fmt, pendingCapDate)
                            } else {
                                getString(R.string.zero_pending_spend_cap, pendingCapDate)
                            }
                        }
                    }
                }

                // Exactly one scenario is logged per successful load: whichever value the branches
                // above assigned last.
                AnalyticsTracker.logAdditionalParams(
                    "Nav_Mobile_Services",
                    Pair(
                        AdditionalParamsKey.SpendCapStatus,
                        setScenario
                    )
                )

                // reset the cap data when there is neither an active nor a pending cap
                if (pendingCap == null && activeCap == null) {
                    // When both caps are gone, the fields go back to -1 and null, so
                    // goToSpendCapScreen cannot pass figures from an earlier cap.
                    resetCapData()
                }

                (activity as MainActivity).enableCurrentNavigationBarMenuItem(R.id.mobileHomeFragment)
            }
            // The change button is hidden, and the error view shows the retry set up in
            // setListeners.
            Resource.Status.ERROR -> {
                changeCapButton.visibility = View.GONE
                spendCapDescription.visibility = View.VISIBLE
                spendCapDescription.text = getString(R.string.spend_cap_desc)
                displaySpendcapError(true)
            }
            null -> { }
        }
    }

    /**
     * consume applies each update once. The row position comes from the service
     * type.
     */
    private val updatedServiceViewObserver =
        Observer<DataEvent<ServicesView>> { dataEvent ->
            dataEvent.consume()?.let {
                adapter.updateElement(adapter.indexOf(it), it)
            }
        }

    /**
     * Handles the mobile login result. SUCCESS stores the auth data on the application instance,
     * marks the account type as mobile and loads both the spend cap and the full balances. A
     * NO_INTERNET error uses the guarded dialog; any other error shows the unexpected error dialog
     * directly, skipping showErrorDialog's check, although its listener still clears the flag.
     */
    private val mobileLoginObserver = Observer<Resource<MobileAuthData>> { resource ->
        JalvaDorApp.instance.launchCount = 0
        val status = resource?.status

        when (status) {
            Resource.Status.LOADING -> {
                // do nothing
            }
            Resource.Status.SUCCESS -> {
                JalvaDorApp.instance.mobileAuthData = resource.data
                viewModel.accountTypeLiveData.postValue("mobile")
                makeSpendCapAndBalanceApiCalls(balanceOnly = false)
            }
            Resource.Status.ERROR -> {
                if (resource.errorResponse?.errorCode == ErrorCode.NO_INTERNET) {
                    showErrorDialog(
                        dialogFragment = ErrorDialogFragment.newInstance(
                            errorResponse = resource.errorResponse,
                            listener = dialogListener,
                            action = Action.BALANCE
                        )
                    )
                } else {
                    val dialog = UnexpectedErrorDialogFragment.newInstance(
                        errorResponse = resource.errorResponse,
                        listener = object : MainActivity.DialogListener {
                            override fun onBackPressed() {
                                isErrorDialogShowing = false
                            }

                            override fun onDialogButtonClick(isLogout: Boolean, errorCode: ErrorCode?) {
                                isErrorDialogShowing = false
                            }

                            override fun onDialogButtonClick(action: Action) { }

                            override fun onHelpShiftButtonClick(resId: Int) { }

                            override fun onSecondaryLinkTapped() { }
                        }
                    )
                    activity?.supportFragmentManager?.let {
                        dialog.show(it, "UnexpectedDialog")
                    }
                }
            }
            null -> { }
        }
    }

    /**
     * Listener for the unexpected error dialogs from the set spend cap request. The help button
     * opens the Support FAQ named by the given string resource. The main button and back only
     * clear the error flag.
     */
    private val apiDialogListener = object : MainActivity.DialogListener {

        override fun onHelpShiftButtonClick(resId: Int) {
            Support.showSingleFAQ(
                activity as MainActivity,
                getString(resId),
                AppSession.hsConfig
            )
        }

        override fun onDialogButtonClick(isLogout: Boolean, errorCode: ErrorCode?) {
            isErrorDialogShowing = false
        }

        override fun onDialogButtonClick(action: Action) {
        }

        override fun onBackPressed() {
            isErrorDialogShowing = false
        }

        override fun onSecondaryLinkTapped() {
        }
    }

    /**
     * Sets the status bar colour, builds the view models from the application injector, attaches
     * every observer to viewLifecycleOwner, and then either goes to login or starts the loads. The
     * listeners are attached last. setUpAdapter needs the main view model, so it has to run after
     * the factories.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.context?.let {
            activity?.window?.apply {
                statusBarColor = it.getColor(R.color.purple_top_right)
            }
        }

        val injector = JalvaDorApp.instance.dependencyInjector
        viewModel = MainViewModelFactory.create(injector) as MainActivityViewModel
        spendControlsViewModel = SpendControlViewModelFactory.create(injector) as SpendControlsViewModel
        setSpendCapViewModel = SetSpendCapViewModelFactory.create(injector) as SetSpendCapViewModel
        mobileSignInViewModel = MobileSignInViewModelFactory
            .create(injector) as MobileSigninFragmentViewModel
        mobileSignInViewModel.mobileAuthLiveData.observe(viewLifecycleOwner, mobileLoginObserver)

        setUpAdapter()

        // Assigned before the auth check below, which may navigate straight away.
        navController = NavHostFragment.findNavController(this)

        viewModel.balanceData.observe(viewLifecycleOwner, balanceObserver)
        viewModel.spendCapData.observe(viewLifecycleOwner, spendCapObserver)
        // Called before setSpendCapData gets its observer, so what the observer first receives is
        // whatever clearSpendCapData leaves in place.
        setSpendCapViewModel.clearSpendCapData()
        setSpendCapViewModel.setSpendCapData.observe(viewLifecycleOwner, setSpendCapObserver)
        // The states that carry a one-shot event act only when consume returns a value. LOADING is
        // ignored.
        spendControlsViewModel.uiState.observe(viewLifecycleOwner, Observer { state ->

            if (state is SpendControlsUiState.Loading) return@Observer

            if (state is SpendControlsUiState.Error) {
                val errorResponse = state.event.consume()

                errorResponse?.let { response ->
                    when (spendControlsViewModel.setNetworkServiceType) {
                        NetworkServiceType.PARENTAL_CONTROL -> {
                            displayErrorScreen(response)
                            spendControlsViewModel.displayParentalControlsRetryButton(true)
                        }
                        NetworkServiceType.PREMIUM_CALL_BARRING -> {
                            displayErrorScreen(response)
                            spendControlsViewModel.setPremiumCallBarringError()
                        }
                        NetworkServiceType.INT_CALL_BARRING -> {
                            displayErrorScreen(response)
                            spendControlsViewModel.displayIntCallBarRetryButton(true)
                        }
                        else -> {
                            // handle case when network services fails
                            spendControlsViewModel.setPremiumCallBarringError()
                            spendControlsViewModel.displayIntCallBarRetryButton(true)
                            spendControlsViewModel.displayParentalControlsRetryButton(true)
                        }
                    }
                }
            } else if (state is SpendControlsUiState.NetworkServices) {
                // Each service model received sets its switch or status from the server. Call
                // barring and parental control also hide their retry buttons.
                state.networkServices?.let {
                    for (networkServiceModel in it) {
                        val status = networkServiceModel.status
                        when (networkServiceModel.type) {
                            NetworkServiceType.PREMIUM_CALL_BARRING -> {
                                spendControlsViewModel.setPremiumCallBarringStatus(status)
                            }
                            NetworkServiceType.INT_CALL_BARRING -> {
                                spendControlsViewModel.setInternationalCallBarringSwitch(status)
                                spendControlsViewModel.displayIntCallBarRetryButton(false)
                            }
                            NetworkServiceType.PARENTAL_CONTROL -> {
                                spendControlsViewModel.setParentalControlSwitch(status)
                                spendControlsViewModel.displayParentalControlsRetryButton(false)
                            }
                            else -> { }
                        }
                    }
                }
            } else if (state is SpendControlsUiState.NetworkRoaming) {
                // A roaming fetch that succeeds and one that fails both tell the refresh listener
                // that the refresh has finished.
                refreshCompleteListener?.refreshComplete()
            } else if (state is SpendControlsUiState.RoamingError) {
                val errorResponse = state.event.consume()
                errorResponse?.let {
                    refreshCompleteListener?.refreshComplete()
                }
            } else if (state is SpendControlsUiState.ToggleRoaming) {
                val roamingProfileModel = state.event.consume()
                roamingProfileModel?.let {
                    // The success type comes from the switch state stored in
                    // onRoamingCheckChanged. A 60 second roaming countdown then starts, and while
                    // it runs onRoamingCheckChanged shows the processing dialog.
                    val type = if (spendControlsViewModel.roamingView.roamingSwitchChecked)
                        ServiceSuccessDialogFragment.ServiceSuccessType.ROAMING_ON
                    else
                        ServiceSuccessDialogFragment.ServiceSuccessType.ROAMING_OFF
                    ServiceSuccessDialogFragment(type)
                        .show(
                            parentFragmentManager,
                            ServiceSuccessDialogFragment::class.simpleName
                        )
                    spendControlsViewModel.displayRoamingError(false)
                    spendControlsViewModel.startCountdown("ROAMING_COUNTDOWN", 60, true)
                }
            } else if (state is SpendControlsUiState.ToggleRoamingError) {
                val errorResponse = state.event.consume()
                errorResponse?.let {
                    displayErrorScreen(it)
                    // After a failed roaming change the roaming profile is requested again.
                    checkRoamingStatus() // check roaming status after error
                }
            } else if (state is SpendControlsUiState.ToggleError) {
                val errorResponse = state.event.consume()

                errorResponse?.let { response ->
                    displayErrorScreen(response)

                    // The switch for the service named by setNetworkServiceType is put back, and
                    // then the status of all services is requested again.
                    when (spendControlsViewModel.setNetworkServiceType) {
                        NetworkServiceType.PARENTAL_CONTROL -> {
                            spendControlsViewModel.resetParentalControlSwitch()
                        }
                        NetworkServiceType.PREMIUM_CALL_BARRING -> {
                            spendControlsViewModel.resetPremiumCallBarringSwitch()
                        }
                        NetworkServiceType.INT_CALL_BARRING -> {
                            spendControlsViewModel.resetInternationalCallBarringSwitch()
                        }
                        else -> { }
                    }

                    checkServicesStatus() // check services status after error
                }
            } else if (state is SpendControlsUiState.ToggleService) {
                // The switch is set to the returned status, the matching success dialog is shown,
                // and a 60 second countdown starts under that service's key. The check-changed
                // callbacks look for those same keys.
                val networkServiceModel = state.event.consume()
                networkServiceModel?.let {
                    val status = networkServiceModel.status

                    when (networkServiceModel.type) {
                        NetworkServiceType.PARENTAL_CONTROL -> {
                            spendControlsViewModel.setParentalControlSwitch(status)
                            spendControlsViewModel.displayParentalControlsRetryButton(false)
                            showActivationCompleted(
                                if (status)
                                    ServiceSuccessDialogFragment.ServiceSuccessType.PARENTAL_CONTROL_ON
                                else
                                    ServiceSuccessDialogFragment.ServiceSuccessType.PARENTAL_CONTROL_OFF
                            )
                            spendControlsViewModel.startCountdown("PARENTAL_CONTROL_COUNTDOWN", 60, true)
                        }
                        NetworkServiceType.PREMIUM_CALL_BARRING -> {
                            togglePremiumCallBarringCompleted(status)
                        }
                        NetworkServiceType.INT_CALL_BARRING -> {
                            spendControlsViewModel.setInternationalCallBarringSwitch(status)
                            spendControlsViewModel.displayIntCallBarRetryButton(false)
                            showActivationCompleted(
                                if (status)
                                    ServiceSuccessDialogFragment.ServiceSuccessType.INTERNATIONAL_CALL_BARRING_ON
                                else
                                    ServiceSuccessDialogFragment.ServiceSuccessType.INTERNATIONAL_CALL_BARRING_OFF
                            )
                            spendControlsViewModel.startCountdown("INT_CALL_BAR_COUNTDOWN", 60, true)
                        }
                        else -> { }
                    }
                }
            }
        })
        spendControlsViewModel.updatedService.observe(
            viewLifecycleOwner, updatedServiceViewObserver
        )

        // Without mobile auth the user is taken to mobile login with the mobileControls argument,
        // and no data loads start here.
        if (!viewModel.isMobileAuthSuccess()) {
            val direction = SpendControlsFragmentDirections
                .actionSpendControlsFragmentToMobileLoginFragment("mobileControls")
            navController.navigate(direction)
        } else {
            // The account type is posted only when it is not already mobile. After that the spend
            // cap and the full balances are requested.
            if (viewModel.accountTypeLiveData.value != "mobile") {
                viewModel.accountTypeLiveData.postValue("mobile")
            }
            makeSpendCapAndBalanceApiCalls(false)
        }

        setListeners()

        shortAnimationDuration = resources.getInteger(android.R.integer.config_shortAnimTime)
    }

    /**
     * Both the service list and the adapter come from the user rules. With no rules the adapter
     * receives null rules and no list is set. Setting itemAnimator to null means the updateElement
     * calls from updatedServiceViewObserver redraw rows without the default change animation.
     */
    private fun setUpAdapter() {
        val servicesList = viewModel.getUserRules()?.let {
            spendControlsViewModel.getServicesBasedOnRules(it.serviceRules)
        }

        adapter = ServicesAdapter(
            viewModel.getUserRules()?.serviceRules,
            viewModel.isEcareAuthentication(),
            this, this, this, this, this, this, this
        )
        servicesList?.let {
            adapter.setServicesList(it)
        }

        servicesRecyclerView.layoutManager = LinearLayoutManager(servicesRecyclerView.context)
        servicesRecyclerView.adapter = adapter
        servicesRecyclerView.itemAnimator = null
    }

    /**
     * Confirm sends the roaming change. By the time it runs, onRoamingCheckChanged has already
     * stored the new switch state, so checked sends Enabled and unchecked sends Disabled. Cancel
     * puts the switch back.
     */
    private fun createRoamingListener(): DialogListener {
        return object : DialogListener {
            override fun onDialogButtonClick() {
                val roamingSwitch: MARoaming = if (spendControlsViewModel.roamingView.roamingSwitchChecked) {
                    AnalyticsTracker.logDynatraceAction(
                        "plan.roaming.active",
                        null
                    )
                    MARoaming.Enabled
                } else {
                    AnalyticsTracker.logDynatraceAction(
                        "plan.roaming.deactive",
                        null
                    )
                    MARoaming.Disabled
                }

                context?.let {
                    spendControlsViewModel.setSubscriberRoamingProfile(
                        viewModel.fetchBalanceData(),
                        ApiRequestHeaders.getMobileEndpoints(it),
                        roamingSwitch
                    )
                }
            }

            override fun onCancel() {
                AnalyticsTracker.logDynatraceAction(
                    "mobile.plan.spendcontrols.roaming.cancel",
                    null
                )
                spendControlsViewModel.resetRoamingSwitch()
            }
        }
    }

    /**
     * Used only by the processing dialog shown while the countdown runs, so confirm does nothing
     * and cancel restores the switch.
     */
    private fun createIntCallBarListener(): DialogListener {
        return object : DialogListener {
            override fun onDialogButtonClick() { }

            override fun onCancel() {
                AnalyticsTracker.logDynatraceAction(
                    "mobile.plan.spendcontrols.intcallbarring.cancel",
                    null
                )
                spendControlsViewModel.resetInternationalCallBarringSwitch()
            }
        }
    }

    /**
     * Same pattern as the international call barring listener, applied to the premium call barring
     * switch.
     */
    private fun createPremiumCallBarringListener(): DialogListener {
        return object : DialogListener {
            override fun onDialogButtonClick() { }

            override fun onCancel() {
                AnalyticsTracker.logDynatraceAction(
                    "mobile.plan.spendcontrols.premiumcallbarring.cancel",
                    null
                )
                spendControlsViewModel.resetPremiumCallBarringSwitch()
            }
        }
    }

    /**
     * Same pattern again, applied to the parental control switch.
     */
    private fun createParentalControlListener(): DialogListener {
        return object : DialogListener {
            override fun onDialogButtonClick() { }

            override fun onCancel() {
                AnalyticsTracker.logDynatraceAction(
                    "mobile.plan.spendcontrols.parentalcontrol.cancel",
                    null
                )
                spendControlsViewModel.resetParentalControlSwitch()
            }
        }
    }

    /**
     * Each time the screen resumes it logs the screen view, shows the navigation bar and asks the
     * view for a new layout.
     */
    override fun onResume() {
        super.onResume()

        // Mobile Services Screen
        AnalyticsTracker.logFragmentScreen(
            "Nav_Mobile_Services", this
        )

        (activity as NavigationBarHost).showNavigationBar()
        view?.requestLayout()
    }

    /**
     * Request code 5 is the one displaySuccessDialog sets on the spend cap success dialog. An OK
     * result reloads the spend cap and passes balanceOnly as true.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (resultCode == Activity.RESULT_OK && requestCode == 5) {
            makeSpendCapAndBalanceApiCalls(true)
        }
    }

    /**
     * Uses the selected balance's refresh date when there is one. The pending cap's start date is
     * used only when there is no balance or it has no refresh date. DateUtils then formats the
     * result for display.
     */
    private fun refreshOrStartDate(pendingCap: Cap): String? {
        val utcStringToBeFormatted =
            balanceHolder?.selectedBalance?.refreshDate ?: pendingCap.startDate

        return DateUtils.reformatMobileApiDateIntoUiDate(utcStringToBeFormatted)
    }

    private fun resetCapData() {
        currentCapLimit = -1
        currentCapUsed = -1.0f
        pendingCapDate = null
        pendingCapPence = -1
    }

    override fun onAuthenticationRequired() {
        displayEcareSignInDialog()
    }

    /**
     * Also called from onActivityResult and from mobileLoginObserver. Without a context it does
     * nothing. The two results arrive at spendCapObserver and balanceObserver, and balanceOnly is
     * passed straight to getFamilyPlanBalances.
     */
    fun makeSpendCapAndBalanceApiCalls(balanceOnly: Boolean) {
        val context = this.context
        if (context != null) {
            viewModel.getSpendCap(
                urlMap = ApiRequestHeaders.getMobileEndpoints(context),
                getSpendCapOrigin = GetSpendCapOrigin.CONTROLS
            )
            viewModel.getFamilyPlanBalances(
                ApiRequestHeaders.getMobileEndpoints(context),
                balanceOnly
            )
        }
    }

    /**
     * Shows the navigation bar as soon as the fragment is attached, which requires the host
     * activity to be a NavigationBarHost.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as NavigationBarHost).showNavigationBar()
    }

    /**
     * Attaches the card's click listeners and creates the four dialog listeners. It runs at the
     * end of onViewCreated because it uses the synthetic views and because the listener fields
     * must be set before any toggle happens.
     */
    private fun setListeners() {
        changeCapButton.setOnClickListener {
            val spendCapModel = viewModel.spendCapData.value?.data?.spendCap
            val hasSpendCaps = spendCapModel?.spendCap?.isNotEmpty()

            // Chooses the option the dialog starts on. An empty or missing cap list gives
            // PRESELECT_UNCAPPED. An active or pending limit of zero gives PRESELECT_ZERO, and any
            // other cap gives PRESELECT_SPECIFIC. For example, an active cap of 0 with a pending
            // cap of 1000 is ZERO, because the active cap is checked first.
            val spendCapType = if (hasSpendCaps == true) {
                val activeCap = viewModel.spendCapData.value?.data?.spendCap?.activeSpendCap()
                val pendingCap = viewModel.spendCapData.value?.data?.spendCap?.pendingSpendCap()

                if (activeCap?.limitValue == 0) {
                    "PRESELECT_ZERO"
                } else if (pendingCap?.limitValue == 0) {
                    "PRESELECT_ZERO"
                } else {
                    "PRESELECT_SPECIFIC"
                }
            } else {
                "PRESELECT_UNCAPPED"
            }

            val activeCap = viewModel.spendCapData.value?.data?.spendCap?.activeSpendCap()
            // hasExtraSpendSet is true only when an active cap exists; a pending-only cap passes
            // false.
            displaySetSpendCapDialog(spendCapType, activeCap != null)
        }
        changeCapButtonLocked.setOnClickListener {
            AnalyticsTracker.logDynatraceAction(
                "mobile.plan.spendcontrols.restricted.dialog",
                null
            )
            // Restricted users get an explanation dialog here in place of the set spend cap
            // dialog.
            val dialogFragment = SpendControlsDialogFragment.newInstance(
                SpendControlsDialogFragment.SpendControlsType.RESTRICTED_SPEND_CAP
            )
            fragmentManager?.let {
                dialogFragment.show(it, "RestrictedDialogFragment")
            }
        }
        capMoreInfo.setOnClickListener {
            navController.navigate(
                MobileServicesFragmentDirections.actionMobileServicesFragmentToSpendControlInfoFragment()
            )
        }
        // The cached spend cap is cleared before it is fetched again. Only the spend cap is
        // reloaded here, not the balances.
        spendcapRetry.setOnClickListener {
            viewModel.clearSpendCapCache()
            context?.let {
                viewModel.getSpendCap(
                    urlMap = ApiRequestHeaders.getMobileEndpoints(it),
                    getSpendCapOrigin = GetSpendCapOrigin.CONTROLS
                )
            }
        }
        roamingListener = createRoamingListener()
        intCallBarListener = createIntCallBarListener()
        premiumCallBarringListener = createPremiumCallBarringListener()
        parentalControlListener = createParentalControlListener()
    }

    /**
     * Its tag is the same text as SETSPENDCAPDIALOG. The chosen option comes back through
     * spendCapDialogListener.
     */
    private fun displaySetSpendCapDialog(spendCapType: String, hasExtraSpendSet: Boolean) {
        val fragment = SetSpendCapDialogFragment.newInstance(
            listener = spendCapDialogListener,
            preselect = spendCapType,
            isSpendCapActive = hasExtraSpendSet
        )

        activity?.let {
            fragment.show(it.supportFragmentManager, "setSpendCapDialog")
        }
    }
    /**
     * Uses the same tag as the set spend cap dialog. removeSpendCapListener sends the removal
     * request.
     */
    private fun displayRemoveSpendCapDialog() {
        val fragment = RemoveSpendCapDialogFragment.newInstance(
            removeSpendCapListener
        )

        activity?.let {
            fragment.show(it.supportFragmentManager, "setSpendCapDialog")
        }
    }

    /**
     * Removals pass -1 with no date. Request code 5 on the target fragment sends the dialog's
     * result to onActivityResult, which reloads the data. Nothing is shown when fragmentManager is
     * null.
     */
    private fun displaySuccessDialog(spendCap: Int, date: String?) {
        val fragment = SpendCapSuccessDialogFragment.newInstance(spendCap, date, false)
        fragmentManager?.let {
            fragment.setTargetFragment(this, 5)
            fragment.show(it, "SuccessDialog")
        }
    }

    /**
     * Switches the card between its error view and its normal views. The warning icon is visible
     * only when the error view is hidden and the last render asked for the icon.
     */
    private fun displaySpendcapError(show: Boolean) {
        spendcapError.visibility = if (show) View.VISIBLE else View.GONE
        spendCapIcon.visibility = if (show) View.GONE else View.VISIBLE
        spendCap.visibility = if (show) View.GONE else View.VISIBLE
        spendCapText.visibility = if (show) View.GONE else View.VISIBLE
        capMoreInfo.visibility = if (show) View.GONE else View.VISIBLE
        // Clear or show the spend cap warning icon if we're displaying the error screen
        spendCapWarningIcon.visibility = if (show || !displaySpendcapWarningIcon)
            View.GONE
        else
            View.VISIBLE

        // Logs the error screen parameter only when the error is being shown.
        if (show) {
            AnalyticsTracker.logAdditionalParams(
                "Nav_Mobile_Services",
                Pair(
                    AdditionalParamsKey.ErrorScreen_NoCode,
                    AdditionalParamsValue.Error_Mobile_Controls_Spend_Cap
                )
            )
        }
    }

    /**
     * For PAYG tariffs the control card is hidden and the online account button opens the PAYG web
     * view with the navigation bar hidden. For any other tariff this method changes nothing.
     */
    private fun renderScreen(balanceHolder: BalanceHolder) {
        val tariffType = MATariffType.from(balanceHolder.selectedBalance.tariffType)
        val payg = MATariffType.Payg == tariffType

        if (payg) {
            controlCardLayout.gone()

            buttonOnlineAccount.setOnClickListener {
                (activity as MainActivity).hideNavigationBar()

                AnalyticsTracker.logLinkClick(
                    "internal_link",
                    getString(R.string.view_payg_url_online_account),
                    getString(R.string.view_payg_online_account_button),
                    null
                )

                navController.navigate(
                    SpendControlsFragmentDirections.actionSpendControlsFragmentToWebViewFragment(
                        getString(R.string.view_payg_url_online_account),
                        getString(R.string.generic_text_package_type_payg),
                        R.color.white, R.color.vm_plum, R.color.white
                    )
                )
            }
        }
    }

    /**
     * Locks the cap buttons, the info link and the service controls while a set request is
     * loading. setSpendCapObserver unlocks them on SUCCESS or ERROR.
     */
    private fun enableButtons(enable: Boolean) {
        changeCapButton.isEnabled = enable
        changeCapButtonLocked.isEnabled = enable
        capMoreInfo.isEnabled = enable

        spendControlsViewModel.enableSpendControls(enable)
    }

    /**
     * Setting null makes setSpendCapObserver take its null branch, so no earlier success or error
     * is replayed. The spend cap screen receives the current fields, which are -1 and null when no
     * cap has been read.
     */
    private fun goToSpendCapScreen() {
        // Removing previous response of set spend cap
        setSpendCapViewModel.setSpendCapData.value = null
        AnalyticsTracker.logDynatraceAction(
            "spendcap.action.show",
            null
        )
        val direction = MobileServicesFragmentDirections
            .actionMobileServicesFragmentToSpendCapFragment(
                currentCapLimit,
                currentCapUsed,
                pendingCapDate,
                pendingCapPence
            )
        navController.navigate(direction)
    }

    /**
     * Logs the service error action and shows the error dialog, but only while an activity is
     * attached.
     */
    private fun displayErrorScreen(errorResponse: ErrorResponse) {
        val errorDialogFragment =
            MobileServicesErrorDialogFragment.newInstance(errorResponse = errorResponse)
        activity?.let {
            AnalyticsTracker.logDynatraceAction(
                "mobile.plan.spendcontrols.service.error.dialog",
                null
            )
            errorDialogFragment.show(it.supportFragmentManager, "MobileServicesErrorDialogFragment")
        }
    }

    /**
     * An elapsed time from 1 to 59 seconds means a roaming change is still counting down. The
     * roaming row stays in its waiting state and the countdown restarts with the time that
     * remains; for example, 20 elapsed restarts it with 40. Any other value, including 0 or 60,
     * hides that state and fetches the roaming profile.
     */
    private fun checkRoaming() {
        val roamingCountdownElapsedTime = spendControlsViewModel.getCountdownTimeElapsed(
            "ROAMING_COUNTDOWN"
        )

        Logger.d("roaming elapsed time -> %s", roamingCountdownElapsedTime.toString())

        if (roamingCountdownElapsedTime in 1..59) {
            // on timer
            spendControlsViewModel.setRoamingVisibility(true)
            spendControlsViewModel.startCountdown(
                "ROAMING_COUNTDOWN",

                timeLeftInSeconds = (60 - roamingCountdownElapsedTime),

                isDateTimeRequired = false
            )
        } else {
            spendControlsViewModel.setRoamingVisibility(false)
            checkRoamingStatus()
        }
    }

    /**
     * Does nothing without a context. The request sends MARoaming.Unknown, and the result arrives
     * as a NetworkRoaming or RoamingError state.
     */
    private fun checkRoamingStatus() {
        val context = context ?: return
        spendControlsViewModel.getSubscriberRoamingProfile(
            viewModel.fetchBalanceData(),
            ApiRequestHeaders.getMobileEndpoints(context),
            MARoaming.Unknown
        )
    }

    private fun checkServicesStatus() {
        spendControlsViewModel.getNetworkServices()
    }

    /**
     * Builds the confirmation dialog for the direction the user toggled. Confirm sends the change
     * through setMobileService, and cancel puts the switch back.
     */
    private fun displayInternationCallBarringDialog(isChecked: Boolean) {
        val type = if (isChecked)
            ToggleFeatureDialogFragment.Type.INTERNATIONAL_CALL_BARRING_ON
        else
            ToggleFeatureDialogFragment.Type.INTERNATIONAL_CALL_BARRING_OFF
        val dialogFragment = ToggleFeatureDialogFragment.newInstance(
            type,
            object : DialogListener {
                override fun onDialogButtonClick() {
                    setMobileService(isChecked, NetworkServiceType.INT_CALL_BARRING)
                }

                override fun onCancel() {
                    AnalyticsTracker.logDynatraceAction(
                        "mobile.plan.spendcontrols.intcallbarring.cancel",
                        null
                    )
                    spendControlsViewModel.resetInternationalCallBarringSwitch()
                }
            }
        )
        val activityRef = activity

        activityRef?.let {
            dialogFragment.show(
                it.supportFragmentManager,
                TOGGLE_FEATURE_DIALOG
            )
        }
    }

    /**
     * Same flow as the international call barring dialog, for premium call barring.
     */
    private fun displayPremiumCallBarringDialog(isChecked: Boolean) {
        val type = if (isChecked)
            ToggleFeatureDialogFragment.Type.PREMIUM_CALL_BARRING_ON
        else
            ToggleFeatureDialogFragment.Type.PREMIUM_CALL_BARRING_OFF
        val dialogFragment = ToggleFeatureDialogFragment.newInstance(
            type,
            object : DialogListener {
                override fun onDialogButtonClick() {
                    setMobileService(isChecked, NetworkServiceType.PREMIUM_CALL_BARRING)
                }

                override fun onCancel() {
                    AnalyticsTracker.logDynatraceAction(
                        "mobile.plan.spendcontrols.premiumcallbarring.cancel",
                        null
                    )
                    spendControlsViewModel.resetPremiumCallBarringSwitch()
                }
            }
        )
        val activityRef = activity

        activityRef?.let {
            dialogFragment.show(
                it.supportFragmentManager,
                TOGGLE_FEATURE_DIALOG
            )
        }
    }

    /**
     * Same flow again, for parental control.
     */
    private fun displayParentalControlsDialog(isChecked: Boolean) {
        val type = if (isChecked)
            ToggleFeatureDialogFragment.Type.PARENTAL_CONTROLS_ON
        else
            ToggleFeatureDialogFragment.Type.PARENTAL_CONTROLS_OFF
        val dialogFragment = ToggleFeatureDialogFragment.newInstance(
            type,
            object : DialogListener {
                override fun onDialogButtonClick() {
                    setMobileService(isChecked, NetworkServiceType.PARENTAL_CONTROL)
                }

                override fun onCancel() {
                    AnalyticsTracker.logDynatraceAction(
                        "mobile.plan.spendcontrols.parentalcontrol.cancel",
                        null
                    )
                    spendControlsViewModel.resetParentalControlSwitch()
                }
            }
        )
        val activityRef = activity

        activityRef?.let {
            dialogFragment.show(
                it.supportFragmentManager,
                TOGGLE_FEATURE_DIALOG
            )
        }
    }

    /**
     * The request is sent only under ecare authentication. Otherwise confirming does nothing, and
     * the switch stays in the state the check-changed callback reset it to.
     */
    private fun setMobileService(isChecked: Boolean, networkServiceType: NetworkServiceType) {
        if (viewModel.isEcareAuthentication()) {
            spendControlsViewModel.setNetworkServices(networkServiceType, isChecked)
        }
    }

    override fun onVoicemailMoreInfo() {
        val activityRef = activity
        if (activityRef != null) {
            Support.showFAQSection(
                activityRef as MainActivity,
                getString(R.string.helpshift_voicemail),
                AppSession.hsConfig
            )
        }
    }

    /**
     * Sets displayRoamingErrorScreen and fetches the roaming profile again. The result comes back
     * through uiState.
     */
    override fun onRoamingRetry() {
        AnalyticsTracker.logDynatraceAction(
            "mobile.plan.spendcontrols.roaming.retry",
            null
        )

        spendControlsViewModel.trackActionGA("Mobile_Services_Roaming_Retry")

        displayRoamingErrorScreen = true

        checkRoamingStatus()
    }

    /**
     * The new state is stored first, so the roaming listener can read it on confirm. Restricted
     * users without ecare authentication, and any toggle made while the roaming countdown runs,
     * get an explanatory dialog and have the switch put back. Otherwise switching on shows the
     * info dialog and switching off shows the warning dialog.
     */
    override fun onRoamingCheckChanged(buttonView: CompoundButton, isChecked: Boolean) {
        spendControlsViewModel.setRoamingSwitch(isChecked)
        val role = balanceHolder?.primaryUser?.roleType
        if ("Restricted" == role && viewModel.isEcareAuthentication().not()) {
            AnalyticsTracker.logDynatraceAction(
                "mobile.plan.spendcontrols.roaming.restricted.dialog",
                null
            )
            SpendControlsDialogFragment.newInstance(
                SpendControlsDialogFragment.SpendControlsType.RESTRICTED_ROAMING
            ).show(
                parentFragmentManager,
                "WifiDialogFragment"
            )
            spendControlsViewModel.resetRoamingSwitch()
        } else {
            if (spendControlsViewModel.getCountdownFlagRunning("ROAMING_COUNTDOWN")) {
                AnalyticsTracker.logDynatraceAction(
                    "mobile.plan.spendcontrols.roaming.processing.dialog",
                    null
                )
                // The tag used here is the same text as ROAMINGTIMERDIALOG.
                SpendControlsDialogFragment.newInstance(
                    SpendControlsDialogFragment.SpendControlsType.RUNNING,
                    roamingListener as DialogListener
                ).show(
                    parentFragmentManager,
                    "RoamingDialogFragmentWithTimer"
                )

                spendControlsViewModel.resetRoamingSwitch()
            } else {
                if (isChecked) {
                    showRoamingDialogFragment(SpendControlsDialogFragment.SpendControlsType.ROAMING_INFO)
                } else {
                    showRoamingDialogFragment(SpendControlsDialogFragment.SpendControlsType.ROAMING_WARNING)
                }
            }
        }
    }

    /**
     * The switch is put back at once, so it only changes when a ToggleService result arrives.
     * While the 60 second countdown runs, the processing dialog is shown; otherwise the
     * confirmation dialog opens for the requested state.
     */
    override fun onIntCallBarringCheckChanged(buttonView: CompoundButton, isChecked: Boolean) {
        spendControlsViewModel.resetInternationalCallBarringSwitch()
        if (spendControlsViewModel.getCountdownFlagRunning("INT_CALL_BAR_COUNTDOWN")) {
            spendControlsViewModel.resetInternationalCallBarringSwitch()
            val dialogFragment = SpendControlsDialogFragment.newInstance(
                SpendControlsDialogFragment.SpendControlsType.RUNNING_INT_CALL_BAR,
                intCallBarListener as DialogListener
            )
            activity?.let {
                AnalyticsTracker.logDynatraceAction(
                    "mobile.plan.spendcontrols.intcallbarring.processing.dialog",
                    null
                )
                dialogFragment.show(
                    it.supportFragmentManager,
                    INTCALLBARTIMERDIALOG
                )
            }
        } else {
            displayInternationCallBarringDialog(isChecked)
        }
    }

    override fun onIntCallBarringRetry() {
        spendControlsViewModel.trackActionGA("Mobile_Services_IntlCallBar_Retry")
        checkServicesStatus()
    }

    /**
     * Same flow as the international call barring callback, using the premium call barring
     * countdown key and listener.
     */
    override fun onPremiumCallBarringCheckChanged(
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        spendControlsViewModel.resetPremiumCallBarringSwitch()
        if (spendControlsViewModel.getCountdownFlagRunning("PREMIUM_CALL_BAR_COUNTDOWN")) {
            spendControlsViewModel.resetPremiumCallBarringSwitch()
            val dialogFragment = SpendControlsDialogFragment.newInstance(
                SpendControlsDialogFragment.SpendControlsType.RUNNING_PREMIUM_CALL_BARRING,
                premiumCallBarringListener as DialogListener
            )
            activity?.let {
                AnalyticsTracker.logDynatraceAction(
                    "mobile.plan.spendcontrols.premiumcallbarring.processing.dialog",
                    null
                )
                dialogFragment.show(
                    it.supportFragmentManager,
                    PREMIUMCALLBARRINGTIMERDIALOG
                )
            }
        } else {
            displayPremiumCallBarringDialog(isChecked)
        }
    }

    override fun onPremiumCallBarringRetry() {
        spendControlsViewModel.trackActionGA("Mobile_Services_PremCallBar_Retry")
        checkServicesStatus()
    }

    /**
     * Same flow again, using the parental control countdown key and listener.
     */
    override fun onParentalControlCheckChanged(buttonView: CompoundButton, isChecked: Boolean) {
        spendControlsViewModel.resetParentalControlSwitch()
        if (spendControlsViewModel.getCountdownFlagRunning("PARENTAL_CONTROL_COUNTDOWN")) {
            spendControlsViewModel.resetParentalControlSwitch()
            val dialogFragment = SpendControlsDialogFragment.newInstance(
                SpendControlsDialogFragment.SpendControlsType.RUNNING_PARENTAL_CONTROL,
                parentalControlListener as DialogListener
            )
            activity?.let {
                AnalyticsTracker.logDynatraceAction(
                    "mobile.plan.spendcontrols.parentalcontrol.processing.dialog",
                    null
                )
                dialogFragment.show(
                    it.supportFragmentManager,
                    PARENTALCONTROLTIMERDIALOG
                )
            }
        } else {
            displayParentalControlsDialog(isChecked)
        }
    }

    override fun onRoamingMoreInfo() {
        AnalyticsTracker.logDynatraceAction(
            "mobile.plan.spendcontrols.roamingmoreabout",
            null
        )

        val activityRef = activity
        if (activityRef != null) {
            Support.showFAQSection(
                activityRef as MainActivity,
                getString(R.string.helpshift_roaming),
                AppSession.hsConfig
            )
        }
    }

    override fun onIntCallBarringSignIn() {
        AnalyticsTracker.logDynatraceAction(
            "mobile.plan.spendcontrols.intcallbarring.signin.dialog",
            null
        )
        displayEcareSignInDialog()
    }

    override fun onPremiumCallBarringSignIn() {
        AnalyticsTracker.logDynatraceAction(
            "mobile.plan.spendcontrols.premiumcallbarring.signin.dialog",
            null
        )
        displayEcareSignInDialog()
    }

    override fun onParentalControlSignIn() {
        AnalyticsTracker.logDynatraceAction(
            "mobile.plan.spendcontrols.parentalcontrol.signin.dialog",
            null
        )
        displayEcareSignInDialog()
    }

    /**
     * Opens the parental controls information page in the web view with an empty title and 0 for
     * the first colour argument.
     */
    override fun onParentalControlMoreInfo() {
        val navDirections = MobileServicesFragmentDirections
            .actionMobileServicesFragmentToWebViewFragment(
                getString(R.string.parental_controls_more_info_url),
                "", 0, R.color.vm_red, R.color.white
            )

        navController.navigate(navDirections)
    }

    override fun onParentalControlRetry() {
        spendControlsViewModel.trackActionGA("Mobile_Services_ParentalCtrl_Retry")
        checkServicesStatus()
    }

    /**
     * Scrolls so that the row that was just expanded comes into view.
     */
    override fun onServiceExpanded(expandedPosition: Int) {
        servicesRecyclerView.smoothScrollToPosition(expandedPosition)
    }

    /**
     * Shown through onAccessLocked. Its tag is SigninDialog, the same tag the sign-in dialog uses.
     */
    private fun displayLockedDialog() {
        val dialogFragment = WarningDialogFragment.newInstance(
            WarningDialogFragment.Type.ACCESS_RESTRICTED
        )
        activity?.supportFragmentManager?.let {
            dialogFragment.show(it, "SigninDialog")
        }
    }

    /**
     * Logs the step-up prompt and shows a sign-in dialog. Its button opens mobile login with
     * SERVICES as the destination, and cancel does nothing.
     */
    private fun displayEcareSignInDialog() {
        AnalyticsTracker.logDynatraceAction(
            "Mobile_Services_SignIn_StepUp_popup",
            null
        )

        spendControlsViewModel.trackActionGA("Mobile_Services_SignIn_StepUp")

        val dialogFragment = SigninDialogFragment.newInstance(
            object : SigninDialogFragment.SigninDialogListener {
                override fun onDialogButtonClick() {
                    AnalyticsTracker.logDynatraceAction(
                        "mobile.plan.spendcontrols.services.signin.button.tap",
                        null
                    )
                    (activity as? MainActivity)?.openMobileLoginScreen(EcareSignInDestination.SERVICES)
                }

                override fun onCancel() {}
            }
        )
        activity?.supportFragmentManager?.let {
            dialogFragment.show(it, "SigninDialog")
        }
    }

    /**
     * Only the roaming info and roaming warning types show a dialog, and both use the roaming
     * listener. Any other type is ignored.
     */
    private fun showRoamingDialogFragment(spendControlsType: SpendControlsDialogFragment.SpendControlsType) {
        when (spendControlsType) {
            SpendControlsDialogFragment.SpendControlsType.ROAMING_INFO -> {
                AnalyticsTracker.logDynatraceAction(
                    "mobile.plan.spendcontrols.roaming.info.dialog",
                    null
                )
                SpendControlsDialogFragment.newInstance(
                    spendControlsType,
                    roamingListener as DialogListener
                ).show(parentFragmentManager, "RoamingDialogFragment")
            }
            SpendControlsDialogFragment.SpendControlsType.ROAMING_WARNING -> {
                AnalyticsTracker.logDynatraceAction(
                    "mobile.plan.spendcontrols.roaming.warning.dialog",
                    null
                )
                SpendControlsDialogFragment.newInstance(
                    spendControlsType,
                    roamingListener as DialogListener
                ).show(parentFragmentManager, "RoamingDialogFragment")
            }
            else -> {
            }
        }
    }

    override fun onAccessLocked() {
        displayLockedDialog()
    }

    override fun onWifiMoreInfo() {
        AnalyticsTracker.logDynatraceAction(
            "mobile.plan.spendcontrols.wifimoreinfo",
            null
        )

        activity?.let {
            Support.showFAQSection(
                it as MainActivity,
                getString(R.string.helpshift_wifi_more_info),
                AppSession.hsConfig
            )
        }
    }

    override fun onWifiSettings() {
        AnalyticsTracker.logDynatraceAction(
            "mobile.plan.spendcontrols.wifisettings",
            null
        )
        activity?.let {
            Support.showSingleFAQ(
                it as MainActivity,
                getString(R.string.helpshift_eap_wifi_settings),
                AppSession.hsConfig
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_spend_controls, container, false)
    }

    /**
     * Shows the premium call barring success dialog, stores the new status and starts that
     * service's 60 second countdown.
     */
    private fun togglePremiumCallBarringCompleted(isOn: Boolean) {
        showActivationCompleted(
            if (isOn)
                ServiceSuccessDialogFragment.ServiceSuccessType.PREMIUM_CALL_BARRING_ON
            else
                ServiceSuccessDialogFragment.ServiceSuccessType.PREMIUM_CALL_BARRING_OFF
        )
        spendControlsViewModel.setPremiumCallBarringStatus(isOn)
        spendControlsViewModel.startCountdown("PREMIUM_CALL_BAR_COUNTDOWN", 60, true)
    }

    private fun showActivationCompleted(
        serviceSuccessType: ServiceSuccessDialogFragment.ServiceSuccessType
    ) {
        activity?.let {
            ServiceSuccessDialogFragment(serviceSuccessType).show(
                it.supportFragmentManager,
                "SuccessDialogFragment\n"
            )
        }
    }

    /**
     * A dialog is shown only when neither this fragment's flag nor the activity reports an error
     * dialog already showing. If both are clear, the flag is set before the dialog is shown, and
     * it stays set until a listener callback clears it.
     */
    private fun showErrorDialog(dialogFragment: DialogFragment) {
        Logger.e("Showing main activity error dialog")

        val isErrorDialogShowingElsewhere = (activity as MainActivity).isErrorDialogShowing()

        if (!isErrorDialogShowing && !isErrorDialogShowingElsewhere) {
            isErrorDialogShowing = true
            activity?.let {
                dialogFragment.show(it.supportFragmentManager, "ErrorDialog")
            }
        }
    }

    /**
     * Implemented by spendCapDialogListener and called when the user confirms an option in the set
     * spend cap dialog.
     */
    interface SetSpendCapListener {
        fun onConfirmTapped(spendCapType: SpendCapType)
    }

    /**
     * The confirm and cancel callbacks used by the roaming, processing and toggle confirmation
     * dialogs.
     */
    interface DialogListener {
        fun onDialogButtonClick()
        fun onCancel()
    }

    /**
     * Implemented by removeSpendCapListener and called when the user confirms removal of an active
     * cap.
     */
    interface RemoveSpendCapListener {
        fun onNextTapped()
    }

    /**
     * Implemented outside this fragment and set through setRefreshListener. balanceLoaded runs on
     * each successful balance, and refreshComplete runs when a roaming fetch succeeds or fails.
     */
    interface RefreshListener {
        fun refreshComplete()
        fun balanceLoaded(balanceHolder: BalanceHolder)
    }

    fun setRefreshListener(refreshListener: RefreshListener) {
        refreshCompleteListener = refreshListener
    }

    /**
     * Dialog tags. Some call sites in this fragment repeat the same text as a literal instead of
     * using the constant.
     */
    companion object {
        const val ROAMINGTIMERDIALOG = "RoamingDialogFragmentWithTimer"
        const val INTCALLBARTIMERDIALOG = "IntCallBarDialogFragmentWithTimer"
        const val PREMIUMCALLBARRINGTIMERDIALOG = "PremiumCallBarringDialogFragmentWithTimer"
        const val PARENTALCONTROLTIMERDIALOG = "ParentalControlDialogFragmentWithTimer"
        const val WIFITIMERDIALOG = "WifiDialogFragmentWithTimer"
        const val TOGGLE_FEATURE_DIALOG = "ToggleFeatureDialog"
        const val SETSPENDCAPDIALOG = "setSpendCapDialog"
    }
}
