package coroutines

/**
 * For example, a key C built on B, which is built on A, gets A as rootKey.
 */
public abstract class ContextKey<B : CoroutineContext.Element, E : B> (
        baseKey: CoroutineContext.Key2<B>,
        val safeCast: (CoroutineContext.Element) -> E?
) : CoroutineContext.Key2<E> {
    // a key built on another ContextKey shares that key's root
    val rootKey: CoroutineContext.Key2<*> = if (baseKey is ContextKey<*, *>) baseKey.rootKey else baseKey
}
