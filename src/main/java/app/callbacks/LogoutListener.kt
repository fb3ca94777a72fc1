/*
 * Callback pair through which a logout result is reported as success or failure.
 */
package app.callbacks

interface LogoutListener {
    fun onLogoutSucceed()
    fun onLogoutFailed()
}
