/*
 * Shows the top-up success screen: it inflates its data-binding layout, fills the title from the
 * session's success message with today's date beneath it, and wires the done button. The view
 * model is fetched in onActivityCreated, after the view exists. Only the done click and
 * onDestroyView use it. Pressing done records a SHOW success status in the session's top-up
 * navigation and pops back to the plan destination.
 */
package com.jalvador.dev.virginmobile.ui.plan.topup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.AppComponent
import com.jalvador.dev.virginmobile.ViewIds
import com.jalvador.dev.virginmobile.base.BindingOwner
import com.jalvador.dev.virginmobile.data.enumtype.MASuccessStatus
import com.jalvador.dev.virginmobile.data.enumtype.MAViewElevation
import com.jalvador.dev.virginmobile.data.enumtype.VMStyle
import com.jalvador.dev.virginmobile.databinding.FragmentTopupTwoSuccessBinding
import com.jalvador.dev.virginmobile.di.FragmentDataBindingComponent
import com.jalvador.dev.virginmobile.util.BindingPropertyFactory
import com.jalvador.dev.virginmobile.util.MASession
import com.jalvador.dev.virginmobile.views.VMButton
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class TopupTwoSuccessFragment : Fragment(), BindingOwner {
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var childInjector: AppComponent

    private lateinit var topupTwoSuccessViewModel: TopupTwoSuccessViewModel
    private val bindingProperty = BindingPropertyFactory.create<TopupTwoSuccessFragment>(this)
    override var binding: FragmentTopupTwoSuccessBinding by bindingProperty
    override var dataBindingComponent: DataBindingComponent = FragmentDataBindingComponent(this)

    override fun getNavController(): NavController = findNavController()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (DataBindingUtil.inflate(
            inflater, R.layout.fragment_topup_two_success, container, false, dataBindingComponent
        ) as FragmentTopupTwoSuccessBinding).apply {
            ViewCompat.setElevation(root, MAViewElevation.SecondLayer.value)
            // Title and date are set only when the session holds a message; otherwise both views
            // keep what the layout gives them.
            MASession.topupSuccessMessage?.let { message ->
                this.topupTwoSuccessTitle.setStyles(listOf(VMStyle.MainTitle(message)))
                // Month names are always English whatever the device locale, and the pattern ends
                // with a trailing space that is printed too.
                val simpleDateFormat = SimpleDateFormat("dd MMM yyyy ", Locale.ENGLISH)
                this.topupTwoSuccessDate.setStyles(listOf(VMStyle.Body(text = simpleDateFormat.format(Date()))))
            }
        }.also { binding = it }


        // The binding is read back through the delegate, so the assignment in the also block must
        // run first.
        return binding.root
    }

    override fun onDestroyView() {
        // Hands this owner to the view model before the superclass tears the view down.
        topupTwoSuccessViewModel.onDestroy(this)
        super.onDestroyView()
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Assigned after onCreateView and onViewCreated have run. The done listener reads it only
        // when clicked, so it is set by then.
        topupTwoSuccessViewModel = ViewModelProviders.of(this, viewModelFactory).get(TopupTwoSuccessViewModel::class.java)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button is looked up by id in the inflated view rather than through the binding.
        requireView().findViewById<VMButton>(ViewIds.topup_two_success_done).setOnClickListener {
            topupTwoSuccessViewModel.onDone()
            MASession.topupNavigation.setSuccessStatus(MASuccessStatus.SHOW)
            // Pops back to navigation_plan but keeps that destination (inclusive is false),
            // dropping every screen above it.
            getNavController().popBackStack(R.id.navigation_plan, false)
        }
    }
}
