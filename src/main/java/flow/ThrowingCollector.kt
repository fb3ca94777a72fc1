/*
 * Collector whose every emit throws the stored error instead of accepting values.
 */
package flow

class ThrowingCollector(@JvmField val error: Throwable) : Collector<Any?> {
    override suspend fun emit(value: Any?) = throw error
}
