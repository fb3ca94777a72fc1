package com.jalvador.dev.virginmobile.ui.plan.control

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.TextInputEditText
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.AppComponent
import com.jalvador.dev.virginmobile.base.BindingOwner
import com.jalvador.dev.virginmobile.data.enumtype.MAStateCode
import com.jalvador.dev.virginmobile.data.enumtype.MAViewElevation
import com.jalvador.dev.virginmobile.data.enumtype.VMStyle
import com.jalvador.dev.virginmobile.data.model.balance.MASubscriberModel
import com.jalvador.dev.virginmobile.databinding.FragmentUsernameOneFormBinding
import com.jalvador.dev.virginmobile.di.FragmentDataBindingComponent
import com.jalvador.dev.virginmobile.network.Status
import com.jalvador.dev.virginmobile.util.AlertDialogFactory
import com.jalvador.dev.virginmobile.util.BindingProperty
import com.jalvador.dev.virginmobile.util.BindingPropertyFactory
import com.jalvador.dev.virginmobile.util.MASession
import com.jalvador.dev.virginmobile.views.VMButton
import com.jalvador.dev.virginmobile.views.VMTextView
import io.realm.kotlin.isValid
import javax.inject.Inject
import timber.log.Timber

/**
 * The first page of the flow for the Username Set/Change feature. It is responsible for allowing the user
 * to input a username and requesting that it be set.
 */
class UsernameOneFormFragment : Fragment(), BindingOwner {

    // BindingOwner overrides.
    override var dataBindingComponent: DataBindingComponent = FragmentDataBindingComponent(this)
    private val bindingDelegate: BindingProperty<FragmentUsernameOneFormBinding> = BindingPropertyFactory.create(this)
    var binding: FragmentUsernameOneFormBinding by bindingDelegate

    // Injected components.
    lateinit var injector: AppComponent

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var usernameViewModel: UsernameFormViewModel

    // Passed in model subscriber data.
    private var username: String? = null

