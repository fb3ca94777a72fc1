/*
 * Shows a screen that loads the account's bill history and lists it, showing an error panel when
 * loading fails. onViewCreated gets the view model, observes its bill history LiveData and then
 * starts the request. The observer toggles the activity's loading dialog and swaps between the
 * list and the error group. Tapping a row with a URL logs analytics and downloads and opens the
 * PDF. The navigation bar is hidden while the screen is set up and shown again on detach.
 */
package com.jalvador.converged.ui.bills.cable.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.AccountType
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.bill.BillHistory
import com.jalvador.converged.ui.bills.cable.history.mapper.toViewModel
import com.jalvador.converged.ui.bills.cable.history.viewmodel.BillHistoryViewModelFactory
import com.jalvador.converged.ui.bills.mobile.history.MobileBillHistoryAdapter
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.util.PDFUtils
import com.jalvador.converged.util.PreferenceUtils

class BillHistoryFragment: Fragment() {

    private lateinit var viewModel: BillHistoryViewModel
    /**
     * Assigned in setUpUI; the SUCCESS branch of the observer writes to it, so setUpUI must run
     * before any result reaches the observer.
     */
    private lateinit var adapter: MobileBillHistoryAdapter

    /**
     * The list and the error group are shown one at a time: SUCCESS shows the list and hides the
     * error, while showError does the reverse.
     */
    private val billHistoryObserver = Observer<Resource<BillHistory>> { resource ->
        when (resource?.status) {
            Resource.Status.LOADING -> {
                (activity as? MainActivity)?.showLoadingDialog(true)
            }
            Resource.Status.SUCCESS -> {
                (activity as? MainActivity)?.showLoadingDialog(false)

                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility =
                    View.VISIBLE
                requireView().findViewById<Group>(R.id.errorGroup).visibility = View.GONE

                // When the response or the summary is null, the list is made visible but its
                // previous items are left as they were.
                resource.data?.getAccountBillSummaryResponse?.let {
                    adapter.items = it.success.statement.toViewModel()
                }
            }
            Resource.Status.ERROR -> {
                (activity as? MainActivity)?.showLoadingDialog(false)
                // An ERROR resource without an errorResponse only hides the loading dialog and
                // leaves the list and error group unchanged.
                resource.errorResponse?.let { showError(it.errorCode) }
            }
            else -> {} //do nothing
        }
    }

    /**
     * The download runs in the fragment's lifecycleScope, so it is tied to the fragment's
     * lifecycle rather than to the view.
     */
    private fun downloadAndOpenPdf(url: String) {
        val context = requireView().findViewById<RecyclerView>(R.id.recyclerView).context
        PDFUtils.downloadAndOpenPdf(lifecycleScope, context, url,
            object : PDFUtils.PDFUtilsListener {
                override fun onError() {
                   // The error callback can arrive after the view is destroyed, and requireView
                   // inside showError would then throw, so this checks for a view first.
                   if (view != null) showError()
                }
        })
    }

    /**
     * The cast is unchecked here, unlike the safe casts in the observer, so this screen requires a
     * MainActivity host.
     */
    private fun setUpUI() {
        (activity as MainActivity).hideNavigationBar()

        requireView().findViewById<ImageView>(R.id.backArrow)
            .setOnClickListener { findNavController().popBackStack() }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).also { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(context)
            // The date argument is ignored; year rows carry no URL. Analytics are logged before
            // the download starts.
            adapter = MobileBillHistoryAdapter { _, url ->
                url ?: return@MobileBillHistoryAdapter
                AnalyticsTracker.logFragmentScreen(
                    "Mobile_Bills_ViewBill",
                    this@BillHistoryFragment
                )
                AnalyticsTracker.logLinkClick("download_link", url, getString(R.string.previous_bills), "PDF")
                downloadAndOpenPdf(url)
            }

            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            // Try again only repeats the request; the observer then drives the loading dialog and
            // the switch between the list and the error group.
            requireView().findViewById<Button>(R.id.tryAgainBtn).apply {
                setOnClickListener { viewModel.getBillHistory() }
            }
        }
    }

    /**
     * The default code is used when no server error code exists, as for a failed PDF download.
     */
    private fun showError(errorCode: ErrorCode = ErrorCode.CONNECT_TIMEOUT) {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        requireView().findViewById<Group>(R.id.errorGroup).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.textErrorCode).text = errorCode.str
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bill_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is created directly through the factory with the app's dependency
        // injector, not through a ViewModelProvider.
        viewModel = BillHistoryViewModelFactory.create(
            JalvaDorApp.instance.dependencyInjector
        ) as BillHistoryViewModel

        // Observing with viewLifecycleOwner stops updates when the view is destroyed, so
        // requireView in the observer sees a live view.
        viewModel.getBillHistoryData().observe(viewLifecycleOwner, billHistoryObserver)

        // The adapter is set up before the request starts, so a result can never arrive while the
        // adapter is still uninitialized.
        setUpUI()
        viewModel.getBillHistory()
    }

    /**
     * This undoes the hideNavigationBar call in setUpUI.
     */
    override fun onDetach() {
        super.onDetach()
        (activity as MainActivity).showNavigationBar()
    }

    override fun onResume() {
        super.onResume()

        // Only MOBILE and CABLE accounts log a screen event, and only MOBILE also logs the
        // Dynatrace action.
        when (PreferenceUtils(requireContext()).getAccountType()) {
            AccountType.MOBILE -> {
                AnalyticsTracker.logDynatraceAction("mobile.bill.billhistory", null)
                AnalyticsTracker.logFragmentScreen("Mobile_Bills_PrevBills", this)
            }
            AccountType.CABLE -> {
                AnalyticsTracker.logFragmentScreen("Cable_Bills_Previous_Bills", this)
            }
        }
    }
}
