/*
 * Supplies the coroutine dispatchers that view models run their work on, backed by the shared
 * platform dispatchers.
 */
package dispatcher

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The app's dispatchers: Dispatchers.IO and Dispatchers.Main.
 */
class DefaultDispatcherProvider : CoroutineDispatchers {
    override fun io(): CoroutineDispatcher = Dispatchers.IO

    override fun main(): CoroutineDispatcher = Dispatchers.Main
}
