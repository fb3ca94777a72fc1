/*
 * Runs the top-up tab of the plan screen. It inflates a data-bound layout, feeds four view-model
 * streams into that binding, and fills a seek bar with top-up amounts. Balance and top-up results
 * each call updateTopupButton, which reads both stored resources, so they may arrive in either
 * order. Error results either open an error screen for card problems or stop the refresh spinner.
 * Status results decide whether a success message takes the place of the balance subtitle.
 * viewModelFactory must be set before onViewCreated, and onDestroyView expects the view model to
 * exist already.
 */
package com.jalvador.dev.virginmobile.ui.plan.topup

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.q
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.AppComponent
import com.jalvador.dev.virginmobile.base.BindingOwner
import com.jalvador.dev.virginmobile.data.enumtype.MAStateCode
import com.jalvador.dev.virginmobile.data.enumtype.MASuccessStatus
import com.jalvador.dev.virginmobile.data.model.ErrorModel
import com.jalvador.dev.virginmobile.data.model.balance.BalanceModel
import com.jalvador.dev.virginmobile.data.model.topup.TopupInfoModel
import com.jalvador.dev.virginmobile.databinding.FragmentPlanTabTopupBinding
import com.jalvador.dev.virginmobile.di.FragmentDataBindingComponent
import com.jalvador.dev.virginmobile.network.Resource
import com.jalvador.dev.virginmobile.network.Status
import com.jalvador.dev.virginmobile.ui.plan.PlanNavigation
import com.jalvador.dev.virginmobile.util.AlertDialogFactory
import com.jalvador.dev.virginmobile.util.ErrorMapper
import com.jalvador.dev.virginmobile.util.MASession
import com.jalvador.dev.virginmobile.util.bindingProperty
import com.jalvador.dev.virginmobile.util.navigateSafely

class PlanTopupTabFragment : Fragment(), BindingOwner {

    //region Variables
    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var appComponent: AppComponent

    lateinit var seekBar: VirginMobileSeekBar

    private lateinit var planTopupTabViewModel: PlanTopupTabViewModel

    private lateinit var planTopupController: PlanTopupController

    var binding: FragmentPlanTabTopupBinding by bindingProperty(this)

    /**
     * It is handed to DataBindingUtil.inflate in onCreateView, so a replacement must be assigned
     * before the view is created.
     */
    @VisibleForTesting
    var dataBindingComponent: DataBindingComponent = FragmentDataBindingComponent(this)

