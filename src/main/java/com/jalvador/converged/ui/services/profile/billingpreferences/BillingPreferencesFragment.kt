/*
 * Shows and edits the customer's bill delivery settings: a billing method (e-billing or one of
 * several paper and audio kinds), a notification type, and the email address or contact number it
 * goes to. The form state lives in four private fields. getFormMediumBillData turns them into a
 * BillMediumRequestData that the view model uses to record the loaded baseline, validate, check
 * for unsaved changes and submit. Three LiveData streams drive the screen: the loaded medium fills
 * the defaults, the submit result shows loading, success or error dialogs, and UI states set the
 * update button or leave the screen. Child screens send their picks back through one fragment
 * result, which rewrites the fields and then redraws and revalidates the form. onCreate must build
 * the view models before onViewCreated subscribes, and navController must be set before any click
 * or dialog can navigate.
 */
package com.jalvador.converged.ui.services.profile.billingpreferences

import analytics.events.AnalyticsTracker
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.api.headers.ApiRequestHeaders
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.model.mobile.bills.BillMedium
import com.jalvador.converged.model.mobile.bills.BillMediumCode
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.NavigationBarHost
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.ui.services.MobileServicesErrorDialogFragment
import com.jalvador.converged.ui.services.ServiceSuccessDialogFragment
import com.jalvador.converged.ui.services.profile.billingpreferences.model.BillMediumRequestData
import com.jalvador.converged.ui.services.profile.billingpreferences.viewmodel.BillingPreferencesUiState
import com.jalvador.converged.ui.services.profile.billingpreferences.viewmodel.BillingPreferencesViewModel
import com.jalvador.converged.ui.services.profile.billingpreferences.viewmodel.BillingPreferencesViewModelFactory
import com.jalvador.converged.ui.util.CustomizableConfirmDialogFragment

class BillingPreferencesFragment: Fragment() {
    /**
     * One request key is shared by every child screen; the other four constants are bundle keys
     * read inside that single result listener.
     */
    companion object {
        const val REQUEST_KEY_BILLING_PREFERENCES = "REQUEST_KEY_BILLING_PREFERENCES"
        const val REQUEST_KEY_BILLING_PREFERENCES_METHOD =
            "REQUEST_KEY_BILLING_PREFERENCES_METHOD"
        const val REQUEST_KEY_BILLING_PREFERENCES_NOTIFICATION_TYPE =
            "REQUEST_KEY_BILLING_PREFERENCES_NOTIFICATION_TYPE"
        const val REQUEST_KEY_SECURITY_QUESTION_INFO_EMAIL =
            "REQUEST_KEY_SECURITY_QUESTION_INFO_EMAIL"
        const val REQUEST_KEY_SECURITY_QUESTION_INFO_CONTACT_NUMER =
            "REQUEST_KEY_SECURITY_QUESTION_INFO_CONTACT_NUMER"
    }

    /**
     * Defaults hold until the loaded medium or a child result replaces them, so a form built
     * before loading comes out as the EMAIL code with an empty address.
     */
    private var selectedMethod: BillMediumCode = BillMediumCode.EMAIL
    private var selectedNotificationType: BillMediumCode = BillMediumCode.EMAIL
    private var newEmailAddress: String = ""
    private var newContactNumber: String = ""

    lateinit var billingPreferencesViewModel: BillingPreferencesViewModel
    lateinit var mainViewModel: MainActivityViewModel
    lateinit var navController: NavController

    /**
     * Every way out of the error dialog (back, either button variant) leaves for the services
     * screen; the secondary link and help-shift callbacks do nothing.
     */
    private val dialogListener = object : MainActivity.DialogListener {
        override fun onSecondaryLinkTapped() {}

        override fun onBackPressed() {
            navigateToServicesScreen()
        }

        override fun onDialogButtonClick(action: Action) {
            navigateToServicesScreen()
        }

        override fun onDialogButtonClick(showContactUs: Boolean, errorCode: ErrorCode?) {
            navigateToServicesScreen()
        }

        override fun onHelpShiftButtonClick(errorCode: Int) {}
    }

