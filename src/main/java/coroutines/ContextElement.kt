/*
 * Base element that keeps the key it is looked up by.
 */
package coroutines

public abstract class ContextElement(override val key: CoroutineContext.Key2<*>) : CoroutineContext.Element
