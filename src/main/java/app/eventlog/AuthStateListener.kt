/*
 * Reacts to authentication changes. Only a move to AUTHENTICATED with a consumer that has both a
 * brand id and a token does anything: it gives that token to the EventLogger and sends the brand's
 * cached events.
 */
package app.eventlog

import auth.callbacks.AuthStateCallback
import com.evdedex.infra.managers.ConsumerManager
import consumer.Consumer

class AuthStateListener(val eventManager: EventLogger) : AuthStateCallback {
    override fun onAuthStateChanged(
        oldState: ConsumerManager.AuthState,
        newState: ConsumerManager.AuthState,
        oldConsumer: Consumer?,
        newConsumer: Consumer?
    ) {
        if (newState == ConsumerManager.AuthState.AUTHENTICATED) {
            val brandId = newConsumer?.brandId
            val token = newConsumer?.lpToken
            if (brandId != null && token != null) {
                eventManager.token = token
                // Kept on the logger so later sends started from logEvent reuse the same list.
                eventManager.pendingEventIds = newConsumer?.lpAuthenticationParams?.certificatePins
                eventManager.sendCachedLogs(brandId, token, eventManager.pendingEventIds)
            }
        }
    }
}
