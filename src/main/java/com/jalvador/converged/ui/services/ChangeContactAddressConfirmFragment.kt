/*
 * Shows the new contact address passed in through navigation arguments and, when the user
 * confirms, sends it through CustomerInfoViewModel. The view model's setCustomerInfo LiveData
 * carries the result back to setCustomerInfoObserver, which opens either a success dialog or an
 * error dialog. The dialogs' buttons return the user to the mobile services screen through
 * navigateToServicesScreen. onViewCreated has to assign navController and customerInfoViewModel
 * before setViews runs, because the click listeners set up there use both fields. The success path
 * also reads customerInfoRequestBody, which setViews fills in from the arguments.
 */
package com.jalvador.converged.ui.services

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.model.mobile.spendcap.CustomerInfoRequestBody
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.services.viewmodel.CustomerInfoViewModelFactory
import analytics.events.AnalyticsTracker
import app.api.headers.ApiRequestHeaders

class ChangeContactAddressConfirmFragment : Fragment() {

    lateinit var navController: NavController
    lateinit var customerInfoViewModel: CustomerInfoViewModel
    private val args: ChangeContactAddressConfirmFragmentArgs by navArgs()
    lateinit var customerInfoRequestBody: CustomerInfoRequestBody

    /**
     * Only a non-null value from consume() is handled. SUCCESS opens the success dialog, ERROR
     * opens the error dialog, and every other status is ignored.
     */
    private val setCustomerInfoObserver = Observer<DataEvent<Resource<Basic>>> { event ->
        event.consume()?.let { basicResource ->
            when (basicResource.status) {
                Resource.Status.SUCCESS -> {
                    showSuccessScreen()
                }
                Resource.Status.ERROR -> {
                    // An ERROR result with a null errorResponse opens no dialog, so the user stays
                    // on this screen.
                    basicResource.errorResponse?.let { errorResponse ->
                        showErrorScreen(errorResponse)
                    }
                }
                else -> {
                } // do nothing
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.fragment_profile_change_contact_address_confirm,
            container,
            false
        )
    }

    override fun onResume() {
        super.onResume()

        AnalyticsTracker.logFragmentScreen("Mobile_Profile_Change_Contact_Address", this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navController = findNavController()
        val injector = JalvaDorApp.instance.dependencyInjector
        // The factory's result is cast to CustomerInfoViewModel, so a different type would throw
        // ClassCastException here.
        customerInfoViewModel = CustomerInfoViewModelFactory.create(injector) as CustomerInfoViewModel
        // Observing with viewLifecycleOwner ties the observer to the view. It stops when the view
        // is destroyed and is attached again when the view is recreated.
        customerInfoViewModel.setCustomerInfo.observe(viewLifecycleOwner, setCustomerInfoObserver)

        // This must run after navController and customerInfoViewModel are assigned, since the
        // listeners set up in setViews use them.
        setViews()
    }

    private fun setViews() {
        // Stored in a field because showSuccessScreen later passes its address to the success
        // dialog.
        customerInfoRequestBody = args.customerInfoRequestBody

        // When address is null, every address TextView keeps its layout default. Otherwise number
        // and street share one line, so number "12" and street "High Street" show as "12, High
        // Street".
        customerInfoRequestBody.address?.let { address ->
            view?.findViewById<TextView>(R.id.confirmAddressNumberAndStreet)!!.text = listOf(
                address.addressNumber,
                address.addressStreet
            ).joinToString(separator = ", ")
            view?.findViewById<TextView>(R.id.confirmAddressTown)!!.text = address.addressTown
            view?.findViewById<TextView>(R.id.confirmAddressPostcode)!!.text = address.postCode
            // Visibility is set in both branches so the county line always matches the data. A
            // null, empty or whitespace-only county hides the line completely.
            if (address.addressCounty.isNullOrBlank()) {
                view?.findViewById<TextView>(R.id.confirmAddressCounty)!!.visibility = View.GONE
            } else {
                view?.findViewById<TextView>(R.id.confirmAddressCounty)!!.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.confirmAddressCounty)!!.text = address.addressCounty
            }
        }

        // Going back returns to the previous destination without sending anything.
        view?.findViewById<ImageButton>(R.id.backButton)!!.setOnClickListener {
            navController.navigateUp()
        }

        // Every tap logs analytics and then sends a request. The result comes back through the
        // setCustomerInfo observer set up in onViewCreated.
        view?.findViewById<Button>(R.id.addressUpdateButton)!!.setOnClickListener {
            customerInfoViewModel.trackUpdateAddressAnalytics()
            customerInfoViewModel.setCustomerInfo(ApiRequestHeaders.getMobileEndpoints(requireContext()), customerInfoRequestBody)
        }
    }

    // region success screen
    private fun showSuccessScreen() {
        // The dialog needs the activity's fragment manager. If the fragment is detached, the
        // success result is dropped and nothing is shown.
        activity?.let {
            // The dialog receives the submitted address, and its button leads to the services
            // screen.
            val changeContactAddressSuccessDialogFragment = ChangeContactAddressSuccessDialogFragment(
                address = customerInfoRequestBody.address,
                object : ChangeContactAddressSuccessDialogFragment.ChangeContactAddressListener {
                    override fun onButtonClick() {
                        navigateToServicesScreen()
                    }
                }
            )
            AnalyticsTracker.logDynatraceAction("mobile.profile.managecontactaddress.success.dialog", null)
            changeContactAddressSuccessDialogFragment.show(it.supportFragmentManager, "ChangeContactAddressSuccessDialogFragment")
        }
    }

    // region error screen

    private val dialogListener = object : MainActivity.DialogListener {
        override fun onDialogButtonClick(action: Action) {
            navigateToServicesScreen()
        }

        override fun onBackPressed() {
            navigateToServicesScreen()
        }

        // Only the secondary link and the help button leave the user in the dialog. Every other
        // callback goes to the services screen.
        override fun onSecondaryLinkTapped() {
            // do nothing
        }

        override fun onDialogButtonClick(isPressed: Boolean, code: ErrorCode?) {
            navigateToServicesScreen()
        }

        override fun onHelpShiftButtonClick(type: Int) {
            // do nothing
        }
    }

    private fun navigateToServicesScreen() {
        // Passes profileTabSelected = true in the arguments bundle of the services destination.
        val action = ChangeContactAddressConfirmFragmentDirections.actionChangeContactAddressConfirmFragmentToMobileServicesFragment(true)
        navController.navigate(action)
    }

    private fun showErrorScreen(errorResponse: ErrorResponse) {
        // The dialog is built before the activity check, so it is created even when it cannot be
        // shown.
        val mobileServicesErrorDialogFragment = MobileServicesErrorDialogFragment.newInstance(
            errorResponse,
            dialogListener
        )
        activity?.let {
            AnalyticsTracker.logDynatraceAction("mobile.profile.managecontactaddress.error.dialog", null)
            mobileServicesErrorDialogFragment.show(it.supportFragmentManager, "MobileServicesErrorDialogFragment")
        }
    }

    // end region
}