    /**
     * Runs only for events whose consume() returns non-null; a null result skips the event
     * entirely.
     */
    private val billMediumObserver = Observer<DataEvent<Resource<BillMedium>>> { event ->
        event.consume()?.let { resource ->
            when (resource.status) {
                Resource.Status.LOADING -> {
                    (activity as? MainActivity)?.showLoadingDialog(true)
                }

                Resource.Status.SUCCESS -> {
                    // A SUCCESS with null data, or with billMediumCodeSpecified false, skips the
                    // defaults and the new baseline, but the form is still redrawn and validated
                    // below.
                    resource.data?.let { billMedium ->
                        //setting the default values
                        if (billMedium.billMediumCodeSpecified) {
                            // Both selections take the same loaded code. If fromName finds no
                            // match, both keep their previous values, and the info below is stored
                            // against that previous method.
                            BillMediumCode.fromName(billMedium.billMediumCode)?.let { code ->
                                selectedMethod = code
                                selectedNotificationType = code
                            }
                            // Only SMS or EMAIL carry contact info. For example, a loaded SMS code
                            // with info "0400" sets newContactNumber to "0400", while a paper code
                            // stores nothing.
                            when (selectedMethod) {
                                BillMediumCode.SMS -> newContactNumber = billMedium.billMediumInfo
                                BillMediumCode.EMAIL -> newEmailAddress = billMedium.billMediumInfo
                                else -> {/* Ignored */}
                            }

                            //setting the initial data of the form
                            billingPreferencesViewModel.setCurrentBillMediumRequestData(getFormMediumBillData())
                        }
                    }
                    updateForm()
                    validateForm()

                    (activity as? MainActivity)?.showLoadingDialog(false)
                }

                Resource.Status.ERROR -> {
                    (activity as? MainActivity)?.showLoadingDialog(false)
                }

                else -> {/* Ignored */
                }
            }
        }
    }

    private val setBillMediumObserver = Observer<DataEvent<Resource<Basic>>> { event ->
        event.consume()?.let { resource ->
            when (resource.status) {
                // The update button is disabled for the duration of the request; this observer
                // never re-enables it, and only a later ValidForm state sets it again.
                Resource.Status.LOADING -> {
                    requireView().findViewById<Button>(R.id.billingUpdateButton).isEnabled = false
                    (activity as? MainActivity)?.showLoadingDialog(true)
                }

                Resource.Status.SUCCESS -> {
                    (activity as? MainActivity)?.showLoadingDialog(false)
                    // On success the form stays in place underneath; leaving the screen happens
                    // only from the success dialog's button.
                    showSuccessScreen()
                }

                Resource.Status.ERROR -> {
                    (activity as? MainActivity)?.showLoadingDialog(false)
                    showErrorScreen(resource.errorResponse)
                }

                else -> {/* Ignored */
                }
            }
        }
    }

    /**
     * Translates view-model decisions into view changes: button enablement from validation,
     * leaving the screen, or asking about unsaved changes.
     */
    private val billUiStateObserver =
        Observer<DataEvent<BillingPreferencesUiState>> { event ->
            event.consume()?.let {
                when (it) {
                    is BillingPreferencesUiState.ValidForm -> {
                        requireView().findViewById<Button>(R.id.billingUpdateButton).isEnabled =
                            it.isValid
                    }
                    is BillingPreferencesUiState.NavigateToServicesScreen -> {
                        navigateToServicesScreen()
                    }
                    is BillingPreferencesUiState.ShowSaveChangesDialog -> {
                        showSaveChangesDialog()
                    }
                }
            }
        }

    /**
     * For e-billing methods, the code sent is the notification type's code, not the method's. For
     * example, method SMS with type EMAIL and address "a@b" yields EMAIL's code with "a@b". Any
     * paper or audio method yields its own code with empty info, and so does an e-billing method
     * paired with a non-email, non-SMS type.
     */
    private fun getFormMediumBillData(): BillMediumRequestData {
        return when (selectedMethod) {
            BillMediumCode.EMAIL, BillMediumCode.SMS -> {
                when (selectedNotificationType) {
                    BillMediumCode.EMAIL -> {
                        BillMediumRequestData(
                            billMediumCode = selectedNotificationType.billMediumCode,
                            billMediumInfo = newEmailAddress
                        )
                    }
                    BillMediumCode.SMS -> {
                        BillMediumRequestData(
                            billMediumCode = selectedNotificationType.billMediumCode,
                            billMediumInfo = newContactNumber
                        )
                    }
                    else -> {
                        BillMediumRequestData(
                            billMediumCode = selectedMethod.billMediumCode,
                            billMediumInfo = ""
                        )
                    }
                }
            }
            else -> {
                BillMediumRequestData(
                    billMediumCode = selectedMethod.billMediumCode,
                    billMediumInfo = ""
                )
            }
        }
    }

