/*
 * Callback contract for sign-in, account-change errors and switches between two Consumer users.
 */
package auth.callbacks

import consumer.Consumer
import errors.AuthError

interface AuthCallback {
    fun onUserSignedIn(user: Consumer)
    fun onAccountChanged(authError: AuthError)
    fun onUserSwitched(from: Consumer, to: Consumer)
}
