package com.jalvador.converged.ui.notifications.internalnotifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import analytics.events.AnalyticsTracker
import app.braze.ContentCardsProvider
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.mainactivity.MainActivityUiState
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.util.IPreferenceUtils
import org.koin.android.ext.android.inject

/**
 * The internal notifications (content cards) icon of the home screens, with the count of unread
 * cards. The first tap shows the introduction tooltip, later taps open the cards.
 */
class CustomInternalNotificationIconFragment : Fragment() {

    private lateinit var mainViewModel: MainActivityViewModel
    private val preferenceUtils: IPreferenceUtils by inject()

    private val uiStateObserver = Observer<MainActivityUiState> { onMainActivityUiStateChanged(this, it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_internal_notification_icon, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainViewModel = AddonViewModelCreator.createViewModel(JalvaDorApp, MainViewModelFactory) as MainActivityViewModel
        view.findViewById<View>(R.id.internalNotificationIcon).setOnClickListener { onIconClicked(this, it) }
        mainViewModel.uiState.observe(viewLifecycleOwner, uiStateObserver)
        updateCount()
    }

    override fun onResume() {
        super.onResume()
        mainViewModel.checkInternalNotificationsUpdated()
    }

    private fun updateCount() {
        val count = ContentCardsProvider.instance?.getUnviewedCardCount() ?: 0
        view?.findViewById<TextView>(R.id.internalNotificationCount)?.apply {
            text = count.toString()
            visibility = if (count > 0) View.VISIBLE else View.GONE
        }
    }

    companion object {
        @JvmStatic
        fun onMainActivityUiStateChanged(fragment: CustomInternalNotificationIconFragment, state: MainActivityUiState?) {
            when (state) {
                is MainActivityUiState.InternalNotificationsStatus ->
                    fragment.view?.visibility = if (state.status) View.VISIBLE else View.GONE
                is MainActivityUiState.InternalNotificationsUpdateCount -> fragment.updateCount()
                else -> {}
            }
        }

        @JvmStatic
        fun onIconClicked(fragment: CustomInternalNotificationIconFragment, view: View) {
            AnalyticsTracker.logEvent("Notifications_Icon_Tapped")
            val destination = if (fragment.preferenceUtils.getBoolean("BRAZE_NOTIFICATIONS_TOOLTIP_DISPLAYED")) {
                R.id.contentCardsFragment
            } else {
                R.id.internalNotificationsTooltipDialogFragment
            }
            fragment.findNavController().navigate(destination)
        }
    }
}
