/*
 * Shows how much a family plan saves as members are added. Savings amounts come from the fragment
 * arguments, and the expected member count is read from MASession. onViewCreated converts the
 * amounts, then fills in the description text, the read-only savings bar and the member grid. Each
 * step reads the shared savingsValues list, so the list must be filled first. Only after layout is
 * the yearly label aligned to the bar.
 */
package com.jalvador.dev.virginmobile.ui.plan.summary

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TableRow
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.VirginMobileApp
import com.jalvador.dev.virginmobile.base.BindingOwner
import com.jalvador.dev.virginmobile.data.enumtype.VMStyle
import com.jalvador.dev.virginmobile.databinding.FragmentFamilyPlanSavingBinding
import com.jalvador.dev.virginmobile.databinding.SavingsUserSingleViewBinding
import com.jalvador.dev.virginmobile.di.FragmentDataBindingComponent
import com.jalvador.dev.virginmobile.util.AlertDialogFactory
import com.jalvador.dev.virginmobile.util.BindingPropertyFactory
import com.jalvador.dev.virginmobile.util.MASession
import com.jalvador.dev.virginmobile.util.NameStyleFactory
import com.jalvador.dev.virginmobile.views.VMTextView
import kotlinx.android.synthetic.main.fragment_family_plan_saving.*

class FamilyPlanSavingFragment : Fragment(), BindingOwner {

    var binding: FragmentFamilyPlanSavingBinding by BindingPropertyFactory.create(this)

    override val dataBindingComponent: DataBindingComponent =
        FragmentDataBindingComponent(this)

