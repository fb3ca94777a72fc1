/*
 * Collects a mobile number for SMS outage updates and submits it for the outage passed in the
 * navigation arguments. onActivityCreated wires everything: it gets the view model from its
 * factory, fills the field from the stored number, and observes the server response. On success it
 * calls the listener's onSubmit and pops back; on error it shows an indefinite snackbar. The
 * submit button is enabled only while the text matches the number pattern. It is disabled during a
 * request and enabled again on success or when the snackbar is dismissed.
 */
package com.jalvador.converged.ui.status

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.Resource
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.status.viewmodel.SmsUpdatesViewModelFactory
import analytics.events.AnalyticsTracker
import app.api.headers.ApiRequestHeaders

/**
 * A simple [Fragment] subclass that opens keyboard.
 */
class SMSUpdatesFragment : Fragment() {
    private lateinit var smsUpdatesViewModel: SMSUpdatesViewModel
    private var snackBar: Snackbar? = null
    val args: SMSUpdatesFragmentArgs by navArgs()
    lateinit var navController: NavController
    /**
     * Hides the activity's navigation bar while the fragment is attached, and onDetach shows it
     * again; the cast throws if the host is not MainActivity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as MainActivity).hideNavigationBar()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_sms_updates, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The controller is found from the screen's root ScrollView, so the view must already
        // exist; the back button and the success path both pop through it.
        navController = Navigation.findNavController(requireView().findViewById(R.id.smsUpdatesFragmentScreen))

        smsUpdatesViewModel = SmsUpdatesViewModelFactory.create(
            JalvaDorApp.instance.dependencyInjector
        ) as SMSUpdatesViewModel

        // Asks for the keyboard on the number field; onResume also requests a visible keyboard
        // through the window's soft input mode.
        context?.let {
            val imm = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(requireView().findViewById<EditText>(R.id.mobilePhoneNumber), InputMethodManager.SHOW_IMPLICIT)
        }

        // Prefills the field when the view model publishes a stored number; a null value leaves
        // the field as it is.
        smsUpdatesViewModel.mobileNumber.observe(
            viewLifecycleOwner,
            Observer { if (it != null) requireView().findViewById<EditText>(R.id.mobilePhoneNumber).setText(it) }
        )
        // Starts the lookup whose result arrives through the mobileNumber observer above.
        smsUpdatesViewModel.getMobileNumber()

        smsUpdatesViewModel.updateServerResponse.observe(
            viewLifecycleOwner,
            Observer {
                // A null resource, or any status other than SUCCESS or ERROR, falls into the empty
                // else branch and changes nothing.
                when (it?.status) {
                    Resource.Status.SUCCESS -> {
                        AnalyticsTracker.logDynatraceAction("servicestatus.smsupdates.activate", null)
                        // Passes the typed number and the subscription id to the listener from the
                        // navigation arguments. The id is null if any link in the response chain
                        // is null.
                        args.listener.onSubmit(
                            true,
                            args.outageId,
                            requireView().findViewById<EditText>(R.id.mobilePhoneNumber).text.toString(),
                            it.data?.CreateOutageNotificationSubscriptionResponse?.success?.eventSubscriptionID
                        )
                        requireView().findViewById<Button>(R.id.enableSMSButton).isEnabled = true
                        navController.popBackStack()
                    }

                    Resource.Status.ERROR -> {
                        // view is null once the fragment's view is gone, and then no snackbar is
                        // shown.
                        view?.also { v ->
                            snackBar = Snackbar.make(v, getString(R.string.sorry_action_failed), Snackbar.LENGTH_INDEFINITE).apply {
                                // Recolours the background and message text by hand, then the
                                // action text through the first child cast to
                                // SnackbarContentLayout.
                                view.setBackgroundColor((requireView().findViewById<ScrollView>(R.id.smsUpdatesFragmentScreen).context.getColor(R.color.status_yellow)))
                                (view.findViewById(R.id.snackbar_text) as TextView).setTextColor((requireView().findViewById<ScrollView>(R.id.smsUpdatesFragmentScreen).context.getColor(R.color.charcoal_grey)))
                                ((this.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).actionView.setTextColor(requireView().findViewById<ScrollView>(R.id.smsUpdatesFragmentScreen).context.getColor(R.color.charcoal_grey))
                                // The snackbar is indefinite, so it stays until this action or
                                // onDestroy dismisses it. The action also re-enables the button
                                // that onEnableSmsClick disabled.
                                setAction(getString(R.string.dismiss_caps), onDismissSnackbarClick)
                                show()
                            }
                        }
                    }
                    else -> { }
                }
            })

        requireView().findViewById<ImageButton>(R.id.backButton).setOnClickListener(onBackClick)

        requireView().findViewById<EditText>(R.id.mobilePhoneNumber).addTextChangedListener(onMobileNumberChanged)

        requireView().findViewById<Button>(R.id.enableSMSButton).setOnClickListener(onEnableSmsClick)
    }

    override fun onDetach() {
        super.onDetach()
        (activity as MainActivity).showNavigationBar()
    }

    override fun onResume() {
        super.onResume()
        activity?.window?.run {
            // Keeps the keyboard visible and resizes the layout around it while the screen is
            // shown; onDestroy switches back to pan mode.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        activity?.window?.run { setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) }
        // The indefinite snackbar would otherwise outlive the screen.
        snackBar?.dismiss()
    }

    val onBackClick = View.OnClickListener { navController.popBackStack() }

    private val onMobileNumberChanged = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            s?.let {
                // matches needs the whole text to fit. "07123456789" (07 plus nine digits, eleven
                // in all) enables the button, while "0712345678" or "+447123456789" disables it.
                requireView().findViewById<Button>(R.id.enableSMSButton).isEnabled = s.matches(Regex("^07\\d{9}"))
            }
        }

        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    }

    val onEnableSmsClick = View.OnClickListener {
        context?.let {
            // Disabling the button first stops repeated taps from sending duplicate requests while
            // one is pending.
            requireView().findViewById<Button>(R.id.enableSMSButton).isEnabled = false
            // The endpoints need a context, so nothing is sent if the fragment has no context.
            val endPoints = ApiRequestHeaders.getServiceEndpoints(it)
            smsUpdatesViewModel.setSmsNotification(
                endPoints,
                requireView().findViewById<EditText>(R.id.mobilePhoneNumber).text.toString(),
                args.outageId
            )
        }
    }

    val onDismissSnackbarClick = View.OnClickListener {
        requireView().findViewById<Button>(R.id.enableSMSButton).isEnabled = true
        snackBar?.dismiss()
    }
}
