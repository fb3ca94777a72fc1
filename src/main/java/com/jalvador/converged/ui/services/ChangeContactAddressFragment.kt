/*
 * Collects a new contact address from five text inputs, shows the customer's current address, and
 * passes the new address to a confirmation screen. onCreate obtains the view model, and
 * onViewCreated subscribes three observers and wires the listeners. Each keystroke writes into
 * newAddress and asks the view model to revalidate; the postcode field also asks for postcode
 * validation. Results come back through the observers: the postcode result sets isValidPostcode
 * and the field styling, and the form result enables Next only when both checks pass. A customer
 * info error opens a dialog whose buttons lead back to the services screen.
 */
package com.jalvador.converged.ui.services

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.model.mobile.spendcap.AddressCustomerInfo
import com.jalvador.converged.model.mobile.spendcap.CustomerInfoRequestBody
import com.jalvador.converged.model.mobile.spendcap.CustomerInfoResponse
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.NavigationBarHost
import com.jalvador.converged.ui.services.viewmodel.CustomerInfoViewModelFactory
import com.jalvador.converged.util.onTextChangedListener
import analytics.events.AnalyticsTracker

class ChangeContactAddressFragment : Fragment() {
    //this class is intended to take information from the user and display the ChangeContactAddressConfirmFragment

