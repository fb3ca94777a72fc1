/*
 * Click handler for the suspension banner. It adds the live chat popup to the session popup queue,
 * then shows the view model's next popup on the fragment's child fragment manager. It reaches the
 * fragment through the stored BalanceObserver.
 */
package com.jalvador.dev.virginmobile.ui.home

import android.view.View

import com.jalvador.dev.virginmobile.data.model.balance.BalanceModel
import com.jalvador.dev.virginmobile.network.Resource2
import com.jalvador.dev.virginmobile.ui.home.popup.AccountStatusPopup
import com.jalvador.dev.virginmobile.util.MASession

internal class LiveChatPopupClickListener(
    val popup: AccountStatusPopup,
    val model: BalanceModel,
    val observer: BalanceObserver,
    val resource: Resource2<out BalanceModel>) : View.OnClickListener {
    override fun onClick(v: View?) {
        MASession.popupQueue.value?.add(popup)
        observer.fragment.homeViewModel.popups.value?.next()
            ?.show(observer.fragment.childFragmentManager, "NONE")
    }

}
