/*
 * Each factory wraps a destination's Args in a small data class, and the navigation component
 * reads actionId and arguments from it when navigate is called. The Bundle is rebuilt from the
 * Args on every read of arguments, so the Args object is the only state an action holds.
 */
package navigation

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import com.jalvador.converged.ui.feedback.WebViewFragmentArgs
import com.jalvador.converged.ui.util.OfflineDialogFragmentArgs

/**
 * The nav graph's global actions, which every screen's Directions hand on to: the web view screen
 * and the offline dialog. Their arguments are written as the destinations' Args read them.
 */
object NavigationActions {

    /**
     * Only url and title are required: the three colours have defaults and both sign-in URLs
     * default to null. All seven values go to WebViewFragmentArgs by position, so their order must
     * match its constructor.
     */
    fun actionGlobalToWebviewFragment(
        url: String,
        title: String,
        titleColour: Int = R.color.charcoal_grey,
        titleBackgroundColour: Int = R.color.white,
        backButtonColour: Int = R.color.vm_red,
        loginUrl: String? = null,
        redirectUrl: String? = null
    ): NavDirections = ActionGlobalToWebviewFragment(
        WebViewFragmentArgs(url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)
    )

    /**
     * When no dismissListener is given, the dialog's Args carry null.
     */
    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections =
        ActionToOfflineDialog(OfflineDialogFragmentArgs(title, dismissListener))

    /**
     * As data classes, two actions built from equal Args compare equal.
     */
    data class ActionGlobalToWebviewFragment(val args: WebViewFragmentArgs) : NavDirections {
        override val actionId: Int
            get() = R.id.action_global_to_webviewFragment

        override val arguments: Bundle
            get() = args.toBundle()
    }

    data class ActionToOfflineDialog(val args: OfflineDialogFragmentArgs) : NavDirections {
        override val actionId: Int
            get() = R.id.action_to_offlineDialog

        override val arguments: Bundle
            get() = args.toBundle()
    }
}
