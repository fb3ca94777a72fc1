/*
 * Shows the result screen after a capping change, driven by a CappingSuccessUIModel taken from the
 * navigation arguments. onCreateView inflates the binding and copies the model's amount and flags
 * into it. It also picks a family-plan or default title and passes either the amount or "OFF" to
 * MASession.cappingAmount. onViewCreated then builds the headline and the previously-maxed note
 * from those binding flags and from whether NameStyleFactory has a selected user.
 * onActivityCreated wires the done button and the date line.
 */
package com.jalvador.dev.virginmobile.ui.plan.control

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.AppComponent
import com.jalvador.dev.virginmobile.base.BindingOwner
import com.jalvador.dev.virginmobile.data.enumtype.MANavAction
import com.jalvador.dev.virginmobile.data.enumtype.VMStyle
import com.jalvador.dev.virginmobile.data.model.balance.MASubscriberModel
import com.jalvador.dev.virginmobile.data.uimodel.CappingSuccessUIModel
import com.jalvador.dev.virginmobile.databinding.FragmentCappingTwoSuccessBinding
import com.jalvador.dev.virginmobile.di.FragmentDataBindingComponent
import com.jalvador.dev.virginmobile.util.MASession
import com.jalvador.dev.virginmobile.util.NameStyleFactory
import com.jalvador.dev.virginmobile.util.bindingProperty
import java.util.ArrayList
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_capping_two_success.*

class CappingTwoSuccessFragment : Fragment(), BindingOwner {

    // Set once at the end of onCreateView; onViewCreated reads wasOff, amount and
    // wasPreviouslyMaxed back from it, so it relies on onCreateView having run first.
    var binding: FragmentCappingTwoSuccessBinding by bindingProperty(this)

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var appComponent: AppComponent


    // Returns the same component that onCreateView passes to DataBindingUtil.inflate.
    fun getDataBindingComponent(): DataBindingComponent = dataBindingComponent
    private val dataBindingComponent: DataBindingComponent = FragmentDataBindingComponent(this)

    // Replaced in onCreateView only when arguments are present; otherwise this default stays in
    // use for the bindings and for the date check in onActivityCreated.
    private var uiModel: CappingSuccessUIModel = CappingSuccessUIModel("", "", false, false)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val localBinding = DataBindingUtil.inflate<FragmentCappingTwoSuccessBinding>(inflater,
                R.layout.fragment_capping_two_success,
                container,
                false,
                dataBindingComponent)
        arguments?.let {
            uiModel = CappingTwoSuccessFragmentArgs.fromBundle(it).uiModel
        }
        localBinding.amount = uiModel.amount
        localBinding.wasOff = uiModel.wasOff
        localBinding.wasPreviouslyMaxed = uiModel.wasPreviouslyMaxed

        //Capping Famplan
        val title: String
        // A null subscriber or a null result from isFamPlan reaches the elvis check below as
        // false, so the default capping title is used.
        var newUser = (MASession.subscriber.a() as MASubscriberModel?)?.isFamPlan()

        if (newUser ?: false){
            var username = getString(R.string.user_you)
            localBinding.isFamPlan = true
            title =  NameStyleFactory.formatForUser(username)
        }else{
            localBinding.isFamPlan = false
            title = getString(R.string.capping_title)
        }

        localBinding.title = title

        // When the cap was switched off, the literal "OFF" is passed instead of the model's
        // amount.
        if (localBinding.wasOff) {
            MASession.cappingAmount.b("OFF")
        }else{
            MASession.cappingAmount.b(uiModel.amount)
        }
        binding = localBinding
        return localBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val name = NameStyleFactory.hasSelectedUser()

        // Four cases are chosen here. When the cap is on and a user is selected, the on-user
        // string goes through formatForUser. When it is off and a user is selected,
        // formatForCurrentUser is used. Without a selected user, the plain off or on string is
        // used.
        var title = when {
            !binding.wasOff && name -> {
                val username = getString(R.string.capping_success_on_title_user)
                NameStyleFactory.formatForUser(username)
            }

            binding.wasOff && name -> {
                val username = getString(R.string.capping_success_off_title)
                NameStyleFactory.formatForCurrentUser(username)
            }

            binding.wasOff -> getString(R.string.capping_success_off_title)
            else -> getString(R.string.capping_success_on_title)
        }

        // The amount is appended after a single space, so title T with amount "10" yields "T 10".
        // This happens even when the cap was switched off.
        val complete_title = title+ " " + binding.amount
        binding.cappingSuccessTitleNew.setText(complete_title)

        // The note is set only when the cap was previously maxed; otherwise previouslyMaxedInfo
        // keeps whatever the layout gives it.
        if (binding.wasPreviouslyMaxed){
            title = if (name) {
                val username = getString(R.string.capping_success_news_user)
                NameStyleFactory.formatForUser(username)
            } else {
                getString(R.string.capping_success_news)
            }

            binding.previouslyMaxedInfo.setText(title)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The synthetic lookup needs the view built in onCreateView, which exists by this
        // callback. Pressing done navigates through the global action to the CONTROLS destination.
        capping_success_done_btn.setOnClickListener {
            val action =
                    CappingTwoSuccessFragmentDirections.actionGlobal(MANavAction.CONTROLS.type)
            navController.navigate(action)
        }

        // uiModel was read from the arguments in onCreateView, so the date line is styled only
        // when that model carries a non-blank date.
        if (uiModel.date.isNotBlank()) {
            val dateStyles = createDateStyles(uiModel.date)
            capping_success_date.setStyles(dateStyles)
        }
    }

    // Builds the two-part date line: the resource prefix in Body style, then the date in
    // BodyNormal padded with one space on each side, so date D becomes " D ".
    private fun createDateStyles(date: String): ArrayList<VMStyle> {

        val stringList: ArrayList<VMStyle> = ArrayList()

        val firstPart = resources.getString(R.string.capping_change_date_1)

        stringList.add(VMStyle.Body(firstPart))

        val secondPart = " $date "

        stringList.add(VMStyle.BodyNormal(secondPart))

        return stringList
    }

    companion object {}

    // Looked up on every access through findNavController, which needs the fragment to sit inside
    // a navigation host.
    val navController: NavController
        get() = findNavController()
}
