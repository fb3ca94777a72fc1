/*
 * Lets the user choose a top-up amount in fixed steps, shows the current and resulting balance,
 * and then moves on to card confirmation. The amount lives in currentTopUpAmount on the shared
 * MainActivityViewModel rather than in this fragment, so the next screen can read it. The buttons
 * post new amounts, and the amount observer redraws the label, the button states and the projected
 * balance. The balance and card-info observers fill the balance labels and swap the progress bar
 * for the loaded content. All wiring happens in onActivityCreated, because it needs the view to
 * exist.
 */
package com.jalvador.converged.ui.topup

import app.api.headers.ApiRequestHeaders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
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
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.model.mobile.cardinfo.CardInfo
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.util.convertToPounds
import org.koin.androidx.viewmodel.ext.android.viewModel

class TopUpFragment : Fragment() {
    private val viewModel: TopUpViewModel by viewModel()
    /**
     * These limits are in whole pounds: the minimum is 5, the default 10, the maximum 50 and the
     * step 5. The plus and minus handlers do not clamp the amount. The range is kept only by
     * disabling a button once the amount equals a limit.
     */
    private val topUpMin = 5
    private val defaultTopUp = 10
    private val topUpMax = 50
    private val topUpInterval = 5

    private lateinit var mainViewModel: MainActivityViewModel
    lateinit var navController: NavController

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The cast throws ClassCastException if the creator returns any other view model type.
        mainViewModel = AddonViewModelCreator.createViewModel(JalvaDorApp, MainViewModelFactory) as MainActivityViewModel
        // The amount is reset to the default each time the activity is created. postValue delivers
        // it to the observer later, on the main thread.
        mainViewModel.currentTopUpAmount.postValue(defaultTopUp)
        mainViewModel.currentTopUpAmount.observe(viewLifecycleOwner, topUpAmountObserver)

        mainViewModel.cardInfoData.observe(viewLifecycleOwner, cardInfoObserver)

        mainViewModel.balanceData.observe(viewLifecycleOwner, balanceObserver)

        // Card info is requested only while a context is attached. Its LOADING, SUCCESS and ERROR
        // states then drive handleCardInfo.
        context?.let { mainViewModel.getCardInfo(ApiRequestHeaders.getMobileEndpoints(it)) }

        navController = Navigation.findNavController(
                requireView().findViewById(R.id.topUpConstraintLayout))

        requireView().findViewById<ImageButton>(R.id.backButton).setOnClickListener { onBackClick(this, it) }

        requireView().findViewById<Button>(R.id.topUpMinus).setOnClickListener { onMinusClick(this, it) }

        requireView().findViewById<Button>(R.id.topUpPlus).setOnClickListener { onPlusClick(this, it) }

