/*
 * Shows a top-up payment form where the user types a card security code for the stored card and
 * pays the amount passed in the navigation arguments. onCreateView reads that amount and builds
 * the title, and onViewCreated wires the code field's length check and a one-shot keyboard scroll.
 * onActivityCreated then gets the view model and observes the card info, which sets the allowed
 * code length. It also attaches the pay handler, which posts the top-up and navigates away on an
 * OK result. Failed attempts are counted through PreferenceStore and the view model's CVV streams,
 * and the code field is locked from the third attempt or on a locked state.
 */
package com.jalvador.dev.virginmobile.ui.plan.topup

import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.core.content.res.ResourcesCompat
import androidx.core.g.s
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.AppComponent
import com.jalvador.dev.virginmobile.base.BindingOwner
import com.jalvador.dev.virginmobile.data.enumtype.MAStateCode
import com.jalvador.dev.virginmobile.data.enumtype.MAViewElevation
import com.jalvador.dev.virginmobile.data.enumtype.VMStyle
import com.jalvador.dev.virginmobile.data.model.ErrorModel
import com.jalvador.dev.virginmobile.data.model.topup.TopupInfoModel
import com.jalvador.dev.virginmobile.data.model.topup.TopupPaymentModel
import com.jalvador.dev.virginmobile.data.uimodel.MessageUiModel
import com.jalvador.dev.virginmobile.databinding.FragmentTopupOneFormBinding
import com.jalvador.dev.virginmobile.di.FragmentDataBindingComponent
import com.jalvador.dev.virginmobile.network.Resource
import com.jalvador.dev.virginmobile.network.Status
import com.jalvador.dev.virginmobile.util.AlertDialogFactory
import com.jalvador.dev.virginmobile.util.BindingPropertyFactory
import com.jalvador.dev.virginmobile.util.ErrorMapper
import com.jalvador.dev.virginmobile.util.MASession
import com.jalvador.dev.virginmobile.util.NavigationHelper
import com.jalvador.dev.virginmobile.util.PinEntryEditText
import com.jalvador.dev.virginmobile.util.PreferenceStore

import io.realm.y

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_topup_one_form.*

class TopupOneFormFragment : Fragment(), BindingOwner {

    lateinit var injector: AppComponent

    @Inject
    override lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var topupOneFormViewModel: TopupOneFormViewModel

