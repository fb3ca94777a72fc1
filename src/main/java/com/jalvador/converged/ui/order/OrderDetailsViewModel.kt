/*
 * Feeds two remote-config flags to the order details UI and forwards analytics events.
 * checkRescheduleEnabled asks the repository whether rescheduling is allowed and publishes the
 * answer on a single-shot event. getChatCardVisibility looks up the orders-screen chat flag on the
 * io dispatcher, then sets the LiveData on the main dispatcher. The UI observes both outputs, so
 * it must subscribe before or around the time it calls these methods.
 */
package com.jalvador.converged.ui.order

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import analytics.events.AnalyticsTracker
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.ui.contactus.ChatAccessScreenMapper
import com.jalvador.converged.ui.contactus.ChatAccessScreens
import com.jalvador.converged.util.SingleLiveEvent
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import app.converged.api.RemoteConfigRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OrderDetailsViewModel(
    private val mainDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher,
    private val configRepo: RemoteConfigRepository
) : ViewModel() {

    private val _chatCardVisibility: MutableLiveData<DataEvent<Boolean>> = MutableLiveData()

    val rescheduleEnabledLiveEvent = SingleLiveEvent<Boolean>()
    val chatCardVisibility: LiveData<DataEvent<Boolean>> get() = _chatCardVisibility

    fun checkRescheduleEnabled(){
        configRepo.fetchRescheduleEnabled(object : RemoteConfigHelper.FetchRescheduleEnableCompleteCallback {
            override fun onComplete(updated: Boolean, enabled: Boolean) {
                // Only enabled is published, and the updated flag from the fetch is ignored.
                rescheduleEnabledLiveEvent.value = enabled
            }

        })
    }


    fun trackActionGA(event: String) {
        AnalyticsTracker.logEvent(event)
    }


    fun getChatCardVisibility(){
        CoroutineScope(ioDispatcher).launch {
            // The config key is derived from the ORDERS_SCREEN entry through the mapper, so
            // changing that mapping changes which flag controls the card.
            configRepo.getFlagByKey(ChatAccessScreenMapper.getScreenId(ChatAccessScreens.ORDERS_SCREEN), object :
                    RemoteConfigHelper.OnCompleteCallback<Boolean> {
                    override fun onComplete(value: Boolean) {
                        // LiveData.value may only be set on the main thread, so the result is
                        // moved back to mainDispatcher before it is assigned.
                        CoroutineScope(mainDispatcher).launch {
                            _chatCardVisibility.value = DataEvent(value)
                        }
                    }
                })
        }
    }
}
