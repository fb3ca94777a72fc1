/*
 * Shows a confirmation screen for a data add-on passed in through navigation arguments, fills in
 * its name, price, small print and optional expiry date, and starts the purchase when the buy
 * button is tapped. The purchase result comes back through the view model's offeringsData
 * LiveData. The observer turns it into a loading dialog, navigation to the purchased screen, a
 * no-credit dialog or a generic error dialog. The navigation controller and mainViewModel are
 * assigned in onActivityCreated, and the observer, dialog listener and click handlers all rely on
 * them.
 */
package com.jalvador.converged.ui.addonconfirm

import analytics.events.AnalyticsTracker
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.Navigation
import app.api.headers.ApiRequestHeaders
import com.jalvador.android.youraccount.R
import com.helpshift.support.Support
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.model.mobile.balance.MAAllowanceType
import com.jalvador.converged.model.mobile.balance.MATariffType
import com.jalvador.converged.model.mobile.offerings.OfferingsResponse
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.ui.mfa.UnexpectedErrorDialogFragment
import com.jalvador.converged.util.AppSession
import com.jalvador.converged.util.formatShortToLongDate
import com.jalvador.converged.util.visible
import org.koin.androidx.viewmodel.ext.android.viewModel

class BuyAddOnFragment : Fragment() {

    private val args: BuyAddOnFragmentArgs by navArgs()
    private val viewModel: BuyAddonViewModel by viewModel()
    lateinit var mainViewModel: MainActivityViewModel
    /**
     * A null resource gives a null status, which falls into the empty else branch, so nothing
     * happens.
     */
    private var offeringsObserver = Observer<Resource<OfferingsResponse>> { resource ->
        when (resource?.status) {
            Resource.Status.LOADING -> {
                (activity as? MainActivity)?.showLoadingDialog(true)
            }
            Resource.Status.SUCCESS -> {
                (activity as? MainActivity)?.showLoadingDialog(false)
                // The purchased screen is reached only when both a selected number and an offer
                // name exist; otherwise a success just hides the loading dialog and leaves the
                // user here.
                val msisdn = mainViewModel.fetchBalanceData()?.selectedMsisdn
                val offerName = args.offering.name

                if (msisdn != null && offerName != null) {
                    viewModel.removeNotificationDismissFlag()
                    JalvaDorApp.instance.isNewMobileTariffConfiguration = true
                    val navDirections = BuyAddOnFragmentDirections.actionBuyAddOnFragmentToBuyAddonPurchasedFragment(msisdn, offerName, args.origin)
                    navController.navigate(navDirections)
                }
            }

            Resource.Status.ERROR -> {
                (activity as? MainActivity)?.showLoadingDialog(false)
                // A missing errorResponse yields a null code, which is not ECS12, so it goes to
                // the generic error dialog like every other error.
                if (resource.errorResponse?.errorCode == ErrorCode.ECS12) {
                    val navDirections = BuyAddOnFragmentDirections.actionBuyAddOnFragmentToAddonNoCreditDialog(getCancelDestination())
                    navController.navigate(navDirections)
                } else {
                    showErrorDialog(UnexpectedErrorDialogFragment.Factory.newInstance(resource.errorResponse, dialogListener, showButton = true))
                }
            }

            else -> {
            }
        }
    }

    /**
     * Set by showErrorDialog and cleared only by the listener's button-click and back-press
     * callbacks, so at most one error dialog is shown at a time.
     */
    var isErrorDialogShowing = false

    /**
     * Only the exact string "allowance" maps to allowanceFragment; any other origin value maps to
     * mobilePlanFragment.
     */
    private fun getCancelDestination(): Int {
        val destinationId: Int
        if (args.origin == "allowance") {
            destinationId = R.id.allowanceFragment
        } else {
            destinationId = R.id.mobilePlanFragment
        }
        return destinationId
    }

    /**
     * An error arriving while the flag is true is dropped. The flag is set before the activity
     * check, so when no activity is attached nothing is shown but the flag stays true.
     */
    private fun showErrorDialog(errorDialog: DialogFragment) {
        if (isErrorDialogShowing.not()) {
            isErrorDialogShowing = true
            activity?.let {
                errorDialog.show(it.supportFragmentManager, "ErrorDialog")
            }
        }
    }

