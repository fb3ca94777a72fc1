/*
 * Shows the pay-as-you-go controls screen and drives the account name area from the balance stream
 * of a shared main view model. The view model is created in onViewCreated before the observer is
 * registered, because the handlers read it. Each balance event switches the area by its status: a
 * spinner while loading, the rendered account on success, and hidden rows on error. On success,
 * the selected balance labels the accounts button and shows a panel that opens the online account
 * web view. The accounts button opens the account picker dialog, and an OK result with request
 * code 5 forces a reload of spend cap and balances.
 */
package com.jalvador.converged.ui.services.payg

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.api.headers.ApiRequestHeaders
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.model.mobile.spendcap.GetSpendCapOrigin
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.util.ellipsizeCapitalizeWords
import com.jalvador.converged.util.gone
import com.jalvador.converged.util.phoneNumberFormat
import com.jalvador.converged.util.visible
import org.koin.android.ext.android.inject

class PaygControlsFragment : Fragment() {
    interface DialogListener {
        fun onCancel()

        fun onDialogActivityCreated()

        fun onDialogButtonClick()
    }

    /**
     * Assigned in onViewCreated, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mainViewModel: MainActivityViewModel
    /**
     * Holds the last holder rendered on success; it stays null until the first successful balance
     * event.
     */
    var balanceHolder: BalanceHolder? = null
    private var hasPageLoaded = false

    private val paygViewModel: PaygControlsViewModel by inject()

    /**
     * Passes on the event's data, which may be null; handleBalanceResponse leaves the screen
     * unchanged in that case.
     */
    private val balanceObserver = Observer<DataEvent<Resource<BalanceHolder>>> { event ->
        handleBalanceResponse(event.data)
    }

    /**
     * The cast throws ClassCastException if the host is not MainActivity. onResume shows the bar
     * again after openOnlineAccount has hidden it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as MainActivity).showNavigationBar()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_payg_controls, container, false)

    override fun onResume() {
        super.onResume()

        paygViewModel.checkInternalNotificationsUpdated()
        (activity as MainActivity).showNavigationBar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let { context ->
            activity?.window?.statusBarColor = context.getColor(R.color.purple_top_right)
        }

        mainViewModel = AddonViewModelCreator.createViewModel(
            JalvaDorApp,
            MainViewModelFactory
        ) as MainActivityViewModel

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so
        // requireView inside the handler has a view to find.
        mainViewModel.balanceData.observe(viewLifecycleOwner, balanceObserver)
        hasPageLoaded = true

        requireView().findViewById<Button>(R.id.accountsButton).setOnClickListener {
            navigateToAccountPicker()
        }
    }

    private fun handleBalanceResponse(response: Resource<BalanceHolder>?) {
        // Every balance event resets the launch count, whatever its status.
        JalvaDorApp.instance.launchCount = 0

        // A null response yields a null status and falls to the else branch.
        when (response?.status) {
            Resource.Status.LOADING -> {
                requireView().findViewById<Button>(R.id.accountNameLink).visibility = View.GONE
                requireView().findViewById<ProgressBar>(R.id.accountNameLoading).visibility = View.VISIBLE
                // The link gets no click handler while loading, so it cannot be tapped.
                requireView().findViewById<Button>(R.id.accountNameLink).setOnClickListener(null)
            }
            Resource.Status.SUCCESS -> {
                requireView().findViewById<ProgressBar>(R.id.accountNameLoading).visibility = View.GONE
                // A success with null data only hides the spinner.
                response?.data?.let {
                    renderScreen(it)
                }
            }
            Resource.Status.ERROR -> {
                requireView().findViewById<Group>(R.id.accountNameGroup).visibility = View.GONE
                requireView().findViewById<View>(R.id.divider4).visibility = View.GONE
                requireView().findViewById<View>(R.id.divider3).visibility = View.GONE
            }
            else -> Unit
        }
    }

    fun navigateToAccountPicker() {
        AnalyticsTracker.logDynatraceAction("controls.name.submit.tap", null)
        findNavController().navigate(
            PaygControlsFragmentDirections.actionPaygControlsFragmentToAccountPickerDialogFragment(
                R.id.action_accountPickerDialogFragment_to_paygControlsFragment
            )
        )
    }

    /**
     * Does nothing if the fragment has no context. forceRefresh reaches only the balances request,
     * and the spend cap request is tagged with the CONTROLS origin.
     */
    private fun makeSpendCapAndBalanceApiCalls(forceRefresh: Boolean) {
        context?.let {
            mainViewModel.getSpendCap(ApiRequestHeaders.getMobileEndpoints(it), GetSpendCapOrigin.CONTROLS)
            mainViewModel.getFamilyPlanBalances(ApiRequestHeaders.getMobileEndpoints(it), forceRefresh)
        }
    }

    private fun renderScreen(balanceHolder: BalanceHolder) {
        // The holder is stamped with the view model's msisdn before selectedBalance is read from
        // it.
        balanceHolder.selectedMsisdn = mainViewModel.selectedMsisdn
        this.balanceHolder = balanceHolder
        val balance = balanceHolder.selectedBalance

        // A username longer than ACCOUNT_PICKER_LENGTH (16) is shortened by
        // ellipsizeCapitalizeWords. A null username falls back to the formatted msisdn, and if
        // both are null the text is null.
        requireView().findViewById<Button>(R.id.accountsButton).text = balance.username?.ellipsizeCapitalizeWords(ACCOUNT_PICKER_LENGTH) ?: balance.msisdn?.phoneNumberFormat()


        requireView().findViewById<TextView>(R.id.homePackage).text = getString(R.string.generic_text_package_type_payg)

        // Replaces the control card with the online account panel.
        requireView().findViewById<View>(R.id.controlCardLayout).gone()
        requireView().findViewById<View>(R.id.viewPaygOnlineAccount).visible()
        requireView().findViewById<Button>(R.id.buttonOnlineAccount).setOnClickListener {
            openOnlineAccount()
        }
    }

    fun openOnlineAccount() {
        (activity as MainActivity).hideNavigationBar()
        AnalyticsTracker.logLinkClick(
            "internal_link",
            getString(R.string.view_payg_url_online_account),
            getString(R.string.view_payg_online_account_button),
            null
        )

        // Passes the URL and the title, then three colour resources, to the web view destination.
        findNavController().navigate(
            PaygControlsFragmentDirections.actionPaygControlsFragmentToWebViewFragment(
                getString(R.string.view_payg_url_online_account),
                getString(R.string.generic_text_package_type_payg),
                R.color.white,
                R.color.vm_plum,
                R.color.white
            )
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Refreshes only when the result is OK and the request code is 5, forcing the balances to
        // reload.
        if (resultCode == Activity.RESULT_OK && requestCode == 5) {
            makeSpendCapAndBalanceApiCalls(true)
        }
    }

    companion object {
        /**
         * Maximum length of the account name shown on the accounts button.
         */
        const val ACCOUNT_PICKER_LENGTH = 16
    }
}