    lateinit var navController: NavController
    lateinit var customerInfoViewModel: CustomerInfoViewModel
    /**
     * Replaced wholesale when customer info arrives; until then it is an empty instance that is
     * still sent for form validation.
     */
    private var currentAddress = AddressCustomerInfo()
    /**
     * Mutated in place by the text listeners and handed to the confirmation screen by onNextClick.
     */
    private var newAddress = AddressCustomerInfo()
    /**
     * Stays false until a SUCCESS postcode result with non-null data arrives, so Next stays
     * disabled until then.
     */
    private var  isValidPostcode= false


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_profile_change_contact_address,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = findNavController()
        // Observing with viewLifecycleOwner stops delivery once this view is destroyed. The view
        // model must already be set by onCreate, or this lateinit access throws.
        customerInfoViewModel.customerInfo.observe(viewLifecycleOwner, customerInfoObserver)
        customerInfoViewModel.customerInfoContactAddressStatus.observe(viewLifecycleOwner,addressFormValidationStatusObserver)
        customerInfoViewModel.addressPostcodeStatus.observe(viewLifecycleOwner,postcodeObserver)
        initViews()
    }

    /**
     * These observer properties are initialised when the fragment is constructed, so they already
     * exist when onViewCreated registers them.
     */
    private val postcodeObserver = Observer<Resource<Boolean>> { onPostcodeStatusChanged(it) }
    private val addressFormValidationStatusObserver = Observer<Resource<Boolean>>{onAddressFormValidationStatusChanged(it)}
    private val customerInfoObserver = Observer<Resource<CustomerInfoResponse>> { onCustomerInfoChanged(it) }

    private fun initViews() {
        setResetListeners()
        setTextListeners()
        requireView().findViewById<ImageButton>(R.id.backButton).setOnClickListener { onBackClick(it) }
        requireView().findViewById<Button>(R.id.addressNextButton).setOnClickListener { onNextClick(it) }

    }

    /**
     * Both button callbacks and back all leave for the services screen; the secondary link and
     * help callbacks do nothing.
     */
    private val dialogListener: MainActivity.DialogListener =  object : MainActivity.DialogListener {


        override fun onDialogButtonClick(didTapPrimaryButton: Boolean, errorCode: ErrorCode?) {
            navigateToServicesScreen()
        }

        override fun onBackPressed() {
            navigateToServicesScreen()
        }

        override fun onDialogButtonClick(action: Action) {
            navigateToServicesScreen()
        }

        override fun onSecondaryLinkTapped() {
            // No-op
        }

        override fun onHelpShiftButtonClick(code: Int) {
            // No-op
        }
    }


    private fun navigateToServicesScreen() {
        navController.navigate(
            ChangeContactAddressFragmentDirections
                .actionChangeContactAddressFragmentToMobileServicesFragment(true)
        )
    }

    /**
     * Only asks the view model to validate. The button itself is changed later, in
     * onAddressFormValidationStatusChanged, when the result is posted.
     */
    private fun setNextButtonState(){
       customerInfoViewModel.validateChangeAddressForm(currentAddress,newAddress)
    }

    /**
     * For isBad true, the invalid message is shown and the input background is tinted red with
     * SRC_ATOP; otherwise the message is gone and the tint is charcoal grey.
     */
    private fun setPostCodeStyle( isBad: Boolean) {
        val postCodeTextColor = if (isBad) R.color.vm_red else R.color.charcoal_grey

        requireView().findViewById<TextView>(R.id.addressPostcodeInvalidText).visibility =
            if (isBad) View.VISIBLE else View.GONE
        requireView().findViewById<EditText>(R.id.addressPostcodeInput)
            .background.setColorFilter(
                requireView().findViewById<EditText>(
                    R.id.addressPostcodeInput).context.getColor(postCodeTextColor), PorterDuff.Mode.SRC_ATOP
            )
    }
    private fun setTextListeners(){
        // The postcode listener starts two validations. onPostcodeStatusChanged revalidates the
        // form again after updating isValidPostcode, so Next reflects the new postcode flag even
        // if the form result came first.
        requireView().findViewById<EditText>(R.id.addressPostcodeInput).onTextChangedListener {
            newAddress.postCode = it.toString()
            customerInfoViewModel.validatePostcode(it.toString())
            setNextButtonState()
        }
        requireView().findViewById<EditText>(R.id.addressNumberInput).onTextChangedListener {
            newAddress.addressNumber = it.toString()
            setNextButtonState()
        }
        requireView().findViewById<EditText>(R.id.addressStreetInput).onTextChangedListener {
            newAddress.addressStreet = it.toString()
            setNextButtonState()
        }
        requireView().findViewById<EditText>(R.id.addressTownInput).onTextChangedListener {
            newAddress.addressTown = it.toString()
            setNextButtonState()
        }
        requireView().findViewById<EditText>(R.id.addressCountyInput).onTextChangedListener {
            newAddress.addressCounty = it.toString()
            setNextButtonState()
        }
    }
    /**
     * Reset handlers only clear the field's text. They don't write newAddress or revalidate, and
     * rely on the text listeners for that.
     */
    private fun setResetListeners(){
        requireView().findViewById<ImageButton>(R.id.addressNumberReset).setOnClickListener{
             onNumberResetClick(it)
        }
        requireView().findViewById<ImageButton>(R.id.addressStreetReset).setOnClickListener {
            onStreetResetClick(it)
        }
        requireView().findViewById<ImageButton>(R.id.addressTownReset).setOnClickListener {
            onTownResetClick(it)
        }
        requireView().findViewById<ImageButton>(R.id.addressCountyReset).setOnClickListener {
            onCountyResetClick(it)
        }
        requireView().findViewById<ImageButton>(R.id.addressPostcodeReset).setOnClickListener {
            onPostcodeResetClick(it)
        }
    }

    /**
     * The dialog gets dialogListener, so closing it returns to the services screen. Without an
     * attached activity, nothing is logged or shown.
     */
    private fun showErrorScreen(response: ErrorResponse) {
        val errorDialogFragment = MobileServicesErrorDialogFragment.Factory
            .newInstance(response, dialogListener)

        activity?.let { activity ->
            AnalyticsTracker.logDynatraceAction(
                "mobile.profile.managecontactaddress.error.dialog",
                null
            )
            errorDialogFragment.show(
                activity.supportFragmentManager,
                "MobileServicesErrorDialogFragment"
            )
        }
    }

    private fun onAddressFormValidationStatusChanged(status: Resource<Boolean>){
        when(status.status){
            Resource.Status.SUCCESS ->{
                // The button is enabled only if the form result is exactly true and the postcode
                // flag is true; a null result counts as false. Other statuses leave the button
                // unchanged.
                requireView().findViewById<Button>(R.id.addressNextButton).isEnabled = status.data == true  && isValidPostcode
            }
            else -> {}
        }
    }

    private fun onPostcodeStatusChanged(status: Resource<Boolean>) {
        when (status.status) {
            Resource.Status.SUCCESS -> {
                // A null result is ignored, keeping the previous flag and styling. ERROR below
                // also keeps the last flag.
                if (status.data == null) return
                isValidPostcode = status.data == true
                setPostCodeStyle(!isValidPostcode)
                setNextButtonState()
            }
            Resource.Status.ERROR -> return
            else ->{}
        }
    }

    private fun onCustomerInfoChanged(status: Resource<CustomerInfoResponse>) {
        when (status.status) {
            Resource.Status.SUCCESS -> {
                val customerAddress = status.data?.customerAddress

                if (customerAddress != null) {
                    currentAddress = customerAddress
                    requireView().findViewById<ConstraintLayout>(R.id.currentContactAddressSection).visibility =
                        View.VISIBLE
                        // Blank or null parts are dropped before joining. For example, number "12"
                        // with a blank street shows "12", and town "Town", null county and
                        // postcode "AB1 2CD" show "Town, AB1 2CD".
                        requireView().findViewById<TextView>(R.id.currentAddress1).text =
                            listOf(
                                    currentAddress.addressNumber,
                                    currentAddress.addressStreet
                                ).filterNot { it.isNullOrBlank() }.joinToString(", ")
                            requireView().findViewById<TextView>(R.id.currentAddress2).text =
                                listOf(
                                    currentAddress.addressTown,
                                    currentAddress.addressCounty,
                                    currentAddress.postCode
                                ).filterNot { it.isNullOrBlank() }.joinToString(", ")
                    // Copies the existing address's id into newAddress, so the request sent on
                    // Next carries it.
                    newAddress.addressId = currentAddress.addressId
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.currentContactAddressSection).visibility =
                        View.GONE
                }
            }
            // On error the current address section is hidden. A dialog appears only when an error
            // response is present.
            Resource.Status.ERROR -> {
                requireView().findViewById<ConstraintLayout>(R.id.currentContactAddressSection).visibility =
                    View.GONE
                status.errorResponse?.let { showErrorScreen(it) }
            }
            else -> return
        }
    }

    private fun onNumberResetClick(view: View) {
        requireView().findViewById<EditText>(R.id.addressNumberInput).text.clear()
    }
    private fun onStreetResetClick(view: View) {
        requireView().findViewById<EditText>(R.id.addressStreetInput).text.clear()
    }
    private fun onTownResetClick(view: View) {
        requireView().findViewById<EditText>(R.id.addressTownInput).text.clear()
    }
    private fun  onCountyResetClick(view: View) {
        requireView().findViewById<EditText>(R.id.addressCountyInput).text.clear()
    }
    private fun  onPostcodeResetClick(view: View) {
        requireView().findViewById<EditText>(R.id.addressPostcodeInput).text.clear()
    }

    /**
     * On a normal back press, the services screen is not navigated to directly.
     */
    private fun onBackClick(view: View) {
        // Without a hosting activity, go straight to the services screen
        activity?.onBackPressed() ?: navigateToServicesScreen()

    }

    private fun onNextClick(view: View) {
        AnalyticsTracker.logDynatraceAction(
            "mobile.profile.managecontactaddress.next.tap",
            null
        )
        // Set just before navigating, so the request always carries this type whatever the form
        // held.
        newAddress.addressType = "0"
        // newAddress is wrapped in a new request body and passed as the navigation argument to the
        // confirmation screen.
        navController.navigate(
            ChangeContactAddressFragmentDirections
                .actionChangeContactAddressFragmentToChangeContactAddressConfirmFragment(
                        CustomerInfoRequestBody().apply { address = newAddress }
                )
        )
    }

    override fun onAttach(context: Context) {
        // Hides the navigation bar while attached, and onDetach shows it again. The cast throws
        // ClassCastException if the host activity isn't a NavigationBarHost.
        super.onAttach(context)
        (activity as NavigationBarHost).hideNavigationBar()
    }

    override fun onDetach() {
        super.onDetach()
        (activity as NavigationBarHost).showNavigationBar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dependencyInjector = JalvaDorApp.instance.dependencyInjector
        // Created here, before onViewCreated, because the observers and listeners there read this
        // lateinit property.
        customerInfoViewModel = CustomerInfoViewModelFactory.createSingle(dependencyInjector)
    }
}
