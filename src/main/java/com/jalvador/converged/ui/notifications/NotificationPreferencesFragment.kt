/*
 * Shows the notification preferences screen, inflating one of two subviews into the frame
 * container based on the device notification setting. Each onResume clears the frame and logs the
 * screen. It then either inflates the disabled view at once or shows the progress bar and asks the
 * activity-scoped view model. The view model's one-shot event later hides the progress bar and
 * inflates the enabled view. Both subviews have a button that opens this app's system settings
 * page, so coming back triggers onResume and checks again. The host activity must implement
 * NavigationBarHost, whose bar stays hidden while this fragment is attached.
 */
package com.jalvador.converged.ui.notifications

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.mainactivity.NavigationBarHost
import com.jalvador.converged.util.areNotificationsEnabled

import analytics.events.AnalyticsTracker

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class NotificationPreferencesFragment : Fragment() {

    /**
     * sharedViewModel scopes the view model to the activity, so its LiveData outlives this
     * fragment's view.
     */
    private val viewModel: NotificationPreferencesViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_notification_preferences, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.backButton).setOnClickListener {
            findNavController().popBackStack()
        }

        // LiveData redelivers its last value to a new observer, so the block acts only when
        // consume() returns non-null, avoiding a repeat inflate after view recreation.
        viewModel.uiState.observe(viewLifecycleOwner) { event ->
            event.consume()?.let {
                view.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                showEnabledNotificationsView(it)
            }
        }
    }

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

        AnalyticsTracker.logFragmentScreen("Notification_preferences", this)

        // Both show methods attach their layout to the frame, so without this each resume would
        // stack another subview on top.
        requireView().findViewById<FrameLayout>(R.id.frame).removeAllViews()

        val context = requireContext()
        if (context.areNotificationsEnabled()) {
            requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
            viewModel.checkInternalNotificationsState()
        } else {
            showDisabledNotificationsView()
        }
    }

    private fun showDisabledNotificationsView() {
        viewModel.logPushNotificationsAdditionalParams(false)
        // With attachToRoot true, inflate returns the FrameLayout root, so the lookup below
        // searches everything inside the frame.
        val view = LayoutInflater.from(requireContext())
            .inflate(
                R.layout.view_notification_preferences_disabled,
                requireView().findViewById<FrameLayout>(R.id.frame), true
            )
        view.findViewById<Button>(R.id.button).setOnClickListener {
            viewModel.trackActionGA("Notification_Go_to_device_settings")
            openAppSettings()
        }
    }

    private fun showEnabledNotificationsView(enabled: Boolean) {
        viewModel.logPushNotificationsAdditionalParams(true)
        val view = LayoutInflater.from(requireContext())
            .inflate(
                R.layout.view_notification_preferences_enabled,
                requireView().findViewById<FrameLayout>(R.id.frame), true
            )
        view.findViewById<Button>(R.id.button).setOnClickListener {
            viewModel.trackActionGA("Notification_Go_to_device_settings")
            openAppSettings()
        }
        val groupService = view.findViewById<Group>(R.id.groupService)
        val textDescription = view.findViewById<TextView>(R.id.textDescription)
        // The view model's check always posts true, so the alternative description is reached only
        // if a false event is posted elsewhere.
        if (enabled) {
            groupService.visibility = View.VISIBLE
            textDescription.text =
                getString(R.string.notification_preferences_screen_notifications_enabled_description)
        } else {
            groupService.visibility = View.GONE
            textDescription.text =
                getString(R.string.notification_preferences_screen_notifications_enabled_alternative_description)
        }
    }

    private fun openAppSettings() {
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).also {
            // Builds a URI such as "package:com.example.app", which opens this app's details page
            // in system settings.
            it.data = Uri.parse("package:" + requireContext().packageName)
            startActivity(it)
        }
    }
}
