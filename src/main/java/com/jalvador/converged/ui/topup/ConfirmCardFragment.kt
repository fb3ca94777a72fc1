/*
 * Drives the card-confirmation step of a mobile top-up: it shows the stored card and amount from
 * the main view model, takes the CVV and sends the top-up through TopUpViewModel. LiveData
 * observers switch the progress bar, content groups and dialogs according to the Resource status.
 * The dialogs target this fragment, so their outcome comes back through onActivityResult, keyed by
 * the request codes in the companion object.
 */
package com.jalvador.converged.ui.topup

import android.app.Activity
import android.content.Context
import android.content.Intent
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
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation

import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.cardinfo.CardInfo
import com.jalvador.converged.model.mobile.topup.TopUpResponse
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.ServerErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.util.completeTwoDecimals
import com.jalvador.converged.util.setChildrenEnabled

import app.api.headers.ApiRequestHeaders
import app.api.headers.MobileUrlBuilder
import org.koin.androidx.viewmodel.ext.android.viewModel

class ConfirmCardFragment : Fragment() {

  lateinit var navController: NavController
  private lateinit var mainViewModel: MainActivityViewModel

  private val viewModel: TopUpViewModel by viewModel()

  /**
   * A null resource or status is dropped before any view work, so posting null to the card data
   * leaves the screen unchanged.
   */
  private val cardInfoObserver = Observer<Resource<CardInfo>> { cardData ->

    val status = cardData?.status ?: return@Observer

    fun onSuccess() {
      // A missing card payload or CVV length falls back to 3 digits, and that value drives the
      // description text, the input cap and the button rule below.
      val cvvLength = cardData.data?.cvvLength ?: 3
      view?.findViewById<ProgressBar>(R.id.confirmCardProgress)!!.visibility = View.GONE
      view?.findViewById<Group>(R.id.loadedGroup)!!.visibility = View.VISIBLE
      view?.findViewById<TextView>(R.id.cvvDescription)!!.text = getString(R.string.cvv_code_description, cvvLength)
      view?.findViewById<EditText>(R.id.cvvEditText)!!.filters = arrayOf(InputFilter.LengthFilter(cvvLength))
      view?.findViewById<EditText>(R.id.cvvEditText)!!.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(
          s: CharSequence?,
          start: Int,
          count: Int,
          after: Int,
        ) {
        }

        override fun onTextChanged(
          s: CharSequence?,
          start: Int,
          before: Int,
          count: Int,
        ) {
          // The purchase button is enabled only at the exact length: with cvvLength 4, typing 123
          // keeps it disabled and 1234 enables it, while the length filter stops a fifth digit.
          view?.findViewById<Button>(R.id.purchaseNowBtn)!!.isEnabled = s?.length == cvvLength
        }
      })
      view?.findViewById<TextView>(R.id.cardNumber)!!.text = getString(R.string.card_num_obscured_fmt, cardData.data?.cardDigits)
    }

    when (status) {
      Resource.Status.LOADING -> {
        view?.findViewById<ProgressBar>(R.id.confirmCardProgress)!!.visibility = View.VISIBLE
        view?.findViewById<Group>(R.id.loadedGroup)!!.visibility = View.GONE
      }
      Resource.Status.SUCCESS -> onSuccess()
      Resource.Status.ERROR -> {
        view?.findViewById<ProgressBar>(R.id.confirmCardProgress)!!.visibility = View.GONE
        // A card info failure shows the server error dialog with request code
        // ERROR_DIALOG_FRAGMENT, so closing it clears and refocuses the CVV field.
        val dialog = ServerErrorDialogFragment.Factory.newInstance(cardData.errorResponse)
        fragmentManager?.let {
          dialog.setTargetFragment(this@ConfirmCardFragment, ERROR_DIALOG_FRAGMENT)
          dialog.show(it, "ExitDialog")
        }
      }
    }
  }

  // Observers
  private val topUpAmountObserver = Observer<Int> { topUpAmount ->
    view?.findViewById<TextView>(R.id.topUpAmount)!!.text = getString(R.string.top_up_amount_fmt, completeTwoDecimals(topUpAmount.toDouble()))
  }

  private val topUpObserver = Observer<Resource<TopUpResponse>> { resource ->
    val status = resource?.status ?: return@Observer

    when (status) {
      Resource.Status.LOADING -> {
        view?.findViewById<ProgressBar>(R.id.confirmCardProgress)!!.visibility = View.VISIBLE
        // During loading, the controls in the disable group and the purchase button are disabled,
        // which blocks a second purchase tap.
        view?.findViewById<Group>(R.id.disableGroup)!!.setChildrenEnabled(false)
        view?.findViewById<Button>(R.id.purchaseNowBtn)!!.isEnabled = false
      }
      Resource.Status.SUCCESS -> {
        view?.findViewById<ProgressBar>(R.id.confirmCardProgress)!!.visibility = View.GONE
        // The success dialog gets the amount currently held by the main view model, which is null
        // if none was set.
        val dialog = TopUpSuccessFragment.Factory.newInstance(mainViewModel.currentTopUpAmount.value)
        fragmentManager?.let {
          dialog.setTargetFragment(this@ConfirmCardFragment, SUCCESS_DIALOG_FRAGMENT)
          dialog.show(it, "SuccessDialog")
        }
      }
      Resource.Status.ERROR -> {
        view?.findViewById<ProgressBar>(R.id.confirmCardProgress)!!.visibility = View.GONE
        // Invalid CVV and declined payments get the dedicated failure dialog; any other code, or a
        // missing error response, falls back to the generic server error dialog.
        when (resource.errorResponse?.errorCode) {
          ErrorCode.INVALID_CVV,
          ErrorCode.PAYMENT_DECLINED,
          -> {
            val dialog = TopUpFailFragment.Factory.newInstance(resource.errorResponse)
            fragmentManager?.let {
              // The failure dialog reuses SUCCESS_DIALOG_FRAGMENT, so its result is handled by the
              // success branch of onActivityResult and pops back only on RESULT_OK.
              dialog.setTargetFragment(this@ConfirmCardFragment, SUCCESS_DIALOG_FRAGMENT)
              dialog.show(it, "FailDialog")
            }
          }
          else -> {
            val dialog = ServerErrorDialogFragment.Factory.newInstance(resource.errorResponse)
            fragmentManager?.let {
              dialog.setTargetFragment(this@ConfirmCardFragment, ERROR_DIALOG_FRAGMENT)
              dialog.show(it, "ExitDialog")
            }
          }
        }
      }
    }
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // The main view model must exist before the observers below are attached and before onResume,
    // which reads it.
    mainViewModel = AddonViewModelCreator.createViewModel(JalvaDorApp, MainViewModelFactory) as MainActivityViewModel

    mainViewModel.cardInfoData.observe(viewLifecycleOwner, cardInfoObserver)
    mainViewModel.currentTopUpAmount.observe(viewLifecycleOwner, topUpAmountObserver)
    viewModel.topUpData.observe(viewLifecycleOwner, topUpObserver)

    navController = Navigation.findNavController(requireView().findViewById(R.id.confirmCardConstraintLayout))

    view?.findViewById<ImageButton>(R.id.backButton)!!.setOnClickListener {
      navController.navigateUp()
    }

    view?.findViewById<Button>(R.id.purchaseNowBtn)!!.setOnClickListener {
      // The request carries the top-up URL, the app's auth data, the current card payload, the
      // typed CVV and the current amount; the card and the amount may be null here.
      viewModel.requestTopUp(
        MobileUrlBuilder.buildUrl(JalvaDorApp, R.string.mobile_top_up_path, JalvaDorApp.instance.getString(R.string.mobile_base_url)),
        JalvaDorApp.instance.mobileAuthData,
        mainViewModel.cardInfoData.value?.data,
        view?.findViewById<EditText>(R.id.cvvEditText)!!.text.toString(),
        mainViewModel.currentTopUpAmount.value,
      )
    }

    // Focus and the soft keyboard are put on the CVV field as soon as the screen is set up.
    view?.findViewById<EditText>(R.id.cvvEditText)!!.requestFocus()
    (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.showSoftInput(view?.findViewById(R.id.cvvEditText), InputMethodManager.SHOW_IMPLICIT)

    view?.findViewById<Button>(R.id.editCardBtn)!!.setOnClickListener {
      // Clearing the card data makes the next onResume fetch card info again; the card observer
      // itself ignores the null.
      mainViewModel.cardInfoData.postValue(null)
    }
  }

  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?,
  ) {
    // Request codes come from setTargetFragment on the dialogs above; other codes are ignored.
    when (requestCode) {

      // Close dialog after error
      ERROR_DIALOG_FRAGMENT -> {
        view?.findViewById<EditText>(R.id.cvvEditText)!!.isEnabled = true
        view?.findViewById<EditText>(R.id.cvvEditText)!!.requestFocus()
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.showSoftInput(
          view?.findViewById(
            R.id.cvvEditText,
          ),
          InputMethodManager.SHOW_IMPLICIT,
        )
        // Clearing the text fires onTextChanged with length 0, which disables the purchase button
        // again until a full CVV is typed.
        view?.findViewById<EditText>(R.id.cvvEditText)!!.setText("")
      }

      SUCCESS_DIALOG_FRAGMENT -> {
        // Only an OK result returns to the mobile home screen, keeping that screen on the stack;
        // any other result leaves this screen open.
        if (resultCode == Activity.RESULT_OK) {
          navController.popBackStack(R.id.mobileHomeFragment, false)
        }
      }
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    return inflater.inflate(R.layout.fragment_confirm_card, container, false)
  }

  override fun onResume() {
    super.onResume()

    /* fetch card info if not already loaded */
    if (mainViewModel.cardInfoData.value == null) {
      // Card info is fetched only when none is cached, as on first entry or after edit card
      // cleared it, and only while a context exists.
      context
        ?.let {
          mainViewModel.getCardInfo(
            ApiRequestHeaders.getMobileEndpoints(it),
          )
        }
    }

    (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
      ?.showSoftInput(
        view?.findViewById(
          R.id.cvvEditText,
        ),
        InputMethodManager.SHOW_IMPLICIT,
      )
  }

  companion object {
    const val ERROR_DIALOG_FRAGMENT = 1
    const val SUCCESS_DIALOG_FRAGMENT = 2
  }
}
