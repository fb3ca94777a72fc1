package dispatcher

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The dispatchers a view model runs its work on: io for calls and storage, main for the UI.
 */
interface CoroutineDispatchers {
    fun io(): CoroutineDispatcher

    fun main(): CoroutineDispatcher
}
