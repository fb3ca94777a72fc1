/*
 * Shows a full-screen dialog, opened from the rollover dialog, with the primary user's total data
 * including rollover, the data allowance and the rollover amount. It gets the main activity view
 * model the same way as the rollover dialog and observes its balance data. It fills three
 * TextViews on SUCCESS and ignores every other status. The back button navigates up instead of
 * dismissing.
 */
package com.jalvador.converged.ui.mobilehome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory

class RolloverInfoDialogFragment : DialogFragment() {

    /**
     * Public and lateinit, so reading it before onViewCreated throws.
     */
    lateinit var mainViewModel: MainActivityViewModel
    private lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_rollover_info, container, false)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Mobile_Data_Rollover_How_It_Works", this)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mainViewModel = AddonViewModelCreator.createViewModel(JalvaDorApp, MainViewModelFactory) as MainActivityViewModel
        navController = findNavController()
        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed and
        // requireView() in the observer stays valid.
        mainViewModel.balanceData.observe(viewLifecycleOwner, mobileBalanceObserver)
        requireView().findViewById<ImageButton>(R.id.backButton).setOnClickListener(View.OnClickListener {
            // navigateUp pops back to the previous destination in the back stack rather than
            // calling dismiss.
            navController.navigateUp()
        })
    }

    /**
     * There is no LOADING branch, so while loading the TextViews keep whatever they showed before.
     */
    private val mobileBalanceObserver = Observer<DataEvent<Resource<BalanceHolder>>> { event ->
        val resource = event.data
        when (resource?.status) {
            Resource.Status.SUCCESS -> {
                // Each value is applied on its own: a null one leaves its TextView's current text
                // while the others are still set.
                resource?.data?.primaryUser?.getTotalDataIncRollover(true)?.let { totalDataIncRollover ->
                    requireView().findViewById<TextView>(R.id.totalDataText).text =
                        totalDataIncRollover
                }

                resource?.data?.primaryUser?.getDataAllowance(true)?.let { dataAllowance ->
                    requireView().findViewById<TextView>(R.id.dataAllowanceText).text =
                        dataAllowance
                }

                resource?.data?.primaryUser?.getRolloverAmount(true)?.let { rolloverAmount ->
                    requireView().findViewById<TextView>(R.id.rolloverAmountText).text = rolloverAmount
                }
            }
            else -> {
            }
        }
    }

}
