/*
 * Decides whether the diagnostic results screen shows its chat card, and logs chat analytics
 * events. getChatCardVisibility starts on the io dispatcher and asks the repository for a remote
 * config flag keyed by this screen's id. The callback then switches to the main dispatcher and
 * posts the flag to the LiveData that the screen observes. logChat works on its own and only picks
 * one of two event names.
 */
package com.jalvador.converged.ui.diagnostics.results

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import dispatcher.DefaultDispatcherProvider
import dispatcher.CoroutineDispatchers
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.ui.diagnostics.DiagnosticsViewModel
import com.jalvador.converged.ui.contactus.ChatAccessScreenMapper
import com.jalvador.converged.ui.contactus.ChatAccessScreens
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import analytics.events.AnalyticsTracker
import app.converged.api.RemoteConfigRepository

class DiagnosticResultsViewModel(
    application: Application,
    private val configRepository: RemoteConfigRepository,
    internal val dispatchers: CoroutineDispatchers = DefaultDispatcherProvider()
) : AndroidViewModel(application) {

    /**
     * Mutable backing field that only this class writes, and only from the main dispatcher;
     * observers get the read-only state view.
     */
    private val _state = MutableLiveData<DiagnosticResultsUiState>()
    val state: LiveData<DiagnosticResultsUiState>
        get() = _state

    /**
     * Returns nothing; the answer arrives later through state, and each call runs a new lookup and
     * posts a new event.
     */
    fun getChatCardVisibility() {
        CoroutineScope(dispatchers.io()).launch {
            configRepository.getFlagByKey(
                ChatAccessScreenMapper.getScreenId(ChatAccessScreens.DIAGNOSTIC_RESULTS_SCREEN),
                object : RemoteConfigHelper.OnCompleteCallback<Boolean> {
                    // result is the flag value as the repository reports it, passed through
                    // unchanged.
                    override fun onComplete(result: Boolean) {
                        // The state is published from the main dispatcher
                        CoroutineScope(dispatchers.main()).launch {
                            _state.value = DiagnosticResultsUiState.ChatCardVisibility(
                                DataEvent(
                                    result
                                )
                            )
                        }
                    }
                })
        }
    }

    fun logChat(type: String) {
        val logString = run {
            // Any type other than the TV code, including an empty one, logs the broadband chat
            // event.
            if (type == DiagnosticsViewModel.SERVICE_CATEGORY_TV)
                "Cable_Diagnostic_TV_Result_Chat"
            else
                "Cable_Diagnostic_BB_Result_Chat"
        }

        // The chosen name is logged with no extra parameters; for example, SERVICE_CATEGORY_TV
        // gives the TV chat event.
        AnalyticsTracker.logEvent(logString)
    }
}
