package coroutines

/**
 * Interceptor on coroutine continuation.
 */
public interface ContinuationInterceptor : CoroutineContext.Element {
    /**
     * All interceptors share this one key object, so a lookup with it finds whichever interceptor
     * the context holds.
     */
    object InterceptorKey : CoroutineContext.Key2<ContinuationInterceptor>

    companion object {
        const val DEFAULT = 0
    }

    /**
     * Returns new wrapping continuation for the given [continuation].
     */
    fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>

    /**
     * Invoked when [interceptContinuation] returns a new wrapping continuation,
     * to indicate that it is no longer used.
     */
    fun releaseIntercepted(continuation: Continuation<*>)
}
