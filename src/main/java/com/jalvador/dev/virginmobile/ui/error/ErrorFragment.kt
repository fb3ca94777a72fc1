/*
 * Shows an error screen built from an ErrorUIModel that arrives in safe args. A state code from
 * those args decides which parts of the screen are hidden. onCreateView reads the args into
 * stateCode and backButtonVisible, and later callbacks depend on those fields. onActivityCreated
 * must create the ErrorViewModel before setupClickListeners, because the retry handler uses it.
 * The retry button takes one of two paths. It either reauthenticates through the view model and
 * waits for a valid result, or it calls c() on the nav controller and refreshes MASession.
 */
package com.jalvador.dev.virginmobile.ui.error

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.base.BindingOwner
import com.jalvador.dev.virginmobile.data.enumtype.MAStateCode
import com.jalvador.dev.virginmobile.data.model.AuthModel
import com.jalvador.dev.virginmobile.data.uimodel.ErrorUIModel
import com.jalvador.dev.virginmobile.databinding.FragmentErrorBinding
import com.jalvador.dev.virginmobile.di.FragmentDataBindingComponent
import com.jalvador.dev.virginmobile.network.Resource
import com.jalvador.dev.virginmobile.network.Status
import com.jalvador.dev.virginmobile.ui.signin.TurnOffWifiDialog
import com.jalvador.dev.virginmobile.util.ActionHandler
import com.jalvador.dev.virginmobile.util.AlertDialogFactory
import com.jalvador.dev.virginmobile.util.BindingPropertyFactory
import com.jalvador.dev.virginmobile.util.ErrorMapper
import com.jalvador.dev.virginmobile.util.MASession
import com.jalvador.dev.virginmobile.views.VMButton
import com.jalvador.dev.virginmobile.views.VMTextView
import io.reactivex.Single

open class ErrorFragment : Fragment(), BindingOwner {
    private lateinit var errorViewModel: ErrorViewModel
    /**
     * Chooses the retry path. It also decides whether the top back button gets a listener.
     */
    private var backButtonVisible = false

    private val bindingDelegate = BindingPropertyFactory.create(this)
    var binding: FragmentErrorBinding by bindingDelegate
    /**
     * Passed to inflate, so binding adapters in the layout receive a component tied to this
     * fragment.
     */
    var dataBindingComponent: DataBindingComponent = FragmentDataBindingComponent(this)

    /**
     * Must be set before onActivityCreated, or the ViewModelProviders call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Stays Unknown when there are no args, which makes both isCardIssue and isPaymentIssue false.
     */
    private var stateCode: MAStateCode = MAStateCode.Unknown

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val dataBinding = DataBindingUtil.inflate<FragmentErrorBinding>(inflater, R.layout.fragment_error, container, false, dataBindingComponent)
        binding = dataBinding
        val args = arguments
        if (args == null) {
            b.a.a.a("WARN | Error Fragment onCreate for without safe args")
            // With no args, the model comes from ErrorMapper with null, and backButtonVisible
            // stays false.
            binding.setErrorModel(ErrorMapper.toErrorUIModel(null))
        } else {
            val safeArgs = ErrorFragmentArgs.fromBundle(args)
            stateCode = MAStateCode.from(safeArgs.stateCode)
            val uiModel: ErrorUIModel = safeArgs.errorModel
            b.a.a.a("Error Fragment onCreate for %s", uiModel.errorCode)
            binding.setErrorModel(uiModel)
            backButtonVisible = safeArgs.backButtonVisible
        }
        // Loading is cleared every time the view is recreated, so a spinner from a retry does not
        // persist.
        binding.setLoading(false)
        binding.setPaymentIssue(isPaymentIssue(stateCode))
        return dataBinding.root
    }

    override fun onDestroyView() {
        // Drops observers owned by this fragment, so a late reauthentication result cannot act on
        // a destroyed view.
        errorViewModel.removeObservers(this)
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so the same instance survives configuration changes.
        errorViewModel = ViewModelProviders.of(this, viewModelFactory).get(ErrorViewModel::class.java)

        // For example, CardExpired hides the fake navigation bar, the top bar and the title curve.
        // The card and payment code sets do not overlap.
        if (isCardIssue(stateCode)) {
            requireView().findViewById<BottomNavigationView>(R.id.fake_navigation_bar).setVisibility(View.GONE)
            requireView().findViewById<View>(R.id.fragment_error_top).setVisibility(View.GONE)
            requireView().findViewById<View>(R.id.title_bar_curve_layout).setVisibility(View.GONE)
        }
        setupClickListeners()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Blacklisted, PaymentDeclined and NoCredit hide only the fake navigation bar.
        if (isPaymentIssue(stateCode)) {
            requireView().findViewById<BottomNavigationView>(R.id.fake_navigation_bar).setVisibility(View.GONE)
        }
    }

    private fun isCardIssue(code: MAStateCode): Boolean {
        return when(code) {
            MAStateCode.CardExpired -> true
            MAStateCode.CardMissing -> true
            else -> false
        }
    }

    private fun isPaymentIssue(code: MAStateCode): Boolean = when (code) {
        MAStateCode.Blacklisted, MAStateCode.PaymentDeclined, MAStateCode.NoCredit -> true
        else -> false
    }

    private fun setupClickListeners() {
        requireView().findViewById<VMButton>(R.id.error_button).setOnClickListener { it ->
            binding.setLoading(true)
            val actionHandler = MASession.actionHandler().a() as ActionHandler?
            actionHandler?.reset()
            // With no connection, loading is turned off again and nothing else happens.
            if (AlertDialogFactory.checkConnection(it)) {
                if (backButtonVisible) {
                    // Clearing earlier observers first keeps repeated taps from stacking
                    // callbacks.
                    errorViewModel.removeObservers(this)
                    errorViewModel.authResult().a(this, Observer<Resource<AuthModel>> { resource ->
                        resource?.let {
                            b.a.a.a("RESOURCE: %s", resource.toString())
                            if (it.status == Status.SUCCESS) {
                                if (AlertDialogFactory.isValidAuth(resource.data)) {
                                    // Only a SUCCESS resource whose data passes isValidAuth leads
                                    // to c(). Other statuses are only logged.
                                    navController.c()
                                }
                            }
                        }
                    })
                    // The request starts after the observer is registered, so its result is
                    // delivered to it.
                    errorViewModel.reauthenticate()
                } else {
                    navController.c()
                    // The refresh is started after c() is called.
                    MASession.refresh(Single.just(true))
                }
            } else {
                binding.setLoading(false)
            }
        }
        requireView().findViewById<VMButton>(R.id.error_call_button).setOnClickListener {
            AlertDialogFactory.callSupport(binding.root)
        }
        requireView().findViewById<VMTextView>(R.id.turn_off_wifi_link).setOnClickListener {
            val alertDialog = TurnOffWifiDialog()
            // The dialog tag is the KClass string of TurnOffWifiDialog.
            alertDialog.show(fragmentManager, TurnOffWifiDialog::class.toString())
        }
        // The top back button gets a handler only when backButtonVisible is false. In that case it
        // calls c(), just like the non-reauth retry path.
        if (!backButtonVisible) {
            requireView().findViewById<View>(R.id.fragment_error_top)
                .findViewById<RelativeLayout>(R.id.back_button).setOnClickListener {
                    navController.c()
                }
        }
    }

    /**
     * Resolved again on each access from the nearest NavHostFragment.
     */
    val navController: NavController
        get() = NavHostFragment.findNavController(this)
}
