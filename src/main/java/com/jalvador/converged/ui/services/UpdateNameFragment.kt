/*
 * Lets the user edit the account name for the selected mobile line and submit it. onViewCreated
 * builds both view models, wires live validation on the name field, pre-fills it from the cached
 * balance, and makes the confirm button call setSubscriberName. Two observers drive the rest:
 * balanceData fills the description text and selectedMsisdn, and setSubscriberNameData toggles the
 * loading dialog and shows success or error dialogs. On success the balance cache is cleared and
 * refetched before the success dialog leads back to the services screen. isErrorDialogShowing lets
 * only one error dialog through showErrorDialog until a listener callback resets it.
 */
package com.jalvador.converged.ui.services

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import analytics.events.AnalyticsTracker
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import app.api.headers.ApiRequestHeaders
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.error.UpdateNameErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.ErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.ui.mfa.UnexpectedErrorDialogFragment
import com.jalvador.converged.ui.services.viewmodel.UpdateNameViewModelFactory
import com.jalvador.converged.util.AppSession
import com.jalvador.converged.util.phoneNumberFormat
import logging.Logger

class UpdateNameFragment: Fragment() {
    lateinit var mainViewModel: MainActivityViewModel
    lateinit var viewModel: UpdateNameViewModel
    lateinit var navController: NavController
    /**
     * Formatted number, set only when balanceObserver sees a SUCCESS with a selected number, and
     * passed to the success dialog as its extra; it stays null if that never happens.
     */
    private var selectedMsisdn: String? = null
    /**
     * Set in showErrorDialog and cleared only by the dialog listener callbacks that also navigate
     * away. The INVALID_NAME dialog bypasses it.
     */
    private var isErrorDialogShowing = false

