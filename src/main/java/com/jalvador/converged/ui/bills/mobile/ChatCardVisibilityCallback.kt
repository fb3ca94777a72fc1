/*
 * Receives a boolean from a remote-config lookup and publishes it, wrapped in a DataEvent, as the
 * chat card's visibility.
 */
package com.jalvador.converged.ui.bills.mobile

import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import kotlinx.coroutines.launch

class ChatCardVisibilityCallback(
    private val viewModel: MobileBillsViewModel
) : RemoteConfigHelper.OnCompleteCallback<Boolean> {

    override fun onComplete(value: Boolean) {
        // The assignment is launched in uiScope instead of running on the callback's own thread.
        viewModel.uiScope.launch {
            viewModel._chatCardVisibility.value = DataEvent(value)
        }
    }
}