    // Flag describing if a username set call was already made from this screen.
    private var usernameSet = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        val b = DataBindingUtil.inflate<FragmentUsernameOneFormBinding>(
            inflater,
            R.layout.fragment_username_one_form,
            container,
            false,
            dataBindingComponent
        )
        val v = b.root
        // Bumps view up above Custom Nav.
        ViewCompat.setElevation(v, MAViewElevation.FirstLayer.value)
        binding = b
        return v
    }

    override fun onDestroyView() {
        // usernameViewModel is lateinit and set in onActivityCreated, so this relies on that call
        // having run.
        usernameViewModel.detach(this)
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view model is scoped to this fragment, and viewModelFactory must already be injected
        // because it is lateinit.
        usernameViewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(UsernameFormViewModel::class.java)

        // Listeners.
        setupListeners()

        // Gather data from global session.
        MASession.subscriberModel()?.let { subscriberModel ->

            this.username = subscriberModel.username

            showSubscriberDetails(subscriberModel)
        }

        // Alternative typeface usage for the text input field (for trailing spaces).
        context?.let { ctx ->
            ResourcesCompat.getFont(ctx, R.font.vm_natter)?.let { f ->
                view?.findViewById<TextInputEditText>(R.id.username_form_input)?.typeface = f
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // If the view model still holds a username, clear the input field, focus it and bring up the keyboard.
        if (this.usernameViewModel.getUsername().isNotEmpty()) {
            // Clearing the field fires onTextChanged, which stores an empty username in the view
            // model, resets the hint to the full count and disables Confirm.
            view?.findViewById<TextInputEditText>(R.id.username_form_input)?.setText("")
            view?.findViewById<TextInputEditText>(R.id.username_form_input)?.requestFocus()
            onGetSystemService@ activity?.let { a ->
                val imm = a.getSystemService(Context.INPUT_METHOD_SERVICE)
                if (imm is InputMethodManager) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY)
                }
            }
        }
    }

    /**
     * Displays username and msisdn to be viewed in certain description strings, retrieved from the
     * subscriber model if an msisdn is present.
     * @param subscriberModel the subscriber whose details are shown.
     */
    private fun showSubscriberDetails(subscriberModel: MASubscriberModel) {

        // Retrieve subscriber details.
        val msisdn = subscriberModel.msisdn
        // Without an msisdn nothing is set, so the title, description and hint keep what the
        // layout holds.
        msisdn?.let {

            // Retrieve username, if present.
            val username = subscriberModel.username

            // Username Set: The Title.
            binding.username = username ?: AlertDialogFactory.format(msisdn)

            // Username Set: The Description.
            // Phone number is to be displayed with bold effect and reference to the VM font.
            view?.findViewById<VMTextView>(R.id.username_form_description)?.setStyles(listOfNotNull(
                VMStyle.Body(getString(R.string.username_description_1)),
                VMStyle.BodyHeavy(" ${AlertDialogFactory.format(it)} "),
                VMStyle.Body(getString(R.string.username_description_2))
            ))

            // Username Set: The Hint.
            view?.findViewById<VMTextView>(R.id.username_form_hint)?.setStyles(listOfNotNull(
                VMStyle.Body(formatRemainingChars(resources.getInteger(R.integer.username_input_max_length)))
            ))
        }
    }

    /**
     * view is only non-null after onCreateView, which is why this is called from
     * onActivityCreated.
     */
    private fun setupListeners() {

        // Back button.
        view?.findViewById<RelativeLayout>(R.id.back_button)?.setOnClickListener {
            findNavController().navigateUp()
        }

        // The input field.
        view?.findViewById<TextInputEditText>(R.id.username_form_input)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Unused override method.
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Unused override method.
            }
            // The remaining count is the maximum length minus the current length; for example,
            // with a maximum of 20 and 5 characters typed, the hint reads "[15 characters
            // remaining]".
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Length reference.
                val inputLengthMax = resources.getInteger(R.integer.username_input_max_length)

                // Current input length.
                val inputLength = view?.findViewById<TextInputEditText>(R.id.username_form_input)?.text?.length ?: 0

                // Handles hint.
                view?.findViewById<VMTextView>(R.id.username_form_hint)?.setStyles(listOfNotNull(
                    VMStyle.Body(formatRemainingChars(inputLengthMax - inputLength))
                ))

                // Handles model.
                p0?.let { text ->
                    usernameViewModel.setUsername(text.toString())
                }

                // Handles Confirm button.
                binding.confirmEnabled = (inputLength > 0)
            }
        })

        // Updates the underline to reflect the form's focus state.
        view?.findViewById<TextInputEditText>(R.id.username_form_input)?.onFocusChangeListener = object : View.OnFocusChangeListener {
            // On focus the underline becomes dark and fully opaque. Losing focus changes only the
            // colour, so alpha stays at whatever was last set.
            override fun onFocusChange(p0: View?, p1: Boolean) {
                context?.let { ctx ->
                    if (p1) {
                        view?.findViewById<View>(R.id.username_underline)?.setBackgroundColor(ContextCompat.getColor(ctx, R.color.vm_grey_333))
                        view?.findViewById<View>(R.id.username_underline)?.alpha = 1f
                    }
                    else {
                        view?.findViewById<View>(R.id.username_underline)?.setBackgroundColor(ContextCompat.getColor(ctx, R.color.ma_greyF2))
                    }
                }
            }
        }

        // Confirm button.
        view?.findViewById<VMButton>(R.id.username_form_confirm_button_enabled)?.setOnClickListener {

            // Hide Loading indicator.
            binding.usernameFormTitleBar.loading = false
            MASession.loadingState().value = false

            // Clearing focus fires onFocusChange, which switches the underline to its unfocused
            // colour.
            view?.findViewById<TextInputEditText>(R.id.username_form_input)?.clearFocus()

            // Hide cursor, disable input.
            view?.findViewById<TextInputEditText>(R.id.username_form_input)?.isEnabled = false

            onGetSystemService@ activity?.let { a ->
                val imm = a.getSystemService(Context.INPUT_METHOD_SERVICE)
                if (imm is InputMethodManager) {
                    imm.hideSoftInputFromWindow(view?.findViewById<TextInputEditText>(R.id.username_form_input)?.windowToken, 0)
                }
            }

            // Msisdn from the auth result, if any.
            val msisdn = usernameViewModel.getAuthResult().value?.data?.msisdn

            // If the entered username is the current one, skip the set request.
            if (this.usernameViewModel.getUsername() == this.username && msisdn != null) {
                onUsernameSet(msisdn)
            }

            else {
                observeUsernameSet()
            }
        }
    }

    /**
     * For example, 12 gives "[12 characters remaining]".
     */
    private fun formatRemainingChars(remainingChars: Int): String {
        return "[$remainingChars characters remaining]"
    }

    /**
     * Observes the username set request and updates the form with its result.
     */
    private fun observeUsernameSet() {
        // Collapse and disable form, confirm button.
        binding.loading = true
        // The button is disabled and its label cleared while the request runs; the ERROR branch
        // restores both.
        view?.findViewById<VMButton>(R.id.username_form_confirm_button_enabled)?.isEnabled = false
        view?.findViewById<VMButton>(R.id.username_form_confirm_button_enabled)?.text = ""

        // Hide Loading indicator.
        binding.usernameFormTitleBar.loading = false
        MASession.loadingState().value = false

        usernameViewModel.getUsernameSetResult()?.observe(this, Observer { res ->
            when (res?.status) {
                Status.SUCCESS -> {

                    res.data?.let { usernameSetModel ->

                        // Skip models that are no longer valid in Realm.
                        if (!usernameSetModel.isValid()) {
                            // Reading fields of a Realm object that is no longer valid throws, so
                            // such results are skipped before state is read.
                            return@let
                        }

                        // Success case.
                        if (usernameSetModel.state == MAStateCode.OK) {

                            // Extract msisdn if possible.
                            val msisdn = usernameSetModel.msisdn

                            // Skip if a username was already set from this screen.
                            if (usernameSet) {
                                // Only one navigation to the success page is made per screen;
                                // further OK emissions are dropped here.
                                return@let
                            }

                            // Fail if msisdn is invalid for any reason.
                            if (msisdn.isNullOrBlank()) {
                                // The msisdn is passed on to the success page, so a null or blank
                                // one stops here and the form stays in its loading state.
                                return@let
                            }

                            // Otherwise, proceed to the success page.
                            this.onUsernameSet(msisdn)
                        }

                        // If username has been queued but not yet set.
                        else if (usernameSetModel.state == MAStateCode.ChangeQueued) {

                            // Show Loading indicator.
                            binding.usernameFormTitleBar.loading = true
                            // A queued change only shows the loading indicator; the form stays
                            // collapsed until a later emission reports OK or an error.
                            MASession.loadingState().value = true
                        }
                    }
                }

                // A null status is handled like an error, so the form is restored.
                Status.ERROR, null -> {
                    // Restore form.
                    binding.loading = false
                    binding.confirmEnabled = false //Bind back to non-enabled state
                    // Clearing the text fires onTextChanged with empty input, which also stores an
                    // empty username and keeps Confirm disabled.
                    view?.findViewById<TextInputEditText>(R.id.username_form_input)?.setText(null) //Clear the form

                    // Restore Confirm button.
                    view?.findViewById<VMButton>(R.id.username_form_confirm_button_enabled)?.isEnabled = true
                    view?.findViewById<VMButton>(R.id.username_form_confirm_button_enabled)?.text = getString(
                        R.string.confirm)

                    Timber.d("Error in Set Username request - not convinced this is ever reached")
                }

                Status.LOADING -> {
                    // Nothing to do while loading.
                }
            }
        })
    }

    /**
     * The success page gets the username from getUsername(), so reset() has to stay after the
     * navigate call.
     */
    private fun onUsernameSet(phoneNumber : String){
        // Show Loading indicator.
        binding.usernameFormTitleBar.loading = true
        MASession.loadingState().value = true

        // Set before navigating so that any later OK result from observeUsernameSet is ignored
        // rather than navigating a second time.
        usernameSet = true
            Timber.d("The username was set successfully.")
        val fPhoneNumber = AlertDialogFactory.format(phoneNumber)

        // Proceed to Success page. Pass in username value to use for the title.
        findNavController().navigate(UsernameNavigation.toUsernameSuccess(
            usernameViewModel.getUsername(),
            fPhoneNumber
        ))

        // Clear out locally-stored username.
        usernameViewModel.reset()
    }
}