    private fun initViews() {
        // Draws the current field values before the click and result listeners are attached.
        updateForm()
        setFragmentResultListeners()

        requireView().findViewById<ImageButton>(R.id.backButton)
            .setOnClickListener {
                // The toolbar back button follows the same path as the system back callback; the
                // view model's answer arrives through billUiStateObserver as a navigate or
                // save-changes state.
                billingPreferencesViewModel.checkFormChanges(getFormMediumBillData())
            }

        requireView().findViewById<Button>(R.id.billingUpdateButton)
            .setOnClickListener {
                // E-billing choices are submitted at once; every other method first goes through a
                // confirmation dialog built from that method's texts.
                when (selectedMethod) {
                    BillMediumCode.EMAIL, BillMediumCode.SMS -> setBillMedium()
                    else -> showConfirmationDialog()
                }
            }

        requireView().findViewById<TextView>(R.id.billingMethodButton)
            .setOnClickListener {
                // The current selection is passed along so the child screen can open with it
                // preselected; the pick comes back through the REQUEST_KEY_BILLING_PREFERENCES
                // result.
                navController.navigate(
                    BillingPreferencesFragmentDirections
                        .actionBillingPreferencesFragmentToBillingMethodFragment(selectedMethod)
                )
            }
        requireView().findViewById<TextView>(R.id.billingNotificationsButton)
            .setOnClickListener {
                navController.navigate(
                    BillingPreferencesFragmentDirections
                        .actionBillingPreferencesFragmentToBillingNotificationTypeFragment(
                            selectedNotificationType
                        )
                )
            }
        requireView().findViewById<TextView>(R.id.billingInfoButton)
            .setOnClickListener {
                // Branches on selectedNotificationType, matching the field the form shows. Other
                // types open nothing.
                when (selectedNotificationType) {
                    // The current address or number is passed so the child screen starts from it;
                    // the edited value returns under the SECURITY_QUESTION_INFO keys.
                    BillMediumCode.EMAIL ->
                        navController.navigate(
                            BillingPreferencesFragmentDirections
                                .actionBillingPreferencesFragmentToBillingEmailAddressFragment(
                                    newEmailAddress
                                )
                        )
                    BillMediumCode.SMS -> {
                        navController.navigate(
                            BillingPreferencesFragmentDirections
                                .actionBillingPreferencesFragmentToBillingContactNumberFragment(
                                    newContactNumber
                                )
                        )
                    }

                    else -> {/* Ignored */
                    }
                }
            }
    }

    private fun navigateToServicesScreen() {
        // Non-inclusive pop removes every screen stacked above this one, such as an open child
        // picker, but keeps this fragment; the services screen is then pushed on top with a true
        // argument.
        navController.popBackStack(R.id.billingPreferencesFragment, false)
        navController.navigate(
            BillingPreferencesFragmentDirections
                .actionBillingPreferencesFragmentToMobileServicesFragment(true)
        )
    }

    private fun setBillMedium() {
        // Token, endpoints and client IP come from the main view model and context. clientIP is
        // null when there is no balance data or primary user. The outcome arrives through
        // setBillMediumLiveData.
        billingPreferencesViewModel.setBillingPreferences(
            urlMap = ApiRequestHeaders.getMobileEndpoints(requireContext()),
            oAuthToken = mainViewModel.fetchPersistedMobileOAuthToken(),
            clientIP = mainViewModel.fetchBalanceData()?.primaryUser?.clientIP,
            billMediumRequestData = getFormMediumBillData()
        )
    }

    /**
     * Each registration is tied to this fragment's lifecycle, so results are delivered only while
     * it is started. Registering again on a recreated view replaces the earlier listener for the
     * same key.
     */
    private fun setFragmentResultListeners() {
        setFragmentResultListener(REQUEST_KEY_BILLING_PREFERENCES) { _, bundle ->
            bundle.getString(REQUEST_KEY_BILLING_PREFERENCES_METHOD)?.let { code ->
                BillMediumCode.fromCode(code)?.let { billMediumCode ->
                    selectedMethod = billMediumCode
                }
            }

            // Choosing a notification type also overwrites the method. For example, picking SMS
            // turns method NORMAL_PAPER into SMS, which switches the form back to e-billing.
            bundle.getString(REQUEST_KEY_BILLING_PREFERENCES_NOTIFICATION_TYPE)?.let { code ->
                BillMediumCode.fromCode(code)?.let { billMediumCode ->
                    selectedMethod = billMediumCode
                    selectedNotificationType = billMediumCode
                }
            }

            // The email and number keys are independent, so one result may update either or both
            // without touching the selections.
            bundle.getString(REQUEST_KEY_SECURITY_QUESTION_INFO_EMAIL)?.let { email ->
                newEmailAddress = email
            }
            bundle.getString(REQUEST_KEY_SECURITY_QUESTION_INFO_CONTACT_NUMER)?.let { number ->
                newContactNumber = number
            }

            // Redraws and revalidates after every result, so the update button state follows the
            // newly chosen values.
            updateForm()
            validateForm()
        }
    }

