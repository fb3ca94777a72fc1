/*
 * Click handler for the notification banner's action URL. The URL is parsed and opened as a deep
 * link through the fragment's NavController and the stored activity.
 */
package com.jalvador.dev.virginmobile.ui.home

import android.net.Uri
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.jalvador.dev.virginmobile.VirginMobileApp
import com.jalvador.dev.virginmobile.data.model.balance.BalanceModel
import com.jalvador.dev.virginmobile.network.Resource2
import com.jalvador.dev.virginmobile.util.AlertDialogFactory

internal class OpenBannerClickListener(
    val url: String,
    val activity: FragmentActivity,
    val model: BalanceModel,
    val observer: BalanceObserver,
    val resource: Resource2<out BalanceModel>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // When openDeepLink returns false, the restricted add-on dialog is shown instead, with its
        // strings read from the application instance.
        if (!AlertDialogFactory.openDeepLink(Uri.parse(url), observer.fragment.navController, activity)) {
            observer.fragment.showRestrictedAddonDialog(VirginMobileApp.instance())
        }
    }
}
