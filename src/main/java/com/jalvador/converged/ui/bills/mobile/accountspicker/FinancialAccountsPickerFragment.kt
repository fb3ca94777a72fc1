/*
 * Shows the account numbers passed in as navigation arguments as a list of rows, with a check mark
 * on the row matching the selected account. Tapping a row sends its number back to the caller as a
 * fragment result and then navigates up. Attaching hides the main activity's navigation bar, and
 * each resume logs a screen view. The list is built in onViewCreated, once the layout's views
 * exist.
 */
package com.jalvador.converged.ui.bills.mobile.accountspicker

import analytics.events.AnalyticsTracker
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.util.inflate
import kotlinx.android.synthetic.main.fragment_financial_accounts_picker.*

class FinancialAccountsPickerFragment : Fragment() {

    // Read lazily from the fragment's arguments on first access, through
    // FinancialAccountsPickerFragmentArgs.fromBundle.
    private val args: FinancialAccountsPickerFragmentArgs by navArgs()

    override fun onAttach(context: Context) {
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException here.
        super.onAttach(context)

        (activity as MainActivity).hideNavigationBar()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_financial_accounts_picker, container, false)
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, so coming back to this screen logs it again.
        AnalyticsTracker.logFragmentScreen("Mobile_Bills_FinancialAccounts", this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Going back this way leaves without setting a result, so the caller's selection stays
        // unchanged.
        backButton.setOnClickListener { findNavController().navigateUp() }

        setAccountNumbers()
    }

    private fun setAccountNumbers() {
        val accountNumbers = args.accountNumbers
        val selectedAccountNumber = args.selectedAccountNumber
        // Clearing first stops rows from doubling when the view is created again, for example when
        // returning from the back stack.
        linearAccountNumbers.removeAllViews()

        // A null account list leaves the list empty, and each duplicate number gets its own row.
        accountNumbers?.forEach {
            val item = linearAccountNumbers.inflate(R.layout.item_financial_account)
            val textFinancialAccount = item.findViewById<TextView>(R.id.textFinancialAccount)
            val imageCheck = item.findViewById<ImageView>(R.id.imageCheck)
            textFinancialAccount.text = it

            // For example, with accounts ["A","B"] and "B" selected, only B's row shows the check.
            if (selectedAccountNumber == it) {
                imageCheck.visibility = View.VISIBLE
            } else {
                imageCheck.visibility = View.GONE
            }

            // Report the chosen account back to the caller and close the picker
            item.setOnClickListener {
                AnalyticsTracker.modifyUserAction(
                    getString(R.string.dynatrace_user_action_financial_account))

                // The request key and "bundleKey" must match what the caller's listener reads; the
                // value is the row's displayed text.
                setFragmentResult(
                    "SET_FINANCIAL_ACCOUNT_REQUEST_KEY", bundleOf("bundleKey" to textFinancialAccount.text))

                findNavController().navigateUp()
            }

            linearAccountNumbers.addView(item)
        }
    }
}
