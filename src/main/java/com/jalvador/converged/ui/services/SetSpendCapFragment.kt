/*
 * Lets the user step a mobile spend cap up or down through a list of pound amounts, explains when
 * the change takes effect, and submits it through SetSpendCapViewModel. onActivityCreated seeds
 * the list and the starting value from the navigation args, then wires observers and click
 * listeners. Each posted value goes through currentSpendCapObserver, which redraws the amount, the
 * button states and the date text. onSetClick and onActivityResult send requests, and
 * setSpendCapObserver turns their results into loading, success or error dialogs. The flags
 * removing, isImmediately, startDate and isErrorDialogShowing carry state between these callbacks.
 */
package com.jalvador.converged.ui.services

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import app.api.headers.ApiRequestHeaders
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.model.mobile.capping.MACappingSet
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.mainactivity.ErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.ui.mfa.UnexpectedErrorDialogFragment
import com.jalvador.converged.ui.services.viewmodel.SetSpendCapViewModelFactory
import com.jalvador.converged.util.AppSession
import com.jalvador.converged.util.DateUtils
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.addValue
import com.jalvador.converged.util.convertToPoundsIfNotWhole
import com.jalvador.converged.util.getNextValue
import com.jalvador.converged.util.getPreviousValue
import com.jalvador.converged.util.isLast
import com.jalvador.converged.util.setChildrenEnabled
import analytics.events.AnalyticsTracker
import logging.Logger
import org.koin.android.ext.android.inject

class SetSpendCapFragment : Fragment() {
    /**
     * Koin-injected; read only for the "refresh_date" key when no pending cap start date was
     * passed in.
     */
    private val preferenceUtils: IPreferenceUtils by inject()

    /**
     * Compared against by currentSpendCapObserver to disable the minus button and show the
     * zero-cap text; the shown code never reassigns it.
     */
    private var spendCapMin = 0.0
    private val spendCapInterval = 5

    /**
     * Assigned in onActivityCreated; click handlers, dialog listeners and onActivityResult all
     * navigate with it, so they must not run before that.
     */
    lateinit var navController: NavController
    /**
     * Negative pence values mean no cap of that kind; capStartDate is present when a pending cap
     * exists.
     */
    private val args: SetSpendCapFragmentArgs by navArgs()
    /**
     * Ordered steps walked by getNextValue/getPreviousValue; onActivityCreated passes the existing
     * current and pending caps to addValue so stepping can land on them, e.g. 1250 pence adds
     * 12.5.
     */
    private val spendCapValues: MutableList<Double> = mutableListOf(5.0, 10.0, 15.0, 20.0, 25.0, 30.0, 35.0, 40.0, 45.0, spendCapMax)


    /**
     * Reads the amount from the view model rather than the view, and truncates it with toInt, so
     * 12.5 is sent as 12.
     */
    private fun onSetClick(view: View) {
        AnalyticsTracker.logDynatraceAction("mobile.plan.spendcontrols.spendcap.set", null)
        Logger.e("spend cap data -> ${args.currentCapPence} ${args.pendingCapPence} ${viewModel.currentSpendCap.value}")
        val balance = mainViewModel.fetchBalanceData()
        when {
            // no cap in place
            args.currentCapPence <= -1 && args.pendingCapPence <= -1 || viewModel.currentSpendCap.value == null -> {
                viewModel.setSpendCap(
                    balance,
                    ApiRequestHeaders.getMobileEndpoints(requireContext()),
                    viewModel.currentSpendCap.value?.toInt() ?: 0,
                    MACappingSet.Add
                )
            }

            // cap is in pending state
            args.capStartDate != null -> {
                viewModel.setSpendCap(
                    balance,
                    ApiRequestHeaders.getMobileEndpoints(requireContext()),
                    viewModel.currentSpendCap.value?.toInt() ?: 0,
                    MACappingSet.Modify
                )
            }

            // cap in place
            else -> {
                viewModel.setSpendCap(
                    balance,
                    ApiRequestHeaders.getMobileEndpoints(requireContext()),
                    viewModel.currentSpendCap.value?.toInt() ?: 0,
                    MACappingSet.Modify
                )
            }
        }
    }

