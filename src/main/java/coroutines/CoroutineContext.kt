package coroutines

import kotlin.coroutines.`CoroutineContext$plus$1`
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Context for the coroutine, made of [Element] instances.
 * Every element in it has a [Key2].
 */
public interface CoroutineContext {
    /**
     * Returns the element with the given [key] from this context or `null`.
     */
    public operator fun <E : Element> get(key: Key2<E>): E?

    /**
     * Accumulates entries of this context starting with [initial] value and applying [operation]
     * to current accumulator value and each element of this context.
     */
    public fun <R> fold(initial: R, operation: (R, Element) -> R): R

    /**
     * Returns a context containing elements from this context and elements from the other [context].
     */
    public operator fun plus(context: CoroutineContext): CoroutineContext


    /**
     * Returns a context containing elements from this context, but without an element with
     * the specified [key].
     */
    public fun minusKey(key: Key2<*>): CoroutineContext

    public interface Key2<E : Element>

    public interface Element : CoroutineContext {
        /**
         * A key of this coroutine context element.
         */
        public val key: Key2<*>


        /**
         * The cast assumes that an element stored under a Key2<E> is an E.
         */
        @Suppress("UNCHECKED_CAST")
        override operator fun <E : Element> get(key: Key2<E>): E? =
                if (this.key == key) this as E else null

        /**
         * A single element is folded exactly once.
         */
        override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
                operation(initial, this)

        /**
         * Removing its own key leaves EmptyCoroutineContext; any other key leaves this element
         * unchanged.
         */
        override fun minusKey(key: Key2<*>): CoroutineContext =
                if (this.key == key) EmptyCoroutineContext else this

        /**
         * Adding an empty context returns this element itself; otherwise the other context's
         * elements are folded in, starting from this element.
         */
        override operator fun plus(context: CoroutineContext): CoroutineContext =
                if (context === EmptyCoroutineContext) this else context.fold(this, `CoroutineContext$plus$1`.INSTANCE)
    }
}
