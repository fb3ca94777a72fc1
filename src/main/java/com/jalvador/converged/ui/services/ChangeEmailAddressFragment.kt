/*
 * Lets the user type a new email address, enables the submit button only while the text matches
 * Android's email pattern, and sends it through ChangeEmailAddressViewModel.setLoginEmail. The
 * outcome returns as one-shot DataEvents on the view model's setEmailAddress LiveData. Success
 * opens a completion dialog showing the entered address, and an error opens
 * MobileServicesErrorDialogFragment. The back button and those dialogs' buttons all lead to the
 * mobile services screen. The host's navigation bar is hidden while this fragment is attached.
 */
package com.jalvador.converged.ui.services

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import app.api.headers.ApiRequestHeaders
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.NavigationBarHost
import com.jalvador.converged.ui.services.viewmodel.ChangeEmailAddressViewModelFactory
import com.jalvador.converged.util.IPreferenceUtils
import org.koin.android.ext.android.inject

class ChangeEmailAddressFragment : Fragment() {

    private val preferenceUtils: IPreferenceUtils by inject()

    lateinit var navController: NavController
    lateinit var viewModel: MainActivityViewModel
    /**
     * Mirrors the EditText through onTextChanged. It is the value submitted and the address shown
     * in the success dialog.
     */
    private var emailValue: String = ""
    private var isErrorDialogShowing: Boolean = false

    lateinit var changeEmailAddressViewModel: ChangeEmailAddressViewModel
    /**
     * A null result from consume() skips the event. Statuses other than SUCCESS and ERROR are
     * ignored, and so is an ERROR that carries no errorResponse.
     */
    private val changeEmailAddressObserver = Observer<DataEvent<Resource<Basic>>> { dataEvent ->
        dataEvent.consume()?.let { resource ->
            when (resource.status) {
                Resource.Status.SUCCESS -> {
                    showSuccessScreen()
                }
                Resource.Status.ERROR -> {
                    resource.errorResponse?.let { errorResponse ->
                        showErrorScreen(errorResponse)
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * The three dismissal callbacks behave the same way. Each clears the flag and leaves for the
     * services screen, while the secondary link and help button do nothing.
     */
    private val dialogListener = object : MainActivity.DialogListener {
        override fun onDialogButtonClick(success: Boolean, code: ErrorCode?) {
            isErrorDialogShowing = false
            navigateToServicesScreen()
        }

        override fun onBackPressed() {
            isErrorDialogShowing = false
            navigateToServicesScreen()
        }

        override fun onDialogButtonClick(action: Action) {
            isErrorDialogShowing = false
            navigateToServicesScreen()
        }

        override fun onSecondaryLinkTapped() {
        }

        override fun onHelpShiftButtonClick(type: Int) {
        }

    }

    /**
     * The cast throws ClassCastException if the host activity does not implement
     * NavigationBarHost. The bar is hidden here and restored in onDetach.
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
        // Logged on every resume, so returning from a dialog or another app logs the screen again.
        AnalyticsTracker.logFragmentScreen("Mobile_Profile_Change_email_address", this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_change_email_address, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navController = findNavController()

        // The view model is built through the factory from the app-wide injector, then cast.
        // Observing with viewLifecycleOwner ends the subscription when this view is destroyed.
        changeEmailAddressViewModel =
            ChangeEmailAddressViewModelFactory.create(JalvaDorApp.instance.dependencyInjector) as ChangeEmailAddressViewModel
        changeEmailAddressViewModel.setEmailAddress.observe(viewLifecycleOwner, changeEmailAddressObserver)

        initViews()
    }

    private fun initViews() {
        requireView().findViewById<ImageButton>(R.id.changeEmailAddressBack)
            .setOnClickListener {
                navigateToServicesScreen()
            }
        requireView().findViewById<Button>(R.id.changeEmailAddressButton)
            .setOnClickListener {
                val context = requireContext()
                // Submits the latest emailValue together with mobile endpoint headers derived from
                // the context.
                changeEmailAddressViewModel.setLoginEmail(ApiRequestHeaders.getMobileEndpoints(context), emailValue)
            }
        requireView().findViewById<ImageButton>(R.id.changeEmailAddressValueReset)
            .setOnClickListener {
                // Clearing the EditText also fires onTextChanged. That sets emailValue to "" again
                // and disables the submit button, because an empty string does not match.
                emailValue = ""
                requireView().findViewById<EditText>(R.id.changeEmailAddressValue).text.clear()
            }
        requireView().findViewById<EditText>(R.id.changeEmailAddressValue).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                emailValue = charSequence.toString()
                requireView().findViewById<Button>(R.id.changeEmailAddressButton).isEnabled = isEmailValid(emailValue)
            }
        }
        )
    }

    private fun isEmailValid(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    private fun navigateToServicesScreen() {
        // Passing true sets the profileTabSelected argument on the services destination.
        navController.navigate(ChangeEmailAddressFragmentDirections.actionChangeEmailAddressFragmentToMobileServicesFragment(true))
    }

    private fun showErrorScreen(errorResponse: ErrorResponse) {
        // The dialog is built before the activity check, but it is logged and shown only while the
        // fragment still has an activity.
        val errorFragment = MobileServicesErrorDialogFragment.newInstance(errorResponse, dialogListener)
        val context = activity

        context?.let {
            AnalyticsTracker.logDynatraceAction("mobile.profile.changeemail.error.dialog", null)
            errorFragment.apply {
                show(it.supportFragmentManager, "MobileServicesErrorDialogFragment")
            }
        }
    }

    private fun showSuccessScreen() {
        // The completion dialog receives emailValue as it stands when the success event arrives.
        // Its button logs the confirm tap and then navigates back.
        activity?.let { activity ->
            val changeEmailAddressCompletedDialogFragment =
                ChangeEmailAddressCompletedDialogFragment(
                    emailValue,
                    object : ChangeEmailAddressCompletedDialogFragment.ChangeEmailAddressListener {
                        override fun onButtonClick() {
                            AnalyticsTracker.logDynatraceAction("mobile.profile.changeemail.confirm.tap", null)
                            navigateToServicesScreen()
                        }
                    })
            AnalyticsTracker.logDynatraceAction("mobile.profile.changeemail.success.dialog", null)
            changeEmailAddressCompletedDialogFragment.show(activity.supportFragmentManager, "ChangeEmailAddressCompletedDialogFragment")
        }
    }
}
