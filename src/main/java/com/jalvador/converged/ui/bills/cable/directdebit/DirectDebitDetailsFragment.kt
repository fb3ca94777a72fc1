/*
 * Shows direct debit details (name, account number, sort code) received as navigation arguments.
 * The navigation bar is hidden while the screen is attached. Each resume logs analytics for the
 * account type. The back button navigates up. For cable accounts, a button is shown that asks the
 * host activity to open the direct debit web page.
 */
package com.jalvador.converged.ui.bills.cable.directdebit

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.AccountType
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.util.IWebRedirectListener
import com.jalvador.converged.util.PreferenceUtils
import com.jalvador.converged.util.visible

class DirectDebitDetailsFragment : Fragment() {

    private val args: DirectDebitDetailsFragmentArgs by navArgs()
    private var listener: IWebRedirectListener? = null

    /**
     * The host must be a MainActivity, because that cast runs first and would throw
     * ClassCastException. It must also implement IWebRedirectListener, or a RuntimeException is
     * thrown. The navigation bar hidden here is shown again in onDetach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as MainActivity).hideNavigationBar()
        if (context is IWebRedirectListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement IWebRedirectListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_direct_debit_details, container, false);
    }

    override fun onDetach() {
        super.onDetach()
        (activity as MainActivity).showNavigationBar()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back to this screen logs again. MOBILE logs a
        // Dynatrace action and a screen view, CABLE logs only a screen view, and any other account
        // type logs nothing.
        when (PreferenceUtils(requireContext()).getAccountType()) {
            AccountType.MOBILE -> {
                AnalyticsTracker.logDynatraceAction("mobile.bill.viewDirectDebit",null )
                AnalyticsTracker.logFragmentScreen("Mobile_Bills_DD_Details",this)
            }
            AccountType.CABLE -> AnalyticsTracker.logFragmentScreen("Cable_Bills_View_DD_Details",this)
            else -> {}
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageButton>(R.id.backButton).setOnClickListener {
            findNavController().navigateUp()
        }
        // The link click is logged before the host is asked to open the direct debit URL, using
        // the listener captured in onAttach.
        requireView().findViewById<Button>(R.id.changeDirectDebitButton).setOnClickListener {

            AnalyticsTracker.logLinkClick("internal_link", getString(R.string.direct_debit_url), getString(
                R.string.set_up_direct_debit), null)
            listener?.openWebpage(R.string.direct_debit_url)
        }
        requireView().findViewById<TextView>(R.id.nameValue).text = args.name
        requireView().findViewById<TextView>(R.id.accountNumberValue).text = args.accountNumber
        requireView().findViewById<TextView>(R.id.sortCodeValue).text = args.sortCode
        // The change button is shown only for cable accounts. For other accounts its visibility
        // stays as the layout sets it.
        if (args.isCable) {
            requireView().findViewById<Button>(R.id.changeDirectDebitButton).visible()
        }
    }
}
