/*
 * Handles authentication outcomes for a ConsumerManager. A failed account change sets the manager
 * to AUTH_FAILED and clears its consumer. It then notifies every listener in manager.f of the
 * change and forwards the error to the callbacks in manager.e. A sign-in routes to one of two
 * static manager handlers, depending on the consumer already stored.
 */
package auth

import app.logging.EvdeDex
import auth.callbacks.AuthCallback
import auth.callbacks.AuthStateCallback
import authentication.AuthenticationParams
import com.evdedex.infra.managers.ConsumerManager
import consumer.Consumer
import errors.AuthError

internal class ConsumerAuthListener(
    val manager: ConsumerManager,
    val delegate: AuthCallback,
    brandId: String,
    authenticationParams: AuthenticationParams,
    consumerId: String,
    val listeners: List<AuthStateCallback>,
    lpToken: String?
) : AuthCallback {

    override fun onAccountChanged(error: AuthError) {
        EvdeDex.debug("ConsumerManager", "Auth failed. Reason: $error")
        synchronized(manager) {
            // The old state and consumer are read before being overwritten, so listeners get both
            // the before and after values.
            val previousState = manager.authState
            val previousConsumer = manager.consumer
            manager.authState = ConsumerManager.AuthState.AUTH_FAILED
            manager.consumer = null
            manager.b.b(manager.h, null)
            for (listener in manager.f) {
                listener.onAuthStateChanged(previousState, manager.authState, previousConsumer, null)
            }
            // Pending callbacks are notified once and then dropped
            for (callback in manager.e) {
                callback.onAccountChanged(error)
            }
            manager.e.clear()
        }
    }

    override fun onUserSignedIn(consumer: Consumer) {
        synchronized(this) {
            val current = manager.consumer
            // A stored consumer with a non-empty token that differs from the incoming one goes to
            // b; otherwise a goes.
            if (current != null && !current.token.isNullOrEmpty() && manager.consumer != consumer) {
                ConsumerManager.b(manager, consumer)
            } else {
                ConsumerManager.a(manager, consumer)
            }
        }
    }

    override fun onUserSwitched(oldConsumer: Consumer, newConsumer: Consumer) {
    }
}
