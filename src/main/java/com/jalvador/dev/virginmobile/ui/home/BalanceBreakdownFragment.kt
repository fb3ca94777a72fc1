/*
 * Shows one allowance's balance breakdown screen. onCreateView inflates a data-bound layout and
 * stores the binding, then onActivityCreated reads the navigation arguments to set the title, log
 * a tracking event and fill the allowance header and breakdown sections. The binding is lateinit,
 * so onActivityCreated depends on onCreateView having run first. Family-plan status from
 * MASession.authedSubscriber changes the title curve, the title text and the header prefix.
 */
package com.jalvador.dev.virginmobile.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.base.BindingOwner
import com.jalvador.dev.virginmobile.data.enumtype.MAViewElevation
import com.jalvador.dev.virginmobile.data.enumtype.VMStyle
import com.jalvador.dev.virginmobile.data.uimodel.AllowanceUIModel
import com.jalvador.dev.virginmobile.data.uimodel.BreakdownUIModel
import com.jalvador.dev.virginmobile.databinding.BalanceBreakdownBinding
import com.jalvador.dev.virginmobile.di.FragmentDataBindingComponent
import com.jalvador.dev.virginmobile.network.AnalyticsTracker
import com.jalvador.dev.virginmobile.util.AllowanceFormatter
import com.jalvador.dev.virginmobile.util.MASession
import com.jalvador.dev.virginmobile.util.NameStyleFactory
import kotlinx.android.synthetic.main.balance_breakdown.*

class BalanceBreakdownFragment : Fragment(), BindingOwner {

    // The same component goes to both inflation and layoutHelper.build, so the views built by the
    // helper bind through it as well.
    private var dataBindingComponent: DataBindingComponent = FragmentDataBindingComponent(this)
    // Assigned only at the end of onCreateView, and reading it before then throws
    // UninitializedPropertyAccessException.
    override lateinit var binding: BalanceBreakdownBinding

    private val layoutHelper = BalanceBreakdownLayoutHelper()

    override fun findNavController(): NavController = NavHostFragment.findNavController(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: BalanceBreakdownBinding = DataBindingUtil.inflate(
            inflater, R.layout.balance_breakdown, container, false, dataBindingComponent)

        // With no signed-in subscriber, the curve is drawn as not a family plan.
        binding.titleBarCurve.setFamPlan(MASession.authedSubscriber.value?.isFamPlan ?: false)

        val view = binding.root

        ViewCompat.setElevation(view, MAViewElevation.SecondLayer.value)

        this.binding = binding
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without an arguments bundle this returns early, leaving the title, back button and
        // content unset.
        val args: BalanceBreakdownFragmentArgs = BalanceBreakdownFragmentArgs.fromBundle(arguments ?: return)
        // Family-plan subscribers see the formatted user_you string, while everyone else,
        // including the no-subscriber case, sees args.title.
        binding.titleBar.title = MASession.authedSubscriber.value
                ?.let { if (it.isFamPlan) NameStyleFactory.format(getString(R.string.user_you)) else null }
                ?: args.title

        back_button.setOnClickListener { findNavController().navigateUp() }

        val breakdown: BreakdownUIModel = args.breakdown

        // The event name is the breakdown type's text in lower case, converted with the device's
        // default locale.
        breakdown.type.toString().toLowerCase().also {
            AnalyticsTracker.track(it, null, true)
        }

        // Content is only built while both context and fragmentManager are non-null, and otherwise
        // only the title and back button are set.
        context?.also { context ->
            fragmentManager?.also { fragmentManager ->
                val allowanceUIModel: AllowanceUIModel = AllowanceFormatter.format(context, breakdown.type, breakdown.total)

                val breakdownPrefix =
                        if (MASession.authedSubscriber.value?.isFamPlan
                                == true)
                            getString(R.string.balance_breakdown_title_prefix_fam_plan)
                        else
                            getString(R.string.balance_breakdown_title_prefix)
                // For example, a formatted title of "Data" gives a header of the chosen prefix
                // followed by " data".
                allowanceUIModel.headers = listOf(VMStyle.H3("$breakdownPrefix ${allowanceUIModel.title.toLowerCase()}"))
                allowanceUIModel.details = listOf(VMStyle.MainTitle("${allowanceUIModel.mainTitle} "), VMStyle.Body(allowanceUIModel.body))
                allowanceUIModel.isMoreVisible = false
                allowanceUIModel.isBreakdownVisible = false

                // The flags above are set before this assignment, so the first bind already sees
                // them.
                binding.allowance = allowanceUIModel

                // Fills the breakdown and "more" title and holder views, which come from synthetic
                // references into the inflated layout.
                layoutHelper.build(breakdown,
                        balance_breakdown_breakdown_title, balance_breakdown_breakdown_holder,
                        balance_breakdown_more_title, balance_breakdown_more_holder,
                        layoutInflater, dataBindingComponent, fragmentManager)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
