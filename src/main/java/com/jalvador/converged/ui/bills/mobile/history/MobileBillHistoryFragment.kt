/*
 * Lists the previous bills of one financial account, and lets the user switch account or open a
 * bill's PDF. onViewCreated takes the account from a value kept on the fragment or from the
 * navigation arguments. It then wires the adapter and a fragment result listener, observes the
 * view model's bill history and requests it. A successful result fills the adapter and the account
 * list the picker uses. API errors and failed downloads both open the same error dialog, and its
 * button repeats the call that failed.
 */
package com.jalvador.converged.ui.bills.mobile.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.events.AnalyticsTracker
import app.api.headers.ApiRequestHeaders
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.billhistory.MobileBillHistoryData
import com.jalvador.converged.ui.bills.mobile.ApiEBPErrorDialogFragment
import com.jalvador.converged.ui.bills.mobile.MobileBillsFragment
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.util.PDFUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Previous mobile bills of the selected financial account. The account row opens the accounts
 * picker; a bill row downloads and opens its PDF.
 */
class MobileBillHistoryFragment : Fragment() {

    private val viewModel: MobileBillHistoryViewModel by viewModel()
    private val args: MobileBillHistoryFragmentArgs by navArgs()
    private lateinit var adapter: MobileBillHistoryAdapter
    /**
     * Account numbers from the latest successful response, handed to the picker; the array stays
     * empty until the first result arrives.
     */
    private var accountNumbers = arrayOf<String>()
    /**
     * Kept on the fragment across view recreation, so an account picked earlier wins over the
     * navigation argument.
     */
    private var selectedFinancialAccountNumber: String? = null

    /**
     * Told when the user taps "try again" on the error dialog.
     */
    interface DialogListener {
        fun onDialogButtonClick()
    }

    /**
     * LOADING shows the activity's loading dialog, and SUCCESS and ERROR hide it. On success the
     * account list and the bill rows are replaced together; a success with null data leaves both
     * unchanged. An error that carries no response shows a generic error.
     */
    private val billHistoryObserver = Observer<Resource<MobileBillHistoryData>> { resource ->
        when (resource?.status) {
            Resource.Status.LOADING -> (activity as? MainActivity)?.showLoadingDialog(true)
            Resource.Status.SUCCESS -> {
                (activity as? MainActivity)?.showLoadingDialog(false)
                resource.data?.let {
                    accountNumbers = it.accountList.toTypedArray()
                    adapter.items = it.billHistoryList
                }
            }
            Resource.Status.ERROR -> {
                (activity as? MainActivity)?.showLoadingDialog(false)
                showError(resource.errorResponse ?: ErrorResponse(ErrorCode.GENERIC))
            }
            else -> {}
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_mobile_bill_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).hideNavigationBar()
        // Only the first view falls back to the navigation argument; later views keep the account
        // that was set before.
        selectedFinancialAccountNumber = selectedFinancialAccountNumber ?: args.selectedFinancialAccountNumber

        view.findViewById<ImageView>(R.id.backArrow).setOnClickListener { findNavController().navigateUp() }
        // The adapter reports a tap as a date and a url. A null url is treated as the account row,
        // and the date value, or an empty string if it is null, is passed to the picker as the
        // selected account. A non-null url downloads that bill.
        adapter = MobileBillHistoryAdapter { date, url ->
            if (url == null) openAccountsPicker(date.orEmpty()) else downloadAndOpenPdf(url)
        }
        view.findViewById<RecyclerView>(R.id.recyclerView).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }

        // The picker returns the chosen account under bundleKey, and a missing value is ignored.
        // The choice is saved through the view model before the bills are fetched again for it.
        setFragmentResultListener(MobileBillsFragment.SET_FINANCIAL_ACCOUNT_REQUEST_KEY) { _, bundle ->
            bundle.getString("bundleKey")?.let {
                selectedFinancialAccountNumber = it
                viewModel.saveSelectedFinancialAccountNo(it)
                getBillSummaries()
            }
        }

        // Tied to the view lifecycle, so this observer is removed when the view is destroyed and
        // added again with the next view.
        viewModel.billHistoryData.observe(viewLifecycleOwner, billHistoryObserver)
        getBillSummaries()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Mobile_Bills_PrevBills", this)
    }

    /**
     * Shows the bottom bar hidden in onViewCreated. This runs when the fragment detaches, not when
     * its view is destroyed.
     */
    override fun onDetach() {
        super.onDetach()
        (activity as? MainActivity)?.showNavigationBar()
    }

    private fun getBillSummaries() {
        // A null account number is passed on as it is.
        viewModel.getBillSummaries(ApiRequestHeaders.getMobileEndpoints(requireContext()), selectedFinancialAccountNumber)
    }

    private fun openAccountsPicker(selectedAccountNumber: String) {
        findNavController().navigate(
            MobileBillHistoryFragmentDirections.actionMobileBillHistoryFragmentToFinancialAccountsPickerFragment(
                accountNumbers, selectedAccountNumber
            )
        )
    }

    private fun downloadAndOpenPdf(url: String) {
        // Logged before every attempt, including retries from the error dialog.
        AnalyticsTracker.logLinkClick("download_link", url, getString(R.string.previous_bills), "PDF")
        // The fragment's lifecycleScope is passed in, and that scope is cancelled once the
        // fragment is destroyed.
        PDFUtils.downloadAndOpenPdf(lifecycleScope, requireContext(), url, object : PDFUtils.PDFUtilsListener {
            override fun onError() {
                // Any download failure is shown as a connection timeout. The dialog's button
                // downloads the same url again, which shows the dialog again if it fails once
                // more.
                ApiEBPErrorDialogFragment.newInstance(ErrorResponse(ErrorCode.CONNECT_TIMEOUT), object : DialogListener {
                    override fun onDialogButtonClick() = downloadAndOpenPdf(url)
                }).show(childFragmentManager, "ApiEBPErrorDialog")
            }
        })
    }

    private fun showError(errorResponse: ErrorResponse) {
        // The retry fetches bills for the account selected at the time of the retry, not at the
        // time of the error.
        ApiEBPErrorDialogFragment.newInstance(errorResponse, object : DialogListener {
            override fun onDialogButtonClick() = getBillSummaries()
        }).show(childFragmentManager, "ApiEBPErrorDialog")
    }
}
