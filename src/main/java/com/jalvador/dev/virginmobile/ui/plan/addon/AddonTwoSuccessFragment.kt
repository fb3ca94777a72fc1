package com.jalvador.dev.virginmobile.ui.plan.addon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.AppComponent
import com.jalvador.dev.virginmobile.base.BindingOwner
import com.jalvador.dev.virginmobile.data.enumtype.MASuccessStatus
import com.jalvador.dev.virginmobile.data.enumtype.VMStyle
import com.jalvador.dev.virginmobile.databinding.FragmentAddonTwoSuccessBinding
import com.jalvador.dev.virginmobile.di.FragmentDataBindingComponent
import com.jalvador.dev.virginmobile.util.BindingPropertyFactory
import com.jalvador.dev.virginmobile.util.MASession
import com.jalvador.dev.virginmobile.util.NameStyleFactory
import com.jalvador.dev.virginmobile.views.VMButton
import java.util.ArrayList
import java.util.HashMap
import javax.inject.Inject

/**
 * Shown after a successful add-on purchase. Its done button returns to the plan screen.
 */
class AddonTwoSuccessFragment : Fragment(), BindingOwner {
    // region "Data"

    /** Binding property for ui */
    var binding: FragmentAddonTwoSuccessBinding by BindingPropertyFactory.create<AddonTwoSuccessFragment, FragmentAddonTwoSuccessBinding>(this)
    private lateinit var addonTwoSuccessViewModel: AddonTwoSuccessViewModel
    private var viewCache: HashMap<Int, View?>? = null
    var dataBindingComponent: DataBindingComponent = FragmentDataBindingComponent(this)
    /**
     * Defaults to empty so the success text can still be built when the argument is absent.
     */
    var tariffType: String = ""

    lateinit var appComponent: AppComponent

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    //endregion

    /**
     * Called just before the view is destroyed
     */
    override fun onDestroyView() {
        addonTwoSuccessViewModel.removeObservers(this)
        super.onDestroyView()
        clearViewCache()
    }

    // region "Creation / Inflation / TearDown"
    /**
     * Called just before the view is made
     *
     * @param inflater The layout inflater
     * @param container The view that is used as the container (can be null)
     * @param savedInstanceState The saved instance
     *
     * @return The view that contains the ui elements
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fragmentAddonTwoSuccessBinding = DataBindingUtil.inflate<FragmentAddonTwoSuccessBinding>(inflater, R.layout.fragment_addon_two_success, container, false, dataBindingComponent)

        arguments?.let {
            // Must be set before buildSuccessContent, which includes tariffType in the highlighted
            // amount.
            AddonTwoSuccessFragmentArgs.fromBundle(it).tariffType?.let {
                tariffType = it
            }
        }

        // buildSuccessContent returns null when detached. In that case the plain inflated binding
        // is used.
        val readyBinding = buildSuccessContent(buildSuccessContent(fragmentAddonTwoSuccessBinding))
        val updatedBinding: FragmentAddonTwoSuccessBinding = readyBinding ?: fragmentAddonTwoSuccessBinding
        // Unlike the confirm screen, this checks only the family-plan flag, not the subscriber
        // count.
        updatedBinding.titleBarCurve.setFamilyPlan(MASession.subscriber.a()?.isFamPlan ?: false)

        binding = updatedBinding
        return binding.root
    }

    /**
     * Called once the activity (the container for the view) has been created
     *
     * @param savedInstanceState The saved instance
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        addonTwoSuccessViewModel = ViewModelProviders.of(this, viewModelFactory).get(AddonTwoSuccessViewModel::class.java)

    }
    //endregion

    /**
     * Hooks up the click listeners only after the view is created
     *
     * @param view The view
     * @param savedInstanceState The saved instance
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run after onCreateView. Before that, this.view is null, findViewCached returns null
        // and the non-null assertion throws.
        findViewCached<VMButton>(R.id.addon_two_success_done)!!.setOnClickListener {

            context ?: return@setOnClickListener

            // The success flag is set before leaving so it is already in place when the plan
            // screen shows again. Popping to navigation_plan without removing it drops the add-on
            // screens above it.
            MASession.successStatus.b(MASuccessStatus.SHOW)
            navController.popBackStack(R.id.navigation_plan, false)
        }
    }

    /**
     * Builds the display for the success message
     *
     * @param binding the FragmentAddonTwoSuccessBinding
     *
     * @return The display for the success message
     */
    private fun buildSuccessContent(binding: FragmentAddonTwoSuccessBinding?): FragmentAddonTwoSuccessBinding? {
        val context = context
        // Returns null when there is no binding or the fragment is detached.
        binding ?: return null
        context ?: return null

        val isFamily = (MASession.subscriber.a()?.isFamPlan
                ?: false)

        binding.apply {
            setTitle(if (isFamily) {
                NameStyleFactory.insertName(getString(R.string.user_you))
            } else {
                getString(R.string.topup_datapass_success_thanks)
            })

            val dataAmount = "${NameStyleFactory.displayName(highlight = true)} $tariffType"
            // When the logged-in subscriber is the selected one, the name-and-tariff highlight is
            // left out of the thank-you text.
            val usingSecondary = MASession.loggedInSubscriberId != null
                    && MASession.loggedInSubscriberId == MASession.selectedSubscriberId.a()
            val subscriptColorText = NameStyleFactory.insertName(getString(R.string.addon_tab_thankyou),
                    if (usingSecondary) null else dataAmount)

            val styles = arrayListOf<VMStyle>(VMStyle.MainTitle(subscriptColorText))
            successTitle.setStyles(styles)
            val styles2 = ArrayList<VMStyle>().apply {
                add(VMStyle.Body(NameStyleFactory.insertName(getString(R.string.addon_tab_activation))))
            }
            successMessage.setStyles(styles2)
        }

        return binding
    }

    /** Gets the navController */
    val navController: NavController
        get() = NavHostFragment.findNavController(this)

    /**
     * Get a view from cache
     *
     * @param resId The id of the view to find
     */
    fun <T : View> findViewCached(resId: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![resId]
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(resId)
            viewCache!![resId] = view
        }

        return view as T?
    }

    /**
     * Clear the view cache
     */
    fun clearViewCache() {
        viewCache?.clear()
    }
}