    /**
     * Stores the chosen date in startDate, which the zero-cap text and the success dialog read
     * later; if the preference is missing, neither the text nor startDate changes.
     */
    private fun updateSpendCapDateText() {
        if (args.capStartDate != null) {
            requireView().findViewById<TextView>(R.id.spendCapDate).text =
                getString(R.string.this_will_take_effect_fmt, args.capStartDate)
            startDate = args.capStartDate
        } else {
            preferenceUtils.getString("refresh_date")?.let {
                // The stored refresh date is in the mobile API format and is reformatted for
                // display.
                startDate = DateUtils.reformatMobileApiDateIntoUiDate(it)
                requireView().findViewById<TextView>(R.id.spendCapDate).text =
                    getString(R.string.this_will_take_effect_fmt, startDate)
            }
        }
    }

    /**
     * Stepping down always leaves the top value, so plus is re-enabled here; the observer decides
     * whether minus must be disabled.
     */
    private fun onMinusClick(view: View) {
        AnalyticsTracker.logDynatraceAction("mobile.plan.spendcontrols.spendcap.minus", null)
        requireView().findViewById<ImageButton>(R.id.spendCapPlus).isEnabled = true
        // postValue delivers on the main thread later, so currentSpendCapObserver redraws after
        // this handler returns.
        viewModel.currentSpendCap.postValue(
            spendCapValues.getPreviousValue(
                viewModel.currentSpendCap.value
            )
        )
    }

    /**
     * Mirror of onMinusClick: the observer disables plus when the new value is the last entry.
     */
    private fun onPlusClick(view: View) {
        AnalyticsTracker.logDynatraceAction("mobile.plan.spendcontrols.spendcap.plus", null)
        requireView().findViewById<ImageButton>(R.id.spendCapMinus).isEnabled = true
        viewModel.currentSpendCap.postValue(
            spendCapValues.getNextValue(
                viewModel.currentSpendCap.value
            )
        )
    }

    private fun onHowClick(view: View) {
        AnalyticsTracker.logDynatraceAction("mobile.plan.spendcontrols.spendcap.how", null)
        navController.navigate(
            SetSpendCapFragmentDirections.actionSpendCapFragmentToSpendControlInfoFragment()
        )
    }

    /**
     * Restores the navigation bar hidden in onActivityCreated before leaving.
     */
    private fun onBackClick(view: View) {
        AnalyticsTracker.logDynatraceAction("mobile.plan.spendcontrols.spendcap.back", null)
        (activity as MainActivity).showNavigationBar()
        navController.popBackStack()
    }

    /**
     * Stops showErrorDialog from stacking dialogs; both dialog listeners clear it when their
     * dialog is answered or dismissed.
     */
    private var isErrorDialogShowing = false

    companion object {
        /**
         * Request codes passed with setTargetFragment; onActivityResult switches on them.
         */
        const val DIALOG_FRAGMENT = 1
        const val REMOVE_FRAGMENT = 2
        const val CHANGE_FRAGMENT = 3
        const val GREAT_NEWS_DIALOG_FRAGMENT = 4
        const val SUCCESS_DIALOG_FRAGMENT = 5
        /**
         * Also the last entry of spendCapValues, so reaching it disables the plus button.
         */
        const val spendCapMax = 50.0
    }

    /**
     * Used for the no-internet dialog; its SETSPENDCAP action and back press return to
     * mobilePlanFragment, which stays on the stack.
     */
    private val dialogListener = object : MainActivity.DialogListener {
        override fun onSecondaryLinkTapped() {}
        override fun onDialogButtonClick(action: Action) {
            isErrorDialogShowing = false
            when (action) {
                Action.SETSPENDCAP -> {
                    navController.popBackStack(R.id.mobilePlanFragment, false)
                }
                else -> {}
            }
        }

        override fun onDialogButtonClick(success: Boolean, errorCode: ErrorCode?) {}

        override fun onBackPressed() {
            isErrorDialogShowing = false
            navController.popBackStack(R.id.mobilePlanFragment, false)
        }

        override fun onHelpShiftButtonClick(stringResId: Int) {}
    }

    /**
     * Used for the unexpected-error dialog; closing it returns to spendControlsFragment instead of
     * the mobile plan screen.
     */
    private val apiDialogListener = object : MainActivity.DialogListener {
        override fun onDialogButtonClick(action: Action) {}

        override fun onSecondaryLinkTapped() {}

        override fun onDialogButtonClick(success: Boolean, errorCode: ErrorCode?) {
            isErrorDialogShowing = false
            navController.popBackStack(R.id.spendControlsFragment, false)
        }

        override fun onHelpShiftButtonClick(stringResId: Int) {
            // Opens the Helpshift FAQ whose identifier is the given string resource, using the
            // app's shared Helpshift config.
            Support.showSingleFAQ(activity as MainActivity, getString(stringResId), AppSession.hsConfig)
        }

        override fun onBackPressed() {
            isErrorDialogShowing = false
            navController.popBackStack(R.id.spendControlsFragment, false)
        }
    }