    // Stays 0 when the fragment has no arguments, so the title and the posted amount then use 0.
    private var topupAmount: Int = 0
    // Kept in a field so onDestroyView can still remove the listener if the keyboard never opened
    // and it never removed itself.
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    var binding: FragmentTopupOneFormBinding by BindingPropertyFactory.create(this)
    override var dataBindingComponent: DataBindingComponent = FragmentDataBindingComponent(this)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = DataBindingUtil.inflate<FragmentTopupOneFormBinding>(
            inflater, R.layout.fragment_topup_one_form, container, false, dataBindingComponent
        ).apply {
            // Arguments are read inside the binding's apply block, before the title is built,
            // because the title needs topupAmount.
            arguments?.let {
                val args = TopupFragmentArgs.fromBundle(it)
                topupAmount = args.firstArgument
            }

            // The amount is multiplied by 100 before formatting, so an argument of 20 passes 2000
            // to formatAmount.
            title.styles = arrayListOf(
                VMStyle.MainTitle(AlertDialogFactory.formatAmount(topupAmount * 100))
            )

            titleBar.contactInfo.setOnClickListener {
                navController.navigateUp()
            }

            s.b(root, MAViewElevation.FirstLayer.value)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The code field is looked up by id here because the pay handler and the card-info
        // observer are only wired later, in onActivityCreated.
        val pin = view.findViewById<PinEntryEditText>(R.id.pin_entry)

        pin.addTextChangedListener(object : EmptyTextWatcher() {

            override fun afterTextChanged(text: Editable?) {
                // Get maxLength attr from PinEntryEditText
                val inputFilter = pin.filters[0] as InputFilter.LengthFilter
                text?.let {
                    when (text.length >= inputFilter.max) {
                        true -> showEnabledButton()
                        false -> showDisabledButton()
                    }
                }
            }
        })

        layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                view.getWindowVisibleDisplayFrame(r)
                val screenHeight = view.rootView.height
                // The keyboard height is the root view height minus the visible window frame; e.g.
                // a 1920 px root with a 1200 px visible frame gives 720, which counts as the
                // keyboard being open.
                val keypadHeight = screenHeight - (r.bottom - r.top)
                if (Math.abs(keypadHeight) > 100) {
                    // Keyboard opened - scroll view
                    bill_scroll?.d(View.FOCUS_DOWN)
                    // The listener removes itself after the first scroll, so later layouts while
                    // the keyboard stays open don't scroll again.
                    view.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            }
        }
        view.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)

        // The pay button starts hidden behind its disabled twin until the code reaches full
        // length.
        showDisabledButton()
    }

    override fun onDestroyView() {
        // Uses topupOneFormViewModel, so it relies on onActivityCreated having run first for this
        // view.
        topupOneFormViewModel.clearObservers(this)
        layoutListener?.let { view?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        layoutListener = null
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        topupOneFormViewModel = ViewModelProviders.of(
            this,
            viewModelFactory
        ).get(TopupOneFormViewModel::class.java)

        topup_one_form_confirm_enabled
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {

                    // Set not swipeable and lock nav
                    val pin = pin_entry.text.toString()
                    // Disabling the button, locking title swipe and navigation before the request
                    // stops a second submit or leaving mid-payment; resetPayButton undoes all
                    // three.
                    topup_one_form_confirm_enabled.isEnabled = false
                    binding.titleBar.isTitleSwipeable = false
                    MASession.navigationEnabled.b(false)

                    // Post topup
                    topupOneFormViewModel.postTopup(topupAmount.toString(), pin)?.let {

                        it.observe(this@TopupOneFormFragment, Observer { resource: Resource<TopupPaymentModel>? ->
                            when (resource?.status) {
                                Status.SUCCESS -> {
                                    resource?.data?.apply {
                                        if (!io.realm.a.a_2.a(this as y)) return@Observer
                                        // A non-OK state neither navigates nor updates the
                                        // balance, and falls through to resetPayButton so the user
                                        // can retry.
                                        when (state.isOK()) {
                                            true -> {
                                                b.a.a_2.a("### Topup: %s", newBalance)
                                                MASession.updateBalance(newBalance)

                                                // Navigate away from the topup form
                                                val directions = TopupNavActions.actionTopupSuccess()
                                                // Pops up to this form's destination, so back from
                                                // the success screen does not return to the
                                                // filled-in form.
                                                NavigationHelper.navigateTo(navController,
                                                    directions = directions,
                                                    popUpTo = R.id.navigation_topup_one_form_fragment)
                                            }
                                            // Kept separate so only an OK state navigates; the
                                            // reset below still runs.
                                            false -> { }
                                        }
                                    }
                                    //Reset button and title bar
                                    resetPayButton()
                                }
                                Status.ERROR -> resetPayButton()
                                // LOADING only swaps the button label for the spinner; the button
                                // stays disabled from the click handler.
                                Status.LOADING -> showSpinner()
                                else -> return@Observer
                            }
                        })
                    } ?: resetPayButton()
                }
            })

        topupOneFormViewModel.topupInfo().observe(this, Observer { it: Resource<TopupInfoModel>? ->
            when (it?.status) {
                Status.SUCCESS ->  {
                    it?.data?.apply {
                        if (!io.realm.a.a_2.a(this as y)) return@Observer
                        // cardDigits decides whether the masked card line is shown at all; a null
                        // value leaves it empty.
                        hidden_number.styles = buildCardDigitStyles(cardDigits)
                        val hint = StringBuilder()
                            .append(getString(R.string.topup_form_page_hint))
                            .append(when (cvvLength > 3) {
                                true -> " X"
                                false -> ""
                            }).toString()

                        pin_entry.hint = hint
                        // Replacing the filters resets the length the text watcher compares
                        // against, so this must run before the user types.
                        pin_entry.filters = arrayOf(InputFilter.LengthFilter(cvvLength))

                        security_text.styles = buildAmountStyles(cvvLength)
                    }
                    // The form stays invisible while loading and is only shown once card info has
                    // arrived.
                    topup_one_form_background.visibility = View.VISIBLE
                    topup_loading_view.visibility = View.GONE
                }
                Status.LOADING -> {
                    topup_one_form_background.visibility = View.INVISIBLE
                    topup_loading_view.visibility = View.VISIBLE
                }
                else -> return@Observer
            }
        })

        // If user tried too many attempts or too many failed validations, lock them out
        PreferenceStore.checkCvvAttempts()
        topupOneFormViewModel.cvvAttempts().observe(this, Observer {
            it?.apply {
                // Three or more recorded attempts lock entry, e.g. a count of 3 from earlier
                // visits locks it as soon as the form opens.
                if (this >= 3) { lockPinEntry() }
            }
        })

        // Count cvv failures and lock pin entry once cvv is locked
        topupOneFormViewModel.cvvError().observe(this, Observer {
            it?.stateCode?.apply {
                when (this) {
                    // A plain failure is only recorded; the lock then comes from cvvAttempts
                    // reaching 3 or from a CvvLocked state.
                    MAStateCode.CvvFail -> PreferenceStore.recordCvvFailure()
                    MAStateCode.CvvLocked -> lockPinEntry()
                    else -> return@Observer
                }
            }
        })
    }

    // Disables both the button and the field, then shows the message mapped from the CvvLocked
    // code, or an empty string if none is mapped.
    private fun lockPinEntry() {
        showDisabledButton()
        pin_entry.apply {
            isEnabled = false
        }
        val message = ErrorMapper.mapError(ErrorModel(MAStateCode.CvvLocked.code, null)).message
        MASession.showMessage(MessageUiModel(message ?: "", false, true))
    }

    // Masks all but the given digits, e.g. "1234" gives "XXXX XXXX XXXX 1234"; null gives an empty
    // list, so no text is shown.
    private fun buildCardDigitStyles(digits: String?) : ArrayList<VMStyle> {
        return when (digits != null) {
            true -> arrayListOf(VMStyle.Body("XXXX XXXX XXXX $digits"))
            false -> arrayListOf()
        }
    }

    // Returns an empty list when the fragment has no context or when either the pretext string or
    // the font cannot be loaded.
    private fun buildAmountStyles(amount: Int): ArrayList<VMStyle> {
        val context = getContext()
        val payload: ArrayList<VMStyle> = arrayListOf()

        when (context) {
            null -> return payload
            else -> {
                val pre2 = getContext()?.getString(R.string.topup_form_pretext_2)
                val whisper = ResourcesCompat.getFont(context, R.font.vm_whisper)
                when (pre2 != null && whisper != null) {
                    false -> return payload
                    true -> {
                        // Every "3" in the pretext becomes the code length, e.g. cvvLength 4 turns
                        // "3" into "4".
                        val builder = pre2.replace("3", "$amount")
                        payload.add(VMStyle.Body(builder))
                    }
                }
            }
        }
        return payload
    }

    override fun onResume() {
        super.onResume()
        PreferenceStore.checkCvvAttempts()
    }

    // A no-op base, so the code field's watcher only has to override afterTextChanged.
    private open class EmptyTextWatcher : TextWatcher {
        override fun afterTextChanged(text: Editable?) { }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    // The enabled and disabled buttons are two separate views swapped by visibility, not one view
    // toggled.
    private fun showDisabledButton() {
        topup_one_form_confirm_disabled
            .visibility = View.VISIBLE
        topup_one_form_confirm_enabled
            .visibility = View.GONE
    }

    private fun showEnabledButton() {
        topup_one_form_confirm_disabled
            .visibility = View.INVISIBLE
        topup_one_form_confirm_enabled
            .apply {
                visibility = View.VISIBLE
            }
    }

    // Clearing the label leaves room for the spinner over the button.
    private fun showSpinner() {
        topup_one_form_button_spinner.
            visibility = View.VISIBLE
        topup_one_form_confirm_enabled.apply {

            text = ""
        }
    }

    // Undoes everything the pay click locked: spinner hidden, label restored, button, title swipe
    // and navigation re-enabled.
    private fun resetPayButton() {
        topup_one_form_button_spinner
            .visibility = View.GONE
        topup_one_form_confirm_enabled.apply {
            text = getString(R.string.pay)
            isEnabled = true
        }
        binding.titleBar.isTitleSwipeable = true
        MASession.navigationEnabled.b(true)
    }

    // Looked up from the nav host on each access, so it is only valid while the fragment is
    // attached.
    val navController: NavController
        get() = NavHostFragment.findNavController(this)
}