    //endregion

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The false argument leaves the root detached and returns it for the fragment to attach.
        val dataBinding = DataBindingUtil.inflate<FragmentPlanTabTopupBinding>(
            inflater, R.layout.fragment_plan_tab_topup, container, false, dataBindingComponent
        )
        dataBinding.setTitle(getString(R.string.title_plan_topup))
        binding = dataBinding
        return dataBinding.root
    }

    override fun onDestroyView() {
        // Observers are removed before super tears down the view, so no callback touches the
        // binding once it is gone.
        planTopupTabViewModel.removeObservers(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading stays on until updateTopupButton finds both the balance and the top-up in a
        // successful, OK state.
        binding.setIsLoading(true)

        planTopupController = PlanTopupController()
        planTopupTabViewModel = ViewModelProviders.of(this, viewModelFactory).get(PlanTopupTabViewModel::class.java)

        planTopupTabViewModel.balanceLiveData().observe(this@PlanTopupTabFragment,
            Observer<Resource<BalanceModel>> {
                val model = it?.data
                if (model != null && io.realm.a.a_2.a(model)) {
                    if (context != null) {
                        // While a success message is showing, a balance update does not overwrite
                        // the subtitle, but it still refreshes the button below.
                        if (!binding.getShowMessage()) {
                            // A null balance is formatted as 0 pence.
                            val balanceString =
                                AlertDialogFactory.generateBalanceString(
                                    pence =
                                    model.balanceInPence ?: 0
                                )
                            binding.setSubtitle(balanceString)
                        }
                        updateTopupButton()
                    }
                }
            })

        planTopupTabViewModel.topupLiveData().observe(this@PlanTopupTabFragment,
            Observer<Resource<TopupInfoModel>> {
                //Refresh Payment Button
                val model = it?.data
                if (model != null && io.realm.a.a_2.a(model)) {
                    updateTopupButton()
                    // Logs the top-up state code through a format string.
                    b.a.a_2.a("TopUpModel StateCode is %s", model.state.code)
                }
            })

        planTopupTabViewModel.errorLiveData().observe(this@PlanTopupTabFragment,
            Observer<ErrorModel> error@{
                //Let's Determine the status and what to call.
                if (it == null || !io.realm.a.a_2.a(it)) {
                    return@error
                }
                //Figure out if this was an Error. If it was then forward on to the Error view..
                if (isCardIssue(MAStateCode.from(it.code.orEmpty()))) {
                    val errorModel = ErrorMapper.map(accountModel = it)
                    val argDirections =
                        TopupNavigation.actionToError(it.stateCode.code, errorModel, false)
                    // A null context means the fragment is detached, so no navigation happens.
                    if (context != null) {
                        navController().navigateSafely(
                            directions = argDirections,
                            destinationId = R.id.navigation_plan_topup
                        )
                    }
                } else if (ErrorMapper.map(it).isTopErrorMessageOnly()) {
                    // Only top-only errors reach here. It stops the spinner and does nothing when
                    // the view is already gone.
                    this@PlanTopupTabFragment.view?.findViewById<SwipeRefreshLayout>(
                        com.jalvador.dev.virginmobile.R.id.plan_addon_refresh
                    )?.isRefreshing =
                        false
                }
            })


        planTopupTabViewModel.statusLiveData().observe(this@PlanTopupTabFragment,
            Observer<MASuccessStatus> {
                if (it == null) return@Observer
                when (it) {
                    // SHOW and NONE share a branch and are then told apart. Any other status
                    // leaves the binding as it is.
                    MASuccessStatus.SHOW, MASuccessStatus.NONE -> {
                        if (it == MASuccessStatus.SHOW) {
                            val key = MASession.FeatureFlags.successKey().value as String?
                            val message = MASession.FeatureFlags.successMessage()
                            // The message is shown only when the key and the message are both
                            // present. Otherwise it is hidden, so later balance updates can fill
                            // the subtitle again.
                            if (key != null && message != null) {
                                binding.setSubtitle(message)
                                binding.setShowMessage(true)
                                // Mark the message as seen once it has been shown
                                Handler().post {
                                    MASession.FeatureFlags.successStatus().b(MASuccessStatus.SEEN)
                                }
                            } else {
                                binding.setShowMessage(false)
                            }
                        } else if (it == MASuccessStatus.NONE) {
                            binding.setShowMessage(false)
                        }
                    }
                    else -> {
                    }
                }
            })

        //Let's do the magic of the Seekbar.
        this.seekBar = view.findViewById(R.id.topup_seek_bar)
        // The listener is attached before the intervals are set.
        seekBar.attachSeekListener()
        val stringArray = resources.getIntArray(R.array.topup_amounts)
        // Each configured amount becomes a pair of the value and a pound label. For example, 10
        // becomes (10, "£10").
        seekBar.setIntervals(stringArray.map { Pair(it, "\u00A3$it") }, 1)
    }

    //region Lifecycle Methods
    override fun onResume() {
        super.onResume()
    }
    //endregion

    private fun updateTopupButton() {
        // It reads the current stored values, not only the emission that triggered the call, so
        // the button is armed only after both results have landed.
        val balanceResource = planTopupTabViewModel.balanceLiveData().value
        val topupResource = planTopupTabViewModel.topupLiveData().value
        val isBalanceOK = balanceResource.let {
            (it?.status == Status.SUCCESS) && it?.data?.state?.isOK() == true
        }

        val isTopupOK = topupResource.let {
            (it?.status == Status.SUCCESS) && it?.data?.state?.isOK() == true
        }
        // If either result is missing or not OK, nothing changes: loading stays on and any earlier
        // listener stays in place.
        if (isTopupOK && isBalanceOK) {
            binding.setIsLoading(false)
            val onClickListener = object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val context = activity
                    if (context != null) {
                        // The amount is read when the button is clicked, not when the listener is
                        // set.
                        val balanceValue = binding.topupSeekBar.getCurrentlySelectedValue()
                        val direction =
                            PlanNavigation.actionToTopupPayment(accountBalance = balanceValue)
                        q.a(context, R.id.nav_container).navigate(direction)
                    }
                }
            }
            // Each qualifying update replaces the previous listener, so only one is active at a
            // time.
            binding.topupButton.setOnClickListener(onClickListener)
        }
    }

    /**
     * Only CardExpired and CardMissing count as card issues. Every other code goes to the
     * top-message check in the error observer.
     */
    fun isCardIssue(stateCode: MAStateCode): Boolean {
        return when (stateCode) {
            MAStateCode.CardExpired, MAStateCode.CardMissing -> true
            else -> false
        }
    }

    fun navController() = androidx.navigation.fragment.a_2.a(this)


}