    /**
     * Runs on every posted value. Example: current cap 2000 pence, no pending cap. At 20.0 the
     * button is disabled and "this is your current" shows; at 35.0 it is enabled and the increase
     * text shows a 15 difference.
     */
    private val currentSpendCapObserver = Observer<Double> { currentCap: Double ->
        requireView().findViewById<TextView>(R.id.spendCapAmount).text =
            getString(R.string.currency_string, currentCap.convertToPoundsIfNotWhole())


        // These texts are provisional: any matching branch of the second when below overwrites
        // spendCapDate.
        when (currentCap) {
            spendCapMin -> {
                requireView().findViewById<TextView>(R.id.spendCapDate).text =
                    getString(R.string.set_zero_spend_cap_fmt, startDate)
                requireView().findViewById<ImageButton>(R.id.spendCapMinus).isEnabled = false
            }

            else -> {
                // Plus is only disabled here, never re-enabled; onMinusClick re-enables it.
                if (spendCapValues.isLast(currentCap)) requireView().findViewById<ImageButton>(R.id.spendCapPlus).isEnabled = false
                updateSpendCapDateText()
            }
        }

        // Same pence-to-pounds conversion as onActivityCreated, with any negative value counted as
        // 0.0.
        val currentSpendCap = if (args.currentCapPence < 0) 0.0 else args.currentCapPence.toDouble() / 100
        val pendingSpendCap = if (args.pendingCapPence < 0) 0.0 else args.pendingCapPence.toDouble() / 100

        val setSpendCapButton = requireView().findViewById<Button>(R.id.setSpendCapBtn)
        // Enabled only when the value differs from every cap already in place; an arg of -1 places
        // no restriction on its side.
        setSpendCapButton.isEnabled = ((args.currentCapPence == -1 || currentCap != currentSpendCap)
                && (args.pendingCapPence == -1 || currentCap != pendingSpendCap))

        // Reset on each change and set only by the increase branch, so the success dialog reports
        // an immediate effect only for raises above the current cap.
        isImmediately = false
        when {
            // First match wins, so a zero pending cap takes priority over a zero current cap; if
            // nothing matches, such as a decrease, the text set above stays.
            currentCap == 0.0 && args.pendingCapPence == 0 -> {
                requireView().findViewById<TextView>(R.id.spendCapDate).text =
                    getString(R.string.pending_spend_cap_zero, args.capStartDate)
            }

            currentCap == 0.0 && args.currentCapPence == 0 -> {
                requireView().findViewById<TextView>(R.id.spendCapDate).text =
                    getString(R.string.current_spend_cap_zero)
            }

            !setSpendCapButton.isEnabled && currentCap == currentSpendCap -> {
                requireView().findViewById<TextView>(R.id.spendCapDate).text =
                    getString(R.string.this_is_your_current)
            }

            !setSpendCapButton.isEnabled && currentCap == pendingSpendCap -> {
                requireView().findViewById<TextView>(R.id.spendCapDate).text =
                    getString(R.string.pending_spend_cap_from, args.capStartDate)
            }

            // Raising above the current cap: the text shows the new amount and the gap, e.g. 20.0
            // to 35.0 gives 15.
            currentCap > currentSpendCap -> {
                val newSpendCap = currentCap.convertToPoundsIfNotWhole()
                val differnce = (currentCap - currentSpendCap).convertToPoundsIfNotWhole()
                isImmediately = true
                requireView().findViewById<TextView>(R.id.spendCapDate).text =
                    getString(R.string.increase_spendcap_text, newSpendCap, differnce)
            }
        }
    }