    override val navController: NavController
        get() = findNavController()
    // Read once when the fragment is constructed; later session changes are not seen here, and a
    // null session value becomes 0.
    val memberCount = MASession.famPlanMemberCount.value ?: 0
    val savingsValues = arrayListOf<Int>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val dataBinding = DataBindingUtil.inflate<FragmentFamilyPlanSavingBinding>(
            inflater,
            com.jalvador.android.youraccount.R.layout.fragment_family_plan_saving,
            container,
            false,
            dataBindingComponent
        )
        binding = dataBinding
        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            PlanSummaryArguments.Parser.parse(it).values.forEach {
                // Each parsed value is divided by 100 with integer division, so 1250 becomes 12
                // and 99 becomes 0.
                savingsValues.add(it / 100)
            }
        }
        // The argument is the number of savings values minus memberCount. For example, 5 values
        // and 3 members pass 2, which selects the "remaining" wording; 3 or more members selects
        // the "full" wording.
        updateDescription(savingsValues.count() - memberCount)

        setupSavingsBar(savingsValues)
        populateMemberTable(VirginMobileApp.getInstance())

        // Posting queues the alignment behind the pending layout pass, so the bar and the label
        // have been measured when alignValueView runs.
        view.post(object : Runnable {
            override fun run() {
                val perYearLabel = view.findViewById<VMTextView>(R.id.family_plan_per_year_label)
                val bar = family_plan_saving_bar
                bar?.alignValueView(perYearLabel)

            }
        })

        back_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                navController.navigateUp()

            }

        })
    }

    private fun setupSavingsBar(savingsValues: ArrayList<Int>) {

        // A zero-based interval index: with 3 members the bar marks the third savings value.
        val progress = memberCount - 1

        val seekBar = family_plan_saving_bar
        // The bar only displays a value here; disabling it and hiding the thumb keep the user from
        // dragging it.
        seekBar.isEnabled = false
        seekBar.hideThumb()

        val values = arrayListOf<Pair<Int?, String>>()

        for (value in savingsValues) {
            // Each interval pairs the whole-number amount with its display label, for example 12
            // with "£12".
            values.add(Pair(value, "£$value"))
        }

        seekBar.setIntervals(values)
        seekBar.setProgress(progress)
        seekBar.attachSeekListener()

    }

    private fun updateDescription(remainingMembers: Int) {
        // With members still to add, the count is shown between the two string resources;
        // otherwise the first savings amount is shown.
        val styles = if (remainingMembers > 0) {
            arrayListOf<VMStyle>(
                VMStyle.Body(getString(R.string.family_plan_saving_information_1)),
                VMStyle.Body(" $remainingMembers "),
                VMStyle.Body(getString(R.string.family_plan_saving_information_2))
            )
        } else {
            arrayListOf<VMStyle>(
                VMStyle.Body(getString(R.string.family_plan_saving_full_information_1)),
                VMStyle.Body(" £${savingsValues.first()} "),
                VMStyle.Body(getString(R.string.family_plan_saving_full_information_2))
            )
        }
        family_plan_saving_description
            .setStyles(styles)
    }

    fun populateMemberTable(context: Context) {
        // Each early return leaves the table empty, whether the current subscriber, the table view
        // or the subscriber list is missing.
        val selectedMsisdn =
            MASession.currentSubscriber.value?.msisdn ?: return
        val familyTable: TableLayout? = family_plan_saving_list

        if (familyTable == null) {
            return
        }
        val subscribers = MASession.subscriberList.value ?: return
        val orderedSubscribers = MASession.orderSubscribers(subscribers, selectedMsisdn)
        // Ceiling division into rows of three: 7 members give 3 rows and 6 give 2.
        val numberOfRows = if(memberCount%3==0) {
            memberCount/3
        } else {
            (memberCount/3) + 1
        }
        // This is negative when the list holds more subscribers than memberCount, and then the
        // repeat below adds no tiles.
        val remainingMembers = memberCount - subscribers.size

        // Placeholder so the list is never empty; dropped once real member views are added
        val fakeView = View(context)
        var views: MutableList<View> = mutableListOf(fakeView)
        orderedSubscribers.forEach {
            val itemBinding = DataBindingUtil.inflate<SavingsUserSingleViewBinding>(
                layoutInflater, R.layout.savings_user_single_view, null, false)
            // An item without an msisdn is still added, but it keeps the layout's default avatar
            // and name.
            it.msisdn?.let { it1 ->
                val key = MASession.avatarKey(it1)
                val drawable = AlertDialogFactory.getAvatar(key, context)
                if(drawable != null) {
                    itemBinding.setAvatar(drawable)
                }
                itemBinding.setName(NameStyleFactory.getName(selectedMsisdn, it, context, isBySpan = true))
            }
            views.add(itemBinding.root)
        }

        // Each open member slot gets an "add new" tile that opens a Helpshift FAQ page on tap.
        repeat(remainingMembers) {
            val itemBinding = DataBindingUtil
                .inflate<SavingsUserSingleViewBinding>(
                    layoutInflater, R.layout.savings_user_single_view, null, false
                )
            itemBinding.setAvatar(
                    resources.getDrawable(R.drawable.ic_family_plan_savings_plus, null)
                )

            itemBinding.setName(getString(R.string.family_plan_saving_members_add_new))
            itemBinding.root.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    val faqId = resources.getString(R.string.hs_faq_id_family_plan_new_member)
                    Support.showSingleFAQ(this@FamilyPlanSavingFragment.activity, faqId)
                }

            })
            views.add(itemBinding.root)
        }
        if (views.size > 1) {
            views.removeAt(0)
        }

        // Views are split into rows of at most three, so 7 views give rows of 3, 3 and 1.
        var rows: List<List<View>> = views.chunked(3)


        // The number of rows comes from memberCount, not from how many views were built.
        for (rowNumber in 0 until numberOfRows) {
            familyTable.addView(createRow(rows[rowNumber]))
        }
        familyTable.requestLayout()
    }
    // The item views were inflated without a parent, so they can be attached to this new TableRow.
    private fun createRow(list: List<View>): View {
        val tableRow = TableRow(context)
        list.forEach {
            tableRow.addView(it)

        }
        return tableRow
    }

    // Does nothing beyond the base class teardown.
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
