/*
 * Shows the confirmation screen after an add-on purchase, plays the flare and tick animations
 * through AnimatedFlaresFragment, and returns the user to where the purchase began. It reads
 * msisdn, addonName and origin from its navigation arguments, fills the texts in onViewCreated,
 * and logs an analytics screen on each resume. The navigation bar is hidden when the view is
 * created and shown again on detach. navController and mainViewModel are assigned only in
 * onViewCreated, so the button handler depends on that having run first.
 */
package com.jalvador.converged.ui.addonconfirm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.airbnb.lottie.LottieAnimationView
import com.dynatrace.android.callback.CallbackCore
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.ui.common.fragment.AnimatedFlaresFragment
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.util.phoneNumberFormat
import analytics.events.AnalyticsTracker

class BuyAddonPurchasedFragment : AnimatedFlaresFragment() {
    private val args: BuyAddonPurchasedFragmentArgs by navArgs()

    private lateinit var navController: NavController
    private lateinit var mainViewModel: MainActivityViewModel

    /**
     * Both animation views are looked up on each read through view!!, so they can only be read
     * while the fragment's view exists.
     */
    override val animatedFlareView: LottieAnimationView
        get() = view!!.findViewById(R.id.flareLottieAnim)

    override val animatedTickView: LottieAnimationView
        get() = view!!.findViewById(R.id.addOnPurchasedlogo)

    /**
     * Safe calls here drop a missing view instead of throwing.
     */
    override val viewsToFadeIn: List<View>
        get() = listOfNotNull(
            view?.findViewById<TextView>(R.id.addOnPurchasedTitle),
            view?.findViewById<TextView>(R.id.addOnPurchasedConfirmation),
            view?.findViewById<TextView>(R.id.addOnPurchasedSubtext),
            view?.findViewById<Button>(R.id.addOnPurchasedButton)
        )

    override val layoutId: Int = R.layout.fragment_addon_purchased

    /**
     * Nothing further happens once the animations finish.
     */
    override fun onAnimationEnd() {}


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onDetach() {
        super.onDetach()

        (activity as MainActivity).showNavigationBar()
    }

    override fun onResume() {
        super.onResume()

        // The comparison ignores case, so "3gb" also counts as 3GB. Any other name, not only 1GB,
        // logs the 1GB screen name.
        val screenName = if (args.addonName.equals(DATA_3GB, true)) {
            "Mobile_Data_Allowance_Buy_Data_3GB_Success"
        } else {
            "Mobile_Data_Allowance_Buy_Data_1GB_Success"
        }

        AnalyticsTracker.logFragmentScreen(screenName, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as MainActivity).hideNavigationBar()
        navController = findNavController()

        // The click handler clears the balance cache through this view model.
        mainViewModel = AddonViewModelCreator.createViewModel(JalvaDorApp, MainViewModelFactory) as MainActivityViewModel

        // The MSISDN passes through phoneNumberFormat before it fills the confirmation string.
        view.findViewById<TextView>(R.id.addOnPurchasedConfirmation).text =
            getString(R.string.addon_purchased, args.msisdn.phoneNumberFormat())

        // The string is parsed as HTML, so markup in the resource or in the add-on name is
        // rendered rather than shown as text.
        view.findViewById<TextView>(R.id.addOnPurchasedSubtext).text = HtmlCompat.fromHtml(
            getString(R.string.text_you, args.addonName),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )

        view.findViewById<Button>(R.id.addOnPurchasedButton)
            .setOnClickListener { onPurchaseButtonClick(this, it) }
    }

    companion object {
        const val DATA_1GB = "1GB"
        const val DATA_3GB = "3GB"
        const val ORIGIN_PLAN = "plan"
        const val ORIGIN_ALLOWANCE = "allowance"

        /* For dynatrace */
        fun onPurchaseButtonClick(fr: BuyAddonPurchasedFragment, v: View) {
            // The finally block pairs this enter call with its exit, so the action is closed even
            // if logging, cache clearing or navigation throws.
            CallbackCore.onUserActionEnter(CallbackCore.ListenerActionType.Clicked, v)

            try {
                // Only the names 1GB and 3GB log an event, ignoring case. Any other name logs
                // nothing but still clears the cache and navigates.
                when {
                    fr.args.addonName.equals(DATA_1GB, true) -> {
                        AnalyticsTracker.logEvent("Mobile_Data_Allowance_1GB_Success_Okay")
                    }
                    fr.args.addonName.equals(DATA_3GB, true) -> {
                        AnalyticsTracker.logEvent("Mobile_Data_Allowance_3GB_Success_Okay")
                    }
                }

                fr.mainViewModel.clearBalanceCache()

                // The match is exact and case-sensitive, so any origin other than "allowance",
                // including "plan", returns to the mobile plan screen. Passing false keeps the
                // target destination and pops only what lies above it.
                if (fr.args.origin == ORIGIN_ALLOWANCE) {
                    fr.navController.popBackStack(R.id.allowanceFragment, false)
                } else {
                    fr.navController.popBackStack(R.id.mobilePlanFragment, false)
                }
            } finally {
                CallbackCore.onUserActionExit(CallbackCore.ListenerActionType.Clicked)
            }
        }
    }
}
