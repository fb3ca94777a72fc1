/*
 * Displays the upcoming mobile charges and their total for one account. onViewCreated wires the
 * back button and the RecyclerView, gets the shared main view model, registers the observer
 * against the view lifecycle and then requests the charges. The request uses the account id from
 * the navigation arguments plus the msisdn and client IP held by the main view model. The observer
 * drives the activity's loading dialog and, on success, fills the list, the total, a refresh-date
 * paragraph and, for customers with several accounts, an account paragraph.
 */
package com.jalvador.converged.ui.bills.mobile.charges.upcoming

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.events.AnalyticsTracker
import app.api.headers.ApiRequestHeaders
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.Resource
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.bills.mobile.charges.upcoming.model.UpcomingChargesData
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.util.displayPretty
import logging.Logger
import org.koin.androidx.viewmodel.ext.android.viewModel

class MobileUpcomingChargesFragment : Fragment() {

    /**
     * Resolved through Koin on first access and scoped to this fragment.
     */
    private val mobileUpcomingChargesViewModel: MobileUpcomingChargesViewModel by viewModel()

    lateinit var mainViewModel: MainActivityViewModel

    /**
     * Created once per fragment instance, so it survives view recreation and is reattached to each
     * new RecyclerView.
     */
    private val adapter = UpcomingChargesAdapter()

    /**
     * Parsed lazily from the fragment arguments; a missing account id or flag throws on first
     * access.
     */
    private val args: MobileUpcomingChargesFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mobile_upcoming_charges, container, false)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Mobile_Bills_Charges",this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener { findNavController().navigateUp() }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@MobileUpcomingChargesFragment.adapter
            setHasFixedSize(true)
        }
        // Must be assigned before the observer is registered, because the SUCCESS branch reads
        // this lateinit property.
        mainViewModel =
            AddonViewModelCreator.createViewModel(JalvaDorApp.Companion, MainViewModelFactory) as MainActivityViewModel

        mobileUpcomingChargesViewModel.upcomingChargesData.observe(viewLifecycleOwner, upcomingChargesObserver)

        // The client IP passed here is null when the balance data or its primary user is absent.
        mobileUpcomingChargesViewModel.getUpcomingCharges(ApiRequestHeaders.getMobileEndpoints(requireContext()),args.accountId,mainViewModel.getMobileOAuthMsisdn(),mainViewModel.fetchBalanceData()?.primaryUser?.clientIP)
    }

    private val upcomingChargesObserver = Observer<Resource<UpcomingChargesData>> { resource ->

            when(resource?.status){
                // The safe cast means that a host other than MainActivity shows no dialog and does
                // not crash.
                Resource.Status.LOADING -> {
                    (activity as? MainActivity)?.showLoadingDialog(true)
                }
                Resource.Status.SUCCESS -> {
                    (activity as? MainActivity)?.showLoadingDialog(false)

                    resource.data?.let {
                        adapter.items = it.chargesList
                        requireView().findViewById<TextView>(R.id.textAmount).text = it.totalAmount
                    }

                    // Runs only when the balance data, primary user and refresh date are all
                    // present; otherwise the paragraph keeps its layout text.
                    mainViewModel.fetchBalanceData()?.primaryUser?.refreshDate?.let {
                        requireView().findViewById<TextView>(R.id.usagePara).text = getString(R.string.upcoming_charges_para1,it.displayPretty())
                    }

                    if (args.hasMultipleAccounts){
                        // For account id 123 the string receives "FA123".
                        val textPart2 = getString(R.string.upcoming_charges_para2,"FA${args.accountId}")
                        // The formatted string is parsed as HTML into spans before it is
                        // displayed.
                        requireView().findViewById<TextView>(R.id.accountPara).setText(HtmlCompat.fromHtml(textPart2, HtmlCompat.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE)
                    }
                }
                // Only the dialog is dismissed and the event logged; the screen keeps whatever it
                // showed before.
                Resource.Status.ERROR -> {
                    (activity as? MainActivity)?.showLoadingDialog(false)
                    Logger.log("upcomingChargesObserver error received")
                    resource.errorResponse
                }
                else -> {/*NOOP*/}
            }
    }
}
