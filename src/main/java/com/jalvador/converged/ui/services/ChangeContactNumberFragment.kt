/*
 * Lets the user type a new contact phone number, checks it through CustomerInfoViewModel, submits
 * it and then shows a success or error dialog. onCreate builds the view model, and onViewCreated
 * registers three LiveData observers before wiring the views. Each edit is copied into the shared
 * request body and sent for validation. The validation status enables the submit button and styles
 * the field. A button tap sends that body, and the submit observer opens a dialog whose buttons
 * lead back to the mobile services screen. A separate observer shows the customer's current number
 * and stores it for validation.
 */
package com.jalvador.converged.ui.services

import app.api.headers.ApiRequestHeaders
import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.model.mobile.spendcap.CustomerInfoRequestBody
import com.jalvador.converged.model.mobile.spendcap.CustomerInfoResponse
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.NavigationBarHost
import com.jalvador.converged.ui.services.viewmodel.CustomerInfoViewModelFactory
import com.jalvador.converged.util.onTextChangedListener
import com.jalvador.converged.util.phoneNumberFormat

class ChangeContactNumberFragment : Fragment() {

    lateinit var viewModel: MainActivityViewModel
    lateinit var navController: NavController
    lateinit var customerInfoViewModel: CustomerInfoViewModel
    /**
     * Starts empty and is replaced only when a loaded response has a non-blank mobilePhone. Every
     * validation call passes this value alongside the typed text.
     */
    private var currentContactNumber: String? = ""
    /**
     * A single body is shared across the screen. The text listener and reset button write its
     * newContactNumber, the submit button sends it, and the status observer and success dialog
     * read it.
     */
    private val customerInfoRequestBody = CustomerInfoRequestBody()
    /**
     * Callbacks for the error dialog: any button press or back press returns to the services
     * screen, while the secondary link and help buttons do nothing.
     */
    private val dialogListener = object : MainActivity.DialogListener {
        override fun onDialogButtonClick(action: Action) {
            navigateToServicesScreen()
        }

        override fun onDialogButtonClick(flag: Boolean, errorCode: ErrorCode?) {
            navigateToServicesScreen()
        }

        override fun onSecondaryLinkTapped() {
        }

        override fun onBackPressed() {
            navigateToServicesScreen()
        }

        override fun onHelpShiftButtonClick(buttonIndex: Int) {
        }
    }

    /**
     * The cast needs the hosting activity to implement NavigationBarHost; otherwise it throws
     * ClassCastException. onDetach shows the bar again.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as NavigationBarHost).hideNavigationBar()
    }

    override fun onDetach() {
        super.onDetach()
        (activity as NavigationBarHost).showNavigationBar()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Mobile_Profile_New_Contact_Number", this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here so it already exists when onViewCreated attaches observers to its LiveData.
        customerInfoViewModel = CustomerInfoViewModelFactory.createSingle(JalvaDorApp.instance.dependencyInjector)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_profile_change_account_number, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned before navigateToServicesScreen runs; reading the lateinit field
        // earlier throws.
        navController = NavHostFragment.findNavController(this)

        // Observers are bound to viewLifecycleOwner, so they only fire while a view exists, which
        // the requireView calls inside them depend on.
        customerInfoViewModel.setCustomerInfo.observe(viewLifecycleOwner, setCustomerInfoObserver)
        customerInfoViewModel.customerInfo.observe(viewLifecycleOwner, customerInfoObserver)
        customerInfoViewModel.customerInfoContactNumberStatus.observe(viewLifecycleOwner, customerInfoStatusObserver)
        initViews()
    }

    private fun initViews() {
        // Uses the activity's own back handling when attached, and falls back to direct navigation
        // if there is no activity.
        requireView().findViewById<ImageButton>(R.id.backButton).setOnClickListener {
            activity?.let {
                it.onBackPressed()
            } ?: run {
                navigateToServicesScreen()
            }
        }

        requireView().findViewById<Button>(R.id.changeContactNumberButton).setOnClickListener {
            customerInfoViewModel.trackUpdateNumberAnalytics()
            // Sends whatever number the body currently holds. The outcome arrives through the
            // setCustomerInfo observer, not as a return value.
            customerInfoViewModel.setCustomerInfo(ApiRequestHeaders.getMobileEndpoints(requireContext()), customerInfoRequestBody)
        }
        requireView().findViewById<ImageButton>(R.id.contactNumberReset).setOnClickListener {
            // The body field is cleared explicitly as well as the input text.
            customerInfoRequestBody.newContactNumber = ""
            requireView().findViewById<EditText>(R.id.contactNumberInput).text.clear()
        }

        // Every change copies the text into the body and re-runs validation. The verdict comes
        // back through customerInfoContactNumberStatus.
        requireView().findViewById<EditText>(R.id.contactNumberInput).onTextChangedListener { text ->
            customerInfoRequestBody.newContactNumber = text.toString()
            this.customerInfoViewModel.validateChangeContactNumberForm(currentContactNumber, text.toString())
        }
    }

    private fun navigateToServicesScreen() {
        // Both dialog listeners and the back button end here, passing true to the services screen.
        navController.navigate(ChangeContactNumberFragmentDirections.actionChangeContactNumberFragmentToMobileServicesFragment(true))
    }

    /**
     * Only SUCCESS with non-null data is acted on. The Boolean becomes the submit button's enabled
     * state, and the helper text is then chosen from the typed number.
     */
    private val customerInfoStatusObserver = Observer { resource: Resource<Boolean> ->
        when (resource.status) {
            Resource.Status.SUCCESS -> {
                resource.data?.let {
                    requireView().findViewById<Button>(R.id.changeContactNumberButton).isEnabled = it
                    // An entered number that does not start with "0" is flagged as invalid
                    val status = customerInfoRequestBody.newContactNumber?.startsWith("0") == false
                    // For example, "0712" gives status false and shows the condition text, while
                    // "712" gives true and shows the invalid text. A null number compares null ==
                    // false, so it also shows the condition text.
                    if (status) {
                        requireView().findViewById<TextView>(R.id.contactNumberTextEntry).text =
                            getString(R.string.mobile_profile_change_account_number_invalid)
                    } else {
                        requireView().findViewById<TextView>(R.id.contactNumberTextEntry).text =
                            getString(R.string.mobile_profile_change_account_number_condition)
                    }
                    setEditTextViewStyle(status)
                }
            }

            else -> {
            }
        }
    }

