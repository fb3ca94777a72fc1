package auth.callbacks

/**
 * The host app's callback for the SDK's initialization.
 */
interface HttpRequestParams {
    fun onInitSucceed()
    fun onInitFailed(exception: Exception?)
}