    companion object {
        const val DIALOG_FRAGMENT = 1
        /**
         * Applied in three places: the input LengthFilter, the upper bound of the validation
         * regex, and the counter text and isNameTooLong ratio.
         */
        const val MAX_NAME_LENGTH = 30
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_update_name, container, false)
    }

    /**
     * Restores the navigation bar hidden at the end of onViewCreated. The hard cast throws if the
     * host is not MainActivity.
     */
    override fun onDetach() {
        super.onDetach()
        (activity as MainActivity).showNavigationBar()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Mobile_Profile_Account_name", this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The nav controller and both view models are fetched again each time the view is created.
        navController = findNavController()
        val injector: DependencyInjector = JalvaDorApp.instance.dependencyInjector
        mainViewModel = MainViewModelFactory.create(injector) as MainActivityViewModel
        viewModel = UpdateNameViewModelFactory.create(injector) as UpdateNameViewModel

        //reset button listener
        view.findViewById<ImageButton>(R.id.accountNameReset)
            .setOnClickListener {
                // Clearing fires onTextChanged with empty text, which fails the {1,30} regex, so
                // the button is disabled and the error shown.
                view.findViewById<EditText>(R.id.accountNameInput).text.clear()
            }

        // back button listener
        view.findViewById<ImageButton>(R.id.backButton).setOnClickListener {
            navController.navigateUp()
        }

        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(
            view.findViewById<EditText>(R.id.accountNameInput),
            InputMethodManager.SHOW_IMPLICIT
        )
        // The filter truncates typed or pasted text beyond 30 characters, so the regex's upper
        // bound is normally not what fails.
        view.findViewById<EditText>(R.id.accountNameInput).filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(
                MAX_NAME_LENGTH
            )
        )
        view.findViewById<EditText>(R.id.accountNameInput).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Runs on every edit, including the programmatic clear and pre-fill. It redraws the
            // "count/max" label, then picks the valid or invalid styling.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    view.findViewById<TextView>(R.id.accountNameLength).text =
                        String.format(getString(R.string.char_count_fmt), it.length, MAX_NAME_LENGTH)

                    // matches needs the whole text to fit, so only letters, space, period, slash,
                    // apostrophe and hyphen pass. isBlank still rejects an all-space entry that
                    // the regex accepts. Examples: "O'Neil" passes, "Anne2" fails on the digit,
                    // and "   " fails on isBlank.
                    if (it.matches(Regex("[a-zA-Z ./'-]{1,$MAX_NAME_LENGTH}")) && !it.isBlank()) {
                        view.findViewById<Button>(R.id.nameConfirmBtn).isEnabled = true
                        view.findViewById<TextView>(R.id.nameErrorMsg).visibility = View.INVISIBLE
                        // While valid, the counter shows only near the limit. For example, 20
                        // chars is hidden (20/30 ≈ 0.67) and 21 chars is shown (0.7).
                        view.findViewById<TextView>(R.id.accountNameLength).visibility =
                            if (isNameTooLong(it.length))
                                View.VISIBLE
                            else
                                View.GONE

                        // Text and underline tint go charcoal. This is skipped when the fragment
                        // has no context.
                        context?.resources?.let { resources ->
                            view.findViewById<EditText>(R.id.accountNameInput).setTextColor(
                                    resources.getColor(
                                        R.color.charcoal_grey,
                                        context?.theme
                                    )
                                )

                            view.findViewById<EditText>(R.id.accountNameInput)
                                .background.setColorFilter(
                                    view.findViewById<EditText>(R.id.accountNameInput).context.getColor(
                                        R.color.charcoal_grey
                                    ), PorterDuff.Mode.SRC_ATOP
                                )
                        }
                    } else {
                        // When invalid, the button is disabled, and both the error and the counter
                        // are always visible with red styling.
                        view.findViewById<Button>(R.id.nameConfirmBtn).isEnabled = false
                        view.findViewById<TextView>(R.id.nameErrorMsg).visibility = View.VISIBLE
                        view.findViewById<TextView>(R.id.accountNameLength).visibility = View.VISIBLE
                        context?.resources?.let { resources ->
                            view.findViewById<EditText>(R.id.accountNameInput).setTextColor(
                                    resources.getColor(
                                        R.color.vm_red,
                                        context?.theme
                                    )
                                )

                            view.findViewById<EditText>(R.id.accountNameInput)
                                .background.setColorFilter(
                                    view.findViewById<EditText>(R.id.accountNameInput).context.getColor(
                                        R.color.vm_red
                                    ), PorterDuff.Mode.SRC_ATOP
                                )
                        }
                    }
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // pre-fill with existing account name
        val balance = mainViewModel.fetchBalanceData()?.selectedBalance
        // The watcher is registered above, so this setText runs validation at once and the button
        // state matches the saved name. setSelection then puts the cursor at the end.
        balance?.username?.let { name ->
            view.findViewById<EditText>(R.id.accountNameInput).setText(name)
            view.findViewById<EditText>(R.id.accountNameInput).setSelection(name.length)
        }

        // confirmation button listener
        view.findViewById<Button>(R.id.nameConfirmBtn).setOnClickListener {
            // Sends the raw text without trimming, along with the current balance data, endpoints
            // and auth data. Leading or trailing spaces go out as typed.
            viewModel.setSubscriberName(mainViewModel.fetchBalanceData(), ApiRequestHeaders.getMobileEndpoints(requireContext()),
                JalvaDorApp.instance.mobileAuthData,
                view.findViewById<EditText>(R.id.accountNameInput).text.toString())
        }

        // register observers
        mainViewModel.balanceData.observe(viewLifecycleOwner,balanceObserver)
        // Both observers are tied to the view lifecycle, so they detach when the view is
        // destroyed.
        viewModel.setSubscriberNameData.observe(viewLifecycleOwner, setSubscriberNameObserver)

        // hide the Bottom Navigation Bar
        (activity as MainActivity).hideNavigationBar()
    }



    private fun navigateToServicesScreen() {
        navController.navigate(
            UpdateNameFragmentDirections.actionUpdateNameFragmentToMobileServicesFragment(true))
    }

    /**
     * When detached, it returns before clearing anything. Otherwise the cache is cleared before
     * the dialog so the next screen fetches fresh data.
     */
    private fun showSuccessDialog()
    {
        val activity = activity ?: return
        clearBalanceCache()
        val listener = object : ServiceSuccessDialogFragment.SuccessDialogListener {
            override fun onButtonClick() {
                navigateToServicesScreen()
            }
        }
        ServiceSuccessDialogFragment(ServiceSuccessDialogFragment.ServiceSuccessType.UPDATE_ACCOUNT_NAME_SUCCESS,
            listener, extra = selectedMsisdn).show(activity.supportFragmentManager, "SuccessDialogFragment")
    }

    /**
     * Returns true once the length is at least 70% of MAX_NAME_LENGTH, which is 21 of 30
     * characters.
     */
    private fun isNameTooLong(nameLength: Int):Boolean{
        val charDiff: Double = nameLength.toDouble() / MAX_NAME_LENGTH
        if(charDiff >= 0.7){
            return true
        }
        return false
    }

    /**
     * Reads dataEvent.data without consuming it, so each re-observation replays the latest state.
     * Status values other than LOADING and SUCCESS, including null, are ignored.
     */
    private val balanceObserver = Observer<DataEvent<Resource<BalanceHolder>>> { dataEvent ->
        val resource = dataEvent.data
        when (resource?.status) {
            Resource.Status.LOADING -> {
                (activity as? MainActivity)?.showLoadingDialog(true)
            }
            Resource.Status.SUCCESS -> {
                (activity as? MainActivity)?.showLoadingDialog(false)
                // After clearBalanceCache posts success(null), this branch runs with no data and
                // only hides the loading dialog.
                resource.data?.selectedMsisdn?.let {
                    selectedMsisdn = it.phoneNumberFormat()
                    // The string resource is parsed as HTML so it can carry markup around the
                    // formatted number.
                    val description = HtmlCompat.fromHtml(
                        getString(R.string.account_name_desc_fp, it.phoneNumberFormat()),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                    requireView().findViewById<TextView>(R.id.accountNameDesc).text = description
                }
            }
            else -> {}
        }
    }

    /**
     * Handles the event only through consume(). When that yields null the event is skipped, so a
     * recreated view does not show the same result dialog again.
     */
    private val setSubscriberNameObserver = Observer<DataEvent<Resource<Basic>>> { dataEvent ->
        dataEvent.consume()?.let { resource ->
            when (resource.status) {
                Resource.Status.LOADING -> {
                    // Disabled while the request is in flight so the name cannot be submitted
                    // twice.
                    requireView().findViewById<Button>(R.id.nameConfirmBtn).isEnabled = false
                    (activity as? MainActivity)?.showLoadingDialog(true)
                }
                Resource.Status.SUCCESS -> {
                    (activity as? MainActivity)?.showLoadingDialog(false)
                    showSuccessDialog()
                }
                Resource.Status.ERROR -> {
                    AnalyticsTracker.logDynatraceAction(
                        "error:setsubscribersName." + resource.errorResponse?.titleString, null)
                    (activity as? MainActivity)?.showLoadingDialog(false)
                    // The button is re-enabled for retry here. INVALID_NAME disables it again
                    // until the next valid edit lets the watcher re-enable it.
                    requireView().findViewById<Button>(R.id.nameConfirmBtn).isEnabled = true

                    when (resource.errorResponse?.errorCode) {
                        ErrorCode.INVALID_NAME -> {
                            requireView().findViewById<Button>(R.id.nameConfirmBtn).isEnabled = false
                            val errorDialog = UpdateNameErrorDialogFragment.newInstance()
                            // Shown directly rather than through showErrorDialog, so the
                            // one-dialog gate neither blocks nor records it.
                            fragmentManager?.let { errorDialog.show(it, "UpdateNameErrorDialog") }
                        }
                        ErrorCode.NO_INTERNET -> {
                            // The no-connection dialog uses errorDialogListener, which reacts to
                            // back and action clicks.
                            showErrorDialog(
                                ErrorDialogFragment.newInstance(
                                    resource.errorResponse,
                                    errorDialogListener,
                                    Action.SETSPENDCAP
                                )
                            )
                        }
                        else -> {
                            // Any other error code, including a null errorResponse, gets the
                            // generic dialog with a button.
                            showErrorDialog(
                                UnexpectedErrorDialogFragment.newInstance(
                                    resource.errorResponse,
                                    genericErrorDialogListener,
                                    showButton = true
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Back and the main button both clear the gate and return to services. The help button opens
     * the FAQ for the given string resource id through the support library.
     */
    private val genericErrorDialogListener = object : MainActivity.DialogListener{
        override fun onBackPressed() {
            isErrorDialogShowing = false
            navigateToServicesScreen()
        }
        override fun onHelpShiftButtonClick(faqId: Int) {
            Support.showSingleFAQ(activity as MainActivity, getString(faqId),
                AppSession.hsConfig)
        }
        override fun onDialogButtonClick(allowDismiss: Boolean, errorCode: ErrorCode?) {
            isErrorDialogShowing = false
            navigateToServicesScreen()
        }

        override fun onDialogButtonClick(action: Action) {}

        override fun onSecondaryLinkTapped() {}
    }

    /**
     * Only back and the action click respond; both clear the gate and navigate to services.
     */
    private val errorDialogListener = object : MainActivity.DialogListener {
        override fun onBackPressed() {
            isErrorDialogShowing = false
            navigateToServicesScreen()
        }

        override fun onDialogButtonClick(action: Action) {
            isErrorDialogShowing = false
            navigateToServicesScreen()
        }

        override fun onDialogButtonClick(allowDismiss: Boolean, errorCode: ErrorCode?) {
        }

        override fun onHelpShiftButtonClick(faqId: Int) {
        }

        override fun onSecondaryLinkTapped() {
        }
    }

    /**
     * Clears every cached API response and posts an empty success so observers drop the old
     * balance. It then refetches family plan balances if a context is available. The direct value
     * assignment works because this is reached from an observer callback on the main thread.
     */
    private fun clearBalanceCache() {
        mainViewModel.apiCacheRepo.clearAll()
        mainViewModel.balanceData.value = DataEvent(Resource.success(null))
        context?.let {
            mainViewModel.getFamilyPlanBalances(ApiRequestHeaders.getMobileEndpoints(it), false)
        }
    }
    /**
     * The log line is written even when the gate drops a second error that arrives while one is
     * already showing.
     */
    private fun showErrorDialog(dialogFragment: DialogFragment) {
        Logger.e("Showing main activity error dialog")

        if(!isErrorDialogShowing) {
            isErrorDialogShowing = true
            activity?.supportFragmentManager?.let { dialogFragment.show(it, "ErrorDialog") }
        }
    }
}
