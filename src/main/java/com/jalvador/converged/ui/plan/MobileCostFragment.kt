/*
 * Shows the monthly cost breakdown for the selected mobile balance, or a prompt to open the online
 * account for FMC balances. In onActivityCreated it takes the nav controller from the back button,
 * gets MainActivityViewModel and observes balanceData with the view lifecycle owner. Each event
 * then fills the recycler and total, or swaps in the FMC group. The click handlers rely on
 * navController having been set there first.
 */
package com.jalvador.converged.ui.plan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.util.convertToPounds
import analytics.events.AnalyticsTracker

class MobileCostFragment : Fragment() {

    private lateinit var mainViewModel: MainActivityViewModel

    private val mobileBalanceObserver = Observer<DataEvent<Resource<BalanceHolder>>> { onMobileBalanceChanged(it) }

    lateinit var navController: NavController

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The controller must be set before any click reaches onBackClicked or onFmcButtonClicked,
        // which use it without a check.
        navController = Navigation.findNavController(requireView().findViewById<ImageButton>(R.id.breakdownBack))

        mainViewModel = AddonViewModelCreator.createViewModel(JalvaDorApp, MainViewModelFactory) as MainActivityViewModel
        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed and requireView
        // in the handler always finds a view.
        mainViewModel.balanceData.observe(viewLifecycleOwner, mobileBalanceObserver)

        requireView().findViewById<ImageButton>(R.id.breakdownBack).setOnClickListener { onBackClicked(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_mobile_cost_breakdown, container, false)

    override fun onResume() {
        super.onResume()

        // Logged on every resume, so coming back to this screen logs it again.
        AnalyticsTracker.logFragmentScreen("Nav_Mobile_Plan_Total_Monthly_Cost_Breakdown", this)
    }

    private fun onMobileBalanceChanged(event: DataEvent<Resource<BalanceHolder>>) {
        event.data?.let { balance ->
            if (balance.status == Resource.Status.SUCCESS) {
                balance.data?.let { balanceHolder ->
                    requireView().findViewById<Group>(R.id.costBreakdownGroup).visibility = View.VISIBLE
                    val tariffDetails = balanceHolder.selectedBalance.tariffDetails
                    tariffDetails?.breakdown?.let { list ->
                        val adapter = BreakdownAdapter(list.toList())
                        requireView().findViewById<RecyclerView>(R.id.breakdownRecycler).adapter = adapter
                    }
                    requireView().findViewById<TextView>(R.id.totalBreakdownAmount).text =
                            getString(R.string.currency_string, tariffDetails?.totalInPence?.convertToPounds())

                    // The cost group is first made visible and then hidden here, so an FMC balance
                    // shows only the online-account prompt even though the adapter and total were
                    // already filled.
                    if (balanceHolder.selectedBalance.isFMC) {
                        requireView().findViewById<Group>(R.id.costBreakdownGroup).visibility = View.GONE
                        requireView().findViewById<Group>(R.id.fmcGroup).visibility = View.VISIBLE
                        requireView().findViewById<Button>(R.id.fmcButton).setOnClickListener { it ->
                            onFmcButtonClicked(it)
                        }
                    }
                }
            }
        }
    }

    fun onFmcButtonClicked(view: View) {
        // Logs the link click before navigating, using the same ecare_url string that then becomes
        // the webview's partial URL.
        AnalyticsTracker.logLinkClick(
            "internal_link",
            getString(R.string.ecare_url),
            getString(R.string.go_to_online),
            null
        )

        val partialUrl = getString(R.string.ecare_url)
        val title = getString(R.string.online_account)
        val direction = MobileCostFragmentDirections.actionGlobalToWebviewFragment(partialUrl, title)
        navController.navigate(direction)
    }

    fun onBackClicked(view: View) {
        // Goes up through the controller taken from the back button in onActivityCreated.
        navController.navigateUp()
    }
}
