/*
 * Gives the orders screen a remote-config flag for showing the chat card, plus a pass-through that
 * sends event names to AnalyticsTracker. getChatCardVisibility asks RemoteConfigRepository for the
 * flag from a coroutine on the io dispatcher. The completion callback then moves to the main
 * dispatcher before posting the result, wrapped in a DataEvent, to the private MutableLiveData.
 * Observers see only the read-only LiveData view.
 */
package com.jalvador.converged.ui.appointment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import analytics.events.AnalyticsTracker
import app.converged.api.RemoteConfigRepository
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.ui.contactus.ChatAccessScreenMapper
import com.jalvador.converged.ui.contactus.ChatAccessScreens
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AppointmentDetailsViewModel constructor(private val mainDispatcher: CoroutineDispatcher,
                                              private val ioDispatcher: CoroutineDispatcher,
                                              private val configRepo: RemoteConfigRepository) : ViewModel() {

    /**
     * This is a read-only view of the backing MutableLiveData below, so only this class can post
     * values.
     */
    val chatCardVisibility : LiveData<DataEvent<Boolean>>
        get() = _chatCardVisibility

    private val _chatCardVisibility =
        MutableLiveData<DataEvent<Boolean>>()

    fun trackActionGA(event: String) {
        AnalyticsTracker.logEvent(event)
    }

    // Fetches the chat card flag for the orders screen and posts it to chatCardVisibility
    fun getChatCardVisibility() {
        // The screen id comes from ChatAccessScreenMapper for ORDERS_SCREEN, so the flag fetched
        // is specific to that screen.
        CoroutineScope(ioDispatcher).launch {
            configRepo.getFlagByKey(
                ChatAccessScreenMapper.getScreenId(ChatAccessScreens.ORDERS_SCREEN),
                object : RemoteConfigHelper.OnCompleteCallback<Boolean> {
                    override fun onComplete(value: Boolean) {
                        // Setting LiveData.value must happen on the main thread, which is why the
                        // callback launches on mainDispatcher rather than assigning directly.
                        CoroutineScope(mainDispatcher).launch {
                            _chatCardVisibility.value = DataEvent(value)
                        }
                    }
                }
            )
        }
    }

}