    /**
     * Assigned in onActivityCreated; any code that navigates must run after that.
     */
    lateinit var navController: NavController
    /**
     * Both dismissal callbacks reset the guard flag and pop back to the same screen
     * getCancelDestination would pick, keeping that screen on the stack because inclusive is
     * false.
     */
    private val dialogListener = object : MainActivity.DialogListener {
        override fun onDialogButtonClick(rightButtonClick: Boolean, errorCode: ErrorCode?) {
            isErrorDialogShowing = false
            if (args.origin == "allowance") {
                navController.popBackStack(R.id.allowanceFragment, false)
            } else {
                navController.popBackStack(R.id.mobilePlanFragment, false)
            }
        }

        override fun onBackPressed() {
            isErrorDialogShowing = false
            if (args.origin == "allowance") {
                navController.popBackStack(R.id.allowanceFragment, false)
            } else {
                navController.popBackStack(R.id.mobilePlanFragment, false)
            }
        }

        // The action argument is used as a string resource id naming the FAQ to open.
        override fun onHelpShiftButtonClick(action: Int) {
            Support.showSingleFAQ(
                activity as MainActivity,
                getString(action),
                AppSession.hsConfig
            )
        }

        override fun onSecondaryLinkTapped() {
            // not used
        }

        override fun onDialogButtonClick(action: Action) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_buy_addon, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Assigned before the observer is registered because the SUCCESS branch reads it.
        mainViewModel = AddonViewModelCreator.createViewModel(
            JalvaDorApp,
            MainViewModelFactory
        ) as MainActivityViewModel

        viewModel.offeringsData.observe(viewLifecycleOwner, offeringsObserver)
        // Navigation.findNavController walks up from this view to the hosting navigation host.
        navController = Navigation.findNavController(requireView().findViewById<View>(R.id.buyAddOnAmount))
        args.offering.name?.let {
            requireView().findViewById<TextView>(R.id.buyAddOnAmount).text = getString(R.string.data_amount, it)
        }

        args.offering.cost?.let { cost ->
            requireView().findViewById<TextView>(R.id.buyAddOnPrice).text = cost

            // build a clickable span to apply to the pricing information
            val buyText = getString(R.string.buy_now_bumf, cost)
            val clickableSpan = SpannableString(buyText)
            // Link, bold and colour spans cover characters 36 to 54 of the formatted text. These
            // fixed offsets only match the terms wording while the string resource and any cost
            // inserted before that point keep it there. The text must be at least 54 characters
            // long, or setSpan throws IndexOutOfBoundsException.
            clickableSpan.setSpan(SpanLink(), 36, 54, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            clickableSpan.setSpan(StyleSpan(Typeface.BOLD), 36, 54, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            clickableSpan.setSpan(
                ForegroundColorSpan(requireActivity().getColor(R.color.charcoal_grey)),
                36,
                54,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )

            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
            requireView().findViewById<TextView>(R.id.buyAddOnSmallPrint).movementMethod =
                LinkMovementMethod.getInstance()
            requireView().findViewById<TextView>(R.id.buyAddOnSmallPrint).text = clickableSpan
        }

        // The expiry line is shown only when a refresh date is passed, and that date is
        // reformatted from short to long form.
        args.refreshDate?.let {
            requireView().findViewById<TextView>(R.id.buyAddOnAllowance).text = getString(R.string.lasts_until, it.formatShortToLongDate())
            requireView().findViewById<View>(R.id.buyAddOnAllowance).visible()
        }

        // attach click listeners
        requireView().findViewById<ImageButton>(R.id.backArrow).setOnClickListener {
            AnalyticsTracker.logDynatraceAction("mobile.home.allowance.offering.back", null)
            navController.navigateUp()
        }
        requireView().findViewById<Button>(R.id.buyAddOnButton).setOnClickListener {

            // Analytics : Addon Confirmation
            args.offering.name?.let {
                AnalyticsTracker.logDynatraceAction("my.plan.upgrade.confirm", null)
                // equals with ignoreCase true means a name such as "1gb" also logs the 1GB event;
                // other names log only the generic confirm action.
                with(it) {
                    when {
                        equals(DATA_1GB, true) -> AnalyticsTracker.logEvent("Mobile_Data_Allowance_1GB_Confirm_Buy")
                        equals(DATA_3GB, true) -> AnalyticsTracker.logEvent("Mobile_Data_Allowance_3GB_Confirm_Buy")
                    }
                }
            }

            AnalyticsTracker.logDynatraceAction("mobile.home.allowance.offering.buynow", null)
            // No request is made when the offering id or context is missing. The request is always
            // for a Data allowance, and its result arrives later through offeringsObserver.
            args.offering.offeringId?.let { offeringId ->
                context?.let { context ->
                    viewModel.purchaseOfferings(
                        ApiRequestHeaders.getMobileEndpoints(context),
                        MATariffType.from(args.tariffType),
                        MAAllowanceType.Data,
                        JalvaDorApp.instance.mobileAuthData,
                        offeringId
                    )
                }
            }
        }
    }

    /**
     * RESULT_OK pops to allowanceFragment whatever the origin was; other result codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            navController.popBackStack(R.id.allowanceFragment, false)
        }
    }

    override fun onResume() {
        super.onResume()

        // Logged on every resume, and only when the view model returns a tag for the offer name.
        viewModel.getOfferAnalytics(args.offering.name)?.let { offerTag ->
            AnalyticsTracker.logFragmentScreen(offerTag, this)
        }
    }

    companion object {
        const val DATA_1GB = "1GB"
        const val DATA_3GB = "3GB"
    }

    /**
     * An inner class, so it can reach the fragment's activity and getString; a tap logs the action
     * and opens the add-on terms FAQ.
     */
    inner class SpanLink : ClickableSpan() {
        override fun onClick(widget: View) {
            AnalyticsTracker.logDynatraceAction("mobile.home.allowance.offering.terms", null)
            Support.showSingleFAQ(
                activity as MainActivity,
                getString(R.string.helpshift_addons_terms_and_conditions),
                AppSession.hsConfig
            )
        }
    }
}
