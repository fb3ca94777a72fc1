/*
 * Holds whether the plan-change screen shows its chat card. getChatCardVisibility asks the remote
 * config repository for a flag on an IO coroutine. The answer comes back through
 * ChatCardVisibilityCallback, which writes _chatCardVisibility, and the screen observes it through
 * the read-only chatCardVisibility.
 */
package com.jalvador.converged.ui.plan.planchange

import analytics.events.AnalyticsTracker
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.ui.contactus.ChatAccessScreenMapper
import com.jalvador.converged.ui.contactus.ChatAccessScreens
import app.converged.api.RemoteConfigRepository
import dispatcher.CoroutineDispatchers
import dispatcher.DefaultDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PlanChangeViewModel(
    private val configRepo: RemoteConfigRepository,
    internal val dispatchers: CoroutineDispatchers = DefaultDispatcherProvider()
): ViewModel() {

    /**
     * Internal rather than private so that ChatCardVisibilityCallback can assign it.
     */
    internal val _chatCardVisibility = MutableLiveData<DataEvent<Boolean>>()
    val chatCardVisibility: LiveData<DataEvent<Boolean>>
        get() = _chatCardVisibility

    fun trackActionGA(event: String) {
        AnalyticsTracker.logEvent(event)
    }

    fun getChatCardVisibility() {
        // The flag key is the screen id mapped for the mobile upgrade plan screen. The call
        // returns nothing here, and the result arrives later through the callback.
        viewModelScope.launch(dispatchers.io()) {
            configRepo.getFlagByKey(
                key = ChatAccessScreenMapper.getScreenId(ChatAccessScreens.MOBILE_UPGRADE_PLAN_SCREEN),
                callback = ChatCardVisibilityCallback(this@PlanChangeViewModel)
            )
        }
    }
}
