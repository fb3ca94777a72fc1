/*
 * Holds the one-shot Boolean state that the preferences fragment observes, and forwards its
 * analytics calls to AnalyticsTracker.
 */
package com.jalvador.converged.ui.notifications

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue

import analytics.events.AnalyticsTracker

class NotificationPreferencesViewModel : ViewModel() {

    /**
     * Wrapping the value in DataEvent lets the observer consume each result once.
     */
    private val _uiState = MutableLiveData<DataEvent<Boolean>>()
    val uiState: LiveData<DataEvent<Boolean>> get() = _uiState

    fun checkInternalNotificationsState() {
        // Assigning value posts synchronously, so this must run on the main thread, as the
        // fragment's onResume does.
        _uiState.value = DataEvent(true)
    }

    fun logPushNotificationsAdditionalParams(enabled: Boolean) {
        // Maps the flag to one of two values, logged under the Notification_preferences key for
        // the screen.
        val additionalParamsValue =
            if (enabled) AdditionalParamsValue.Device_notifications_enabled else AdditionalParamsValue.Device_notifications_disabled
        AnalyticsTracker.logAdditionalParams(
            "Notification_preferences",
            AdditionalParamsKey.Notification_preferences to additionalParamsValue
        )
    }

    fun trackActionGA(event: String) {
        AnalyticsTracker.logEvent(event)
    }
}
