/*
 * Shows the plan change options screen and routes each choice elsewhere. While attached it hides
 * the host's navigation bar, and shows it again on detach. Once the view exists, it either asks
 * the view model whether the upgrade-early chat option applies or hides that option outright. The
 * answer arrives through an observed one-shot event and sets both the subheader count and the
 * option's visibility. Each button logs an analytics action before it navigates in-app, opens a
 * web view or starts the chat activity.
 */
package com.jalvador.converged.ui.plan.planchange

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import analytics.events.AnalyticsTracker
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.jalvador.android.youraccount.R
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.ui.contactus.ChatAccessScreens
import com.jalvador.converged.ui.contactus.EvdeDexActivity
import com.jalvador.converged.ui.mainactivity.NavigationBarHost
import org.koin.androidx.viewmodel.ext.android.viewModel

class PlanChangeFragment : Fragment() {

    val viewModel: PlanChangeViewModel by viewModel()

    /**
     * Acts only when consume() yields a non-null value; otherwise the view is left as it is.
     */
    private val chatCardVisibilityObserver = Observer<DataEvent<Boolean>> { event ->
        event.consume()?.let { showUpgradeEarlyOption(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_plan_change, container, false)

    /**
     * The host activity must implement NavigationBarHost, or this cast throws ClassCastException;
     * onDetach makes the matching call to show the bar again.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as NavigationBarHost).hideNavigationBar()
    }

    override fun onDetach() {
        super.onDetach()
        (activity as NavigationBarHost).showNavigationBar()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen(ANALYTICS_OPERATING_SYSTEM_EVENT, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner, so the handler's requireView() calls run only while the view
        // exists.
        viewModel.chatCardVisibility.observe(viewLifecycleOwner, chatCardVisibilityObserver)

        requireView().findViewById<ImageView>(R.id.backButton)
            .setOnClickListener { onBackButtonClicked() }
        requireView().findViewById<Button>(R.id.upgradeDataButton).apply {
            setOnClickListener { onChangeMyPlanClicked() }
        }
        requireView().findViewById<Button>(R.id.upgradeContractButton).apply {
            setOnClickListener { onChoosePhoneClicked() }
        }
        requireView().findViewById<Button>(R.id.upgradeEarlyButton).setOnClickListener {
            onChatToUsClicked()
        }

        // With the live_person_auth flag off, nothing is requested: the early option is hidden and
        // the copy uses 2.
        if (resources.getBoolean(R.bool.live_person_auth)) {
            viewModel.getChatCardVisibility()
        } else {
            showUpgradeEarlyOption(false)
        }
    }

    private fun showUpgradeEarlyOption(availableEarlyContract: Boolean) {
        // true gives 3 in the subheader and a visible early group; false gives 2 and a GONE group.
        val lastUpgradeAllowed = if (availableEarlyContract) 3 else 2
        requireView().findViewById<TextView>(R.id.upgradeCopy1).text =
            resources.getString(R.string.plan_changes_subheader1, lastUpgradeAllowed)

        requireView().findViewById<View>(R.id.upgradeEarlyGroup).visibility =
            if (availableEarlyContract.not()) View.GONE else View.VISIBLE
    }

    fun onBackButtonClicked() {
        findNavController().navigateUp()
    }

    fun onChangeMyPlanClicked() {
        viewModel.trackActionGA(ANALYTICS_UPGRADE_OPTION_EVENT)
        findNavController().navigate(PlanChangeFragmentDirections.actionPlanChangeFragmentToPlanUpgradeFragment())
    }

    fun onChoosePhoneClicked() {
        viewModel.trackActionGA(ANALYTICS_CHOOSE_PHONE_OPTION_EVENT)
        // Overrides the web view's default colours with white title text and back button on a
        // vm_red bar.
        findNavController().navigate(PlanChangeFragmentDirections.actionGlobalToWebviewFragment(
            url = getString(R.string.mobile_plan_upgrade_url),
            title = getString(R.string.plan_changes_webview_title),
            titleColour = R.color.white,
            titleBackgroundColour = R.color.vm_red,
            backButtonColour = R.color.white
        ))
    }

    fun onChatToUsClicked() {
        viewModel.trackActionGA(ANALYTICS_UPGRADE_EARLY_OPTION_EVENT)
        // Starts a separate chat activity, passing the mobile upgrade screen's parameter name
        // rather than the enum value itself.
        startActivity(
            EvdeDexActivity.buildIntent(requireContext(), ChatAccessScreens.MOBILE_UPGRADE_PLAN_SCREEN.paramName)
        )
    }

    companion object {
        private const val ANALYTICS_OPERATING_SYSTEM_EVENT =
            "Mobile_Plan_Upgrade_or_change_plan"
        private const val ANALYTICS_UPGRADE_OPTION_EVENT =
            "Mobile_Plan_Change_my_plan"
        private const val ANALYTICS_CHOOSE_PHONE_OPTION_EVENT =
            "Mobile_Plan_Upgrade_Choose_Phone"
        private const val ANALYTICS_UPGRADE_EARLY_OPTION_EVENT =
            "Mobile_Plan_Upgrade_early_Chat_to_us"
    }
}