    private fun showConfirmationDialog() {
        // Title and texts come from the selected method's own resources; a missing description or
        // extra description becomes an empty string. Without an activity, the function returns
        // before showing anything.
        CustomizableConfirmDialogFragment.Factory.newInstance(
            title = getString(selectedMethod.title),
            description = selectedMethod.description?.let { getString(it) } ?: "",
            extraDescription = selectedMethod.extraDescription?.let { getString(it) } ?: "",
            confirmButton = getString(R.string.okay),
            cancelButton = getString(R.string.cancel),
            listener = object :
                CustomizableConfirmDialogFragment.CustomizableConfirmDialogListener {
                override fun onConfirmTapped() {
                    // Submission starts only on confirm; cancelling just closes the dialog and
                    // keeps the form as it is.
                    setBillMedium()
                }

                override fun onCancelTapped() { /* Ignored */
                }
            },
            analytics = selectedMethod.analytics
        ).show(
            activity?.supportFragmentManager ?: return,
            "CustomizableConfirmDialogFragment"
        )
    }

    private fun showErrorScreen(errorResponse: ErrorResponse?) {
        // A null errorResponse is passed through as-is. dialogListener routes every dismissal to
        // the services screen.
        MobileServicesErrorDialogFragment
            .newInstance(
                errorResponse = errorResponse,
                listener = dialogListener
            )
            .show(
                activity?.supportFragmentManager ?: return,
                "MobileServicesErrorDialogFragment"
            )
    }

    private fun showSaveChangesDialog() {
        val headline = getString(R.string.profile_billing_preferences_save_dialog_title)
        val body = getString(R.string.profile_billing_preferences_save_dialog_desc)
        val confirmButtonTitle = getString(R.string.profile_billing_preferences_save_dialog_yes)
        val cancelButtonTitle = getString(R.string.profile_billing_preferences_save_dialog_no)

        CustomizableConfirmDialogFragment.Factory.newInstance(
            title = headline,
            description = body,
            extraDescription = "",
            confirmButton = confirmButtonTitle,
            cancelButton = cancelButtonTitle,
            listener = object :
                CustomizableConfirmDialogFragment.CustomizableConfirmDialogListener {
                // Saving from this dialog follows the same branching as the update button, so a
                // paper or audio method still asks for its own confirmation before submitting.
                override fun onConfirmTapped() {
                    when (selectedMethod) {
                        BillMediumCode.EMAIL, BillMediumCode.SMS -> {
                            setBillMedium()
                        }
                        else -> {
                            showConfirmationDialog()
                        }
                    }
                }

                override fun onCancelTapped() {
                    // Declining discards the unsaved edits and leaves the screen.
                    navigateToServicesScreen()
                }
            },
            analytics = "Mobile_Profile_Don't_Forget_Save_Billing_Preferences_Popup"
        ).show(
            activity?.supportFragmentManager ?: return,
            "CustomizableConfirmDialogFragment"
        )
    }

    private fun showSuccessScreen() {
        // The dialog appears only while an activity is attached; its button is the only path from
        // it to the services screen.
        activity?.supportFragmentManager?.let {
            ServiceSuccessDialogFragment(
                type = ServiceSuccessDialogFragment.ServiceSuccessType.UPDATE_BILLING_PREFERENCES_SUCCESS,
                listener = object : ServiceSuccessDialogFragment.SuccessDialogListener {
                    override fun onButtonClick() {
                        navigateToServicesScreen()
                    }
                }
            ).show(it, "ServiceSuccessDialogFragment")
        }
    }