    /**
     * Filled by updateSpendCapDateText; passed to the success dialog and the zero-cap text.
     */
    private var startDate: String? = null
    /**
     * Handles results from setSpendCap and removeSpendCap alike; the removing flag tells the two
     * apart.
     */
    private val setSpendCapObserver = Observer<Resource<Basic>> { resource ->
        when (resource?.status) {
            Resource.Status.LOADING -> {
                (activity as? MainActivity)?.showLoadingDialog(true)
                // Controls stay disabled while the request runs, so a second set or remove cannot
                // be sent until a result arrives.
                requireView().findViewById<Group>(R.id.buttonsGroup).setChildrenEnabled(false)
            }

            Resource.Status.SUCCESS -> {
                (activity as? MainActivity)?.showLoadingDialog(false)
                requireView().findViewById<Group>(R.id.buttonsGroup).setChildrenEnabled(true)
                // Analytics label sent with the success event.
                val map = HashMap<String, String>()
                if (removing) {
                    map["type"] = "removing"
                } else {
                    map["type"] = "changing"
                }
                AnalyticsTracker.logDynatraceAction("mobile.plan.spendcontrols.spendcap.success.dialog", map)
                if (removing) {
                    // Cleared before showing the dialog so a later set is not reported as a
                    // removal.
                    removing = false
                    // A removal reports -1 with no date and no immediate effect.
                    val successDialogFragment = SpendCapSuccessDialogFragment.newInstance(
                        -1, null, false
                    )
                    // With no fragment manager the dialog is skipped, and onActivityResult never
                    // navigates up.
                    val fm = fragmentManager
                    if (fm != null) {
                        // The success dialog answers through onActivityResult with
                        // SUCCESS_DIALOG_FRAGMENT, which navigates up.
                        successDialogFragment.setTargetFragment(this@SetSpendCapFragment, SUCCESS_DIALOG_FRAGMENT)
                        successDialogFragment.show(fm, "SuccessDialog")
                    }
                } else {
                    val successDialogFragment = SpendCapSuccessDialogFragment.newInstance(
                        viewModel.currentSpendCap.value?.toInt() ?: 0, startDate, isImmediately
                    )
                    val fm = fragmentManager
                    if (fm != null) {
                        successDialogFragment.setTargetFragment(this@SetSpendCapFragment, SUCCESS_DIALOG_FRAGMENT)
                        successDialogFragment.show(fm, "SuccessDialog")
                    }
                }
            }

            Resource.Status.ERROR -> {
                (activity as? MainActivity)?.showLoadingDialog(false)
                requireView().findViewById<Group>(R.id.buttonsGroup).setChildrenEnabled(true)
                AnalyticsTracker.logDynatraceAction("mobile.plan.spendcontrols.spendcap.error.dialog", null)
                // Cleared on failure as well, so a later success is not reported as a removal.
                removing = false
                // A no-internet error shows ErrorDialogFragment only when an error response
                // exists; every other error shows the unexpected-error dialog with its button.
                when (resource.errorCode()) {
                    ErrorCode.NO_INTERNET -> {
                        resource.errorResponse?.let {
                            showErrorDialog(
                                ErrorDialogFragment.newInstance(it, dialogListener, Action.SETSPENDCAP)
                            )
                        }
                    }
                    else -> showErrorDialog(
                        UnexpectedErrorDialogFragment.newInstance(
                            resource.errorResponse,
                            apiDialogListener,
                            showButton = true
                        )
                    )
                }


            }
            else -> {}
        }
    }
    /**
     * Read when the success dialog is built; currentSpendCapObserver sets it.
     */
    private var isImmediately = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_set_spend_cap, container, false)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Mobile_Services_SpendCap_Set_Amount", this)
    }

    /**
     * Both view models are assigned in the lifecycle methods below; handlers that use them rely on
     * those running first.
     */
    lateinit var viewModel: SetSpendCapViewModel
    lateinit var mainViewModel: MainActivityViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before onActivityCreated, so mainViewModel is ready for onSetClick and
        // onActivityResult.
        mainViewModel = AddonViewModelCreator.createViewModel(
            JalvaDorApp,
            MainViewModelFactory
        ) as MainActivityViewModel
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onActivityCreated runs after onViewCreated, so the view exists when it is unwrapped
        // here.
        navController = Navigation.findNavController(view!!.findViewById(R.id.setSpendCapFragmentScreen))
        viewModel = SetSpendCapViewModelFactory.createSingle(
            JalvaDorApp.instance.dependencyInjector
        ) as SetSpendCapViewModel

        view?.findViewById<ImageButton>(R.id.backButton)!!.setOnClickListener { onBackClick(it) }

        // For a family member's balance, that is when the selected msisdn differs from the primary
        // user's, the title names the member by username, or msisdn if there is none.
        JalvaDorApp.instance.accountState.balance?.let { balance ->
            val selectedBalance = balance.selectedBalance
            JalvaDorApp.instance.mobileAuthData?.toMap()?.let { originalAuth ->
                var newAuth: MutableMap<String, String?>? = null
                if (balance.primaryUser.msisdn != selectedBalance.msisdn) {
                    // toMutableMap makes a new map, so the stored auth data is not changed by the
                    // edits below.
                    newAuth = originalAuth.toMutableMap()
                    requireView().findViewById<TextView>(R.id.setSpendCap).text =
                        getString(
                            R.string.set_famplans_limit,
                            selectedBalance.username ?: selectedBalance.msisdn
                        )
                }
                // Keeps the original token under otoken and msisdn under origin, then puts in the
                // selected balance's token and msisdn.
                newAuth?.let { auth ->
                    auth["otoken"] = auth["token"]
                    auth["origin"] = auth["msisdn"]
                    auth["token"] = selectedBalance.token
                    auth["msisdn"] = selectedBalance.msisdn
                }
            }
        }

        val pendingSpendCap = if (args.pendingCapPence < 0) 0.0 else args.pendingCapPence.toDouble() / 100
        val currentSpendCap = if (args.currentCapPence < 0) 0.0 else args.currentCapPence.toDouble() / 100

        // A zero cap is not added to the steps.
        if (pendingSpendCap != 0.0) spendCapValues.addValue(pendingSpendCap)
        if (currentSpendCap != 0.0) spendCapValues.addValue(currentSpendCap)

        // Starts on the pending cap if one exists, otherwise the current cap, otherwise 20.0; e.g.
        // pending 1500 and current 2000 pence start at 15.0.
        when {
            args.pendingCapPence > -1 -> { viewModel.currentSpendCap.postValue(pendingSpendCap) }
            args.currentCapPence > -1 -> { viewModel.currentSpendCap.postValue(currentSpendCap) }
            else -> { viewModel.currentSpendCap.postValue(20.0) }
        }
        // Runs before the observers are attached, so startDate is set before the posted value
        // first reaches currentSpendCapObserver.
        updateSpendCapDateText()
        // Bound to viewLifecycleOwner so updates stop when the view is destroyed and requireView
        // calls stay valid.
        viewModel.currentSpendCap.observe(viewLifecycleOwner, currentSpendCapObserver)
        viewModel.setSpendCapData.observe(viewLifecycleOwner, setSpendCapObserver)

        requireView().findViewById<ImageButton>(R.id.spendCapMinus).setOnClickListener { onMinusClick(it) }
        requireView().findViewById<ImageButton>(R.id.spendCapPlus).setOnClickListener { onPlusClick(it) }
        requireView().findViewById<Button>(R.id.setSpendCapBtn).setOnClickListener { onSetClick(it) }
        requireView().findViewById<Button>(R.id.spendCapHowLink).setOnClickListener { onHowClick(it) }

        (activity as MainActivity?)?.hideNavigationBar()
    }

    private var removing = false
    /**
     * Results from dialogs opened with this fragment as target; anything but RESULT_OK is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) return

        val balance = mainViewModel.fetchBalanceData()

        when (requestCode) {
            REMOVE_FRAGMENT -> {
                // Set before the request so setSpendCapObserver shows the removal form of the
                // success dialog.
                removing = true
                context?.let {
                    // Skipped if the fragment has no context.
                    viewModel.removeSpendCap(
                        balance,
                        ApiRequestHeaders.getMobileEndpoints(it)
                    )
                }
            }
            CHANGE_FRAGMENT -> {
                context?.let {
                    // A confirmed change is sent as a Modify with the displayed amount, truncated
                    // to Int.
                    viewModel.setSpendCap(
                        balance,
                        ApiRequestHeaders.getMobileEndpoints(it),
                        viewModel.currentSpendCap.value?.toInt() ?: 0,
                        MACappingSet.Modify
                    )
                }
            }
            // A confirmed great-news or success dialog leaves this screen.
            GREAT_NEWS_DIALOG_FRAGMENT -> {
                navController.navigateUp()
            }
            SUCCESS_DIALOG_FRAGMENT -> {
                navController.navigateUp()
            }
        }
    }

    /**
     * Logs on every call, but shows at most one dialog until a listener clears the flag; with no
     * activity nothing is shown.
     */
    private fun showErrorDialog(dialog: DialogFragment) {
        Logger.e("Showing main activity error dialog")

        if (isErrorDialogShowing) return
        isErrorDialogShowing = true
        activity?.supportFragmentManager?.let {
            dialog.show(it, "ErrorDialog")
        }
    }
}
