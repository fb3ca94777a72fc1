package coroutines

/**
 * A continuation of a suspended computation.
 */
public interface Continuation<in T> {
    /**
     * The context of this continuation.
     */
    public val context: CoroutineContext

    /**
     * Resumes the computation with the given [result].
     */
    public fun resumeWith(result: Result<T>)
}
