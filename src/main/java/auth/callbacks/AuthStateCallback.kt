/*
 * Listener for AuthState transitions, given old and new states and consumers; consumers may be
 * null.
 */
package auth.callbacks

import com.evdedex.infra.managers.ConsumerManager
import consumer.Consumer

interface AuthStateCallback {
    fun onAuthStateChanged(oldState: ConsumerManager.AuthState, newState:ConsumerManager.AuthState, oldConsumer: Consumer?, newConsumer: Consumer?)
}