    private fun updateForm() {
        // The e-billing section is shown only for EMAIL and SMS. The paper and audio branches hide
        // it and leave its label and value texts as they were.
        when (selectedMethod) {
            BillMediumCode.EMAIL, BillMediumCode.SMS -> {
                requireView().findViewById<TextView>(R.id.billingMethodButton).text =
                    getString(R.string.profile_billing_preferences_eBilling)
                requireView().findViewById<ConstraintLayout>(R.id.eBillingSection).visibility =
                    View.VISIBLE

                // The label, type text and value follow the notification type. A type other than
                // EMAIL or SMS leaves all three texts as last drawn.
                when (selectedNotificationType) {
                    BillMediumCode.EMAIL -> {
                        requireView().findViewById<TextView>(R.id.billingInfoLabel).text =
                            getString(R.string.profile_billing_preferences_email_label)
                        requireView().findViewById<TextView>(R.id.billingNotificationsButton).text =
                            getString(R.string.profile_billing_notification_type_email)
                        requireView().findViewById<TextView>(R.id.billingInfoButton).text =
                            newEmailAddress
                    }
                    BillMediumCode.SMS -> {
                        requireView().findViewById<TextView>(R.id.billingInfoLabel).text =
                            getString(R.string.profile_billing_preferences_sms_label)
                        requireView().findViewById<TextView>(R.id.billingNotificationsButton).text =
                            getString(R.string.profile_billing_notification_type_text)
                        requireView().findViewById<TextView>(R.id.billingInfoButton).text =
                            newContactNumber
                    }
                    else -> {/* Ignored */
                    }
                }
            }
            BillMediumCode.NORMAL_PAPER -> {
                requireView().findViewById<TextView>(R.id.billingMethodButton).text =
                    getString(R.string.profile_billing_preferences_paper_billing)
                requireView().findViewById<ConstraintLayout>(R.id.eBillingSection).visibility =
                    View.GONE
            }
            BillMediumCode.LARGE_PAPER -> {
                requireView().findViewById<TextView>(R.id.billingMethodButton).text =
                    getString(R.string.profile_billing_preferences_large_paper_billing)
                requireView().findViewById<ConstraintLayout>(R.id.eBillingSection).visibility =
                    View.GONE
            }
            BillMediumCode.BRAILLE_PAPER -> {
                requireView().findViewById<TextView>(R.id.billingMethodButton).text =
                    getString(R.string.profile_billing_preferences_braille_billing)
                requireView().findViewById<ConstraintLayout>(R.id.eBillingSection).visibility =
                    View.GONE
            }
            BillMediumCode.AUDIO -> {
                requireView().findViewById<TextView>(R.id.billingMethodButton).text =
                    getString(R.string.profile_billing_preferences_audio_billing)
                requireView().findViewById<ConstraintLayout>(R.id.eBillingSection).visibility =
                    View.GONE
            }
        }
    }

    private fun validateForm() {
        // The view model's answer comes back as a ValidForm state, which sets the update button's
        // enabled flag.
        billingPreferencesViewModel.validateForm(getFormMediumBillData())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as NavigationBarHost).hideNavigationBar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Tied to this fragment's lifecycle, so system back is intercepted only while the fragment
        // is active. The lambda reads billingPreferencesViewModel lazily, so assigning it later in
        // this method is enough.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    billingPreferencesViewModel.checkFormChanges(getFormMediumBillData())
                }
            }
        )

        mainViewModel = AddonViewModelCreator.createViewModel(
            JalvaDorApp,
            MainViewModelFactory
        ) as MainActivityViewModel
        // A new view model comes from the factory on every onCreate, so its state does not survive
        // this fragment being recreated.
        billingPreferencesViewModel = BillingPreferencesViewModelFactory.newInstance(
            JalvaDorApp.instance.dependencyInjector
        )
        // Sets the first baseline from the defaults (EMAIL code, empty info); a successful load
        // with a specified code replaces it.
        billingPreferencesViewModel.setCurrentBillMediumRequestData(getFormMediumBillData())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_profile_billing_preferences,
            container,
            false
        )
    }

    override fun onDetach() {
        super.onDetach()
        (activity as NavigationBarHost).showNavigationBar()
    }

    override fun onResume() {
        super.onResume()
        // Hide navigation bar
        (requireActivity() as MainActivity).hideNavigationBar()

        AnalyticsTracker.logFragmentScreen(
            "Mobile_Profile_Billing_Preferences",
            this
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before the observers and listeners below, because each of them can navigate.
        navController = NavHostFragment.findNavController(this)

        //USED INITIALLY TO LOAD BILL MEDIUM VALUES
        billingPreferencesViewModel.billMediumLiveData.observe(
            viewLifecycleOwner,
            billMediumObserver
        )

        //USED WHEN SUBMITTING UPDATED INFO
        billingPreferencesViewModel.setBillMediumLiveData.observe(
            viewLifecycleOwner,
            setBillMediumObserver
        )

        //USED WHEN UPDATING UI RELATED STATES
        billingPreferencesViewModel.uiState.observe(viewLifecycleOwner, billUiStateObserver)

        // Runs after subscribing, so the form draws from whatever values the fields already hold;
        // loaded data redraws it later through billMediumObserver.
        initViews()
    }
}
