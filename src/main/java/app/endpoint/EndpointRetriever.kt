package app.endpoint

import user.UserInstanceDelegate
import com.jalvador.converged.util.IPreferenceUtils

/**
 * Open class that privately keeps preference utilities and a user-instance delegate, with no
 * members that use them.
 */
open class EndpointRetriever(
    private val sharedPreferences: IPreferenceUtils,
    private val userInstanceDelegate: UserInstanceDelegate
) {
}
