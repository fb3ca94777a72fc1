/*
 * Receives a boolean flag result and posts it, wrapped in a DataEvent, to the chat card visibility
 * held by the plan-change view model.
 */
package com.jalvador.converged.ui.plan.planchange

import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ChatCardVisibilityCallback(private val viewModel: PlanChangeViewModel): RemoteConfigHelper.OnCompleteCallback<Boolean> {
    override fun onComplete(value: Boolean) {
        // Launches on the dispatcher from dispatchers.main() because MutableLiveData.value may
        // only be set on the main thread.
        CoroutineScope(viewModel.dispatchers.main()).launch {
            viewModel._chatCardVisibility.value = DataEvent(value)
        }
    }
}
