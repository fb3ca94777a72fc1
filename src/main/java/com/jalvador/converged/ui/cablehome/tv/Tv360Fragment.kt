/*
 * Shows the TV 360 streaming-services screen: attaching hides the host's navigation bar, the view
 * comes from fragment_tv360, each resume logs a screen view, and the back and manage buttons get
 * click handlers. The companion's public entry points wrap each action in Dynatrace user-action
 * enter and exit calls. The back action navigates up; the manage action logs a link click and then
 * opens the manage-streaming URL through a view intent.
 */
package com.jalvador.converged.ui.cablehome.tv

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import analytics.events.AnalyticsTracker
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.dynatrace.android.callback.CallbackCore
import com.dynatrace.android.callback.CallbackCore.ListenerActionType
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.mainactivity.NavigationBarHost
import com.jalvador.converged.util.IntentUtils

class Tv360Fragment : Fragment() {
    /**
     * The host activity must implement NavigationBarHost, or this cast throws ClassCastException
     * during attach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as NavigationBarHost).hideNavigationBar()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tv360, container, false)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back to this screen, for example after the opened
        // link, logs the screen again.
        AnalyticsTracker.logFragmentScreen("Cable_Product_Streaming_Services", this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both handlers receive the fragment itself and are told apart only by their integer
        // argument.
        view.findViewById<ImageButton>(R.id.imageBack).setOnClickListener(Tv360ClickHandler(this, 0))
        view.findViewById<Button>(R.id.button).setOnClickListener(Tv360ClickHandler(this, 1))
    }

    companion object {
        private const val VIRGIN_MEDIA_HOME_URL = "https://www.provider.example/my-account/package/manage-streaming-services?utm_source=converged_app&utm_medium=app&utm_campaign=cable_cus_app_manage_streaming_services"

        // Click handlers report the click start and end to Dynatrace around the actual action
        @JvmStatic
        fun onBackButtonClicked(fragment: Tv360Fragment, view: View) { CallbackCore.onUserActionEnter(ListenerActionType.Clicked, view); try { Tv360Fragment.navigateBack(fragment, view) } finally { CallbackCore.onUserActionExit(ListenerActionType.Clicked) } }
        /**
         * The finally block pairs every enter call with an exit, even when the wrapped action
         * throws.
         */
        @JvmStatic
        fun onManageStreamingClicked(fragment: Tv360Fragment, view: View) { CallbackCore.onUserActionEnter(ListenerActionType.Clicked, view); try { Tv360Fragment.openManageStreaming(fragment, view) } finally { CallbackCore.onUserActionExit(ListenerActionType.Clicked) } }
        private fun navigateBack(fragment: Tv360Fragment, view: View) {
            NavHostFragment.findNavController(fragment).navigateUp()
        }

        private fun openManageStreaming(fragment: Tv360Fragment, view: View) {
            // One constant feeds both the analytics record and the intent, so the logged link
            // always equals the one opened.
            AnalyticsTracker.logLinkClick("internal_link", VIRGIN_MEDIA_HOME_URL, "manage streaming services", null)
            IntentUtils.launchViewIntent(fragment.activity, VIRGIN_MEDIA_HOME_URL)
        }
    }
}
