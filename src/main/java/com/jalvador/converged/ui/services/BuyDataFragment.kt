/*
 * Shows the cached mobile data offerings as a list of buttons and, when one is tapped, opens the
 * buy add-on screen with that offering plus balance details. onCreateView drives the setup: it
 * hides the activity's navigation bar, gets the view models and nav controller, copies the cached
 * offerings into the local list, then builds one button per offering. Clicks go through the
 * companion's public handlers, which wrap the work in Dynatrace user-action tracking before
 * calling the private ones. The navigation bar hidden on creation is shown again in onDetach.
 */
package com.jalvador.converged.ui.services

import android.graphics.Typeface
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import analytics.events.AnalyticsTracker
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.dynatrace.android.callback.CallbackCore
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.model.mobile.offerings.Offering
import com.jalvador.converged.model.mobile.offerings.OfferingsResponse
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.allowance.OfferingsViewModel
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.util.ViewUtil
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BuyDataFragment : Fragment() {
    private lateinit var layout: View
    /**
     * Koin's sharedViewModel scopes this to the host activity, so it sees the same offerings cache
     * as other fragments there.
     */
    private val offerViewModel: OfferingsViewModel by sharedViewModel()
    /**
     * Filled only by setOffers and read only by showOffers, so it holds whatever the cache had
     * when the view was last created.
     */
    private val offers = mutableListOf<Offering>()
    private lateinit var navController: NavController
    lateinit var mainViewModel: MainActivityViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        layout = inflater.inflate(R.layout.buy_data_fragment, container, false)

        (activity as MainActivity).hideNavigationBar()

        layout.run {
            // The result is cast unchecked, so a view model of another type would throw a
            // ClassCastException here.
            mainViewModel = AddonViewModelCreator.createViewModel(JalvaDorApp.Companion, MainViewModelFactory) as MainActivityViewModel

            navController = NavHostFragment.findNavController(this@BuyDataFragment)

            findViewById<Button>(R.id.buttonCancel)
                .setOnClickListener { view -> onCancelClicked(this@BuyDataFragment, view) }

            // Must run before showOffers, which only draws what this list holds.
            setOffers()

            showOffers()
        }

        return layout
    }

    /**
     * If the cache has no offerings yet, the list is left unchanged and no buttons are drawn.
     */
    private fun setOffers() {
        val response = offerViewModel.apiCacheRepo.getOfferings().value
        if (response != null) {
            val offerResponse = response as OfferingsResponse?
            if (offerResponse != null) {
                // Clearing first keeps a recreated view from listing the same offerings twice.
                offers.clear()
                offers.addAll(offerResponse.offerings)
            }
        }
    }

    private fun navigateToBuyAddOn(offering: Offering) {
        // The refresh date comes from the cached balance, while the tariff type below comes from
        // fetchBalanceData; either stays null if its source has no value.
        val balanceResponse = mainViewModel.apiCacheRepo.getBalance().value
        var refreshDate: String? = null
        if (balanceResponse != null) {
            val balance = balanceResponse as BalanceHolder?
            refreshDate = balance?.selectedBalance?.refreshDate
        }
        val data = mainViewModel.fetchBalanceData()
        var tariffType: String? = null
        if (data != null) {
            val balance = data
            tariffType = balance.selectedBalance?.tariffType
        }
        val offeringName = offering.name
        if (offeringName != null) {
            // Matching ignores case, so "1gb" logs the 1GB event; any other name logs nothing but
            // still navigates.
            when {
                offeringName.equals(DATA_1GB, true) -> {
                    AnalyticsTracker.logEvent("Nav_Mobile_Plan_Buy_Data_1GB")
                }
                offeringName.equals(DATA_3GB, true) -> {
                    AnalyticsTracker.logEvent("Nav_Mobile_Plan_Buy_Data_3GB")
                }
            }
        }
        // The last argument is always the literal "plan".
        val directions = BuyDataFragmentDirections.actionBuyDataFragmentToBuyAddOnFragment(offering, refreshDate, tariffType, "plan")
        navController.navigate(directions)
    }

    private fun showOffers() {
        // Removing old buttons first keeps repeated calls from stacking duplicates.
        layout.findViewById<LinearLayout>(R.id.linearAllowance).removeAllViews()

        offers.forEach { offer ->
            val button = Button(ContextThemeWrapper(context, R.style.ButtonPurple),
                null, R.style.ButtonPurple)

            button.typeface = Typeface.DEFAULT_BOLD

            with(LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )) {
                // Each button gets a 16 dp top margin, converted to pixels with the container's
                // resources.
                setMargins(
                        0,
                        ViewUtil.dpsToPixels(layout.findViewById<LinearLayout>(R.id.linearAllowance).resources, 16),
                        0,
                        0
                )
                button.layoutParams = this
            }
            with(button)
            {
                // Label text comes from R.string.offering_fmt filled with the offering's name and
                // cost.
                text = this@BuyDataFragment.layout.findViewById<LinearLayout>(R.id.linearAllowance).context.getString(R.string.offering_fmt, offer.name, offer.cost)

                this@BuyDataFragment.layout.findViewById<LinearLayout>(R.id.linearAllowance).addView(button)

                setOnClickListener { view -> onOfferClicked(this@BuyDataFragment, offer, view) }
            }
        }
    }

    /**
     * Restores the navigation bar that onCreateView hid.
     */
    override fun onDetach() {
        super.onDetach()

        (activity as MainActivity).showNavigationBar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AnalyticsTracker.logDynatraceAction("my.plan.upgrade", null)
    }

    override fun onResume() {
        super.onResume()

        AnalyticsTracker.logFragmentScreen("Nav_Mobile_Plan_Popupalert_BuyData", this)
    }

    /**
     * The two-argument handlers hold the actual work; the three-argument overloads with a View are
     * the ones wired to the buttons.
     */
    companion object {
        const val DATA_1GB = "1GB"
        const val DATA_3GB = "3GB"

        /**
         * Handles when an offer is selected
         */
        private fun onOfferClicked(fragment: BuyDataFragment, offering: Offering) {
            fragment.navigateToBuyAddOn(offering)
        }

        /**
         * Handles when the cancel button is clicked
         */
        private fun onCancelClicked(fragment: BuyDataFragment) {
            fragment.navController.navigateUp()
        }


        // Click wrapped with Dynatrace user action tracking
        @JvmStatic
        fun onOfferClicked(fragment: BuyDataFragment, offering: Offering, view: View) {
            // The finally block ensures the exit call pairs with this enter even if navigation
            // throws.
            CallbackCore.onUserActionEnter(CallbackCore.ListenerActionType.Clicked, view)
            try {
                onOfferClicked(fragment, offering)
            } finally {
                CallbackCore.onUserActionExit(CallbackCore.ListenerActionType.Clicked)
            }
        }

        // Click wrapped with Dynatrace user action tracking
        @JvmStatic
        fun onCancelClicked(fragment: BuyDataFragment, view: View) {
            CallbackCore.onUserActionEnter(CallbackCore.ListenerActionType.Clicked, view)
            try {
                onCancelClicked(fragment)
            } finally {
                CallbackCore.onUserActionExit(CallbackCore.ListenerActionType.Clicked)
            }
        }
    }
}