    /**
     * Red marks an error and charcoal grey is the normal colour. The same colour goes to the
     * helper text and, via SRC_ATOP, tints the input's background.
     */
    private fun setEditTextViewStyle(isError: Boolean) {
        val color = if (isError) R.color.vm_red else R.color.charcoal_grey

        requireView().findViewById<TextView>(R.id.contactNumberTextEntry).setTextColor(
            resources.getColor(color, context?.theme),
        )
        requireView().findViewById<EditText>(R.id.contactNumberInput).background.setColorFilter(
            requireView().findViewById<TextView>(R.id.contactNumberTextEntry).context.getColor(
                color,
            ),
            PorterDuff.Mode.SRC_ATOP,
        )
    }

    /**
     * Loading shows the spinner. On success the current-number section is shown with the formatted
     * number, or hidden when the number is blank. On error the section is hidden.
     */
    private val customerInfoObserver = Observer { resource: Resource<CustomerInfoResponse> ->
        when (resource.status) {
            Resource.Status.LOADING -> {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            }

            Resource.Status.SUCCESS -> {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                if (resource.data?.customerContact?.mobilePhone.isNullOrBlank()) {
                    requireView().findViewById<ConstraintLayout>(R.id.currentContactNumberSection).visibility =
                        View.GONE
                } else {
                    // A blank response leaves any earlier stored value in place, since this
                    // assignment happens only in the non-blank branch.
                    currentContactNumber = resource.data?.customerContact?.mobilePhone
                    requireView().findViewById<ConstraintLayout>(R.id.currentContactNumberSection).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.currentContactNumberValue).text =
                        currentContactNumber?.phoneNumberFormat()
                }
            }

            Resource.Status.ERROR -> {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.currentContactNumberSection).visibility =
                    View.GONE
            }
            else -> {
            }
        }
    }

    /**
     * Acts only when consume() returns a resource, so the dialog logic runs for the event's
     * payload rather than on every re-observation.
     */
    private val setCustomerInfoObserver = Observer { event: DataEvent<Resource<Basic>> ->
        event.consume()?.let { resource: Resource<Basic> ->
            when (resource.status) {
                // The button stays disabled while the request is in flight, and only ERROR
                // re-enables it here.
                Resource.Status.LOADING -> {
                    requireView().findViewById<Button>(R.id.changeContactNumberButton).isEnabled =
                        false
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                        View.VISIBLE
                }

                Resource.Status.SUCCESS -> {
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    showSuccessScreen()
                }

                Resource.Status.ERROR -> {
                    requireView().findViewById<Button>(R.id.changeContactNumberButton).isEnabled =
                        true
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    // With no errorResponse, the spinner hides and the button re-enables, but no
                    // dialog appears.
                    resource.errorResponse?.let { resp ->
                        showErrorScreen(resp)
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * The dialog is shown only while an activity is attached. Its listener routes every dismissal
     * path back to the services screen.
     */
    private fun showErrorScreen(errorResponse: ErrorResponse) {
        val dialogFragment =
            MobileServicesErrorDialogFragment.Factory.newInstance(
                errorResponse,
                dialogListener,
            )
        activity?.let {
            AnalyticsTracker.logDynatraceAction(
                "mobile.profile.managecontactnumber.error.dialog",
                null,
            )
            dialogFragment.show(it.supportFragmentManager, "MobileServicesErrorDialogFragment")
        }
    }

    private fun showSuccessScreen() {
        activity?.let {
            // A null number is shown as an empty string in the success dialog.
            val newNumber = customerInfoRequestBody.newContactNumber ?: ""
            val dialog = ChangeContactNumberSuccessDialogFragment(
                newNumber,
                object : ChangeContactNumberSuccessDialogFragment.ChangeAccountNumberListener {
                    // Closing the success dialog returns to the services screen.
                    override fun onButtonClick() {
                        navigateToServicesScreen()
                    }
                },
            )
            AnalyticsTracker.logDynatraceAction(
                "mobile.profile.managecontactnumber.success.dialog",
                null,
            )
            dialog.show(
                it.supportFragmentManager,
                "ChangeAccountNumberSuccessDialogFragment",
            )
        }
    }
}