        requireView().findViewById<Button>(R.id.topUpNextBtn).setOnClickListener { onNextClick(this, it) }

    }

    /**
     * The observers are built when the fragment is constructed, so they already exist when
     * onActivityCreated registers them.
     */
    private val topUpAmountObserver: Observer<Int> = Observer { onTopUpAmountChanged(this, it) }

    private val balanceObserver: Observer<DataEvent<Resource<BalanceHolder>>> = Observer { onBalanceChanged(this, it) }

    private val cardInfoObserver: Observer<Resource<CardInfo>> = Observer { handleCardInfo(this, it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_top_up, container, false)
    }

    companion object {

        @Suppress("UNUSED_PARAMETER")
        private fun onNextClick(fragment: TopUpFragment, view: View) {
            // No arguments are sent with the navigation, because the chosen amount is read from
            // the shared view model.
            fragment.navController.navigate(
                    R.id.action_topUpFragment_to_confirmCardFragment, null, null)
        }

        @Suppress("UNUSED_PARAMETER")
        private fun onBackClick(fragment: TopUpFragment, view: View) {
            fragment.navController.navigateUp()
        }

        @Suppress("UNUSED_PARAMETER")
        private fun onPlusClick(fragment: TopUpFragment, view: View) {
            // Adding one step takes 45 to 50, and the observer then disables plus. A null amount
            // stays null.
            val returnAmount = fragment.mainViewModel.currentTopUpAmount.value?.plus(fragment.topUpInterval)
            fragment.mainViewModel.currentTopUpAmount.postValue(returnAmount)
        }

        @Suppress("UNUSED_PARAMETER")
        private fun onMinusClick(fragment: TopUpFragment, view: View) {
            // Subtracting one step takes 10 to 5, which disables minus.
            val returnAmount = fragment.mainViewModel.currentTopUpAmount.value?.minus(fragment.topUpInterval)
            fragment.mainViewModel.currentTopUpAmount.postValue(returnAmount)
        }

        private fun onTopUpAmountChanged(fragment: TopUpFragment, value: Int?) {
            val view = fragment.requireView()
            view.findViewById<TextView>(R.id.topUpAmount).text =
                    fragment.getString(R.string.currency_int, value)

            // A button is disabled only when the amount exactly equals its limit. A null amount
            // leaves both buttons enabled.
            view.findViewById<Button>(R.id.topUpMinus).isEnabled = value == null || value != fragment.topUpMin
            view.findViewById<Button>(R.id.topUpPlus).isEnabled = value == null || value != fragment.topUpMax

            // Without a selected amount, 10_00 pence (the default top-up) is added
            val balance = fragment.mainViewModel.fetchBalanceData()
            // For example, a balance of 250 pence and an amount of 15 give 250 + 1500 = 1750
            // pence. If the balance, the primary user or balanceInPence is null, the result is
            // null and the format receives null.
            val newBalPence =
                    balance?.primaryUser?.balanceInPence?.plus(value?.times(100) ?: 10_00)
            view.findViewById<TextView>(R.id.topUpNewBalance).text =
                    fragment.getString(R.string.new_balance_fmt, newBalPence?.convertToPounds())
        }

        /**
         * Only a SUCCESS event with data changes the labels. Loading and error events leave the
         * previous text in place.
         */
        private fun onBalanceChanged(fragment: TopUpFragment, balanceDataEvent: DataEvent<Resource<BalanceHolder>>) {
            val balResource = balanceDataEvent.data
            if (balResource?.status == Resource.Status.SUCCESS) {
                val bal: BalanceHolder? = balResource.data
                bal?.let { balData ->
                    val view = fragment.requireView()
                    val originalBalPence = balData.primaryUser.balanceInPence
                    view.findViewById<TextView>(R.id.topUpBalance).text =
                            fragment.getString(R.string.current_balance_fmt, originalBalPence?.convertToPounds())
                    // This is the same sum as in onTopUpAmountChanged, so the projected balance
                    // agrees whichever of the amount or balance events arrives last.
                    val newPence = originalBalPence?.plus(
                            fragment.mainViewModel.currentTopUpAmount.value?.times(100) ?: 10_00)
                    view.findViewById<TextView>(R.id.topUpNewBalance).text =
                            fragment.getString(R.string.new_balance_fmt, newPence?.convertToPounds())
                }
            }
        }

        /**
         * SUCCESS hides the spinner and shows the loaded content. LOADING does the reverse. ERROR
         * only hides the spinner, so the content group keeps its current visibility. A null
         * resource changes nothing.
         */
        private fun handleCardInfo(fragment: TopUpFragment, cardInfo: Resource<CardInfo>?) {
            when (cardInfo?.status) {
                Resource.Status.SUCCESS -> {
                    fragment.requireView().findViewById<ProgressBar>(R.id.topUpProgress).visibility = View.GONE
                    fragment.requireView().findViewById<Group>(R.id.loadedGroup).visibility = View.VISIBLE
                }
                Resource.Status.ERROR -> fragment.requireView().findViewById<ProgressBar>(R.id.topUpProgress).visibility = View.GONE
                Resource.Status.LOADING -> {
                    fragment.requireView().findViewById<ProgressBar>(R.id.topUpProgress).visibility = View.VISIBLE
                    fragment.requireView().findViewById<Group>(R.id.loadedGroup).visibility = View.GONE
                }
                null -> {}
            }
        }
    }
}
